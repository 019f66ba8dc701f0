/*
 * Runs the launch screen. On create it records a marketing event, sets up a shared main-thread
 * handler, then runs device checks for USB debugging, named instrumentation processes and files,
 * package-name mismatches and root signs, ending the process with a toast at the first hit. Each
 * check either returns false or calls exitProcess, so the code after the checks runs only on a
 * device that passed all of them. It then requests a messaging token, subscribes to deep links and
 * starts the remote config request, plus the routing request when AppState.appConfig is already
 * set. Half a second later it hands off to loadActivity from the parent class.
 */
package com.quanotec.club.appUseCases.common

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.widget.Toast

import app.analytics.AnalyticsTracker
import app.feature.FeatureActivity
import app.network.ApiServices
import app.network.ApiUrls
import app.network.RetrofitProvider
import app.permissions.TaskResultListener
import app.permissions2.AppUtils
import app.permissions2.LoginNavigator
import app.permissions2.RootIndicators
import app.referral.DeepLinkHandler
import app.rxutil.observeOnMain
import app.rxutil.unwrapRetrofitResponse
import callbacks.ConfigErrorCallback
import callbacks.ConfigSuccessCallback
import callbacks.RoutingErrorCallback
import callbacks.RoutingSuccessCallback
import rootcheck.RootChecker
import com.google.firebase.messaging.FirebaseMessaging
import com.appsflyer.AppsFlyerLib
import com.scottyab.rootbeer.RootBeerNative
import com.scottyab.rootbeer.util.QLog
import com.quanotec.club.R
import com.quanotec.club.helperPackages.clubconfig.api.ClubConfigApi
import routing.WebRoutingManager
import app.pinning.ApiCertificates
import threading.MainThreadHandler
import util.AppState

import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.util.Scanner
import kotlin.system.exitProcess

class SplashActivity : FeatureActivity() {

    // Single lazy instance for LoginNavigator
    private val lazyHelper: Lazy<LoginNavigator> = lazy {
        LoginNavigator(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sent before any device check, so this event is recorded even when a later check ends the
        // process.
        AnalyticsTracker.trackMarketingEvent("splash_screen", mapOf("marketing_event" to "yes"))

        // Create the shared handler once
        if (MainThreadHandler.instance == null) {
            // The no-argument Handler binds to the looper of the calling thread, here the main
            // thread. Because of the null test, a second launch of this activity keeps the first
            // handler.
            MainThreadHandler.instance = MainThreadHandler(Handler())
        }

        // Reads the ADB_ENABLED setting through this activity's resolver. Only the value 1
        // stops startup; a missing setting falls back to 0 and startup continues.
        val isDeveloperOptionsOn: Boolean = Settings.Secure.getInt(contentResolver, Settings.Global.ADB_ENABLED, 0) == 1
        if (isDeveloperOptionsOn) {
            Toast.makeText(this, getString(R.string.dev_options_on), Toast.LENGTH_LONG).show()
            exitProcess(0)
        }


        // The process list is read once here and shared by the check below, so it reflects the
        // moment of onCreate.
        val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager

        val runningProcesses = am.runningAppProcesses

        // Declared Boolean but never returns true: a match ends the process, so false is the only
        // result a caller can see.
        fun fridaProcessCheck(): Boolean {
            val blackListProcessNames = listOf("frida","frida-server","frida-helper")
            // Names must match a list entry exactly; a null process list makes the comparison with
            // true fail, so no match.
            return if (runningProcesses?.any { blackListProcessNames.contains(it.processName) } == true) {
                Toast.makeText(this@SplashActivity, getString(R.string.frida_msg), Toast.LENGTH_LONG).show()
                exitProcess(0)
            } else {
                false
            }

        }

        fun fridaFileCheck(): Boolean {
            val blackListProcessPathFiles = listOf(
                "/data/local/tmp/frida",
                "/data/local/tmp/frida-agent.so",
            )
            // Only existence is tested, so a directory at one of these paths also counts as a
            // match.
            return if (blackListProcessPathFiles.any { File(it).exists() }) {
                Toast.makeText(this@SplashActivity, getString(R.string.frida_msg), Toast.LENGTH_LONG).show()
                exitProcess(0)
            } else {
                false
            }

        }

       fun appsCloningCheck(): Boolean {
            val pm: PackageManager = packageManager
            // Null entries in AppUtils.packageNames are skipped; any other entry that fails the
            // lookup below counts as a mismatch.
            return if (AppUtils.packageNames.any {
                    if (it == null) {
                        false
                    } else {
                        try {
                            val pi: PackageInfo = pm.getPackageInfo(it, PackageManager.GET_ACTIVITIES)
                            // Flags the entry when the system returns a package whose name differs
                            // from the one requested.
                            pi.packageName != it
                        } catch (e: Exception) {
                            val parts: List<String> = e.message?.split(" ")?: arrayListOf()
                            // Takes the first space-separated word of the exception message as the
                            // name. A null message gives an empty list, and null.toString() is
                            // "null", which differs from any real name, so the entry counts as a
                            // mismatch.
                            parts.getOrNull(0).toString() != it
                        }
                    }

                }) {
                Toast.makeText(this@SplashActivity, getString(R.string.non_approved_app_msg), Toast.LENGTH_LONG).show()
                exitProcess(0)
            }
           else {
               false
            }
        }

       fun rootDetection(context: Context): Boolean {
           // System properties that indicate a debuggable or insecure build
           fun hasDangerousProps(): Boolean {
               val dangerousProps = HashMap<String, String>()
               dangerousProps["ro.debuggable"] = "1"
               dangerousProps["ro.secure"] = "0"
               var process: Process? = null
               val lines: List<String>? = try {
                   process = Runtime.getRuntime().exec("getprop")
                   process.inputStream?.let {
                       // The \A delimiter makes the whole output one token; empty output throws
                       // NoSuchElementException, which gives null lines and a false result.
                       Scanner(it).useDelimiter("\\A").next().split("\n")
                   }
               } catch (e: IOException) {
                   e.printStackTrace()
                   null
               } catch (e: NoSuchElementException) {
                   e.printStackTrace()
                   null
               } finally {
                   // Destroying the process also closes its streams.
                   process?.destroy()
               }
               var found = false
               lines?.forEach { line ->
                   for (key in dangerousProps.keys) {
                       // Matches by substring on getprop's bracketed format: the line
                       // "[ro.debuggable]: [1]" contains the key and "[1]", so it counts.
                       if (line.contains(key)) {
                           val badValue = "[" + dangerousProps[key] + "]"
                           if (line.contains(badValue)) {
                               QLog.v("$key = $badValue detected!")
                               found = true
                           }
                       }
                   }
               }
               return found
           }

           // System paths that should never be mounted read-write
           fun hasRwSystemPaths(): Boolean {
               var process: Process? = null
               val lines: List<String>? = try {
                   process = Runtime.getRuntime().exec("mount")
                   process.inputStream?.let {
                       Scanner(it).useDelimiter("\\A").next().split("\n")
                   }
               } catch (e: IOException) {
                   e.printStackTrace()
                   null
               } catch (e: NoSuchElementException) {
                   e.printStackTrace()
                   null
               } finally {
                   // Destroying the process also closes its streams.
                   process?.destroy()
               }
               var found = false
               lines?.forEach { line ->
                   val parts = line.split(" ")
                   if (parts.size < 6) {
                       QLog.e("Error formatting mount line: $line")
                   } else {
                       val mountPoint = parts[2]
                       var options = parts[5]
                       for (path in RootIndicators.readOnlyPaths) {
                           if (mountPoint.equals(path, ignoreCase = true)) {
                               // Stripping the parentheses turns "(rw,seclabel)" into
                               // "rw,seclabel", whose first option "rw" matches; lines with fewer
                               // than six tokens were logged and skipped above.
                               options = options.replace("(", "").replace(")", "")
                               for (option in options.split(",")) {
                                   if (option.equals("rw", ignoreCase = true)) {
                                       QLog.v("$path path is mounted with rw permissions! $line")
                                       found = true
                                       // Leaves only the option loop; the remaining paths and
                                       // lines are still scanned, though found stays true.
                                       break
                                   }
                               }
                           }
                       }
                   }
               }
               return found
           }

           fun hasTestKeys(): Boolean {
               val tags = Build.TAGS
               // Build.TAGS can be null, which counts as no test keys.
               return tags != null && tags.contains("test-keys")
           }

           fun suFoundByWhich(): Boolean {
               var process: Process? = null
               return try {
                   process = Runtime.getRuntime().exec(arrayOf("which", "su"))
                   // Any output line from which means su is on the PATH; empty output gives null
                   // and false.
                   BufferedReader(InputStreamReader(process.inputStream)).readLine() != null
               } catch (e: Throwable) {
                   // Any failure to run the command, including errors, counts as not found.
                   false
               } finally {
                   process?.destroy()
               }
           }

           fun nativeRootCheck(): Boolean {
               // When the native library did not load, this check reports not rooted instead of failing.
               if (!RootBeerNative().wasNativeLibraryLoaded()) {
                   QLog.e("We could not load the native library to test for root")
                   return false
               }
               // Each search path gets "su" appended directly, with no separator added between
               // them.
               val suPaths = RootIndicators.suSearchPaths().map { it + "su" }.toTypedArray()
               val rootBeerNative = RootBeerNative()
               return try {
                   rootBeerNative.setLogDebugMessages(true)
                   // A count above zero from the native check counts as rooted; a missing native
                   // symbol counts as not rooted.
                   rootBeerNative.checkForRoot(suPaths) > 0
               } catch (e: UnsatisfiedLinkError) {
                   false
               }
           }

           val ch = RootChecker(context)
           // The checks run in this order and the first hit ends the process, so the costlier ones
           // that spawn processes run only when the package and binary checks pass. The second
           // list is copied into an ArrayList of nullable strings before the call.
           return if (ch.isAnyPackageInstalled(ArrayList(RootIndicators.rootAppPackages.asList())) || ch.isAnyPackageInstalled( arrayListOf<String?>().apply {
                   addAll(RootIndicators.dangerousAppPackages)
               })
           ) {
               Toast.makeText(this@SplashActivity, getString(R.string.non_approved_app_msg), Toast.LENGTH_LONG).show()
               exitProcess(0)
           } else if (RootChecker.hasBinary("su") || RootChecker.hasBinary("busybox")) {
               Toast.makeText(this@SplashActivity, getString(R.string.non_approved_app_msg), Toast.LENGTH_LONG).show()
               exitProcess(0)
           } else if (hasDangerousProps()) {
               Toast.makeText(this@SplashActivity, getString(R.string.non_approved_app_msg), Toast.LENGTH_LONG).show()
               exitProcess(0)
           } else if (hasRwSystemPaths()) {
               Toast.makeText(this@SplashActivity, getString(R.string.non_approved_app_msg), Toast.LENGTH_LONG).show()
               exitProcess(0)
           } else if (hasTestKeys()) {
               Toast.makeText(this@SplashActivity, getString(R.string.non_approved_app_msg), Toast.LENGTH_LONG).show()
               exitProcess(0)
           } else if (suFoundByWhich()) {
               Toast.makeText(this@SplashActivity, getString(R.string.non_approved_app_msg), Toast.LENGTH_LONG).show()
               exitProcess(0)
           } else if (nativeRootCheck() || RootChecker.hasBinary("magisk")) {
               Toast.makeText(this@SplashActivity, getString(R.string.non_approved_app_msg), Toast.LENGTH_LONG).show()
               exitProcess(0)
           } else {
               false
           }
        }

        fridaProcessCheck()
        fridaFileCheck()
        appsCloningCheck()
        rootDetection(this)

        // The token arrives asynchronously; the listener receives the finished task, whether it
        // succeeded or failed.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(TaskResultListener(0, this))

        AppsFlyerLib.getInstance().subscribeForDeepLink(DeepLinkHandler())

        // Writes the whole certificates map to the debug log.
        Log.d("SplashActivity", "getApiCertificate: map: ${ApiCertificates.certificates}")

        // Only subscribed here; success and failure reach the two callbacks later, and onCreate
        // does not wait for either.
        ApiServices.clubConfigApi.value
            .fetchBPConfigs()
            .unwrapRetrofitResponse()
            .observeOnMain()
            .subscribe(ConfigSuccessCallback(), ConfigErrorCallback())


        // The routing configuration is fetched here only when the app settings are already known.
        if(AppState.appConfig != null){
            // The routing URL comes from the ROUTING key and is turned back into a string for
            // Retrofit.
            val bPRoutingConfigUrl = Uri.parse(ApiUrls.getUrl("ROUTING"))

            RetrofitProvider.getRetrofit(bPRoutingConfigUrl.toString(), false)
                .create(ClubConfigApi::class.java).getRouting()
                .unwrapRetrofitResponse()
                .observeOnMain()
                .subscribe(RoutingSuccessCallback(), RoutingErrorCallback())

        }


        // Called with an empty completion callback and null, so nothing here reacts when the
        // routes finish loading.
        WebRoutingManager.loadRoutes({}, null)

        // Posted to the main looper with a 500 ms delay, so onCreate returns first and the
        // requests above are already under way when loadActivity runs.
        Handler(Looper.getMainLooper()).postDelayed({
            loadActivity {
            }
        }, 500L)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later getIntent calls return this one rather than the
        // launch intent.
        setIntent(intent)
    }


}
