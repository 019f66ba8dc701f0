/*
 * Builds short hashes from the app's package name and each of its signing certificates. The
 * package is looked up with GET_SIGNING_CERTIFICATES, and one hash is made per certificate in the
 * chosen signer list. Any failure is reported to Crashlytics rather than thrown. If the lookup
 * fails, the list comes back empty.
 */
package app.permissions2

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.util.Base64
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Arrays

object AppSignatureHasher {
    @JvmStatic
    @SuppressLint("PackageManagerGetSignatures")
    fun getAppSignatureHashes(context: Context): ArrayList<String> {
        val appCodes: ArrayList<String> = ArrayList()
        val pm = context.packageManager
        val packageName = context.packageName
        val signatures: Array<Signature>
        try {
            val packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)

            // With several signers, all current APK signers are used. Otherwise the certificate
            // history is used, which can hold more than one entry after key rotation.
            signatures = packageInfo.signingInfo.let {
                if (it.hasMultipleSigners()) it.apkContentsSigners
                else it.signingCertificateHistory
            }

            for (signature in signatures) {
                try {
                    val signatureUnhashed = String.format("%s %s", packageName, signature.toCharsString())
                    val messageDigest = MessageDigest.getInstance("SHA-256")
                    messageDigest.update(signatureUnhashed.toByteArray(charset("UTF-8")))
                    // The first 9 digest bytes Base64-encode to exactly 12 characters (9 / 3 × 4,
                    // so there is no padding), and substring keeps the first 11.
                    val hashSignature =
                        (Arrays.copyOfRange(messageDigest.digest(), 0, 9).let { Base64.encodeToString(it, Base64.NO_PADDING or Base64.NO_WRAP) }).substring(0, 11)
                    appCodes.add(hashSignature)
                } catch (e: NoSuchAlgorithmException) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        return appCodes
    }
}
