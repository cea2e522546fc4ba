/*
 * Shows the saved card history in a bottom sheet, filtered by a search box and a field spinner.
 * Each text change, each spinner choice and the first view creation call search, which runs
 * MainViewModel.searchCard in a coroutine and swaps in the whole cards list when it returns. The
 * row delete and delete-all buttons tell the parent fragment first, then change the local list at
 * once without searching again. The list and the database stay in step only through the parent's
 * deletes.
 */
package com.lanvenix.cmthainationcardreader.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lanvenix.cmthainationcardreader.R
import com.lanvenix.cmthainationcardreader.model.Card
import com.lanvenix.cmthainationcardreader.viewmodel.AppViewModelFactory
import com.lanvenix.cmthainationcardreader.viewmodel.MainViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * The history list: the cards MainViewModel.searchCard finds for the typed text and the chosen
 * field. Deletes are handed to the parent fragment, an OnHistoryDialogListener.
 */
class HistoryDialogFragment : BottomSheetDialogFragment() {

    private val mainViewModel: MainViewModel by activityViewModels { AppViewModelFactory(requireActivity().application) }
    /**
     * The adapter reads this field on every call and keeps no copy of its own, so search can
     * replace the list by reassigning it.
     */
    private var cards = mutableListOf<Card>()
    private lateinit var searchEditText: EditText
    private lateinit var withSpinner: Spinner
    private lateinit var recyclerView: RecyclerView
    private var searchJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_history_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast requires the sheet to be shown from a fragment that implements
        // OnHistoryDialogListener; MainFragment shows it through its childFragmentManager. Shown
        // any other way, the cast throws.
        val listener = parentFragment as OnHistoryDialogListener
        searchEditText = view.findViewById(R.id.searchEditText)
        withSpinner = view.findViewById(R.id.withSpinner)
        recyclerView = view.findViewById(R.id.historyRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = ItemAdapter(listener)

        view.findViewById<Button>(R.id.deleteAllBtn).setOnClickListener {
            listener.onDeletedAll()
            // The list is emptied here rather than searched again. The parent deletes in its own
            // coroutine, which may not have finished, so a search now could still find the cards.
            cards.clear()
            recyclerView.adapter?.notifyDataSetChanged()
        }
        // Fires on every edit, so typing a word starts one search per character, and each cancels
        // the one before.
        searchEditText.doAfterTextChanged { search() }
        withSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = search()
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // Builds the initial list. A spinner also fires onItemSelected when it is first laid out,
        // so a second search may follow and cancel this one.
        search()
    }

    private fun search() {
        // The spinner's position indexes search_with_values, so the spinner must list the same
        // number of items in the same order. A position past the array's end throws
        // ArrayIndexOutOfBoundsException.
        val with = resources.getStringArray(R.array.search_with_values)[withSpinner.selectedItemPosition]
        val query = searchEditText.text.toString()
        // A newer search replaces one still running, so the list shows the last query's cards.
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            val found = mainViewModel.searchCard(query, with)
            // Throws if a newer search cancelled this job while searchCard ran, so an older result
            // cannot overwrite a newer one.
            ensureActive()
            cards = found.toMutableList()
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * inner, so it reads the fragment's current cards field; each bind takes cards[position] at
     * that moment.
     */
    private inner class ItemAdapter(val listener: OnHistoryDialogListener) : RecyclerView.Adapter<ItemAdapter.ViewHolder>() {

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val text: TextView = itemView.findViewById(R.id.historyText)
            val deleteBtn: Button = itemView.findViewById(R.id.historyDeleteBtn)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.history_list_item, parent, false))
        }

        override fun getItemCount(): Int = cards.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val card = cards[position]
            // personalID on the first line and nameTH on the second; a null field shows as the
            // text null.
            holder.text.text = "${card.personalID}\n${card.nameTH}"
            // A new listener is set on each bind. It captures the card object rather than the
            // position, so a click removes that card even after the list has shifted.
            holder.deleteBtn.setOnClickListener {
                // A null personalID is passed as an empty string, because onDeleted takes a
                // non-null String.
                listener.onDeleted(card.personalID.orEmpty())
                cards.remove(card)
                notifyDataSetChanged()
            }
        }
    }
}
