/*
 * Resolves a Java class model to a class description. Named classes of source origin yield null.
 * Nested classes go through their outer class's inner scope, and top-level classes go through the
 * first package fragment of the name's parent package.
 */
package app.resolver

import androidx.compose.ui.platform.ComposeView
import app.reflect.cache.ClassLookupEntry
import app.reflect.descriptors.ClassDescription
import app.reflect.java.JavaClassModel
import app.reflect.java.OriginKind
import app.reflect.lazy.PackageFragmentProvider
import app.reflect.lookup.LookupMode
import com.quanotec.club.helperPackages.customviews.LoaderContainerView

class ClassResolver {
    /**
     * resolveClass casts first to PackageFragmentProvider, and second to ClassLookupEntry for
     * named source classes, so it needs an instance built by the provider constructor.
     */
    @JvmField val first: Any
    @JvmField val second: Any

    constructor(provider: PackageFragmentProvider) {
        // A new resolver starts with the empty lookup entry as its cache.
        val cache = ClassLookupEntry.EMPTY
        first = provider
        second = cache
    }

    constructor(loaderView: LoaderContainerView, composeView: ComposeView) {
        first = loaderView
        second = composeView
    }

    /**
     * Returns null when the request has neither a name nor an outer class, or when no package
     * fragment or classifier matches.
     */
    fun resolveClass(request: JavaClassModel): ClassDescription? {
        val fqName = request.fqName()
        if (fqName != null && request.originKind() == OriginKind.SOURCE) {
            // The lookup cache in use keeps no classes resolved from source.
            second as ClassLookupEntry
            return null
        }

        var result: ClassDescription? = null

        // Nested classes are found through the scope of their resolved outer class.
        request.outerClass()?.let { outer ->
            return resolveClass(outer)?.innerClassesScope()?.classifier(request.getName(), LookupMode.FROM_JAVA_LOADER) as? ClassDescription
        }

        fqName?.let {
            // Only the first fragment is searched: for a.b.C that is the first fragment of a.b,
            // looked up by the name C.
            val fragment = (first as PackageFragmentProvider).packageFragments(it.parent()).firstOrNull()
            fragment?.let { found -> result = found.scope.javaScope.findClassifier(request.getName(), request) }
        }

        return result
    }
}
