/*
 * Shared helpers for the screen tests. The backend getter hands out the one running Backend and
 * writes its URL into the club.backend system property. signed gives the app's package a signing
 * certificate. waitFor pumps the main looper until a condition holds. Read backend before building
 * a screen, so the property already points at that server when the app builds its APIs.
 */
package com.quanotec.club.appUseCases.onboarding

import android.content.Context
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import club.backend.Backend
import org.robolectric.Shadows.shadowOf

/**
 * The backend stand-in for the onboarding tests, the one running (all run on one port: the app
 * builds each API once, on the club.backend of that moment).
 */
object OnboardingBackend {
    /**
     * Every read sets the property again, so the first read in a run fixes the URL that the app's
     * APIs are built on.
     */
    val backend: Backend
        get() = Backend.running().also { System.setProperty("club.backend", it.url()) }

    /** The app's package gets a signing certificate, as an installed app has (the OTP request sends its hash). */
    fun signed() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val info = shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName)
        info.signingInfo = SigningInfo().also { shadowOf(it).setSignatures(arrayOf(Signature("3082010a0282010100"))) }
    }

    /** Runs the main looper until the condition holds (API answers arrive from the io threads). */
    fun waitFor(condition: () -> Boolean) {
        // The deadline is ten seconds. Each round idles the main looper, which delivers whatever
        // has been posted, then sleeps 20 ms so the io threads can move on. Past the deadline,
        // check throws IllegalStateException with "timed out".
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
