/*
 * Lists wallet transactions and requests further pages as the user scrolls near the end, using the
 * same latch as the ride list: the scroll listener fires onLoadMoreListener once and waits for
 * setLoaded. Each row is labelled from the member's point of view by comparing the payment's
 * user_id with the userId given at construction.
 */
package com.dordevik.view.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvedor.dordevik.R
import com.dordevik.data.model.PaymentHistory
import com.dordevik.view.listeners.OnLoadMoreListener

class WalletAdapter() : RecyclerView.Adapter<WalletAdapter.ViewHolder>() {

    private val TAG: String = "WalletAdapter"
    private var list: List<PaymentHistory>? = null
    private var recyclerView: RecyclerView? = null
    private var onLoadMoreListener: OnLoadMoreListener? = null
    private var lastVisibleItem = 0
    private var totalItemCount = 0
    private val visibleThreshold = 5
    /**
     * Blocks repeat onLoadMore calls until setLoaded; it is set even when no listener is
     * registered.
     */
    private var isLoading = false
    private var context: Context? = null
    /**
     * The viewing member's id; 0 until the secondary constructor sets it.
     */
    private var userId = 0

    constructor(recyclerView: RecyclerView, context: Context, list: List<PaymentHistory>, userId: Int) : this() {
        this.recyclerView = recyclerView
        this.context = context
        this.list = list
        this.userId = userId
        // Throws here unless the RecyclerView already has a LinearLayoutManager.
        var linearLayoutManager = recyclerView.getLayoutManager() as LinearLayoutManager

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                totalItemCount = linearLayoutManager.getItemCount()
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                // E.g. 30 items with the last visible at 25: 30 <= 25 + 5, so the next page is
                // requested.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    Log.i(TAG, "Load more ${totalItemCount} ${lastVisibleItem}")
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener!!.onLoadMore()
                    }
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

        // Inflate the layout view you have created for a transaction row
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.txn_list, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Needs the list from the secondary constructor.
        return list!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val payment = list!![position]

        // the member sent the points when the payment is his own
        if (payment.user_id == userId) {
            // E.g. with userId 7, a payment whose user_id is 7 shows its beneficiary; user_id 9
            // shows its name field and "Received" instead.
            holder.txtName.text = payment.beneficiary
            holder.txtTxn.text = "Sent"
        } else {
            holder.txtName.text = payment.name
            holder.txtTxn.text = "Received"
        }
        holder.txtDate.text = payment.created_at
        // The point value is shown as is, e.g. 50 gives "50 coins".
        holder.txtMoney.text = "${payment.point} coins"
    }

    fun setOnLoadMoreListener(onLoadMoreListener: OnLoadMoreListener){
        this.onLoadMoreListener = onLoadMoreListener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val txtName: TextView = view.findViewById<TextView>(R.id.id_wallet_name)
        val txtDate: TextView = view.findViewById<TextView>(R.id.id_wallet_date)
        val txtMoney: TextView = view.findViewById<TextView>(R.id.id_wallet_money)
        val txtTxn: TextView = view.findViewById<TextView>(R.id.id_wallet_txn)
    }
}
