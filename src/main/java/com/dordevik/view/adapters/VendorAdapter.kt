/*
 * Shows vendors on the same card layout as the ride list, filling only the name, phone and address
 * views, and reports a tapped card to the registered listener with its position and vendor.
 */
package com.dordevik.view.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvedor.dordevik.R
import com.dordevik.data.model.Data
import com.dordevik.view.listeners.OnClickListener

class VendorAdapter() : RecyclerView.Adapter<VendorAdapter.ViewHolder>() {

    /**
     * Same reference the caller passed, so changes the caller makes are shown once it notifies the
     * adapter.
     */
    private var list: MutableList<Data>? = null
    private var recyclerView: RecyclerView? = null
    private var context: Context? = null
    private var onClickListener: OnClickListener? = null

    constructor(recyclerView: RecyclerView, context: Context, list: MutableList<Data>) : this() {
        this.recyclerView = recyclerView
        this.context = context
        this.list = list
    }

    // create a ViewHolder that is inflated
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // Inflate the layout view you have created for vendor card
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.vendor_card, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Zero rows when no list was set, e.g. after the no-argument constructor.
        return list?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Unlike getItemCount this requires the list; binding only happens when the count is above
        // zero, so a null list never reaches here.
        val vendor = list!![position]

        holder.txtName.text = vendor.name
        holder.txtPhone.text = vendor.phone
        holder.txtLocation.text = vendor.address

        holder.itemView.setOnClickListener {
            // Nothing happens if no listener was registered.
            onClickListener?.onCardClick(position, vendor)
        }
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txtName: TextView = view.findViewById<TextView>(R.id.id_vendor_name)
        val txtPhone: TextView = view.findViewById<TextView>(R.id.id_vendor_phone)
        val txtLocation: TextView = view.findViewById<TextView>(R.id.id_vendor_location)
    }
}
