/*
 * Shows the member's rides as a paged list and opens a ride's details when its card is tapped.
 * onViewCreated resets paging and calls getRides, which asks UserVM for rides from the offset
 * equal to the rows already held; the first non-empty response builds the RidesAdater with
 * load-more and click callbacks, and later responses append to the shared list and notify the new
 * range. isLoading and isLastPage here gate each load-more request, and setLoaded after every
 * response releases the adapter's scroll latch.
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
import com.dordevik.data.model.RideDetail
import com.dordevik.data.network.Repository.UserRepository
import com.dordevik.data.network.vm.UserVM
import com.dordevik.util.FragmentUtil
import com.dordevik.util.storage.PrefManager
import com.dordevik.view.adapters.RidesAdater
import com.dordevik.view.listeners.OnClickListener
import com.dordevik.view.listeners.OnLoadMoreListener
import com.google.android.material.progressindicator.CircularProgressIndicator
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class RidesFragment : Fragment() {
    lateinit var progressIndicator: CircularProgressIndicator
    lateinit var recyclerView: RecyclerView
    lateinit var noData: ImageView
    var adapter: RidesAdater? = null
    /**
     * Passed to the adapter by reference, so appended rides show after the range notify.
     */
    var rides: MutableList<RideDetail> = ArrayList()
    private var isLoading = false
    private var isLastPage = false
    private val TAG = "Rides Fragment"
    private lateinit var prefManager: PrefManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_rides, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val actionBar: ActionBar? = (activity as AppCompatActivity).supportActionBar
        actionBar!!.setTitle("Rides")
        recyclerView = view.findViewById(R.id.id_ride_recycler_view)
        progressIndicator = view.findViewById(R.id.id_ride_progin)
        noData = view.findViewById(R.id.id_no_ride)
        prefManager = PrefManager(requireContext())

        // Fields survive on the back stack while the view does not, so a new view starts from
        // index 0 with no adapter.
        rides = ArrayList()
        adapter = null
        isLastPage = false
        progressIndicator.visibility = View.VISIBLE
        getRides()
    }

    private fun getRides() {
        isLoading = true
        val vm = UserVM()
        vm.setRepo(UserRepository())
        vm.setToken(prefManager.getToken() ?: "")
        vm.setUserId(prefManager.getUserId())
        // Offset paging, e.g. 25 rides held gives index 25; no page size is set here.
        vm.setIndex(rides.size)
        val handler = CoroutineExceptionHandler { _, exception ->
            logException(exception)
        }

        lifecycleScope.launch(handler) {
            // Tied to the view's lifecycle, so responses stop arriving after the view is
            // destroyed.
            vm.getRides().observe(viewLifecycleOwner) {
                isLoading = false
                progressIndicator.visibility = View.GONE
                if (it != null && it.status.equals("SUCCESS", ignoreCase = true)) {
                    // An empty page ends paging for this view.
                    if (it.data.isEmpty()) {
                        isLastPage = true
                    }
                    // Start of the inserted range: with 5 rides and 3 more, positions 5 to 7 are
                    // notified.
                    val start = rides.size
                    rides.addAll(it.data)
                    if (rides.isEmpty()) {
                        recyclerView.visibility = View.GONE
                        noData.visibility = View.VISIBLE
                    } else if (adapter == null) {
                        adapter = RidesAdater(recyclerView, requireContext(), rides)
                        adapter!!.setOnLoadMoreListener(object : OnLoadMoreListener {
                            override fun onLoadMore() {
                                // Both checks are needed: the adapter's latch may be released by
                                // setLoaded while this fragment still knows there are no more
                                // pages.
                                if (!isLoading && !isLastPage) {
                                    progressIndicator.visibility = View.VISIBLE
                                    getRides()
                                }
                            }
                        })
                        adapter!!.setOnClickListener(object : OnClickListener {
                            override fun onClick(position: Int, model: RideDetail, holder: RidesAdater.ViewHolder) {
                                val bundle = Bundle()
                                // RideDetail goes into the bundle as Serializable under "detail",
                                // which replaceFragment sets as DetailFragment's arguments.
                                bundle.putSerializable("detail", model)
                                // The ride list stays on the back stack under "Detail", so Back
                                // returns here, and the recreated view reloads from the first
                                // page.
                                FragmentUtil().replaceFragment(activity as AppCompatActivity, DetailFragment(), bundle, "Detail")
                            }
                        })
                        recyclerView.adapter = adapter
                    } else {
                        adapter!!.notifyItemRangeInserted(start, it.data.size)
                    }
                } else {
                    Toast.makeText(activity, "an error occured", Toast.LENGTH_LONG).show()
                }
                // Called after errors too, so scrolling can trigger another request.
                adapter?.setLoaded()
            }
        }
    }

    internal fun logException(ex: Throwable) {
        ex.printStackTrace()
    }
}
