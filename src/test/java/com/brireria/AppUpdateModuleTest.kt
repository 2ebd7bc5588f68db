/*
 * Tests the update module's download-then-install flow under Robolectric, with the test taking the
 * download service's part through the shadow DownloadManager. update() launches the app and asks
 * the module for an apk download. finish() then sets that request's end status, broadcasts the
 * completion and drains the main looper so the module's receiver runs. The tests expect download
 * ids to count from 0 in the order update() is called.
 */
package com.brireria

import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import com.facebook.react.bridge.PromiseImpl
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppUpdateModuleTest {
  private val app by lazy { RuntimeEnvironment.getApplication() }
  private val downloads by lazy { shadowOf(app.getSystemService(DownloadManager::class.java)) }
  /**
   * The name under which the tests expect the module to save the apk and then hand it to the
   * installer.
   */
  private val apk by lazy { File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "brireria.apk") }

  private fun update(): PromiseImpl {
    val promise = PromiseImpl()
    val module = nativeModule("AppUpdateModule") as AppUpdateModule
    module.downloadAndInstallApk("https://updates.example/brireria.apk", "brireria.apk", promise)
    return promise
  }

  /** The download service's part: download [id] ends with [status] and its end is announced. */
  private fun finish(id: Long, status: Int) {
    shadowOf(downloads.getRequest(id)).setStatus(status)
    app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
    // Without idling the main looper the broadcast is not delivered, so the module's completion
    // handling would not run before the asserts.
    shadowOf(Looper.getMainLooper()).idle()
  }

  @Test
  fun downloadedApkGoesToThePackageInstaller() {
    // An older apk already sits at the destination.
    apk.writeText("earlier apk")
    val promise = update()
    val request = shadowOf(downloads.getRequest(0))
    assertEquals("BrireRia update", request.title)
    assertEquals(Uri.fromFile(apk), request.destination)

    // The download service keeps a file that is already there and saves beside it under another name.
    (if (apk.exists()) File(apk.parent, "brireria-1.apk") else apk).writeText("apk")
    finish(0, DownloadManager.STATUS_SUCCESSFUL)

    val install = shadowOf(app).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, install.action)
    // The installer is given a file provider content URI under the downloads path, not the file
    // URI the download was saved to.
    assertEquals(Uri.parse("content://com.brireria.fileprovider/downloads/brireria.apk"), install.data)
    assertEquals("apk", apk.readText())
    assertEquals("application/vnd.android.package-archive", install.type)
    assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK, install.flags)
    // The promise resolves with a status map.
    assertEquals(mapOf("status" to "download_started", "message" to "Update download started"), promise.value)
  }

  @Test
  fun failedOrMissingDownloadsRejectAndOtherIdsAreIgnored() {
    val failed = update()
    // Two updates to the same name get ids 0 and 1.
    val missing = update()

    // Id 1 succeeds but no file exists on disk, so only that promise rejects; the promise for id 0
    // stays unsettled.
    finish(1, DownloadManager.STATUS_SUCCESSFUL)
    assertNull(failed.code)
    assertEquals("download_failed", missing.code)
    assertEquals("Downloaded file was not found", missing.message)

    // No file exists here either, yet the message differs from the missing-file one, so a failed
    // status is reported before the file is looked for.
    finish(0, DownloadManager.STATUS_FAILED)
    assertEquals("download_failed", failed.code)
    assertEquals("Download did not complete successfully", failed.message)
  }
}
