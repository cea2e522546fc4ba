/*
 * End-to-end tests of the main screen. A reader is attached through SimulatedUsbReaders, and the
 * card it serves is named by the "smartcard.file" system property. The tests then wait for the
 * read to reach the database, using the history count shown on a button. They cover both ACR and
 * generic readers, card release and reader detach, activity recreation, the quota alert, blur,
 * delete, notes, and the history list's search and delete. setUp sets the property and clears the
 * ACR singleton; tearDown clears the property.
 */
package com.lanvenix.cmthainationcardreader.fragments

import android.content.ClipboardManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.acs.smartcard.Reader
import com.lanvenix.cmthainationcardreader.R
import com.lanvenix.cmthainationcardreader.forgetAcrDevice
import com.lanvenix.cmthainationcardreader.MainActivity
import com.lanvenix.cmthainationcardreader.launchMainScreen
import com.lanvenix.cmthainationcardreader.mainScreenOf
import com.lanvenix.cmthainationcardreader.viewmodel.MainViewModel
import com.lanvenix.cmthainationcardreader.viewmodel.testCard
import com.lanvenix.cmthainationcardreader.waitUntil
import com.pixplicity.easyprefs.library.Prefs
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import simulated.ShadowCcidUsbDeviceConnection
import simulated.SimulatedUsbReaders
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    private val cid = "1103700012346"

    @Before
    fun setUp() {
        // The attached reader serves this card file; tests that change it set the property again
        // before the next read.
        System.setProperty("smartcard.file", "stubs/cards/sample.card")
        // Without this, the ACR device from an earlier test would keep that test's application and
        // receiver.
        forgetAcrDevice()
    }

    @After
    fun tearDown() {
        System.clearProperty("smartcard.file")
    }

    /** Plugs in a reader holding the sample card, starts the app and waits until the card is in the history. */
    private fun readSampleCard(readerName: String = "Generic CCID Reader", historyCount: Int = 1): MainFragment {
        SimulatedUsbReaders.attach(app, readerName)
        val fragment = launchMainScreen()
        // The history button shows the stored-card count in parentheses. Reaching the expected
        // count means the read was saved, so the screen has the card data by then.
        waitUntil { fragment.binding.history2Btn.text == "ประวัติ ($historyCount)" }
        return fragment
    }

    /** The sample card under another person's id. */
    private fun secondCard() = File("target/second.card").apply {
        // Swaps in another id. The photo path is rewritten because the photo is resolved relative
        // to the card file's directory: from target/, "../stubs/cards/sample.jpg" points back at
        // the sample photo.
        writeText(File("stubs/cards/sample.card").readText().replace(cid, "3100600123457")
            .replace("photo=sample.jpg", "photo=../stubs/cards/sample.jpg"))
    }

    /** Opens the history list from the main screen and returns its view. */
    private fun openHistoryList(fragment: MainFragment): View {
        fragment.binding.history1Btn.performClick()
        // The list opens in the main fragment's child fragment manager under this tag; its view
        // exists only once the transaction has run.
        waitUntil { fragment.childFragmentManager.findFragmentByTag("HistoryDialogFragment")?.view != null }
        return fragment.childFragmentManager.findFragmentByTag("HistoryDialogFragment")!!.requireView()
    }

    /**
     * Returns every stored read of the id, blocking the test thread until the DAO call ends.
     */
    private fun cardsOf(personalId: String) = runBlocking { MainViewModel(app).getDB().cardDao().getCardInsertedHistoryById(personalId) }

    @Test
    fun startShowsTheMainScreenWaitingForAReader() {
        val binding = launchMainScreen().binding
        // With an empty database the count reads 0, and with no reader the waiting layout is
        // shown.
        waitUntil { binding.history2Btn.text == "ประวัติ (0)" }
        assertEquals(View.VISIBLE, binding.waitingCardReaderAttachLayout.visibility)
        assertEquals(View.GONE, binding.presentFrameView.visibility)
    }

    @Test
    fun acrReaderShowsTheCardAndReleasesIt() {
        val fragment = readSampleCard("ACR39U ICC Reader")
        with(fragment.binding) {
            assertEquals("ACR39U ICC Reader", cardReaderNameTextView.text)
            assertEquals(cid, cardTextviewCid.text)
            assertEquals("นาย สมมติ  ตัวอย่าง", cardTextviewNameTh.text)
            assertEquals("Mr. Sommut", cardTextviewFirstnameEn.text)
            assertEquals("Tuayang", cardTextviewLastnameEn.text)
            // The Thai birth date is 543 years ahead of the Gregorian one: 2532 − 543 = 1989.
            assertEquals("15/04/2532", cardTextviewBirthTh.text)
            assertEquals("15/04/1989", cardTextviewBirthEn.text)
            assertEquals("เพศ: ชาย", genderTextView.text)
            assertEquals("123456789012", cardTextviewPictureTag.text)
            assertNotNull(previewImage.drawable)
            assertEquals(View.GONE, upgradeAlertTextView.visibility)
        }
        // A single read stores exactly one row for the id.
        assertEquals(1, cardsOf(cid).size)

        Reader.removeCard()
        // On release the card frame is hidden and the view model's personal info is cleared to
        // null.
        waitUntil { fragment.binding.presentFrameView.visibility == View.GONE }
        assertNull(fragment.mainViewModel.cardPersonalInfo.value)
    }

    @Test
    fun acrReaderReadsOntoTheMainScreenOfTheRecreatedActivity() {
        SimulatedUsbReaders.attach(app, "ACR39U ICC Reader")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { mainScreenOf(controller.get()).binding.history2Btn.text == "ประวัติ (1)" }

        // As on turning the device: the new main screen joins the reader, which reads its card again
        System.setProperty("smartcard.file", secondCard().path)
        // recreate() destroys and rebuilds the activity. The new main screen reads again with the
        // second card file set just before, so the count goes to 2 with the new id shown.
        val fragment = mainScreenOf(controller.recreate().get())
        waitUntil { fragment.binding.history2Btn.text == "ประวัติ (2)" }
        assertEquals("3100600123457", fragment.binding.cardTextviewCid.text)
    }

    @Test
    fun genericReaderShowsTheCardThenReleaseAndDetachResetTheScreen() {
        val fragment = readSampleCard()
        with(fragment.binding) {
            assertEquals("เลขประจำตัวประชาชน: $cid", cidTextView.text)
            assertEquals("ที่อยู่: 99/9 หมู่ที่ 1    ตำบลตัวอย่าง อำเภอเมืองตัวอย่าง จังหวัดตัวอย่าง", addressTextView.text)
            assertEquals("01/03/2565", cardTextviewIssueTh.text)
            assertEquals("14/04/2574", cardTextviewExpireTh.text)
            assertNotNull(myZoomageView.drawable)
        }

        // For the generic reader, the card is removed through the connection shadow rather than
        // through Reader.
        ShadowCcidUsbDeviceConnection.removeCard()
        waitUntil { fragment.binding.presentFrameView.visibility == View.GONE }
        // After release, with the reader still attached, the swipe-to-refresh layout stays
        // visible.
        assertEquals(View.VISIBLE, fragment.binding.swipeRefreshLayout.visibility)

        // single() also asserts that exactly one USB device is attached.
        SimulatedUsbReaders.detach(app, app.getSystemService(android.hardware.usb.UsbManager::class.java).deviceList.values.single())
        waitUntil { fragment.binding.waitingCardReaderAttachLayout.visibility == View.VISIBLE }
        // On detach the reader name is cleared along with the waiting layout shown again.
        assertEquals("", fragment.binding.cardReaderNameTextView.text)
    }

    @Test
    fun genericReaderPluggedInAfterStartAndAgainReadsEachCard() {
        // With no card file set at start, only the reader attached afterwards can produce the read
        // counted below.
        System.clearProperty("smartcard.file")
        val fragment = launchMainScreen()
        System.setProperty("smartcard.file", "stubs/cards/sample.card")
        val reader = SimulatedUsbReaders.attach(app, "Generic CCID Reader")
        waitUntil { fragment.binding.history2Btn.text == "ประวัติ (1)" }

        SimulatedUsbReaders.detach(app, reader)
        waitUntil { fragment.binding.waitingCardReaderAttachLayout.visibility == View.VISIBLE }

        // The re-attached reader serves the second card, so a count of 2 proves it read again
        // after the detach.
        System.setProperty("smartcard.file", secondCard().path)
        SimulatedUsbReaders.attach(app, "Generic CCID Reader")
        waitUntil { fragment.binding.history2Btn.text == "ประวัติ (2)" }
        assertEquals("3100600123457", fragment.binding.cardTextviewCid.text)
        assertEquals(View.VISIBLE, fragment.binding.swipeRefreshLayout.visibility)
    }

    @Test
    fun theEleventhCardIsBlurredWithTheUpgradeAlertUnlessUpgraded() {
        runBlocking {
            val cardDao = MainViewModel(app).getDB().cardDao()
            // Ten rows with ids "200000000000" to "200000000009" and timestamps 0 to 9; the sample
            // read then makes eleven cards.
            repeat(10) { cardDao.insert(testCard("20000000000$it", it.toLong())) }
        }
        val fragment = readSampleCard(historyCount = 11)
        waitUntil { fragment.binding.upgradeAlertTextView.visibility == View.VISIBLE }
        assertTrue(fragment.binding.upgradeAlertTextView.text.contains("ต่ำกว่า 11 ใบ"))
        // INVISIBLE rather than GONE keeps the hidden summary's space in the layout.
        assertEquals(View.INVISIBLE, fragment.binding.summaryLayout.visibility)

        Prefs.putBoolean("UPGRADE_STATUS", true)
        // No new read happens after the flag is set, so the alert is recomputed by calling
        // showQuotaAlert directly inside runBlocking.
        runBlocking { fragment.showQuotaAlert() }
        assertEquals(View.GONE, fragment.binding.upgradeAlertTextView.visibility)
        assertEquals(View.VISIBLE, fragment.binding.summaryLayout.visibility)
    }

    @Test
    fun blurButtonHidesAndShowsThePersonalData() {
        val binding = readSampleCard().binding
        // The button toggles: the first click hides the summary and the card view, and the second
        // shows the summary again.
        binding.blurImageBtn.performClick()
        assertEquals(View.INVISIBLE, binding.summaryLayout.visibility)
        assertEquals(View.INVISIBLE, binding.cardView.visibility)
        binding.blurImageBtn.performClick()
        assertEquals(View.VISIBLE, binding.summaryLayout.visibility)
    }

    @Test
    fun deleteRemovesTheShownCardsHistoryAndResetsTheScreen() {
        val binding = readSampleCard().binding
        binding.singleDeleteBtn.performClick()
        waitUntil { binding.history2Btn.text == "ประวัติ (0)" }
        assertEquals(View.GONE, binding.presentFrameView.visibility)
        // Deleting removes every stored read of the shown id, not just the latest.
        assertTrue(cardsOf(cid).isEmpty())
    }

    @Test
    fun noteSavedInTheDialogShowsOnTheMainScreenAndIsCopied() {
        val fragment = readSampleCard()
        fragment.binding.noteBtn.performClick()
        // The note dialog is added to the parent fragment manager, the nav host's, unlike the
        // history list which opens in the main fragment's own child manager.
        waitUntil { fragment.parentFragmentManager.fragments.any { it is NoteDialogFragment } }
        val dialogView = fragment.parentFragmentManager.fragments.single { it is NoteDialogFragment }.requireView()
        dialogView.findViewById<EditText>(R.id.note1EditText).setText("ลูกค้า VIP")
        dialogView.findViewById<Button>(R.id.saveNoteBtn).performClick()
        // The saved note appears on the main screen once the dialog's result has come back.
        waitUntil { fragment.binding.noteTextView.text == "ลูกค้า VIP" }

        fragment.binding.copyBtn.performClick()
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        waitUntil { clipboard.primaryClip?.getItemAt(0)?.text == "ลูกค้า VIP" }
    }

    @Test
    fun historyListSearchesByEachFieldAndDeletes() {
        runBlocking {
            val cardDao = MainViewModel(app).getDB().cardDao()
            cardDao.insert(testCard("1111111111111", 1L))
            cardDao.insert(testCard("2222222222222", 2L, listOf("VIP", null, null, null, null), "สมหญิง ดีใจ",
                "Ms. Somying Deejai", "2", "เขตบางรัก/กรุงเทพมหานคร"))
        }
        val fragment = launchMainScreen()
        val view = openHistoryList(fragment)
        val list = view.findViewById<RecyclerView>(R.id.historyRecyclerView)
        // The first line of each row's text is the id; a set makes the check independent of row
        // order.
        fun shownIds() = (0 until list.childCount).map { (list.getChildAt(it).findViewById<TextView>(R.id.historyText)).text.lines()[0] }.toSet()

        // (query, spinner position of the `with` value) -> cards found
        val both = setOf("1111111111111", "2222222222222")
        // The cases show the spinner order: all, id, English name, Thai name, female, male, note,
        // issuer. Female and male use an empty query and match on gender "2" and the default "1".
        listOf(
            Triple("", 0, both), Triple("1111", 1, setOf("1111111111111")), Triple("Somying", 2, setOf("2222222222222")),
            Triple("สมชาย", 3, setOf("1111111111111")), Triple("", 4, setOf("2222222222222")),
            Triple("", 5, setOf("1111111111111")), Triple("VIP", 6, setOf("2222222222222")),
            Triple("บางรัก", 7, setOf("2222222222222"))
        ).forEach { (query, with, found) ->
            view.findViewById<EditText>(R.id.searchEditText).setText(query)
            // The query and the spinner may each start their own search, so the list is polled
            // until it matches instead of being read once.
            view.findViewById<Spinner>(R.id.withSpinner).setSelection(with)
            waitUntil { shownIds() == found }
        }

        // The spinner's own search has to end before the last one, or its older result may come after the delete
        view.findViewById<Spinner>(R.id.withSpinner).setSelection(0)
        // "บางรัก" from the last case is still in the box and matches neither card under position
        // 0, so an empty list shows that the spinner's search has finished.
        waitUntil { shownIds().isEmpty() }
        view.findViewById<EditText>(R.id.searchEditText).setText("")
        waitUntil { shownIds() == both }
        // Which card is first is not fixed, so the checks after the delete use whichever id is
        // left.
        list.getChildAt(0).findViewById<Button>(R.id.historyDeleteBtn).performClick()
        waitUntil { fragment.binding.history2Btn.text == "ประวัติ (1)" }
        assertEquals(1, shownIds().size)
        // The id still shown keeps its rows, so the delete removed only the other card.
        assertTrue(cardsOf(shownIds().single()).isNotEmpty())

        view.findViewById<Button>(R.id.deleteAllBtn).performClick()
        waitUntil { fragment.binding.history2Btn.text == "ประวัติ (0)" }
        // Delete-all empties both the list and the count.
        assertEquals(0, list.childCount)
    }

    @Test
    fun cardReadAfterADeleteInTheHistoryListIsShownWithTheReaderName() {
        val fragment = readSampleCard("ACR39U ICC Reader")
        val list = openHistoryList(fragment).findViewById<RecyclerView>(R.id.historyRecyclerView)
        waitUntil { list.childCount == 1 }
        list.getChildAt(0).findViewById<Button>(R.id.historyDeleteBtn).performClick()
        waitUntil { fragment.binding.history2Btn.text == "ประวัติ (0)" }

        // The second card goes into the same ACR reader after the history was emptied through the
        // list.
        Reader.removeCard()
        Reader.insertCard(secondCard())
        waitUntil { fragment.binding.history2Btn.text == "ประวัติ (1)" }
        with(fragment.binding) {
            // isShown needs the frame and all of its ancestors to be visible.
            assertTrue(presentFrameView.isShown)
            assertEquals("ACR39U ICC Reader", cardReaderNameTextView.text)
            assertEquals("3100600123457", cardTextviewCid.text)
            assertNotNull(previewImage.drawable)
        }
    }
}
