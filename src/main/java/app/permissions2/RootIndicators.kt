/*
 * Holds fixed lists of package names and file system paths that serve as signs of a rooted or
 * tampered device, plus a function that merges the known su folders with the process's `PATH`
 * entries. The object only provides this data and checks nothing itself.
 */
package app.permissions2

/**
 * What SplashActivity's root checks look for: the lists of RootBeer (com.scottyab:rootbeer-lib),
 * whose own copy is not public.
 */
object RootIndicators {
    val rootAppPackages = arrayOf(
        "com.noshufou.android.su", "com.noshufou.android.su.elite", "eu.chainfire.supersu",
        "com.koushikdutta.superuser", "com.thirdparty.superuser", "com.yellowes.su",
        "com.topjohnwu.magisk", "com.kingroot.kinguser", "com.kingo.root",
        "com.smedialink.oneclickroot", "com.zhiqupk.root.global", "com.alephzain.framaroot",
    )

    val dangerousAppPackages = listOf(
        "com.koushikdutta.rommanager", "com.koushikdutta.rommanager.license",
        "com.dimonvideo.luckypatcher", "com.chelpus.lackypatch", "com.ramdroid.appquarantine",
        "com.ramdroid.appquarantinepro", "com.android.vending.billing.InAppBillingService.COIN",
        "com.android.vending.billing.InAppBillingService.LUCK", "com.chelpus.luckypatcher",
        "com.blackmartalpha", "org.blackmart.market", "com.allinone.free", "com.repodroid.app",
        "org.creeplays.hack", "com.baseappfull.fwd", "com.zmapp", "com.dv.marketmod.installer",
        "org.mobilism.android", "com.android.wp.net.log", "com.android.camera.update",
        "cc.madkite.freedom", "com.solohsu.android.edxp.manager", "org.meowcat.edxposed.manager",
        "com.xmodgame", "com.cih.game_cih", "com.charles.lpoqasert", "catch_.me_.if_.you_.can_",
    )

    /** Mount points that a device that is not rooted never has read-write. */
    val readOnlyPaths = listOf("/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin", "/sbin", "/etc")

    /**
     * Private, so callers reach these folders only through `suSearchPaths`, already merged with
     * `PATH`.
     */
    private val suPaths = listOf(
        "/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/", "/su/bin/", "/system/bin/",
        "/system/bin/.ext/", "/system/bin/failsafe/", "/system/sd/xbin/", "/system/usr/we-need-root/",
        "/system/xbin/", "/cache/", "/data/", "/dev/",
    )

    /** Where su and the like are looked for: the usual folders and those on PATH, each ending in "/". */
    fun suSearchPaths(): List<String> {
        // A copy, so adding `PATH` entries never changes the shared `suPaths` list between calls.
        val paths = ArrayList(suPaths)
        // An unset or empty `PATH` adds nothing. Each entry gets a trailing slash before the
        // duplicate check, so `PATH=/system/bin:/vendor/bin` adds only "/vendor/bin/", because
        // "/system/bin/" is already listed.
        System.getenv("PATH")?.takeIf { it.isNotEmpty() }?.split(":")?.forEach {
            val path = if (it.endsWith("/")) it else "$it/"
            if (!paths.contains(path)) paths.add(path)
        }
        return paths
    }
}
