/*
 * Binds a list of History entries to history_card rows and adds endless-scroll paging. The
 * secondary constructor stores the list and attaches a scroll listener to the given RecyclerView.
 * When the last visible row comes within visibleThreshold of the end, the listener calls
 * OnLoadMoreListener.onLoadMore and latches isLoading; the caller must call setLoaded once the
 * extra rows are in to re-arm it. Each bound row shows the title, an HTML subtitle of distance and
 * time, the distance, a speed whose unit depends on activity type, and a Glide-loaded track image.
 */
package com.dordevik.view.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velvedor.dordevik.R
import com.dordevik.data.model.History
import com.dordevik.util.Convertors
import com.dordevik.view.listeners.OnLoadMoreListener

class HistoryAdapter() : RecyclerView.Adapter<HistoryAdapter.ViewHolder>() {

    private var onLoadMoreListener: OnLoadMoreListener? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Number of rows from the end at which the next page is requested.
     */
    private val visibleThreshold = 2
    private var lastVisibleItem = 0
    /**
     * Latch that stops onLoadMore from firing on every scroll event while a page is loading; only
     * setLoaded clears it.
     */
    private var isLoading = false
    private var context: Context? = null
    private var totalItemCount:Int = 0
    private lateinit var convertor: Convertors
    /**
     * Null until the four-argument constructor runs; getItemCount and onBindViewHolder dereference
     * it with !!, so the adapter must be built through that constructor.
     */
    private var list: MutableList<History>? = null
    private var layoutManager: LinearLayoutManager? = null

    constructor(
        recyclerView: RecyclerView,
        context: Context,
        convertor: Convertors,
        list: MutableList<History>
    ) : this() {

        this.recyclerView = recyclerView
        this.context = context
        this.convertor = Convertors
        this.list = list
        // The RecyclerView must already have a LinearLayoutManager set, otherwise this cast throws
        // ClassCastException.
        layoutManager = recyclerView.getLayoutManager() as LinearLayoutManager

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                totalItemCount =
                    layoutManager?.getItemCount()!!;
                lastVisibleItem =
                    layoutManager!!.findLastVisibleItemPosition();
                Log.i("ListFragment", "Scroller Position ${isLoading} ${totalItemCount} ${lastVisibleItem} first visibleItem ${layoutManager!!.findFirstVisibleItemPosition()}")
                // Example: with 20 items and last visible position 18, 20 <= 18 + 2, so a load is
                // requested; at position 17, 20 > 19 and nothing happens. isLoading is set even
                // when no listener is registered.
                if (!isLoading && totalItemCount <=(lastVisibleItem + visibleThreshold)) {
                    Log.i("ListFragment", "Inside if ${totalItemCount} ${lastVisibleItem} first visibleItem ${layoutManager!!.findFirstVisibleItemPosition()}")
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

    // create a ViewHolder that is inflated
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryAdapter.ViewHolder {

        // Inflate the layout view you have created for history card
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.history_card, parent, false)

        return HistoryAdapter.ViewHolder(view)
    }


    override fun onBindViewHolder(holder: HistoryAdapter.ViewHolder, position: Int) {
        val history = list!![position]

        Log.i("USERVM", "${history.track_name}")

        // setting title
        holder.txtTrackTitle.text = "${history.track_name.capitalize()}"

        // Combines the converted time with the distance into HTML so both values render bold in
        // the subtitle.
        var tim:String = convertor.convertTime(history.time)
        var sub_title:String = "<b>${history.distance}km</b> in <b>${tim}</b> minutes!"


        holder.txtTitleDetail.text = HtmlCompat.fromHtml(sub_title,
            HtmlCompat.FROM_HTML_MODE_LEGACY)

        // setting totalDistance and Speed
        holder.txtTotalDistance.text = "${history.distance} km"

        // Running entries show speed as a per-kilometre figure; every other activity type shows
        // km/h.
        if(history.activity_type == "Running"){
            holder.txtSpeed.text = "${history.speed} /km"
        }else{
            holder.txtSpeed.text = "${history.speed} km/h"
        }

        // set the image using Glide from the image url of this history entry
        holder.bindImage(history.image)
    }

    fun setLoaded(){
        Log.i("ListAdapter", "Inside setLoaded List")
        isLoading = false
    }

    fun setOnLoadMoreListener(onLoadMoreListener: OnLoadMoreListener){
        this.onLoadMoreListener = onLoadMoreListener
    }


    override fun getItemCount(): Int {
        return list!!.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txtTrackTitle: TextView = view.findViewById<TextView>(R.id.id_history_title)
        val txtTitleDetail: TextView = view.findViewById<TextView>(R.id.id_history_title_detail)
        val txtTotalDistance: TextView = view.findViewById<TextView>(R.id.id_history_distance)
        val txtSpeed: TextView = view.findViewById<TextView>(R.id.id_history_speed)
        val txtBtnShare: ImageButton = view.findViewById<ImageButton>(R.id.id_history_btn_share)
        val imgTrack: ImageView = view.findViewById<ImageView>(R.id.id_history_track)

        /**
         * The first request fetches the image at 500x500 into Glide's cache without displaying it;
         * the second loads it into imgTrack, scaled with fitCenter and with no fade animation.
         */
        fun bindImage(imageUrl: String) {
            Glide.with(imgTrack.context)
                .load(imageUrl)
                .downloadOnly(500, 500)
            Glide
                .with(imgTrack.context)
                .load(imageUrl)
                .fitCenter()
                .dontAnimate()
                .into(imgTrack)
        }
    }
}
