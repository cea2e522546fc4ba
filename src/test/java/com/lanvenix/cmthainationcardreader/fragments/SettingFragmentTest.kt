/*
 * Drives the settings screen, reached from the main screen's more button, through the nav
 * controller. Every click is followed by an idle so that navigation and preference changes settle
 * before checks. The tests cover the title and upgrade button, and the switches that show their
 * dependent rows. They also cover back, which first turns off paid features when unpaid, the
 * upgrade purchase through BillingStandIn, and the help entry's web view. The last test sends a
 * test notification to a local LineNotifyServer. The After method resets the paid flag for the
 * next test.
 */
package com.lanvenix.cmthainationcardreader.fragments

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import com.lanvenix.cmthainationcardreader.launchMainScreen
import com.lanvenix.cmthainationcardreader.R
import com.lanvenix.cmthainationcardreader.stubs.BillingStandIn
import com.lanvenix.cmthainationcardreader.stubs.LineNotifyServer
import com.lanvenix.cmthainationcardreader.waitUntil
import com.pixplicity.easyprefs.library.Prefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingFragmentTest {

    private lateinit var main: MainFragment
    private lateinit var navHost: NavHostFragment
    private lateinit var navController: NavController

    @Before
    fun startApp() {
        main = launchMainScreen()
        navHost = main.parentFragment as NavHostFragment
        navController = navHost.navController
    }

    @After
    fun unpaid() {
        // The paid flag outlives the test, so it is set back to unpaid after each one.
        BillingStandIn.setPaidForTest(false)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The primary navigation fragment is the current destination's fragment; !! fails if there is
     * none.
     */
    private fun current(): Fragment = navHost.childFragmentManager.primaryNavigationFragment!!

    private fun openSettings(): View {
        main.binding.moreBtn.performClick()
        idle()
        return current().requireView()
    }

    /** The preference screen is a child of the settings screen, so it goes when that screen goes. */
    private fun preferences() = current().childFragmentManager
        .findFragmentByTag("SettingsFragment") as SettingFragment.PreferenceFragment

    /**
     * !! makes an unknown key fail at once.
     */
    private fun pref(key: String): Preference = preferences().findPreference(key)!!

    private fun click(view: View) {
        view.performClick()
        idle()
    }

    private fun clickPref(key: String) {
        pref(key).performClick()
        idle()
    }

    private fun onSettings() = navController.currentDestination!!.id == R.id.settingFragment

    /** Waits for the next toast, which a background thread may post to the main looper. */
    private fun nextToast(shownBefore: Int): String {
        waitUntil { ShadowToast.shownToastCount() > shownBefore }
        // Only the latest toast is read, so if two arrive between checks, the earlier one is not
        // seen.
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun settingsShowTitleListAndUpgradeButtonOnlyWithoutUpgrade() {
        var view = openSettings()
        assertEquals("Setting (V 4.9.17)", view.findViewById<TextView>(R.id.titleTextView).text)
        val container = view.findViewById<FrameLayout>(R.id.settings)
        // The preference fragment's view is the first child of the settings container.
        assertEquals(preferences().requireView(), container.getChildAt(0))
        assertTrue(preferences().listView.adapter!!.itemCount > 10)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.upgradeBtn).visibility)

        click(view.findViewById(R.id.backBtn))
        // The upgrade flag is read when the screen opens, so the test goes back and opens the
        // screen again to see the button gone.
        Prefs.putBoolean("UPGRADE_STATUS", true)
        view = openSettings()
        assertEquals(View.GONE, view.findViewById<View>(R.id.upgradeBtn).visibility)
    }

    @Test
    fun switchesShowAndHideTheirRows() {
        openSettings()
        val rows = mapOf(
            "warning_setting" to listOf("min_age", "max_age", "only_gender", "card_expired"),
            "enable_line_notify_setting" to
                listOf("notify_channel_setting", "line_notify_token_setting", "line_payload_type_setting"),
            "enable_googlesheet_setting" to listOf("google_sheet_token_setting")
        )
        for ((switch, keys) in rows) {
            // Each switch's rows start hidden, show once the switch is on, and hide again when it
            // is off; the switch key labels a failing assertion.
            assertTrue(keys.none { pref(it).isVisible })
            clickPref(switch)
            assertTrue(Prefs.getBoolean(switch))
            assertTrue(switch, keys.all { pref(it).isVisible })
            clickPref(switch)
            assertTrue(keys.none { pref(it).isVisible })
        }
    }

    @Test
    fun backLeavesAtOnceWithoutPaidFeaturesElseTurnsThemOffFirst() {
        click(openSettings().findViewById(R.id.backBtn))
        // With no paid feature on, one back click leaves the settings screen.
        assertFalse(onSettings())

        // Set before opening, so the screen starts with the warning rows shown.
        Prefs.putBoolean("warning_setting", true)
        val back = openSettings().findViewById<View>(R.id.backBtn)
        assertTrue(pref("min_age").isVisible)
        click(back)
        // The first back click while unpaid stays on the screen, shows the upgrade toast, turns
        // the feature off and hides its rows; the second click then leaves.
        assertTrue(onSettings())
        assertEquals("กรุณาอัพเกรดก่อน เพื่อใช้ความสามารถพิเศษ", ShadowToast.getTextOfLatestToast())
        assertFalse(Prefs.getBoolean("warning_setting"))
        assertFalse(pref("min_age").isVisible)
        click(back)
        assertFalse(onSettings())
    }

    @Test
    fun upgradePurchaseAnswersUnpaidUnlessTheTestSetsPaid() {
        click(openSettings().findViewById(R.id.upgradeBtn))
        assertEquals(R.id.upgradeFragment, navController.currentDestination!!.id)
        val buy = current().requireView().findViewById<View>(R.id.buyBtn)

        click(buy)
        // While unpaid, the purchase leaves UPGRADE_STATUS false and shows the failure toast;
        // after setPaidForTest(true), the same click sets it and shows success.
        assertFalse(Prefs.getBoolean("UPGRADE_STATUS"))
        assertEquals("ยังไม่ได้ชำระเงิน การอัพเกรดไม่สำเร็จ", ShadowToast.getTextOfLatestToast())

        BillingStandIn.setPaidForTest(true)
        click(buy)
        assertTrue(Prefs.getBoolean("UPGRADE_STATUS"))
        assertEquals("อัพเกรดสำเร็จ", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun helpEntryOpensItsPageInTheWebView() {
        openSettings()
        clickPref("help_alert_setting")
        assertEquals(R.id.webViewFragment, navController.currentDestination!!.id)
        // The shadow records the last URL loaded into the web view.
        val webView = current().requireView().findViewById<WebView>(R.id.webView)
        assertEquals(
            "https://www.youtube.com/watch?v=o2hMqNfBJp8",
            shadowOf(webView).lastLoadedUrl
        )
    }

    @Test
    fun testNotificationReachesServerWithSavedTokenAndEmptyTokenIsRefused() {
        LineNotifyServer("token-1234").use { server ->
            Prefs.putString("line_notify_api_url", server.url())
            Prefs.putString("line_notify_token_setting", "token-1234")
            openSettings()

            clickPref("test_notify_setting")
            // No toast came before this one, so the count to pass is 0.
            assertEquals("ส่งข้อความ LINE สำเร็จ", nextToast(0))
            assertEquals(listOf("Test"), server.messages())

            Prefs.putString("line_notify_token_setting", "")
            clickPref("test_notify_setting")
            assertEquals("ส่งข้อความ LINE ไม่สำเร็จ", nextToast(1))
            // An empty token is refused: the failure toast is the second one and the server's
            // messages are unchanged.
            assertEquals(listOf("Test"), server.messages())
        }
    }
}
