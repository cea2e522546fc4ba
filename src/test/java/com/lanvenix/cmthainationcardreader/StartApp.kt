/*
 * Runs the app once with a simulated USB reader attached, then reports what the main screen shows,
 * as text and as a picture. Every setting comes from a system property with its own default, and
 * the reader is attached before the screen launches.
 */
package com.lanvenix.cmthainationcardreader

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import simulated.SimulatedUsbReaders
import java.io.File

/**
 * Starts the app under Robolectric, its host (see README): a stand-in reader holding the card file
 * of -Dsmartcard.file (an ACR reader, or a generic CCID reader with -Dreader=generic) is plugged
 * in, the launcher activity starts and reads the card, and the main screen's texts are printed and
 * drawn into -Dscreenshot. Not a test of the suite: its name does not end in Test.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h860dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        if (System.getProperty("smartcard.file") == null) System.setProperty("smartcard.file", "stubs/cards/sample.card")
        // Any value of reader other than generic picks the ACR reader.
        val readerName = if (System.getProperty("reader") == "generic") "Generic CCID Reader" else "ACR39U ICC Reader"
        SimulatedUsbReaders.attach(RuntimeEnvironment.getApplication(), readerName)

        val fragment = launchMainScreen()
        // Waits until the parsed card data is present and the history button has moved off
        // "ประวัติ (0)", which shows the read card has been counted.
        waitUntil { fragment.mainViewModel.cardPersonalInfo.value != null && fragment.binding.history2Btn.text != "ประวัติ (0)" }

        printTexts(fragment.binding.root)
        val screen = fragment.requireActivity().window.decorView
        // Sized to the laid-out window; Bitmap.createBitmap throws if the width or height is still
        // 0.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val file = File(System.getProperty("screenshot", "target/main-screen.png"))
        // PNG is lossless, so the quality of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    private fun printTexts(view: View) {
        // isShown is false when the view or any ancestor is hidden, so hidden branches are skipped
        // whole.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) {
            // Views without an id are listed as (title).
            val name = if (view.id == View.NO_ID) "(title)" else view.resources.getResourceEntryName(view.id)
            println("$name: ${view.text}")
        }
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
