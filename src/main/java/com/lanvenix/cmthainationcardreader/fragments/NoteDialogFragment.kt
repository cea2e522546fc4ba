/*
 * Shows a full-height bottom sheet for editing the five notes of the card whose id arrives in the
 * navigation arguments. onCreateView builds the view model, which onViewCreated then uses to get
 * the database. The notes are read on the IO dispatcher and written into the fields on the main
 * thread. Clear only empties the fields. Copy joins them with newlines. Save reads the fields,
 * writes all five through updateNoteOnly, then posts a fragment result, shows a toast and
 * dismisses.
 */
package com.lanvenix.cmthainationcardreader.fragments

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.lanvenix.cmthainationcardreader.databinding.FragmentNoteDialogBinding
import com.lanvenix.cmthainationcardreader.viewmodel.AppViewModelFactory
import com.lanvenix.cmthainationcardreader.viewmodel.MainViewModel
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NoteDialogFragment : BottomSheetDialogFragment() {


    /**
     * Assigned in onCreateView and first read in onViewCreated, so that order is needed or the
     * lateinit access throws.
     */
    private lateinit var mainViewModel: MainViewModel
    private lateinit var binding: FragmentNoteDialogBinding
    /**
     * cardId is the one key for both the initial read and the later update.
     */
    private val args: NoteDialogFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = FragmentNoteDialogBinding.inflate(inflater)

        val viewModelFactory = AppViewModelFactory(requireActivity().application)
        // The provider is scoped to this fragment, so this view model lives and is cleared with
        // the dialog rather than the activity.
        mainViewModel = ViewModelProvider(this, viewModelFactory)[MainViewModel::class.java]

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Expand the bottom sheet to the full screen height
        val bottomSheet = (dialog as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet) as View
        val behavior = BottomSheetBehavior.from(bottomSheet)
        // The peek height is the full display height in pixels, e.g. 2400 on a 2400-pixel display,
        // so the sheet opens completely instead of partly.
        behavior.peekHeight = Resources.getSystem().displayMetrics.heightPixels

        val db = mainViewModel.getDB()

        val clearBtn = view.findViewById<Button>(com.lanvenix.cmthainationcardreader.R.id.clearBtn)
        val copyBtn = view.findViewById<Button>(com.lanvenix.cmthainationcardreader.R.id.copyBtn)
        val saveNoteBtn = view.findViewById<Button>(com.lanvenix.cmthainationcardreader.R.id.saveNoteBtn)
        val note1EditText = view.findViewById<EditText>(com.lanvenix.cmthainationcardreader.R.id.note1EditText)
        val note2EditText = view.findViewById<EditText>(com.lanvenix.cmthainationcardreader.R.id.note2EditText)
        val note3EditText = view.findViewById<EditText>(com.lanvenix.cmthainationcardreader.R.id.note3EditText)
        val note4EditText = view.findViewById<EditText>(com.lanvenix.cmthainationcardreader.R.id.note4EditText)
        val note5EditText = view.findViewById<EditText>(com.lanvenix.cmthainationcardreader.R.id.note5EditText)


        // The database read runs on the IO dispatcher to keep it off the UI thread.
        lifecycleScope.launch(Dispatchers.IO) {
            val card = db.cardDao().getCardById(args.cardId)

            // Views may only be changed on the main thread, so filling them is posted back there;
            // a null card leaves every field empty.
            lifecycleScope.launch(Dispatchers.Main) {
                note1EditText.setText(card?.note1 ?: "")
                note2EditText.setText(card?.note2 ?: "")
                note3EditText.setText(card?.note3 ?: "")
                note4EditText.setText(card?.note4 ?: "")
                note5EditText.setText(card?.note5 ?: "")
            }
        }
        // Nothing is stored here; the database changes only when Save is tapped.
        clearBtn.setOnClickListener {
            note1EditText.setText("")
            note2EditText.setText("")
            note3EditText.setText("")
            note4EditText.setText("")
            note5EditText.setText("")
        }
        copyBtn.setOnClickListener {
            // Empty notes still keep their separators, e.g. only note1 set to "A" gives
            // "A\n\n\n\n".
            copy(
                "${note1EditText.text}\n" +
                        "${note2EditText.text}\n" +
                        "${note3EditText.text}\n" +
                        "${note4EditText.text}\n" +
                        "${note5EditText.text}",
                false
            )
            Toast.makeText(activity, "Copied to clipboard", Toast.LENGTH_LONG).show()
        }
        saveNoteBtn.setOnClickListener {
            // The fields are read here, on the UI thread, as they stand at the tap.
            val notes = listOf(note1EditText, note2EditText, note3EditText, note4EditText, note5EditText)
                .map { it.text.toString() }
            // The update runs after the texts have been captured, so later edits in the fields do
            // not affect this save.
            lifecycleScope.launch(Dispatchers.IO) {
                db.cardDao().updateNoteOnly(args.cardId, notes[0], notes[1], notes[2], notes[3], notes[4])


                // With no dispatcher given, this uses lifecycleScope's main dispatcher, which the
                // fragment manager, Toast and dismiss need.
                lifecycleScope.launch {
                    val bundle = Bundle()
                    bundle.putString("RESULT_OF_FRAGMENT_NOTE", "")
                    // The bundle holds only an empty string, so any listener for this key learns
                    // only that a save happened.
                    parentFragmentManager.setFragmentResult("RESULT_OF_FRAGMENT_NOTE", bundle)

                    Toast.makeText(activity, "Save successfully", Toast.LENGTH_LONG).show()
                    dismiss()
                }

            }
        }

    }
}
