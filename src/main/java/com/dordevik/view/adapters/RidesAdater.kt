/*
 * Lists rides as cards and asks for the next page as the user nears the end. The scroll listener
 * added in the secondary constructor compares the layout manager's item count with the last
 * visible position, fires onLoadMoreListener once, then stays quiet until setLoaded is called,
 * which the owning screen does after each response. Rows are bound from the list reference the
 * caller passed in, so the caller appends to that list and notifies the adapter itself; taps are
 * forwarded with the ride and its holder.
 */
package com.dordevik.view.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velvedor.dordevik.R
import com.dordevik.data.model.RideDetail
import com.dordevik.util.Convertors
import com.dordevik.view.listeners.OnClickListener
import com.dordevik.view.listeners.OnLoadMoreListener

class RidesAdater() : RecyclerView.Adapter<RidesAdater.ViewHolder>() {

    private val TAG: String = "RidesAdapter"
    private var list: List<RideDetail>? = null
    private var recyclerView: RecyclerView? = null
    private var onLoadMoreListener: OnLoadMoreListener? = null
    private var onClickListener: OnClickListener? = null
    private var lastVisibleItem = 0
    private var totalItemCount = 0
    private val visibleThreshold = 5
    /**
     * Latch that stops repeated onLoadMore calls while a page is in flight; only setLoaded clears
     * it.
     */
    private var isLoading = false
    private var converter = Convertors
    private var context: Context? = null

    constructor(recyclerView: RecyclerView, context: Context, list: List<RideDetail>) : this() {
        this.recyclerView = recyclerView
        this.context = context
        this.list = list
        // The RecyclerView must already have a LinearLayoutManager, or this cast throws before the
        // listener is added.
        var linearLayoutManager = recyclerView.getLayoutManager() as LinearLayoutManager

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                totalItemCount = linearLayoutManager.getItemCount()
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                // With 20 items and the last visible at position 15, 20 <= 15 + 5 triggers a load;
                // at position 14 it does not.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    Log.i(TAG, "Load more ${totalItemCount} ${lastVisibleItem}")
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener!!.onLoadMore()
                    }
                    // Set even when no listener is registered, so loading stays blocked until
                    // setLoaded.
                    isLoading = true
                }
            }
        })
    }

    fun setLoaded(){
        isLoading = false
    }

    // create a ViewHolder that is inflated
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // Inflate the layout view you have created for vendor card
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.vendor_card, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Only the secondary constructor sets the list; it must have been used before the adapter
        // is attached.
        return list!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val ride = list!![position]

        holder.bindImage(ride.image)
        holder.txtName.text = ride.name
        // Both dates are parsed as yyyy-MM-dd; a value in any other form makes the parse throw
        // during binding.
        holder.txtDate.text = converter.getConvertedDate("Ride", ride.start, ride.end)
        holder.txtLocation.text = "${ride.start_point} → ${ride.end_point}"
        // The card's phone field carries the distance, e.g. km 12 shows "12 km".
        holder.txtPhone.text = "${ride.km} km"

        holder.itemView.setOnClickListener {
            onClickListener?.onClick(position, ride, holder)
        }
    }

    fun setOnLoadMoreListener(onLoadMoreListener: OnLoadMoreListener){
        this.onLoadMoreListener = onLoadMoreListener
    }

    fun setOnClickListener(onClickListener: OnClickListener){
        this.onClickListener = onClickListener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val imgVendor: ImageView = view.findViewById<ImageView>(R.id.id_vendor_image)
        val txtName: TextView = view.findViewById<TextView>(R.id.id_vendor_name)
        val txtPhone: TextView = view.findViewById<TextView>(R.id.id_vendor_phone)
        val txtLocation: TextView = view.findViewById<TextView>(R.id.id_vendor_location)
        val txtDate: TextView = view.findViewById<TextView>(R.id.id_vendor_date)

        /**
         * Glide shows the placeholder until the image loads and fits it inside the view without a
         * fade.
         */
        fun bindImage(imageUrl: String) {
            Glide.with(imgVendor.context)
                .load(imageUrl)
                .fitCenter()
                .dontAnimate()
                .placeholder(R.drawable.imageview_placeholder)
                .into(imgVendor)
        }
    }
}
