/*
 * Click callbacks for rides and cards; every method has an empty default body, so implementers
 * override only what they need.
 */
package com.dordevik.view.listeners

import com.dordevik.data.model.Data
import com.dordevik.data.model.RideDetail
import com.dordevik.view.adapters.RidesAdater

interface OnClickListener {
    fun onClick(position: Int, model: RideDetail) {}
    /**
     * Same as the two-argument overload but also hands over the RidesAdater.ViewHolder that was
     * clicked.
     */
    fun onClick(position: Int, model: RideDetail, holder: RidesAdater.ViewHolder) {}
    fun onCardClick(position: Int, model: Data) {}
}
