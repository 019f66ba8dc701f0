/*
 * Frame layout that, once its XML children are inflated, adds a centred LoadingOverlay above them
 * and starts it hidden.
 */
package com.quanotec.club.helperPackages.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout

import web.container.LoadingOverlay

class LoaderContainerView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    lateinit var loaderView: LoadingOverlay

    override fun onFinishInflate() {
        super.onFinishInflate()
        loaderView = LoadingOverlay(context)
        addView(loaderView)
        // addView without params gives FrameLayout's default match_parent params, so the cast
        // holds, and the gravity centres the overlay.
        val params = loaderView.layoutParams as LayoutParams
        params.gravity = Gravity.CENTER
        loaderView.layoutParams = params
        loaderView.hideLoading()
    }
}
