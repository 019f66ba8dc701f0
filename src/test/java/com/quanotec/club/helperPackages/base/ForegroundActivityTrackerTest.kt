/*
 * Checks that HomeActivity tells its web page when the app returns to the foreground. After a full
 * pause, stop, restart, start and resume cycle, the WebView's last loaded URL must be the
 * onCheckAppForegroundStatus(true) call. The static flag is cleared first, so the first resume of
 * this test is not taken as a return.
 */
package com.quanotec.club.helperPackages.base

import android.os.Looper
import com.quanotec.club.appUseCases.home.activities.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Home's page is told when the app comes back from the background. */
@RunWith(RobolectricTestRunner::class)
class ForegroundActivityTrackerTest {
    private val foregroundCall = "javascript:onCheckAppForegroundStatus(true)"

    @Test
    fun pageHearsOfTheReturnToTheForeground() {
        // Tracker state lives in ClubApplication's statics, which earlier tests' screens may have set.
        ClubApplication.returnedFromBackground = false
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val page = shadowOf(home.get().webView)
        // Before any trip to the background, the call must not have been made yet.
        assertNotEquals(foregroundCall, page.lastLoadedUrl)

        home.pause().stop()
        home.restart().start().resume()
        // Idled so that work posted on resume reaches the WebView before lastLoadedUrl is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(foregroundCall, page.lastLoadedUrl)
    }
}
