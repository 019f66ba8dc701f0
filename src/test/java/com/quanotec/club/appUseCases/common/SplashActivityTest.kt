/*
 * Starts SplashActivity against a local Backend and checks two things: how it ends the process
 * when an integrity check trips, and which screen it routes to. Each test starts the backend and
 * points the club.backend system property at it before the splash runs. startSplash installs a
 * SecurityManager that turns a process exit into an Exited exception, so the exit status is
 * returned instead of the JVM ending. Device conditions are set through Robolectric shadows,
 * Settings and a file under target/device/bin, and each is undone before the next is set, so at
 * most one check trips per start.
 */
package com.quanotec.club.appUseCases.common

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import app.prefs.AppPreferences
import club.backend.Backend
import com.quanotec.club.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private lateinit var backend: Backend

    /** Thrown instead of ending the JVM when the app calls exitProcess. */
    private class Exited(val status: Int) : SecurityException()

    @Before
    fun startBackend() {
        backend = Backend.start()
        System.setProperty("club.backend", backend.url())
    }

    @After
    fun stopBackend() {
        backend.stop()
        // Removes the file the integrity test creates, also when an assertion failed before that
        // test could delete it.
        File("target/device/bin/su").delete()
    }

    /** Starts the splash, idles past its 500 ms delay; the exit status if the app ended itself. */
    @Suppress("removal", "DEPRECATION")
    private fun startSplash(): Int? {
        // checkPermission is left empty so every other check passes, including removing this
        // manager again in finally; only checkExit throws.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission) {}
            override fun checkExit(status: Int) = throw Exited(status)
        })
        try {
            Robolectric.buildActivity(SplashActivity::class.java).setup()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            return null
        } catch (e: Throwable) {
            // The Exited may arrive wrapped in other exceptions, so the whole cause chain is
            // searched; any failure without one is rethrown unchanged.
            return generateSequence(e) { it.cause }.filterIsInstance<Exited>().firstOrNull()?.status ?: throw e
        } finally {
            System.setSecurityManager(null)
        }
    }

    /**
     * nextStartedActivity removes the intent it returns, so each call sees only the screen started
     * since the previous call.
     */
    private fun nextScreen(): String? = shadowOf(app).nextStartedActivity?.component?.className

    @Test
    fun eachIntegrityCheckEndsTheStartWithItsToast() {
        Settings.Secure.putInt(app.contentResolver, Settings.Global.ADB_ENABLED, 1)
        assertEquals(0, startSplash())
        assertEquals(app.getString(R.string.dev_options_on), ShadowToast.getTextOfLatestToast())
        Settings.Secure.putInt(app.contentResolver, Settings.Global.ADB_ENABLED, 0)

        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(am).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply { processName = "frida-server" }))
        assertEquals(0, startSplash())
        assertEquals(app.getString(R.string.frida_msg), ShadowToast.getTextOfLatestToast())
        shadowOf(am).setProcesses(emptyList())

        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.topjohnwu.magisk" })
        assertEquals(0, startSplash())
        assertEquals(app.getString(R.string.non_approved_app_msg), ShadowToast.getTextOfLatestToast())
        shadowOf(app.packageManager).deletePackage("com.topjohnwu.magisk")

        File("target/device/bin").mkdirs()
        File("target/device/bin/su").writeText("")
        // The file case checks only the exit status, not a toast.
        assertEquals(0, startSplash())
        File("target/device/bin/su").delete()

        // With every condition undone, the splash starts without exiting.
        assertEquals(null, startSplash())
    }

    @Test
    fun firstScreenIsWalkthroughThenLoginThenHome() {
        assertEquals(null, startSplash())
        assertEquals("com.quanotec.club.appUseCases.walkthrough.activities.WalkThroughActivity", nextScreen())

        // commit() writes synchronously, so the next start already sees the walkthrough as done.
        AppPreferences.instance.edit().putBoolean("walk_through_status", true).commit()
        startSplash()
        assertEquals("com.quanotec.club.appUseCases.onboarding.activities.LoginActivity", nextScreen())

        // With a login token stored as well, the same start routes to Home.
        AppPreferences.putString("tpclub_login_token", "token")
        startSplash()
        assertEquals("com.quanotec.club.appUseCases.home.activities.HomeActivity", nextScreen())
    }
}
