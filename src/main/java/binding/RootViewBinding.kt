package binding

import com.quanotec.club.helperPackages.customviews.LoaderContainerView

/** A layout whose root is the loader container, and nothing else the screen looks up. */
class RootViewBinding(val root: LoaderContainerView)
