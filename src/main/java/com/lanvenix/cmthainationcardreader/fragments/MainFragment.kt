/*
 * Drives the main screen from card-reader events through to the history database. setupCardReader
 * picks one of two paths: the ACR path reports through acrListener, and the generic path reports
 * through genericReaderEvent, after which startCardLoop polls the ready reader on an IO coroutine.
 * Both paths end in showCardRead, which fills the screen, keeps the card and photo in
 * MainViewModel and saves a new Card row; card removal and reader loss clear the same state.
 * Reader, card and loop flags live in the activity-scoped MainViewModel, so they outlive this
 * fragment's view and are read back when the view is rebuilt.
 */
package com.lanvenix.cmthainationcardreader.fragments

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.hardware.usb.UsbManager
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.lanvenix.cmthainationcardreader.R
import com.lanvenix.cmthainationcardreader.databinding.FragmentMainBinding
import com.lanvenix.cmthainationcardreader.model.Card
import com.lanvenix.cmthainationcardreader.viewmodel.AppViewModelFactory
import com.lanvenix.cmthainationcardreader.viewmodel.MainViewModel
import com.lanvenix.smartcard.SmartCardACRDevice
import com.lanvenix.smartcard.SmartCardGenericDevice
import com.lanvenix.smartcard.SmartCardMessage
import com.lanvenix.smartcard.ThaiSmartCard
import com.pixplicity.easyprefs.library.Prefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream

/**
 * The main screen: joins the card readers to the screen and the history. An ACS reader goes
 * through SmartCardACRDevice; any other reader through SmartCardGenericDevice, polled by a
 * background loop.
 */
class MainFragment : Fragment(), OnHistoryDialogListener {

    lateinit var binding: FragmentMainBinding
    /**
     * Activity-scoped with the same factory as in HistoryDialogFragment, so both fragments share
     * one MainViewModel instance.
     */
    val mainViewModel: MainViewModel by activityViewModels { AppViewModelFactory(requireActivity().application) }

    /** Cards the history may hold without the upgrade. */
    val maxQuotaOfCardsHistory = 10

    /**
     * Set on the first setupCardReader call and never cleared. It lives as long as the fragment
     * rather than its view, so a rebuilt view does not join the readers a second time.
     */
    private var isReaderJoined = false
    /**
     * The product name now shown, or null while no reader is attached. onViewCreated uses it to
     * choose between showReaderAttached and leaving the waiting layout.
     */
    private var readerName: String? = null

    /**
     * The ACR path's callbacks. This same object is also stored in mainViewModel.mListener when
     * that path is chosen.
     */
    private val acrListener = object : SmartCardACRDevice.OnSmartCardACRChangeListener {
        override fun onResultCompleted(personalInformation: ThaiSmartCard.PersonalInformation, personalImage: Bitmap?) {
            showCardRead(personalInformation, personalImage)
        }

        override fun onCardInsert() {
            binding.mainTextViewResponse.text = "กำลังอ่านบัตร..."
        }

        override fun onCardRelease() = setUiWhenCardReleased()

        override fun onCardReaderAttach() = showReaderAttached()

        override fun onCardReaderDetach() = updateUiWhenCardReaderDetached()
    }

    private val genericReaderEvent = object : SmartCardGenericDevice.SmartCardDeviceEvent {
        override fun OnReady(device: SmartCardGenericDevice) {
            // Stored before startCardLoop runs, because the loop reads the device from here on
            // every turn and stops when it finds null.
            mainViewModel.mGeneralCardReader.value = device
            showReaderAttached()
            startCardLoop()
        }

        override fun OnDetached(device: SmartCardGenericDevice) {
            // Clearing the request ends a running poll loop at its next check; the loop's finally
            // then resets isRunning.
            mainViewModel.isRequestToRun.value = false
            updateUiWhenCardReaderDetached()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Replaced each time a view is created. Being lateinit, binding throws if it is touched
        // before the first onCreateView.
        binding = FragmentMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupEvents()
        // Runs only for results set under this exact key. It reloads the notes of the card now
        // shown and does nothing when no card is shown.
        parentFragmentManager.setFragmentResultListener("RESULT_OF_FRAGMENT_NOTE", viewLifecycleOwner) { _, _ ->
            val info = mainViewModel.cardPersonalInfo.value ?: return@setFragmentResultListener
            lifecycleScope.launch { binding.noteTextView.text = mainViewModel.getNotes(info.PersonalID) }
        }

        // The readers are joined once per fragment; a view made again (back from another screen)
        // shows what is already known.
        lifecycleScope.launch { refreshHistoryCount() }
        if (!isReaderJoined) setupCardReader() else if (readerName != null) showReaderAttached()
        // A card still held in the view model is drawn again with isNewRead false, so coming back
        // to this screen does not add a second history row.
        mainViewModel.cardPersonalInfo.value?.let { showCardRead(it, mainViewModel.mBitmap.value, false) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Makes a running poll loop stop at its next check; setupCardReader sets the flag back to
        // false when readers are joined again.
        mainViewModel.isExit.value = true
    }

    private fun setupEvents() {
        binding.singleDeleteBtn.setOnClickListener { deleteSelectedPersonAndRefresh() }
        binding.noteBtn.setOnClickListener { openForShownCard(R.id.noteDialogFragment) }
        binding.insertHistoryBtn.setOnClickListener { openForShownCard(R.id.insertHistoryDialogFragment) }
        binding.copyBtn.setOnClickListener {
            val info = mainViewModel.cardPersonalInfo.value ?: return@setOnClickListener
            lifecycleScope.launch { copyNotesForPerson(info.PersonalID) }
        }
        binding.blurImageBtn.setOnClickListener {
            // The stored choice is flipped first and then applied; for example, false becomes true
            // and blurResult hides the data.
            mainViewModel.mSettingObfuscateOn.value = !mainViewModel.mSettingObfuscateOn.value
            handleClickBlurButton()
        }
        binding.moreBtn.setOnClickListener { findNavController().navigate(R.id.settingFragment) }
        binding.history1Btn.setOnClickListener { openHistory() }
        binding.history2Btn.setOnClickListener { openHistory() }
    }

    private fun openForShownCard(destination: Int) {
        val info = mainViewModel.cardPersonalInfo.value ?: return
        // cardId is the key that NoteDialogFragmentArgs and InsertHistoryDialogFragmentArgs
        // require. With no card shown, the click does nothing.
        findNavController().navigate(destination, bundleOf("cardId" to info.PersonalID))
    }

    private fun openHistory() {
        // childFragmentManager makes this fragment the sheet's parentFragment, which the sheet's
        // listener cast depends on.
        HistoryDialogFragment().show(childFragmentManager, "HistoryDialogFragment")
    }

    /**
     * A reader whose product name holds mACRBrand is an ACS reader; any other goes through the
     * generic CCID path, which also waits for a reader attached later.
     */
    private fun setupCardReader() {
        isReaderJoined = true
        // Reset so that a poll loop can run again after an earlier onDestroy set the flag.
        mainViewModel.isExit.value = false
        val context = requireContext().applicationContext
        val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        // Only the first matching device counts. A device with no product name gives null, which
        // never equals true, so it never matches.
        val acrReader = usbManager.deviceList.values.firstOrNull { it.productName?.contains(mainViewModel.mACRBrand.value) == true }
        if (acrReader != null) {
            mainViewModel.mListener.value = acrListener
            // getInstance returns the one shared ACR device, which from now on reports to this
            // fragment's listener.
            SmartCardACRDevice.getInstance().setupACR(context, acrListener)
            showReaderAttached()
        } else {
            // Readiness and detachment arrive later through genericReaderEvent; nothing is shown
            // until OnReady.
            SmartCardGenericDevice.getSmartCardDevice(context, genericReaderEvent)
        }
    }

    private fun showReaderAttached() {
        val usbManager = requireContext().getSystemService(Context.USB_SERVICE) as UsbManager
        // The first USB device's product name, or an empty string when there is no device or no
        // name. Being non-null, it also marks a reader as shown for onViewCreated.
        readerName = usbManager.deviceList.values.firstOrNull()?.productName.orEmpty()
        binding.cardReaderNameTextView.text = readerName
        binding.waitingCardReaderAttachLayout.visibility = View.GONE
        binding.swipeRefreshLayout.visibility = View.VISIBLE
    }

    /**
     * Polls the generic reader for as long as it is attached, reading a card when it goes in and
     * releasing it when it comes out. The reader is read from the view model on each turn, so a
     * reader attached again is picked up by a loop still running.
     */
    private fun startCardLoop() {
        mainViewModel.isRequestToRun.value = true
        // isRunning allows one loop at a time. A second call only renews the run request, and the
        // loop already running reads the new device from the view model.
        if (mainViewModel.isRunning.value) return
        mainViewModel.isRunning.value = true
        // Runs on IO so card reads stay off the main thread; every view update inside switches
        // back to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                pollCardReader()
            } finally {
                // Resets isRunning however the loop ends, including cancellation with the
                // fragment's lifecycle, so a later startCardLoop can start a new loop.
                mainViewModel.isRunning.value = false
            }
        }
    }

    private suspend fun pollCardReader() {
        // Both flags are read only at the top of a turn, so a turn that is already past its 300 ms
        // delay still completes.
        while (mainViewModel.isRequestToRun.value && !mainViewModel.isExit.value) {
            delay(300)
            val device = mainViewModel.mGeneralCardReader.value ?: break
            // Only JUST_INSERT and JUST_DETACH act; every other state leaves the screen as it is.
            when (device.cardInsertState) {
                SmartCardMessage.CardPresentState.JUST_INSERT -> {
                    withContext(Dispatchers.Main) { binding.mainTextViewResponse.text = "กำลังอ่านบัตร..." }
                    val thaiSmartCard = ThaiSmartCard(device)
                    mainViewModel.thaiSmartCard.value = thaiSmartCard
                    val info = thaiSmartCard.personalInformation
                    val photo = thaiSmartCard.personalPicture
                    // When info is null the reading message stays on screen and nothing is saved,
                    // while the photo read is discarded.
                    if (info != null) withContext(Dispatchers.Main) { showCardRead(info, photo) }
                }
                SmartCardMessage.CardPresentState.JUST_DETACH -> withContext(Dispatchers.Main) { setUiWhenCardReleased() }
                else -> {}
            }
        }
    }

    /**
     * Shows a card; a card just read is also saved to the history (its notes carried over from
     * the person's last read), the count refreshed and the quota checked.
     */
    private fun showCardRead(info: ThaiSmartCard.PersonalInformation, photo: Bitmap?, isNewRead: Boolean = true) {
        // Also refreshes the reader name and layout, so a card shown through the ACR path marks
        // the reader as attached.
        showReaderAttached()
        // Stored first, so the note, copy and history actions and a rebuilt view all act on this
        // card.
        mainViewModel.cardPersonalInfo.value = info
        mainViewModel.mBitmap.value = photo
        // Splits on spaces and drops empty parts. The last part becomes the last name and the rest
        // the first name; for example "A  B C" gives first name "A B" and last name "C".
        val nameEN = info.NameEN.orEmpty().split(" ").filter { it.isNotEmpty() }
        with(binding) {
            mainTextViewResponse.text = "อ่านบัตรสำเร็จ"
            presentFrameView.visibility = View.VISIBLE
            cidTextView.text = "เลขประจำตัวประชาชน: ${info.PersonalID}"
            thFullNameTextView.text = "ชื่อ: ${info.NameTH}"
            enFullNameTextView.text = "Name: ${info.NameEN}"
            birthdayTextView.text = "วันเกิด: ${cardDate(info.BirthDate, true)}"
            // Codes 1 and 2 map to two fixed labels; any other value, including null, is shown as
            // it is.
            genderTextView.text = "เพศ: ${if (info.Gender == "1") "ชาย" else if (info.Gender == "2") "หญิง" else info.Gender}"
            addressTextView.text = "ที่อยู่: ${info.Address}"
            issueTextView.text = "วันออกบัตร: ${cardDate(info.IssueDate, true)}"
            expireTextView.text = "วันหมดอายุ: ${cardDate(info.ExpireDate, true)}"
            issuerTextView.text = "ออกให้โดย: ${info.Issuer}"
            cardTextviewCid.text = info.PersonalID
            cardTextviewNameTh.text = info.NameTH
            cardTextviewFirstnameEn.text = nameEN.dropLast(1).joinToString(" ")
            cardTextviewLastnameEn.text = nameEN.lastOrNull().orEmpty()
            cardTextviewBirthTh.text = cardDate(info.BirthDate, true)
            cardTextviewBirthEn.text = cardDate(info.BirthDate, false)
            cardTextviewAddress.text = info.Address
            cardTextviewIssueTh.text = cardDate(info.IssueDate, true)
            cardTextviewIssueEn.text = cardDate(info.IssueDate, false)
            cardTextviewExpireTh.text = cardDate(info.ExpireDate, true)
            cardTextviewExpireEn.text = cardDate(info.ExpireDate, false)
            cardTextviewIssuer.text = info.Issuer
            cardTextviewPictureTag.text = info.PictureTag
            previewImage.setImageBitmap(photo)
            myZoomageView.setImageBitmap(photo)
        }
        lifecycleScope.launch {
            val cardDao = mainViewModel.getDB().cardDao()
            if (isNewRead) {
                // Read before the insert, so it can only return an earlier row for this person. On
                // a first read it is null, and all five notes start null.
                val last = cardDao.getCardById(info.PersonalID)
                // The photo is stored as Base64 JPEG text from toBase64, or null without a photo.
                // The read time is stored as System.currentTimeMillis.
                cardDao.insert(Card(0, toBase64(photo), last?.note1, last?.note2, last?.note3, last?.note4, last?.note5,
                    null, info.PersonalID, info.NameTH, info.NameEN, info.BirthDate, info.Address, info.PictureTag,
                    info.Issuer, info.Gender, null, info.IssueDate, info.ExpireDate, System.currentTimeMillis()))
            }
            // Count, notes and quota run after the insert in the same coroutine, so all three
            // include this read.
            refreshHistoryCount()
            binding.noteTextView.text = mainViewModel.getNotes(info.PersonalID)
            showQuotaAlert()
        }
    }

    /** Card dates are yyyyMMdd in the Buddhist era; the English side shows the Christian year. */
    private fun cardDate(date: String?, buddhistEra: Boolean): String {
        // A value that is not exactly eight characters with a numeric year is shown unchanged, and
        // null is shown as an empty string.
        val year = date?.takeIf { it.length == 8 }?.substring(0, 4)?.toIntOrNull() ?: return date.orEmpty()
        // Rearranges to dd/MM/yyyy. For example, "25400115" gives 15/01/2540, or 15/01/1997 once
        // 543 is taken off for the English side.
        return "${date.substring(6, 8)}/${date.substring(4, 6)}/${if (buddhistEra) year else year - 543}"
    }

    private fun toBase64(photo: Bitmap?): String? {
        if (photo == null) return null
        val out = ByteArrayOutputStream()
        // JPEG at quality 90; NO_WRAP keeps the encoded text on one line with no line breaks.
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    suspend fun isOverQuota(): Boolean {
        // An upgraded user is never over quota. Anyone else is over once the history holds more
        // than 10 rows: 10 is allowed and 11 is over.
        return !Prefs.getBoolean("UPGRADE_STATUS") &&
                mainViewModel.getDB().cardDao().getAllCards().size > maxQuotaOfCardsHistory
    }

    /** Hides or shows the personal data and photo. */
    fun blurResult(isBlur: Boolean) {
        // INVISIBLE rather than GONE, so the hidden views keep their space and the layout does not
        // shift.
        val visibility = if (isBlur) View.INVISIBLE else View.VISIBLE
        binding.summaryLayout.visibility = visibility
        binding.cardView.visibility = visibility
        binding.blurImageBtn.text = if (isBlur) "แสดงข้อมูล" else "ซ่อนข้อมูล"
    }

    /** Applies the user's blur choice, mSettingObfuscateOn. */
    fun handleClickBlurButton() {
        blurResult(mainViewModel.mSettingObfuscateOn.value)
    }

    fun setUiWhenCardReleased() {
        // With no card held, the note, insert-history and copy buttons do nothing until the next
        // read.
        mainViewModel.cardPersonalInfo.value = null
        mainViewModel.mBitmap.value = null
        binding.presentFrameView.visibility = View.GONE
        binding.upgradeAlertTextView.visibility = View.GONE
        binding.mainTextViewResponse.text = "กรุณาเสียบบัตรประชาชน"
    }

    fun updateUiWhenCardReaderDetached() {
        setUiWhenCardReleased()
        // A null name makes a rebuilt view keep the waiting layout instead of calling
        // showReaderAttached.
        readerName = null
        binding.cardReaderNameTextView.text = ""
        binding.swipeRefreshLayout.visibility = View.GONE
        binding.waitingCardReaderAttachLayout.visibility = View.VISIBLE
        lifecycleScope.launch { refreshHistoryCount() }
    }

    private suspend fun refreshHistoryCount() {
        // Counts rows, and every read adds one, so a person read twice counts as two.
        binding.history2Btn.text = "ประวัติ (${mainViewModel.getDB().cardDao().getAllCards().size})"
    }

    override fun onDeleted(personalId: String) {
        // Runs on this fragment's lifecycleScope, so the delete is cancelled with the fragment
        // rather than with the sheet.
        lifecycleScope.launch { deletePersonAndUpdateUi(personalId) }
    }

    override fun onDeletedAll() {
        lifecycleScope.launch {
            // The delete finishes before the count is read in the same coroutine, so the button
            // then shows 0.
            mainViewModel.getDB().cardDao().deleteAll()
            refreshHistoryCount()
        }
    }
}

/** Puts value on the clipboard, with a toast when isToast. */
fun Fragment.copy(value: String?, isToast: Boolean) {
    // requireActivity throws when the fragment is not attached, so call this only while it is
    // attached.
    val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("Label", value))

    if (isToast) {
        // The toast repeats the copied text; a null value shows as Copied: null.
        Toast.makeText(requireContext(), "Copied: $value", Toast.LENGTH_LONG).show()
    }
}
