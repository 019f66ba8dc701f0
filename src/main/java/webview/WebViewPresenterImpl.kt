/*
 * A BottomSheetController bound to the given lifecycle owner, with null as its second argument.
 */
package webview

import androidx.lifecycle.LifecycleOwner
import app.feature.BottomSheetController

class WebViewPresenterImpl(lifecycleOwner: LifecycleOwner) : BottomSheetController(
    lifecycleOwner,
    null
)
