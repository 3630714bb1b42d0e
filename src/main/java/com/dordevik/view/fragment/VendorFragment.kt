/*
 * Shows a list of vendors fetched over the network, with a progress spinner and an empty-state
 * image. onViewCreated binds the views and preferences, and every onStart resets the list, shows
 * the spinner and calls getVendor. getVendor sets up a UserVM with a repository and the stored
 * token, then observes its result on the view lifecycle. A successful result either fills the
 * recycler or shows the empty image; any other result shows a toast.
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
import com.dordevik.data.model.Data
import com.dordevik.data.network.Repository.UserRepository
import com.dordevik.data.network.vm.UserVM
import com.dordevik.util.FragmentUtil
import com.dordevik.util.storage.PrefManager
import com.dordevik.view.adapters.VendorAdapter
import com.dordevik.view.listeners.OnClickListener
import com.google.android.material.progressindicator.CircularProgressIndicator
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class VendorFragment : Fragment() {
    lateinit var progressIndicator: CircularProgressIndicator
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: VendorAdapter
    private lateinit var utility: FragmentUtil
    /**
     * Replaced with a new empty list in each onStart before the fetch, so items added by the
     * observer do not pile up across restarts.
     */
    var vendors: MutableList<Data>? = null
    private val TAG = "Vendor Fragment"

    lateinit var noData: ImageView
    private var role = 2
    private lateinit var prefManager: PrefManager


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_vendor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val actionBar: ActionBar? = (activity as AppCompatActivity).supportActionBar
        // Casts the host to AppCompatActivity and asserts it has a support action bar; any other
        // host throws here.
        actionBar!!.setTitle("Vendor")
        recyclerView = view.findViewById(R.id.id_vendor_recycler_view)
        progressIndicator = view.findViewById(R.id.id_vendor_progin)
        noData = view.findViewById(R.id.id_no_vendor)

        adapter = VendorAdapter()
        // Needs the fragment to be attached: a null context makes the !! throw.
        prefManager = context?.let { PrefManager(it) }!!

    }

    override fun onStart() {
        super.onStart()
        utility = FragmentUtil()
        vendors = ArrayList()
        // Shown before the request; the observer hides it on any emitted result, success or not.
        progressIndicator.visibility = View.VISIBLE
        getVendor()
    }

    private fun getVendor(){
        val repository = UserRepository()
        val vm = UserVM()
        vm.setRepo(repository)
        // Throws before any request starts if no token is stored.
        vm.setToken(prefManager.token!!)
        // Uncaught exceptions in the launched coroutine go to logException, which only prints
        // them.
        val handler = CoroutineExceptionHandler { _, exception ->
            logException(exception)
        }

        lifecycleScope.launch(handler) {
            // Tied to viewLifecycleOwner so updates stop once the view is destroyed; a null
            // emission fails the status check and shows the toast.
            vm.getVendor().observe(viewLifecycleOwner) {
                progressIndicator.visibility = View.GONE
                if (it?.status == "SUCCESS") {
                    progressIndicator.visibility = View.GONE
                    vendors!!.addAll(it.data)
                    // With zero items the list is hidden and the no-data image shown instead.
                    if (it.data.size < 1) {
                        recyclerView.visibility = View.GONE
                        noData.visibility = View.VISIBLE
                    } else {
                        // Builds a new adapter over the shared vendors list; the adapter created
                        // in onViewCreated is never attached.
                        adapter = VendorAdapter(recyclerView, requireContext(), vendors!!)
                        recyclerView.adapter = adapter
                        adapter.setOnClickListener(object : OnClickListener{
                            override fun onCardClick(position: Int, model: Data) {

                            }

                        })
                    }
                } else {
                    Toast.makeText(activity, "an error occured", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    internal fun logException(ex: Throwable) {
        ex.printStackTrace()
    }
}
