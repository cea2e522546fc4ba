/*
 * Helpers shared by the Robolectric tests. waitUntil drives the main looper forward in 20 ms steps
 * and sleeps between checks, so work finished on reader and database threads can post back before
 * the condition is tested again. launchMainScreen and mainScreenOf reach the MainFragment through
 * the nav host's child fragment manager. forgetAcrDevice clears the SmartCardACRDevice instance
 * field, so a test builds its own device with its own application.
 */
package com.lanvenix.cmthainationcardreader

import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import com.lanvenix.cmthainationcardreader.fragments.MainFragment
import com.lanvenix.smartcard.SmartCardACRDevice
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper, its clock moving on, until [done] holds; readers and the database work on other threads. */
fun waitUntil(done: () -> Boolean) {
    // 500 rounds, each idling 20 ms of looper time and sleeping 10 ms of real time, bound the wait
    // to at least 5 s of real time before the test fails.
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // The condition is checked only after an idle, so even a condition that already holds runs
        // the looper once first.
        if (done()) return
        Thread.sleep(10)
    }
    fail("timed out")
}

/** Starts the launcher activity and returns the main screen it shows. */
fun launchMainScreen(): MainFragment = mainScreenOf(Robolectric.buildActivity(MainActivity::class.java).setup().get())

/** The main screen that [activity] shows. */
fun mainScreenOf(activity: MainActivity): MainFragment {
    val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    // The cast throws if the primary navigation fragment is not MainFragment, for example after
    // navigating to another destination.
    return host.childFragmentManager.primaryNavigationFragment as MainFragment
}

/** SmartCardACRDevice is a process-wide singleton that registers its receiver once, with the application of the test that made it; each test starts without it. */
fun forgetAcrDevice() {
    // The field is static, so the receiver passed to set is null.
    SmartCardACRDevice::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
}
