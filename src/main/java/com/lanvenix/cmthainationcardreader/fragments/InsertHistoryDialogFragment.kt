/*
 * Bottom-sheet dialog that lists the insert history of one card. The card id arrives as a
 * navigation argument, and a MainViewModel built through AppViewModelFactory loads the history as
 * strings inside a coroutine. An inner RecyclerView adapter then shows one text row per entry.
 * onCreateView must run before onViewCreated, because it creates the view model and binding that
 * the later step uses. The adapter reads the fragment's list directly, so it is attached only
 * after that list has been assigned.
 */
package com.lanvenix.cmthainationcardreader.fragments

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvenix.cmthainationcardreader.databinding.FragmentInsertHistoryDialogBinding
import com.lanvenix.cmthainationcardreader.databinding.InsertListItemBinding
import com.lanvenix.cmthainationcardreader.viewmodel.AppViewModelFactory
import com.lanvenix.cmthainationcardreader.viewmodel.MainViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.launch

class InsertHistoryDialogFragment : BottomSheetDialogFragment() {

    private lateinit var binding: FragmentInsertHistoryDialogBinding

    /**
     * This is assigned only inside the coroutine in onViewCreated, and reading it earlier throws
     * because the lateinit is unset. That is why the adapter is created after the assignment.
     */
    private lateinit var insertHistoryList: List<String>
    private lateinit var mainViewModel: MainViewModel

    private val args: InsertHistoryDialogFragmentArgs by navArgs()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val application = requireActivity().application
        val factory = AppViewModelFactory(application)
        // The view model is scoped to this fragment, so it lives as long as the dialog rather than
        // the activity.
        mainViewModel = ViewModelProvider(this, factory).get(MainViewModel::class.java)
        binding = FragmentInsertHistoryDialogBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Let the bottom sheet open to the full screen height
        val dialogCustom = dialog as BottomSheetDialog
        // The null assertion below throws if the dialog layout has no view with this id.
        val bottomSheet = dialogCustom.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(bottomSheet!!)
        behavior.peekHeight = Resources.getSystem().displayMetrics.heightPixels

        binding.recyclerView.layoutManager = LinearLayoutManager(context)

        lifecycleScope.launch {
            // This runs in lifecycleScope, so the load is cancelled if the fragment is destroyed
            // before it finishes.
            insertHistoryList = mainViewModel.getInsertHistory(args.cardId)
            binding.recyclerView.adapter = ItemAdapter()
        }


    }

    private inner class ItemAdapter() : RecyclerView.Adapter<ItemAdapter.ViewHolder>() {

        inner class ViewHolder(itemView: InsertListItemBinding) : RecyclerView.ViewHolder(itemView.root) {
            internal val text: TextView = itemView.text

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

            return ViewHolder(InsertListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        override fun getItemCount(): Int {
            return insertHistoryList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            holder.text.text = insertHistoryList[position]

        }


    }
}
