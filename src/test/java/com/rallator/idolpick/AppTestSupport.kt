/*
 * Shared helpers for the app's Robolectric tests. phoneReady sets connectivity and the app's data
 * directory before an activity is built, and putFile writes or deletes documents on the local
 * server. waitUntil advances the main looper in 50 ms steps while background threads run, and
 * fromPage replays a page's JavaScript call on a separate thread.
 */
package com.rallator.idolpick

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import localserver.LocalServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** The version file's path on the app's server. */
const val VERSION_FILE = "/carriage/app/files/app_version/app_version.0.html"

/**
 * The device as a phone: Wi-Fi up (or no network), and the app's data in a new /<tmp>/d<n>/<package>, unless
 * cloned: then Robolectric's own data dir stays, nested deep as a cloned app's is.
 */
fun phoneReady(online: Boolean = true, cloned: Boolean = false) {
    val app = RuntimeEnvironment.getApplication()
    val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    if (online) {
        // Wi-Fi capabilities on the current active network make the device look online.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        })
    } else {
        // A null active network info stands for no connection.
        shadowOf(cm).setActiveNetworkInfo(null)
    }
    // The context's package info holds the data directory file, so replacing it there moves where
    // the app keeps its data.
    val loadedApk = ReflectionHelpers.getField<Any>(app.baseContext, "mPackageInfo")
    val dataDir = if (cloned) File(app.applicationInfo.dataDir)
    else File(Files.createTempDirectory(Paths.get(System.getProperty("java.io.tmpdir")), "d").toFile(), app.packageName)
    ReflectionHelpers.setField(loadedApk, "mDataDirFile", dataDir)
    // Clearing the cached directories makes the context derive them again from the new data
    // directory on next use.
    ReflectionHelpers.setField(app.baseContext, "mCacheDir", null)
    ReflectionHelpers.setField(app.baseContext, "mPreferencesDir", null)
}

/** Stores a document on the local server (PUT), or removes it when null. */
fun putFile(path: String, body: String?) {
    val conn = URL(LocalServer.start() + path).openConnection() as HttpURLConnection
    conn.requestMethod = if (body == null) "DELETE" else "PUT"
    conn.doOutput = body != null
    body?.let { conn.outputStream.use { out -> out.write(it.toByteArray()) } }
    // Reading the response code sends the request and waits for the server to finish it before
    // disconnecting.
    conn.responseCode
    conn.disconnect()
}

/** Runs the main looper (and its clock) until the condition holds; background work goes on meanwhile. */
fun waitUntil(what: String, condition: () -> Boolean) {
    // 300 rounds of 50 ms looper time plus a 10 ms sleep: at most 15 s of simulated time and about
    // 3 s of real sleep.
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (condition()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out waiting for $what")
}

/** A page's call as on a phone: on the WebView's own thread ("JavaBridge"), then the main thread runs what it was handed. */
fun fromPage(call: () -> Unit) {
    var error: Throwable? = null
    // join waits for the call; any exception is caught and rethrown on the test thread so that
    // assertions inside the call still fail the test.
    Thread({ try { call() } catch (e: Throwable) { error = e } }, "JavaBridge").apply { start(); join() }
    error?.let { throw it }
    // Runs whatever the call posted to the main looper.
    shadowOf(Looper.getMainLooper()).idle()
}
