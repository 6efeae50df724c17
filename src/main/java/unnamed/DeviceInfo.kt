/*
 * Static helpers for Android device and app state: the installed version name, the ANDROID_ID
 * setting, network availability, dotted version comparison and a root or emulator check. Several
 * helpers catch exceptions, print the stack trace and fall back to a fixed value rather than
 * throwing. isRootedOrEmulator first matches a few exact build profiles, then known su paths and
 * test-keys, then scores build properties, the GL renderer and a shared folder, and finally probes
 * for an su binary.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.opengl.GLES20
import android.os.Build
import android.os.Environment
import android.provider.Settings
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

class DeviceInfo {

    companion object {

        /**
         * Reads versionName from the app's own PackageInfo; any lookup exception yields "1.0.0".
         */
        fun getVersionName(context: Context): String {
            try {
                val manager = context.packageManager
                val info = manager.getPackageInfo(context.packageName, 0)
                return info.versionName

            } catch (e: Exception) {
                e.printStackTrace()
            }

            return "1.0.0"
        }

        @SuppressLint("HardwareIds")
        fun getAndroidId(context: Context): String {
            // Returns the raw secure setting; no fallback is applied here.
            return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }

        /**
         * Accepts only the codes 0, 2 and 18 from NetworkTypes.getNetworkType; any other code
         * means not ready.
         */
        fun isNetworkReady(context: Context): Boolean {
            val networkType = NetworkTypes.getNetworkType(context)
            return networkType == 0
                    || networkType == 2
                    || networkType == 18
        }

        /**
         * On API 23 and later only cellular or Wi-Fi transports count, so a network with only
         * another transport gives false; older versions use NetworkInfo.isConnected. Any exception
         * also gives false.
         */
        @Suppress("DEPRECATION")
        fun hasNetworkConnection(context: Context): Boolean {
            try {
                val manager = (context.getSystemService(Context.CONNECTIVITY_SERVICE)) as ConnectivityManager

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val networkCapabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false

                    return (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))

                } else {
                    if (manager.activeNetworkInfo == null) return false

                    return manager.activeNetworkInfo!!.isConnected
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

            return false
        }

        /**
         * Walks the server version's dotted parts and returns 0 when the app is equal or newer, 2
         * when it is older in the first or second part, and 1 when it is older only in a later
         * part.
         */
        fun compareVersions(appVer: String, serverVer: String): Int {
            val appVersion = appVer.split(".")
            val serverVersion = serverVer.split(".")

            serverVersion.forEachIndexed { idx, serverPart ->
                try {
                    // A missing app part or a non-numeric part throws, and the catch skips that
                    // index. Example: "1.2" vs "1.2.5" skips index 2 and returns 0.
                    val appPart = appVersion[idx]

                    if (appPart.toInt() > serverPart.toInt()) {
                        // The first differing part decides; "1.4.0" vs "1.3.9" returns 0 here
                        // without reading later parts.
                        return 0
                    } else if (appPart.toInt() < serverPart.toInt()) {
                        // Examples: "1.2.3" vs "1.3.0" differs at index 1 and returns 2; "1.2.3"
                        // vs "1.2.5" differs at index 2 and returns 1.
                        return if (idx < 2) 2 else 1
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // App parts beyond the server's part count are never read.
            return 0
        }

        /**
         * Returns true on any sign of root or an emulator; false is reached only when no su path
         * exists, TAGS lacks test-keys, the score is at most 2, which prints nothing and starting
         * su throws.
         */
        fun isRootedOrEmulator(): Boolean {
            // Four fixed combinations of bootloader, hardware, device, fingerprint and SDK level
            // return true before any other check.
            if ((Build.BOOTLOADER == "G9550ZHU1AQEE" && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1)
                || (Build.BOOTLOADER == "moto" && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && Build.FINGERPRINT.split("/").any { it.contains("500") && it.contains(":user") })
                || (Build.BOOTLOADER == "uboot" && Build.FINGERPRINT.contains("/20171130.376229:user/") && Build.HARDWARE == "intel" && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1)
                || (Build.BOOTLOADER == "unknown" && Build.DEVICE == "aosp" && Build.HARDWARE == "android_x86" && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1)) {
                return true
            }

            // Scoring runs only when none of the listed su paths exists and the build is not
            // signed with test-keys; otherwise the final return gives true.
            if (arrayListOf(
                    "/sbin/su",
                    "/system/su",
                    "/system/bin/su",
                    "/system/sbin/su",
                    "/system/xbin/su",
                    "/system/xbin/mu",
                    "/system/bin/.ext/.su",
                    "/system/usr/su-backup",
                    "/data/data/com.noshufou.android.su",
                    "/system/app/Superuser.apk",
                    "/system/app/su.apk",
                    "/system/bin/.ext",
                    "/system/xbin/.ext",
                    "/data/local/xbin/su",
                    "/data/local/bin/su",
                    "/system/sd/xbin/su",
                    "/system/bin/failsafe/su",
                    "/data/local/su",
                    "/su/bin/su"
                ).none { File(it).exists() } && Build.TAGS?.contains("test-keys") != true) {

                // Each matching property group adds 1, while the renderer and shared-folder checks
                // add 10 each, so either alone exceeds the threshold of 2.
                var newRating = 0

                AppLog.log("checkEmulator FINGERPRINT=" + Build.FINGERPRINT
                        + "\nMODEL=" + Build.MODEL
                        + "\nMANUFACTURER=" + Build.MANUFACTURER
                        + "\nBRAND=" + Build.BRAND
                        + "\nDEVICE=" + Build.DEVICE
                        + "\nPRODUCT=" + Build.PRODUCT
                        + "\nHARDWARE=" + Build.HARDWARE
                        + "\nTAGS=" + Build.TAGS
                        + "\nGL_RENDERER=" + GLES20.glGetString(GLES20.GL_RENDERER))

                // These are substring matches, so a PRODUCT that merely contains one of these
                // names also counts.
                if (listOf("sdk", "Andy", "ttVM_Hdragon", "google_sdk", "Droid4X", "nox", "sdk_x86", "sdk_google", "vbox86p").any { Build.PRODUCT.contains(it) }) {
                    newRating++
                }

                if (listOf("unknown", "Genymotion", "Andy", "MIT", "nox", "TiantianVM").any { Build.MANUFACTURER.contains(it) }) {
                    newRating++
                }

                if (Build.BRAND == "generic" || Build.BRAND == "generic_x86" || Build.BRAND == "TTVM" || Build.BRAND.contains("Andy")) {
                    newRating++
                }

                if (listOf("generic", "generic_x86", "Andy", "ttVM_Hdragon", "Droid4X", "nox", "generic_x86_64", "vbox86p").any { Build.DEVICE.contains(it) }) {
                    newRating++
                }

                if (Build.MODEL == "sdk"
                    || Build.MODEL == "google_sdk"
                    || Build.MODEL.contains("Droid4X")
                    || Build.MODEL.contains("TiantianVM")
                    || Build.MODEL.contains("Andy")
                    || Build.MODEL == "Android SDK built for x86_64"
                    || Build.MODEL == "Android SDK built for x86") {

                    newRating++
                }

                if (Build.HARDWARE == "goldfish"
                    || Build.HARDWARE == "vbox86"
                    || Build.HARDWARE.contains("nox")
                    || Build.HARDWARE.contains("ttVM_x86")) {

                    newRating++
                }

                if (listOf("generic/sdk/generic", "generic_x86/sdk_x86/generic_x86", "Andy", "ttVM_Hdragon", "generic_x86_64", "generic/google_sdk/generic", "vbox86p", "generic/vbox86p/vbox86p").any (Build.FINGERPRINT::contains)) {
                    newRating++
                }

                // Reads the GL renderer again; a null renderer adds nothing, and any exception is
                // printed and ignored.
                try {
                    val renderer = GLES20.glGetString(GLES20.GL_RENDERER)

                    if (renderer?.contains("Bluestacks") == true || renderer?.contains("Translator") == true) {
                        newRating += 10
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    // A failure while building or checking this path is caught and adds nothing.
                    val sharedFolder = File(Environment.getExternalStorageDirectory().toString() + File.separatorChar + "windows" + File.separatorChar + "BstSharedFolder")

                    if (sharedFolder.exists()) {
                        newRating += 10
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

                AppLog.log("checkEmulator newRating=$newRating")

                // A low score still needs an su probe; any score above 2 returns true directly.
                if (newRating <= 2) {
                    var su: String?
                    var process: Process? = null

                    try {
                        // Asks which for su; readLine returns the first output line, or null when
                        // which prints nothing.
                        process = Runtime.getRuntime().exec(arrayOf("/system/xbin/which", "su"))
                        val input = BufferedReader(InputStreamReader(process.inputStream))
                        su = input.readLine()

                    } catch (e: Exception) {
                        su = null
                        e.printStackTrace()

                    } finally {
                        // The which process is destroyed whether or not reading succeeded.
                        process?.destroy()
                    }

                    // Even when which reports nothing, a successful start of "su" still returns
                    // true; the started process is destroyed at once.
                    if (su == null) {
                        return try {
                            Runtime.getRuntime().exec("su").destroy()
                            true

                        } catch (e: Exception) {
                            e.printStackTrace()
                            false
                        }
                    }

                    // Any su path printed by which counts as rooted.
                    return true
                }

                return true
            }

            return true
        }
    }
}
