/*
 * Shows offers as a paged list. onViewCreated resets the paging state and calls getOffer, which
 * requests from TasksVM the page starting at the number of offers already held; the first
 * non-empty response creates the adapter, and later ones append to the shared list and notify the
 * inserted range. The adapter's onLoadMore callback starts another request only while no load is
 * running and no empty page has arrived, and setLoaded re-arms the adapter after each response.
 */
package com.dordevik.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.velvedor.dordevik.R
import com.dordevik.data.model.Offer
import com.dordevik.data.network.Repository.TasksRepository
import com.dordevik.data.network.vm.TasksVM
import com.dordevik.util.storage.PrefManager
import com.dordevik.view.adapters.OfferAdapter
import com.dordevik.view.listeners.OnLoadMoreListener
import com.google.android.material.progressindicator.CircularProgressIndicator
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class OfferFragment : Fragment() {
    lateinit var progressIndicator: CircularProgressIndicator
    lateinit var recyclerView: RecyclerView
    lateinit var noData: ImageView
    var adapter: OfferAdapter? = null
    /**
     * The adapter receives this same list, so rows appear only after addAll and a notify.
     */
    var offers: MutableList<Offer> = ArrayList()
    private var isLoading = false
    private var isLastPage = false
    private val TAG = "Offer Fragment"
    private lateinit var prefManager: PrefManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_offer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val actionBar: ActionBar? = (activity as AppCompatActivity).supportActionBar
        actionBar!!.setTitle("Offer")
        recyclerView = view.findViewById(R.id.id_offer_recycler_view)
        progressIndicator = view.findViewById(R.id.id_offer_progin)
        noData = view.findViewById(R.id.id_no_offer)
        prefManager = PrefManager(requireContext())

        // Fields survive while the fragment is on the back stack, so each new view restarts at the
        // first page instead of appending to stale rows.
        offers = ArrayList()
        adapter = null
        isLastPage = false
        progressIndicator.visibility = View.VISIBLE
        getOffer()
    }

    private fun getOffer() {
        isLoading = true
        val vm = TasksVM()
        // Only the token and offset are given; no user id or page size is set on this request.
        vm.repo = TasksRepository()
        vm.token = prefManager.getToken() ?: ""
        // E.g. with 12 offers held, the next request asks from index 12.
        vm.index = offers.size
        val handler = CoroutineExceptionHandler { _, exception ->
            logException(exception)
        }

        // Uncaught exceptions in this coroutine are printed by logException.
        lifecycleScope.launch(handler) {
            vm.getOffer().observe(viewLifecycleOwner) {
                isLoading = false
                progressIndicator.visibility = View.GONE
                if (it != null && it.status.equals("SUCCESS", ignoreCase = true)) {
                    // An empty page sets isLastPage, after which onLoadMore requests nothing more.
                    if (it.offer.isEmpty()) {
                        isLastPage = true
                    }
                    // Taken before addAll so the inserted range starts at the first new row.
                    val start = offers.size
                    offers.addAll(it.offer)
                    // True only when the very first response is empty, since rows are never
                    // removed.
                    if (offers.isEmpty()) {
                        recyclerView.visibility = View.GONE
                        noData.visibility = View.VISIBLE
                    } else if (adapter == null) {
                        adapter = OfferAdapter(recyclerView, requireContext(), offers)
                        adapter!!.setOnLoadMoreListener(object : OnLoadMoreListener {
                            override fun onLoadMore() {
                                if (!isLoading && !isLastPage) {
                                    progressIndicator.visibility = View.VISIBLE
                                    getOffer()
                                }
                            }
                        })
                        recyclerView.adapter = adapter
                    } else {
                        adapter!!.notifyItemRangeInserted(start, it.offer.size)
                    }
                } else {
                    // Reached for a null response or any status other than SUCCESS, in any letter
                    // case.
                    Toast.makeText(activity, "an error occured", Toast.LENGTH_LONG).show()
                }
                adapter?.setLoaded()
            }
        }
    }

    internal fun logException(ex: Throwable) {
        ex.printStackTrace()
    }
}
