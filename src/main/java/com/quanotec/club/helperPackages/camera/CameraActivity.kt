/*
 * Camera screen that gets CAMERA permission, shows a CameraView preview and returns the captured
 * photo's file Uri to its caller. CameraLauncher.start stores the caller and options in companion
 * statics and launches with request code 6139. onCreate reads cameraType and starts the permission
 * request. A permanent denial shows a dialog offering settings or cancel. When resumeCheckPending
 * has been set, the next onResume rechecks the permission and either relaunches through the
 * launcher or asks again. Cancels end with RESULT_CANCELED unless finish() overrides the result.
 */
package com.quanotec.club.helperPackages.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog

import app.feature.FeatureActivity

import app.permissions2.AppUtils
import app.permissions2.GrantResult
import app.permissions2.PermissionsManager

import app.rxutil.withLifecycle

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraUtils
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.FileCallback
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Facing
import com.quanotec.club.R

import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.ConsumerSingleObserver

import cameralisteners.ButtonClickListener
import cameralisteners.CancelListener
import cameralisteners.FlashClickListener
import dialoglisteners.OpenSettingsListener

class CameraActivity : FeatureActivity() {

    /**
     * When true, the next onResume rechecks CAMERA permission once and then clears the flag.
     */
    var resumeCheckPending = false
    /**
     * Makes the next finish() report result code 1 (Activity.RESULT_FIRST_USER) in place of any
     * earlier result; only onResume sets it, just before relaunching.
     */
    var resultPending = false
    /**
     * 2 selects the front camera and hides the flash button; any other value, including the
     * default 1, uses the back camera.
     */
    var cameraType = 1

    lateinit var imgCamera: ImageView
    lateinit var imgFlash: ImageView
    lateinit var cameraPreview: CameraView
    lateinit var progressBar : ProgressBar

    /**
     * Saving the caller and options in the companion lets onResume relaunch with the same
     * arguments; the caller receives the result in onActivityResult under request code 6139.
     */
    object CameraLauncher {
        fun start(activity: Activity, cameraType: Int, maxSize: Long) {
            fromActivity = activity
            requestedCameraType = cameraType
            Companion.maxSize = maxSize
            val intent = Intent(activity, CameraActivity::class.java)
            intent.putExtra("cameraType", cameraType)
            intent.putExtra("maxSize", maxSize)
            activity.startActivityForResult(intent, 6139)
        }
    }

    /**
     * Also reached when saving the picture fails. The spinner is hidden before the result is set.
     */
    fun finishWithCancel(){

        progressBar.visibility = View.GONE
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Request code 1888. The result reaches the observer once; errors are not handled here, since
     * RxJava's ON_ERROR_MISSING passes them to RxJavaPlugins.onError.
     */
    fun requestCameraPermission() {
        val request = permissionsManager.requestPermission(Manifest.permission.CAMERA, 1888, false)
        val observer = ConsumerSingleObserver(Consumer { grantResult: GrantResult ->
            if (grantResult.granted) {
                // setup camera
                try {
                    setupCamera()
                } catch (e: Exception) {
                    // A setup failure is logged to Crashlytics and handled as a cancel rather than
                    // leaving a dead preview open.
                    FirebaseCrashlytics.getInstance().recordException(e)
                    finishWithCancel()
                }
            } else {
                // A permanently denied permission can't be prompted for again, so a dialog that
                // can't be dismissed offers settings or cancel. An ordinary denial cancels at
                // once.
                if (grantResult.isPermanentlyDenied)
                    AlertDialog.Builder(this@CameraActivity).apply {
                        setMessage("Please goto settings and allow CAMERA permission")
                        setCancelable(false)
                        setPositiveButton("Settings", OpenSettingsListener(1, this@CameraActivity))
                        setNegativeButton("Cancel", CancelListener(this@CameraActivity))
                    }.create()
                        .show()
                else
                    finishWithCancel()
            }
        }, Functions.ON_ERROR_MISSING)
        request.subscribe(observer)
        withLifecycle(this, observer)
    }

    /**
     * Binding the view to this activity's lifecycle lets CameraView open and close the camera
     * along with it. The facing is set after the listener is added and before the buttons are
     * wired.
     */
    fun setupCamera() {
        cameraPreview.setLifecycleOwner(this)
        cameraPreview.addCameraListener(object : CameraListener() {
            override fun onPictureTaken(result: PictureResult) {
                val file = AppUtils.createImageFile(this@CameraActivity)
                // With no file, nothing is written and no result is set, so the screen stays open.
                if (file == null)
                    return
                // The caller reads the picture back from the Uri's path. A failed write gives null.
                val callback = FileCallback { saved ->
                    if (saved == null) {
                        finishWithCancel()
                    } else {
                        setResult(Activity.RESULT_OK, Intent().setData(Uri.fromFile(saved)))
                        finish()
                    }
                }
                // Write the picture to the file on the camera's fallback thread; the callback runs
                // on the looper of the thread running onPictureTaken.
                CameraUtils.writeToFile(result.data, file, callback)
            }
        })
        if (cameraType == 2) {
            cameraPreview.facing = Facing.FRONT
            imgFlash.visibility = View.GONE
        } else {
            cameraPreview.facing = Facing.BACK
        }
        imgCamera.setOnClickListener(ButtonClickListener(0, this))
        imgFlash.setOnClickListener(FlashClickListener(this))

    }

    /**
     * Any finish while resultPending is set reports code 1, replacing an earlier setResult. The
     * flag is cleared first, so this happens only once.
     */
    override fun finish() {
        if (resultPending) {
            resultPending = false
            setResult(1)
        }
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)
        imgCamera = findViewById(R.id.imgCamera)
        imgFlash = findViewById(R.id.imgFlash)
        cameraPreview = findViewById(R.id.cameraView)
        progressBar = findViewById(R.id.progressBar)
        cameraType = intent.getIntExtra("cameraType", 1)
        // Must follow the findViewById calls, because a grant runs setupCamera, which uses those
        // views.
        requestCameraPermission()

        // SRC_IN keeps the spinner drawable's shape but paints it white.
        progressBar.indeterminateDrawable.setColorFilter(resources.getColor(R.color.colorWhite),PorterDuff.Mode.SRC_IN)
    }

    override fun onResume() {
        super.onResume()
        // Relaunch trace: this instance finishes with code 1 and a new CameraActivity starts from
        // the saved caller. The caller's onActivityResult therefore sees code 1 first and later
        // gets the new instance's photo or cancel.
        if (resumeCheckPending) {
            resumeCheckPending = false
            if (PermissionsManager.isPermissionGranted(Manifest.permission.CAMERA)) {
                resultPending = true
                finish()
                CameraLauncher.start(fromActivity, requestedCameraType, maxSize)
            } else {
                requestCameraPermission()
            }
        }

    }

    /**
     * Process-wide state. fromActivity must be set by CameraLauncher.start before onResume
     * relaunches; otherwise reading it throws UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var fromActivity: Activity
        var requestedCameraType: Int = 0
        var maxSize: Long = 1000L
    }
}
