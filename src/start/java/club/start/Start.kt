/*
 * Drives the app headlessly. start opens the launcher activity and then loops: it advances the
 * main looper, and on each turn it either opens the next started activity or lets act take one
 * user step on the screen in front. act reads the Compose semantics tree found by composeRoot and
 * works on it with find, tap and type, recording finished steps in done so each runs once; the
 * referral screen uses ordinary views instead. open and show print every screen through the two
 * texts walkers.
 */
package club.start

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.Toast
import org.robolectric.shadows.ShadowToast
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import com.quanotec.club.R
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import club.backend.Backend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start: runs the app in Robolectric (the Android host here) from its manifest's launcher
 * intent, against the backend stand-in on this machine, and prints each screen that comes to the
 * front (the activity and the texts it shows). `./start.sh` runs it.
 *
 * It plays a first-run user: the walkthrough to "GET STARTED", the number `club.mobile` typed and
 * Continue, the OTP the stand-in sent typed and Submit, then the referral code `club.referral`
 * (a code the stand-in is given) applied, or Skip without one, up to Home.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        // Started first so its URL can be set as club.backend before any screen is created.
        val backend = Backend.start()
        System.setProperty("club.backend", backend.url())
        val app = ApplicationProvider.getApplicationContext<Application>()
        // An installed app has a signing certificate (the OTP request sends its hash).
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signingInfo =
            SigningInfo().also { shadowOf(it).setSignatures(arrayOf(Signature("3082010a0282010100"))) }
        // Registering the code before launch lets the backend accept it on the referral screen;
        // without the property nothing is added and that screen is skipped.
        System.getProperty("club.referral")?.let { backend.addReferralCode(it) }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity = open(launch)
        // Half a second of the app's time per turn, and real time for the stand-in's answers.
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(50)
            // The identity check prints each toast once, although getLatestToast keeps returning
            // the same one on later turns.
            ShadowToast.getLatestToast()?.takeIf { it !== toast }?.let { toast = it; say("toast: ${ShadowToast.getTextOfLatestToast()}") }
            // A newly started activity always wins over a step. Intents without a component are
            // taken off the queue and ignored.
            val next = shadowOf(app).nextStartedActivity
            if (next != null && next.component != null) activity = open(next)
            else act(activity, backend)
        }
        println("== in front at the end: ${activity.javaClass.name}")
        show(activity)
        backend.stop()
    }

    /**
     * Step names already done; gating on them lets a step that failed retry on a later turn
     * without redoing earlier ones.
     */
    private val done = mutableSetOf<String>()
    private var toast: Toast? = null

    /** The user's next step on the screen in front, once each. */
    private fun act(activity: Activity, backend: Backend) {
        // Null when the window has no Compose host, and then the Compose-driven branches do
        // nothing.
        val root = activity.window?.decorView?.let { composeRoot(it) }?.semanticsOwner?.rootSemanticsNode
        // The same number is later used to ask the backend for its OTP.
        val mobile = System.getProperty("club.mobile", "9876543210")
        when (activity.javaClass.simpleName) {
            "WalkThroughActivity" -> root?.let { node ->
                find(node) { it.config.contains(SemanticsActions.PageRight) }
                    ?.let { it.config[SemanticsActions.PageRight].action?.invoke() }
                tap(node, "GET STARTED")
            }
            // Typing and the tap come on separate turns, so the screen recomposes between them.
            "LoginActivity" -> root?.let { node ->
                if ("number" !in done) {
                    // type returns false while no enabled field exists yet, so this step simply
                    // retries next turn.
                    if (type(node, mobile)) { done += "number"; say("typed $mobile") }
                } else if ("continue" !in done) {
                    // tap fails while Continue is still disabled, leaving the step for a later
                    // turn.
                    if (tap(node, "Continue")) { done += "continue"; say("Continue") }
                } else if ("otp" !in done) {
                    val otp = backend.otpFor(mobile) ?: return
                    // Waiting for a Submit node keeps the OTP from going into the number field
                    // before the code screen shows.
                    if (find(node) { has(it, "Submit") } != null && type(node, otp)) { done += "otp"; say("typed the OTP $otp") }
                } else if ("submit" !in done && tap(node, "Submit")) { done += "submit"; say("Submit") }
            }
            "ReferralActivity" -> if ("referral" !in done) {
                // Marked before clicking, so the referral screen is acted on once even if it stays
                // in front.
                done += "referral"
                val code = System.getProperty("club.referral")
                if (code == null) { say("Skip"); activity.findViewById<View>(R.id.txtSkip).performClick() }
                else {
                    say("applied $code")
                    activity.findViewById<EditText>(R.id.edtReferralCode).setText(code)
                    activity.findViewById<View>(R.id.btnApply).performClick()
                }
            }
        }
    }

    private fun say(step: String) = println("   > $step")

    /**
     * Depth-first search of the view tree for the first Compose host, which exposes the semantics
     * owner.
     */
    private fun composeRoot(view: View): RootForTest? = when (view) {
        is RootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    private fun find(node: SemanticsNode, match: (SemanticsNode) -> Boolean): SemanticsNode? =
        if (match(node)) node else node.children.firstNotNullOfOrNull { find(it, match) }

    /**
     * Exact, whole-string match against the node's Text entries.
     */
    private fun has(node: SemanticsNode, text: String) =
        node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true

    private fun tap(root: SemanticsNode, text: String): Boolean {
        val node = find(root) { has(it, text) && it.config.contains(SemanticsActions.OnClick) } ?: return false
        // The presence of Disabled, not its value, marks a disabled node, so such a button is
        // never tapped.
        if (node.config.getOrNull(SemanticsProperties.Disabled) != null) return false
        return node.config[SemanticsActions.OnClick].action?.invoke() == true
    }

    /** Types into the enabled text field (the code field is the enabled one once the OTP is asked). */
    private fun type(root: SemanticsNode, text: String): Boolean {
        // The first enabled node accepting SetText in pre-order is used, so field order on screen
        // decides the target.
        val field = find(root) { it.config.contains(SemanticsActions.SetText) && it.config.getOrNull(SemanticsProperties.Disabled) == null }
            ?: return false
        return field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(text)) == true
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: android.content.Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup runs create, start, postCreate, resume and visible, so the screen is showing
        // before it is printed.
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("== screen: ${type.name}")
        show(activity)
        return activity
    }

    private fun show(activity: Activity) = activity.window?.decorView?.let { texts(it) }?.forEach { println("   $it") }

    /**
     * Invisible views hide their whole subtree, and blank TextView text is dropped.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        // Uses the unmerged tree, so each text is listed at its own node rather than folded into
        // its parent.
        view is RootForTest -> texts(view.semanticsOwner.unmergedRootSemanticsNode)
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is WebView -> listOf("(page ${view.url})")
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            (node.config.getOrNull(SemanticsProperties.EditableText)?.let { listOf(it.text) } ?: emptyList()) +
            node.children.flatMap { texts(it) }
}
