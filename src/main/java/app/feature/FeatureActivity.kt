package app.feature

import android.app.Activity
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import app.applock.BiometricPromptHelper
import app.remoteconfig.FirebaseConfigManager
import app.remoteconfig.FirebaseRemoteVersion
import app.remoteconfig.JsonParseCallback
import be.StatusListener
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.quanotec.club.R
import com.quanotec.club.helperPackages.customviews.LoaderContainerView
import com.quanotec.club.helperPackages.utils.location.handlers.LocationHandler
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import qe.LocationListener
import web.container.CustomSnackbar
import web.container.LoadingOverlay
import web.container.WebViewHost

/**
 * Base for screens that use the loader, top snackbars, the remote-config listener and location
 * callbacks.
 */
open class FeatureActivity : BaseActivity(),WebViewHost,LocationListener, StatusListener {
    final override fun showErrorSnackbar() {
        // Records whether the last snackbar shown was success (true) or error (false).
        lastSnackbarSuccess = false
        showSnackbar(
            R.color.red,
            BaseTransientBottomBar.LENGTH_INDEFINITE,
            getString(R.string.emailsale)
        )
    }

    override fun showError(errorCode: Int, message: String?) {
        val binding=loader.mBinding
        binding.errorView.visibility =View.VISIBLE
        binding.retryView.visibility =View.VISIBLE
    }

    final override fun showSuccessSnackbar() {
        lastSnackbarSuccess = true
        showSnackbar(R.color.c_5eb900, BaseTransientBottomBar.LENGTH_SHORT, getString(R.string.thanks))
    }

    var snackbar: CustomSnackbar? = null
    var bindingHelper: BiometricPromptHelper? = null
    @JvmField var lastSnackbarSuccess: Boolean = true

    /**
     * On finish the activity closes its whole task and ends the process. On cancel only a toast is
     * shown.
     */
    val exitTimer = DelayedAction(object : DelayedAction.TimerListener {
        override fun onFinish() {
            finish()
            finishAffinity()
            System.exit(0)
        }

        override fun onCancel() {
            Toast.makeText(this@FeatureActivity, getString(R.string.ctnfrs), Toast.LENGTH_LONG).show()
        }
    })


    val featureKey = "feature_enabled"

    /** The listener this activity registered in onStart, so that onStop removes that one. */
    private var remoteConfigListener: JsonParseCallback? = null

    open fun onRemoteConfigFetched(firebaseVersion: FirebaseRemoteVersion) {

        // Stores the published bundle version and records the time in the same "app_prefs" file.
        // apply() writes asynchronously.
        getSharedPreferences("app_prefs", MODE_PRIVATE)
            .edit()
            .putString("firebase_event_version", firebaseVersion.js_bundle_string)
            .apply()
        Log.e("JSBUNDLE", "onRemoteConfigFetched: firebaseEventVersion : ${firebaseVersion.js_bundle_string}")

        val currentTime = System.currentTimeMillis()
        getSharedPreferences("app_prefs", MODE_PRIVATE).edit()
            .putLong("firebase_version_updated_time", currentTime).apply()
    }

    override fun onStart() {
        super.onStart()
        val listener = JsonParseCallback(featureKey, ::onRemoteConfigFetched)
        remoteConfigListener = listener
        // Replaces every listener for this key with this activity's own, so only the most recently
        // started activity is notified.
        val listeners = FirebaseConfigManager.keyListeners.getOrPut(featureKey) { CopyOnWriteArrayList() }
        listeners.clear()
        listeners.add(listener)

    }

    final override fun onStop() {
        super.onStop()
        val callback = remoteConfigListener
        val listeners = FirebaseConfigManager.keyListeners[featureKey] ?: return
        val listener = listeners.firstOrNull { it === callback }
        if (listener != null) {
            listeners.remove(listener)
            // The key's entry is dropped once its list empties; the next onStart then creates a
            // fresh list.
            if (listeners.isEmpty()) {
                FirebaseConfigManager.keyListeners.remove(featureKey)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A weak reference keeps the handler from holding a destroyed activity. It is refreshed on
        // each resume so the foreground activity gets location callbacks.
        LocationHandler.activityRef =
            WeakReference<Activity?>(this)
        LocationHandler.locationListener = this
    }

    final override fun setContentView(layoutResID: Int) {
        // Inflating with a null parent means the root's layout_* attributes are ignored. Routing
        // through setContentView(View) lets a LoaderContainerView root get its loader wired.
        val contentView = layoutInflater.inflate(layoutResID, null)
        setContentView(contentView)
    }


    fun showSnackbar(colorRes: Int, duration: Int, message: String?) {
        val parent: ViewGroup? = findSuitableParent()
        // Throws NullPointerException when no suitable parent is found.
        val inflater = LayoutInflater.from(parent!!.context)
        val content = inflater.inflate(R.layout.layout_snackbar, parent, false)

        val snackbarLayout = CustomSnackbar(parent, content, CustomSnackbar.ContentCallback(content))
        val snackbarContentLayout = snackbarLayout.view

        snackbarContentLayout.setPadding(0, 0, 0, 0)
        snackbarLayout.setDuration(duration)
        this.snackbar = snackbarLayout
        val textView = snackbarContentLayout.findViewById<TextView>(R.id.textViewInformation)
        textView.text = message

        // The cast assumes FrameLayout params. They are reassigned after the gravity change so the
        // top placement takes effect.
        val params = snackbar?.getView()?.layoutParams as FrameLayout.LayoutParams
        params.gravity = Gravity.TOP
        snackbar?.getView()?.layoutParams = params

        snackbar?.getView()?.setBackgroundColor(ContextCompat.getColor(this, colorRes))
        snackbar?.setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_FADE)
        snackbar?.addCallback(SnackbarCallback(this))

        snackbar!!.show()

    }

    /**
     * Prefers a CoordinatorLayout, then the android.R.id.content frame, else the outermost other
     * FrameLayout seen while walking up from the screen's own root view (the decor view when none
     * is set).
     */
    private fun findSuitableParent(): ViewGroup? {
        var view: View? = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) ?: window.decorView
        var fallback: ViewGroup? = null

        do {
            if (view is CoordinatorLayout) {
                // We've found a CoordinatorLayout, use it
                return view
            } else if (view is FrameLayout) {
                if (view.id == android.R.id.content) {
                    // If we've hit the decor content view, then we didn't find a CoL in the
                    // hierarchy, so use it.
                    return view
                } else {
                    // It's not the content view but we'll use it as our fallback
                    fallback = view
                }
            }

            if (view != null) {
                // Else, we will loop and crawl up the view hierarchy and try to find a parent
                val parent = view.parent
                // A parent that is not a View, such as the view root, ends the walk.
                view = if (parent is View) parent else null
            }
        } while (view != null)

        // If we reach here then we didn't find a CoL or a suitable content view so we'll fallback
        return fallback
    }


    // Hook for child classes; override this if you want custom retry behavior
    open fun onRetryClicked() {}
    /**
     * Set only when setContentView receives a LoaderContainerView.
     */
    var loaderView: LoadingOverlay? = null
    val loader: LoadingOverlay
        get() = loaderView ?: throw IllegalStateException(
            "Loader is null, did you forgot to add LoaderContainerView as root view ?"
        )

    override fun setContentView(view: View?) {
        super.setContentView(view)
        if (view is LoaderContainerView) {
            loaderView = view.loaderView
            // Retry clicks go to onRetryClicked, so subclasses override that instead of replacing
            // the callback.
            loader.setRetryCallback(::onRetryClicked)
        }
    }

    final override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        if (view is LoaderContainerView) {
            loaderView = view.loaderView
            loader.setRetryCallback(::onRetryClicked)
        }
    }

    final override fun showProgress(message: String) {
        loader.showLoading(message)
    }

    final override fun hideProgress() {
        loader.hideLoading()
    }

    /**
     * Open wrapper because hideProgress is final; subclasses override this one instead.
     */
    open fun hideProgress2() {
        hideProgress()
    }

    /**
     * No-op, and final, so subclasses cannot react to this event.
     */
    final override fun onLoaderShown() {

    }

    final override fun onSnackbarShown() {

    }

    final override fun onSnackbarDismissed() {

    }

    final override fun onLoaderHidden() {

    }


}
