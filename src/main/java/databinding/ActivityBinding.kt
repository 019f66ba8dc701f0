package databinding

import androidx.compose.ui.platform.ComposeView

/** The walkthrough's layout, whose root is itself the ComposeView. */
class ActivityBinding(val root: ComposeView, val composeView: ComposeView)
