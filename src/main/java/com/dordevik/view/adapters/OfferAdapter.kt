/*
 * Binds a list of Offer items to vendor_card rows. It uses the same endless-scroll scheme as the
 * history list, with a threshold of five rows. The constructor stores the list and adds a scroll
 * listener whose captured LinearLayoutManager reports the item count and the last visible
 * position. Reaching the threshold calls onLoadMore once and latches isLoading until setLoaded is
 * called. Each row shows the offer image when there is one, its title, a date range formatted by
 * Convertors and the vendor name.
 */
package com.dordevik.view.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velvedor.dordevik.R
import com.dordevik.data.model.Offer
import com.dordevik.util.Convertors
import com.dordevik.view.listeners.OnLoadMoreListener

class OfferAdapter() : RecyclerView.Adapter<OfferAdapter.ViewHolder>() {

    private val TAG: String = "WalletAdapter"
    private var list: List<Offer>? = null
    private var recyclerView: RecyclerView? = null
    private var onLoadMoreListener: OnLoadMoreListener? = null
    private var lastVisibleItem = 0
    private var totalItemCount = 0
    private val visibleThreshold = 5
    private var isLoading = false
    private var isScrolling = false
    /**
     * Holds the Convertors object itself; its getConvertedDate formats the offer's start and end
     * dates.
     */
    private var converter = Convertors
    private var context: Context? = null

    constructor(recyclerView: RecyclerView, context: Context, list: List<Offer>) : this() {
        this.recyclerView = recyclerView
        this.context = context
        this.list = list
        // A LinearLayoutManager must be set on the RecyclerView before this adapter is created;
        // the listener below captures this local.
        var linearLayoutManager = recyclerView.getLayoutManager() as LinearLayoutManager

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                totalItemCount =
                    linearLayoutManager?.getItemCount()!!;
                lastVisibleItem =
                    linearLayoutManager!!.findLastVisibleItemPosition();
                Log.i("ListFragment", "Scroller Position ${isLoading} ${totalItemCount} ${lastVisibleItem} first visibleItem ${linearLayoutManager!!.findFirstVisibleItemPosition()}")
                // Example: 30 items with last visible position 25 gives 30 <= 25 + 5, so the next
                // page is requested; at position 24, 30 > 29 and nothing is requested.
                if (!isLoading && totalItemCount <=(lastVisibleItem + visibleThreshold)) {
                    Log.i("ListFragment", "Inside if ${totalItemCount} ${lastVisibleItem} first visibleItem ${linearLayoutManager!!.findFirstVisibleItemPosition()}")
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener!!.onLoadMore();
                    }
                    isLoading = true;
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }


    /**
     * Call this after each page is appended; until then the scroll listener requests no further
     * pages.
     */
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
        Log.i(TAG, "getItemCount :- ${list!!.size}")
        return list!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val offer = list!![position]

        Log.i(TAG, "getItemCount :- ${offer}")

        offer?.let {
            // The image load is skipped for a null URL, since bindImage takes a non-null String.
            if (it.image != null) { holder.bindImage(it.image) }

            holder.txtName.text = it.title

            // The date range is built only when both dates exist, with "Offer" passed to the
            // converter; otherwise the text is set to null, which a TextView shows as empty.
            holder.txtPhone.text = if(offer.start_date != null && offer.end_date !=  null) converter.getConvertedDate("Offer", offer.start_date, offer.end_date) else null

            holder.txtLocation.text = offer.vendor_name
        }

    }

    fun setOnLoadMoreListener(onLoadMoreListener: OnLoadMoreListener){
        this.onLoadMoreListener = onLoadMoreListener
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val imgVendor: ImageView = view.findViewById<ImageView>(R.id.id_vendor_image)
        val txtName: TextView = view.findViewById<TextView>(R.id.id_vendor_name)
        val txtPhone: TextView = view.findViewById<TextView>(R.id.id_vendor_phone)
        val txtLocation: TextView = view.findViewById<TextView>(R.id.id_vendor_location)
        val txtDate: TextView = view.findViewById<TextView>(R.id.id_vendor_date)
        val btnParticipate: Button = view.findViewById<Button>(R.id.id_btn_participate)

        /**
         * Prefetches the image at 500x500 into Glide's cache, then loads it into imgVendor with
         * fitCenter and no animation, showing a placeholder drawable until it arrives.
         */
        fun bindImage(imageUrl: String) {
            Glide.with(imgVendor.context)
                .load(imageUrl)
                .downloadOnly(500, 500)

            Glide.with(imgVendor.context)
                .load(imageUrl)
                .fitCenter()
                .dontAnimate()
                .placeholder(R.drawable.imageview_placeholder)
                .into(imgVendor);
        }
    }
}
