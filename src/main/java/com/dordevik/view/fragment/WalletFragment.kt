/*
 * Shows the wallet balance and a paged list of payments, with a button that opens the scan screen.
 * onViewCreated resets paging and calls getWalletData, which asks TasksVM for payments from the
 * offset equal to the rows already held; every successful response refreshes the balance, the
 * first non-empty one builds the WalletAdapter with the member's id, and later ones append to the
 * shared list and notify the new range. isLoading and isLastPage gate load-more requests, and
 * setLoaded re-arms the adapter after each response.
 */
package com.dordevik.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.velvedor.dordevik.R
import com.dordevik.data.model.PaymentHistory
import com.dordevik.data.network.Repository.TasksRepository
import com.dordevik.data.network.vm.TasksVM
import com.dordevik.util.FragmentUtil
import com.dordevik.util.storage.PrefManager
import com.dordevik.view.adapters.WalletAdapter
import com.dordevik.view.listeners.OnLoadMoreListener
import com.google.android.material.progressindicator.CircularProgressIndicator
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class WalletFragment : Fragment() {
    lateinit var progressIndicator: CircularProgressIndicator
    lateinit var recyclerView: RecyclerView
    lateinit var noData: ImageView
    lateinit var txtBalance: TextView
    lateinit var btnPay: Button
    var adapter: WalletAdapter? = null
    /**
     * Same list the adapter binds from, so rows show after addAll and the range notify.
     */
    var payments: MutableList<PaymentHistory> = ArrayList()
    private var isLoading = false
    private var isLastPage = false
    private val TAG = "Wallet Fragment"
    private lateinit var prefManager: PrefManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_wallet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val actionBar: ActionBar? = (activity as AppCompatActivity).supportActionBar
        actionBar!!.setTitle("Wallet")
        txtBalance = view.findViewById(R.id.id_wallet_balance)
        btnPay = view.findViewById(R.id.id_wallet_pay)
        recyclerView = view.findViewById(R.id.id_wallet_recycler)
        progressIndicator = view.findViewById(R.id.id_wallet_prog_bar)
        noData = view.findViewById(R.id.id_wallet_no_data)
        prefManager = PrefManager(requireContext())

        btnPay.setOnClickListener {
            // Replaces the wallet with ScanFragment, without arguments, and keeps the wallet on
            // the back stack under "Scan".
            FragmentUtil().replaceFragment(activity as AppCompatActivity, ScanFragment(), null, "Scan")
        }

        // The fragment's fields outlive its view on the back stack, so returning from the scan
        // screen reloads the balance and payments from index 0.
        payments = ArrayList()
        adapter = null
        isLastPage = false
        progressIndicator.visibility = View.VISIBLE
        getWalletData()
    }

    private fun getWalletData() {
        isLoading = true
        val vm = TasksVM()
        vm.repo = TasksRepository()
        vm.token = prefManager.getToken() ?: ""
        vm.userId = prefManager.getUserId()
        // Offset paging: 20 payments held gives index 20.
        vm.index = payments.size
        val handler = CoroutineExceptionHandler { _, exception ->
            logException(exception)
        }

        // Exceptions escaping this coroutine are printed by logException.
        lifecycleScope.launch(handler) {
            vm.getWalletData().observe(viewLifecycleOwner) {
                isLoading = false
                progressIndicator.visibility = View.GONE
                if (it != null && it.status.equals("SUCCESS", ignoreCase = true)) {
                    // Updated on each page, so the balance reflects the latest response; a missing
                    // point shows "0.0 coins".
                    txtBalance.text = "${it.point ?: 0.0} coins"
                    // A missing history counts as an empty page, which ends paging.
                    val page = it.payment_history ?: emptyList()
                    if (page.isEmpty()) {
                        isLastPage = true
                    }
                    val start = payments.size
                    payments.addAll(page)
                    if (payments.isEmpty()) {
                        recyclerView.visibility = View.GONE
                        noData.visibility = View.VISIBLE
                    } else if (adapter == null) {
                        // The member's id lets each row be labelled sent or received.
                        adapter = WalletAdapter(recyclerView, requireContext(), payments, prefManager.getUserId())
                        adapter!!.setOnLoadMoreListener(object : OnLoadMoreListener {
                            override fun onLoadMore() {
                                if (!isLoading && !isLastPage) {
                                    progressIndicator.visibility = View.VISIBLE
                                    getWalletData()
                                }
                            }
                        })
                        recyclerView.adapter = adapter
                    } else {
                        // Start taken before addAll: 10 held plus 10 new notifies positions 10 to
                        // 19.
                        adapter!!.notifyItemRangeInserted(start, page.size)
                    }
                } else {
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
