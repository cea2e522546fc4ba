/*
 * Tests both smart card paths against the sample card file. assertSampleCard loads the expected
 * fields from that file as UTF-8 properties and compares them, with the decoded photo, to what a
 * reader produced. The ACR test gets the card through a SmartCardACRDevice listener. The generic
 * tests get a SmartCardGenericDevice through its ready event, follow the insert state as the card
 * goes in and out, and count ready and detach events over repeated plug-ins. After each test the
 * card file property is cleared.
 */
package com.lanvenix.smartcard

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import com.acs.smartcard.Reader
import com.lanvenix.cmthainationcardreader.forgetAcrDevice
import com.lanvenix.cmthainationcardreader.waitUntil
import com.lanvenix.smartcard.SmartCardMessage.CardPresentState.DETACH
import com.lanvenix.smartcard.SmartCardMessage.CardPresentState.INSERT
import com.lanvenix.smartcard.SmartCardMessage.CardPresentState.JUST_DETACH
import com.lanvenix.smartcard.SmartCardMessage.CardPresentState.JUST_INSERT
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import simulated.ShadowCcidUsbDeviceConnection
import simulated.SimulatedUsbReaders
import java.io.File
import java.io.InputStreamReader
import java.util.Properties

/**
 * A relative path, resolved against the test's working directory.
 */
private val SAMPLE_CARD = File("stubs/cards/sample.card")

/** Checks [info] and [photo] against the sample card file: '#' between parts reads as a space. */
private fun assertSampleCard(info: ThaiSmartCard.PersonalInformation?, photo: Bitmap?) {
    // Properties.load on a raw stream reads ISO-8859-1, so the UTF-8 reader is needed for the Thai
    // values.
    val card = Properties().apply { InputStreamReader(SAMPLE_CARD.inputStream(), Charsets.UTF_8).use { load(it) } }
    fun value(key: String) = card.getProperty(key).replace('#', ' ')
    assertEquals(
        listOf(value("cid"), value("nameTH"), value("nameEN"), value("gender"), value("birth"), value("expire"),
            value("issue"), value("address"), value("issuer"), value("pictureTag")),
        listOf(info?.PersonalID, info?.NameTH, info?.NameEN, info?.Gender, info?.BirthDate, info?.ExpireDate,
            info?.IssueDate, info?.Address, info?.Issuer, info?.PictureTag)
    )
    // The photo is named inside the card file and resolved against the card file's directory.
    val jpeg = File(SAMPLE_CARD.parentFile, card.getProperty("photo")).readBytes()
    val expected = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
    // sameAs compares the bitmaps' size, config and pixels.
    assertTrue("photo differs", photo != null && expected.sameAs(photo))
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SmartCardReadersTest {

    private val context = RuntimeEnvironment.getApplication()

    @After
    fun clearCardFile() {
        System.clearProperty("smartcard.file")
    }

    @Test
    fun acrReaderHandsTheCardToTheListenerAndReportsItsRelease() {
        forgetAcrDevice()
        System.setProperty("smartcard.file", SAMPLE_CARD.path)
        SimulatedUsbReaders.attach(context, "ACR39U ICC Reader")
        var result: Pair<ThaiSmartCard.PersonalInformation, Bitmap?>? = null
        var released = false

        SmartCardACRDevice.getInstance().setupACR(context, object : SmartCardACRDevice.OnSmartCardACRChangeListener {
            override fun onResultCompleted(personalInformation: ThaiSmartCard.PersonalInformation, personalImage: Bitmap?) {
                result = personalInformation to personalImage
            }
            override fun onCardInsert() {}
            override fun onCardRelease() {
                released = true
            }
            override fun onCardReaderAttach() {}
            override fun onCardReaderDetach() {}
        })
        waitUntil { result != null }
        // The result is a captured var, so Kotlin cannot smart-cast it and !! is used.
        assertSampleCard(result!!.first, result!!.second)

        Reader.removeCard()
        waitUntil { released }
    }

    @Test
    fun genericReaderFollowsTheCardInAndOutAndReadsIt() {
        val usbDevice = SimulatedUsbReaders.attach(context, "CCID Smart Card Reader")
        var ready: SmartCardGenericDevice? = null
        var detached = false
        SmartCardGenericDevice.getSmartCardDevice(context, object : SmartCardGenericDevice.SmartCardDeviceEvent {
            override fun OnReady(device: SmartCardGenericDevice) {
                ready = device
            }
            override fun OnDetached(device: SmartCardGenericDevice) {
                detached = true
            }
        })
        waitUntil { ready != null }
        val device = ready!!
        assertTrue(device.isStarted)
        // A device ready with no card inserted reports DETACH.
        assertEquals(DETACH, device.cardInsertState)

        ShadowCcidUsbDeviceConnection.insertCard(SAMPLE_CARD)
        // The list evaluates left to right, so the first read after insertion gives JUST_INSERT
        // and the second gives INSERT; reading the state moves it on.
        assertEquals(listOf(JUST_INSERT, INSERT), listOf(device.cardInsertState, device.cardInsertState))
        // ThaiSmartCard reads through the device on the test thread, so no waiting is needed.
        val card = ThaiSmartCard(device)
        assertSampleCard(card.personalInformation, card.personalPicture)

        ShadowCcidUsbDeviceConnection.removeCard()
        // Removal follows the same pattern: JUST_DETACH on the first read, then DETACH.
        assertEquals(listOf(JUST_DETACH, DETACH), listOf(device.cardInsertState, device.cardInsertState))

        SimulatedUsbReaders.detach(context, usbDevice)
        waitUntil { detached }
        // No reader of that name: no device, and no crash
        assertNull(SmartCardGenericDevice.getSmartCardDevice(context, "ACR", 0, 0, 1, null))
    }

    @Test
    fun genericReaderPluggedInLaterIsReadyOnceEachTimeAndAnotherDeviceLeavesItBe() {
        var ready = 0
        var detached = 0
        val event = object : SmartCardGenericDevice.SmartCardDeviceEvent {
            override fun OnReady(device: SmartCardGenericDevice) {
                ready++
            }
            override fun OnDetached(device: SmartCardGenericDevice) {
                detached++
            }
        }
        fun settle() = shadowOf(Looper.getMainLooper()).idle()
        // With no reader attached there is no device yet, but the event still receives the readers
        // attached later.
        assertNull(SmartCardGenericDevice.getSmartCardDevice(context, event))
        repeat(3) {
            val reader = SimulatedUsbReaders.attach(context, "CCID Smart Card Reader")
            settle()
            SimulatedUsbReaders.detach(context, reader)
            settle()
        }
        // Each attach and detach pair fires exactly one ready and one detach event.
        assertEquals(3 to 3, ready to detached)

        SimulatedUsbReaders.attach(context, "CCID Smart Card Reader")
        settle()
        SimulatedUsbReaders.detach(context, SimulatedUsbReaders.attach(context, "USB Keyboard"))
        settle()
        // The fourth reader stays attached, and a keyboard coming and going fires no reader event,
        // so the counts end at 4 and 3.
        assertEquals(4 to 3, ready to detached)
    }
}
