/*
 * Shows the member's history as a paged list loaded ten at a time. onViewCreated resets the paging
 * state and calls getHistory, which asks UserVM for the page starting at the number of rows
 * already held; the first non-empty response creates the adapter, and later ones append to the
 * same list and notify it. The adapter's onLoadMore callback starts another request only while no
 * load is running and no empty page has arrived, and setLoaded re-arms the adapter after each
 * response.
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
import com.dordevik.data.model.History
import com.dordevik.data.network.Repository.UserRepository
import com.dordevik.data.network.vm.UserVM
import com.dordevik.util.Convertors
import com.dordevik.util.storage.PrefManager
import com.dordevik.view.adapters.HistoryAdapter
import com.dordevik.view.listeners.OnLoadMoreListener
import com.google.android.material.progressindicator.CircularProgressIndicator
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class HistoryFragment : Fragment() {
    lateinit var progressIndicator: CircularProgressIndicator
    lateinit var recyclerView: RecyclerView
    lateinit var noData: ImageView
    var adapter: HistoryAdapter? = null
    /**
     * Shared with the adapter by reference, so appending here is what the list shows after a
     * notify.
     */
    var histories: MutableList<History> = ArrayList()
    private var isLoading = false
    private var isLastPage = false
    private val limit = 10
    private val TAG = "History Fragment"
    private lateinit var prefManager: PrefManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val actionBar: ActionBar? = (activity as AppCompatActivity).supportActionBar
        actionBar!!.setTitle("History")
        recyclerView = view.findViewById(R.id.id_history_recycler_view)
        progressIndicator = view.findViewById(R.id.id_history_progress_indicator)
        noData = view.findViewById(R.id.id_img_no_data)
        prefManager = PrefManager(requireContext())

        // Fields outlive the view while the fragment sits on the back stack, so a new view starts
        // over from the first page with no adapter bound to the old RecyclerView.
        histories = ArrayList()
        adapter = null
        isLastPage = false
        progressIndicator.visibility = View.VISIBLE
        getHistory()
    }

    private fun getHistory() {
        isLoading = true
        val vm = UserVM()
        vm.setRepo(UserRepository())
        vm.setToken(prefManager.getToken() ?: "")
        vm.setUserId(prefManager.getUserId())
        vm.setLimit(limit)
        // Offset paging: after two full pages of 10 the next request starts at index 20.
        vm.setIndex(histories.size)
        val handler = CoroutineExceptionHandler { _, exception ->
            logException(exception)
        }

        // Exceptions thrown in this coroutine go to logException instead of crashing the app.
        lifecycleScope.launch(handler) {
            // Observing with the view's lifecycle stops delivery once the view is destroyed.
            vm.getHistory().observe(viewLifecycleOwner) {
                isLoading = false
                progressIndicator.visibility = View.GONE
                if (it != null && it.status.equals("SUCCESS", ignoreCase = true)) {
                    // An empty page marks the end, so onLoadMore asks for nothing more.
                    if (it.data.isEmpty()) {
                        isLastPage = true
                    }
                    // Captured before addAll: with 10 rows and 10 new ones, rows 10 to 19 are
                    // reported as inserted.
                    val start = histories.size
                    histories.addAll(it.data)
                    if (histories.isEmpty()) {
                        recyclerView.visibility = View.GONE
                        noData.visibility = View.VISIBLE
                    } else if (adapter == null) {
                        adapter = HistoryAdapter(recyclerView, requireContext(), Convertors, histories)
                        adapter!!.setOnLoadMoreListener(object : OnLoadMoreListener {
                            override fun onLoadMore() {
                                if (!isLoading && !isLastPage) {
                                    progressIndicator.visibility = View.VISIBLE
                                    getHistory()
                                }
                            }
                        })
                        recyclerView.adapter = adapter
                    } else {
                        adapter!!.notifyItemRangeInserted(start, it.data.size)
                    }
                } else {
                    Toast.makeText(activity, "an error occured", Toast.LENGTH_LONG).show()
                }
                // Runs after every response, including errors, so the adapter can trigger the next
                // load again.
                adapter?.setLoaded()
            }
        }
    }

    internal fun logException(ex: Throwable) {
        ex.printStackTrace()
    }
}
