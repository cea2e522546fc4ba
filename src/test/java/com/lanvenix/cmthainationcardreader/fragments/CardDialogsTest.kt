/*
 * Tests the note dialog and the read-history dialog. Each is opened through the nav controller
 * with a cardId argument, after rows were written directly through the DAO. The note test checks a
 * full round trip: the dialog loads the newest row's notes, copies all five fields, clears them,
 * and saves new text to every row of the id while posting a fragment result. The history test sets
 * the default time zone to UTC so the formatted times are fixed, and restores the old zone in
 * finally.
 */
package com.lanvenix.cmthainationcardreader.fragments

import android.content.ClipboardManager
import android.os.Bundle
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.lanvenix.cmthainationcardreader.R
import com.lanvenix.cmthainationcardreader.viewmodel.MainViewModel
import com.lanvenix.cmthainationcardreader.viewmodel.testCard
import com.lanvenix.cmthainationcardreader.launchMainScreen
import com.lanvenix.cmthainationcardreader.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class CardDialogsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val cardId = "1509900123451"

    /** Opens [destination] from the main screen, as the app does, and returns the shown dialog. */
    private fun openDialog(destination: Int): DialogFragment {
        // Every call starts a new activity; the main screen's parent is the NavHostFragment that
        // owns the nav controller.
        val host = launchMainScreen().parentFragment as NavHostFragment
        host.navController.navigate(destination, bundleOf("cardId" to cardId))
        // Idling lets the navigation transaction commit, so the dialog is in the fragment manager
        // before it is searched.
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails if no dialog is showing or more than one is.
        return host.childFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
    }

    @Test
    fun noteDialogShowsClearsCopiesAndSavesTheNotes() {
        runBlocking {
            val dao = MainViewModel(app).getDB().cardDao()
            dao.insert(testCard(cardId, 1000L, listOf("เก่า", null, null, null, null)))
            // This row's timestamp is newer (2000 against 1000), so its notes are the ones
            // expected; null and "" both show as an empty field.
            dao.insert(testCard(cardId, 2000L, listOf("ลูกค้าประจำ", null, "โทรกลับ", null, "")))
        }
        val dialog = openDialog(R.id.noteDialogFragment)
        var result: Bundle? = null
        // The listener only records the bundle, which is posted when save is pressed.
        dialog.parentFragmentManager.setFragmentResultListener("RESULT_OF_FRAGMENT_NOTE", dialog.requireActivity()) { _, bundle -> result = bundle }
        val view = dialog.requireView()
        val fields = listOf(R.id.note1EditText, R.id.note2EditText, R.id.note3EditText, R.id.note4EditText, R.id.note5EditText)
            .map { view.findViewById<EditText>(it) }

        // The notes load off the main thread, so the test waits until the first field is filled.
        waitUntil { fields[0].text.isNotEmpty() }
        assertEquals(listOf("ลูกค้าประจำ", "", "โทรกลับ", "", ""), fields.map { it.text.toString() })

        view.findViewById<Button>(R.id.copyBtn).performClick()
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        // The copy joins all five fields with "\n" and keeps the empty ones. Four separators
        // between "ลูกค้าประจำ", "", "โทรกลับ", "", "" give the two consecutive newlines in the
        // middle and the two at the end.
        assertEquals("ลูกค้าประจำ\n\nโทรกลับ\n\n", clipboard.primaryClip!!.getItemAt(0).text.toString())

        view.findViewById<Button>(R.id.clearBtn).performClick()
        assertTrue(fields.all { it.text.isEmpty() })

        fields.forEachIndexed { i, field -> field.setText("บันทึก ${i + 1}") }
        view.findViewById<Button>(R.id.saveNoteBtn).performClick()
        waitUntil { result != null }

        // The query goes through the raw SQLite helper so that every row of the id is read, not
        // only the one the DAO would pick.
        val rows = MainViewModel(app).getDB().openHelper.readableDatabase
            .query("SELECT note1, note2, note3, note4, note5 FROM cards WHERE personalID = ?", arrayOf(cardId))
        // The sequence ends at the first null, which is when the cursor has no more rows; each row
        // becomes a list of its five note columns.
        val saved = generateSequence { if (rows.moveToNext()) (0..4).map { rows.getString(it) } else null }.toList()
        rows.close()
        // Both rows carry the new notes, so saving updates every row of the id and not just the
        // newest.
        assertEquals(List(2) { (1..5).map { "บันทึก $it" } }, saved)
    }

    @Test
    fun insertHistoryDialogListsTheReadDates() {
        val zone = TimeZone.getDefault()
        // The date formatting follows the default time zone, so the expected strings only hold in
        // UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            runBlocking {
                val dao = MainViewModel(app).getDB().cardDao()
                dao.insert(testCard(cardId, 1700000000000L))
                // This is 86,405,000 ms after the first read: one day and five seconds. The two
                // expected strings are therefore a day and 5 s apart, newest first.
                dao.insert(testCard(cardId, 1700086405000L))
            }
            val list = openDialog(R.id.insertHistoryDialogFragment).requireView().findViewById<RecyclerView>(R.id.recyclerView)

            // Rows are loaded and laid out asynchronously, so the test waits until both children
            // exist.
            waitUntil { list.childCount == 2 }
            assertEquals(listOf("15/11/2023 22:13:25", "14/11/2023 22:13:20"),
                (0 until 2).map { (list.getChildAt(it) as TextView).text.toString() })
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
