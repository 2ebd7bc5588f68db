/*
 * Exposes a React Native bridge method that downloads an APK with the system DownloadManager into
 * the app's external Downloads directory and then opens the package installer on it.
 * downloadAndInstallApk enqueues the request and registers a broadcast receiver, and the
 * JavaScript promise is settled inside that receiver rather than when the call returns. The
 * receiver ignores completions for other download IDs and unregisters itself once its own arrives.
 * It then checks the status and the file through a DownloadManager query and hands the file to
 * installApk, which builds a content or file URI depending on API level.
 */
package com.brireria

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.content.FileProvider
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableNativeMap
import java.io.File

class AppUpdateModule(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  /**
   * JavaScript uses this string to look up the module in NativeModules.
   */
  override fun getName(): String {
    return "AppUpdateModule"
  }

  @ReactMethod
  fun downloadAndInstallApk(url: String, fileName: String, promise: Promise) {
    try {
      val downloadManager = reactContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
      // getExternalFilesDir can return null when shared storage is unavailable, so the promise is
      // rejected before anything is enqueued.
      val downloadRoot = reactContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
      if (downloadRoot == null) {
        promise.reject("download_failed", "Unable to access app external files directory")
        return
      }

      val destinationFile = File(downloadRoot, fileName)
      // Removes any leftover file at the target path before the request is built; the same File
      // object is checked for existence after the download completes.
      destinationFile.delete()
      val request = DownloadManager.Request(Uri.parse(url))
        .setTitle("BrireRia update")
        .setDescription("Downloading update")
        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        .setAllowedOverMetered(true)
        .setDestinationInExternalFilesDir(reactContext, Environment.DIRECTORY_DOWNLOADS, fileName)

      val downloadId = downloadManager.enqueue(request)

      val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
          try {
            val completedDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            // ACTION_DOWNLOAD_COMPLETE is broadcast for every download, so a completion with
            // another ID returns here and leaves the receiver registered.
            if (completedDownloadId != downloadId) {
              return
            }

            // Unregistering before the query means this receiver settles the promise at most once;
            // the catch block repeats the unregister and swallows the exception it throws if the
            // receiver is already gone.
            reactContext.unregisterReceiver(this)

            val query = DownloadManager.Query().setFilterById(downloadId)
            val cursor = downloadManager.query(query)
            if (cursor == null || !cursor.moveToFirst()) {
              cursor?.close()
              promise.reject("download_failed", "Download status unavailable")
              return
            }

            val statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
            val uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
            // A missing status column is treated as STATUS_FAILED and a missing URI column as
            // null, so either one leads to the rejection below.
            val status = if (statusIndex >= 0) cursor.getInt(statusIndex) else DownloadManager.STATUS_FAILED
            val localUri = if (uriIndex >= 0) cursor.getString(uriIndex) else null
            cursor.close()

            if (status != DownloadManager.STATUS_SUCCESSFUL || localUri.isNullOrEmpty()) {
              promise.reject("download_failed", "Download did not complete successfully")
              return
            }

            if (!destinationFile.exists()) {
              promise.reject("download_failed", "Downloaded file was not found")
              return
            }

            installApk(destinationFile, context)
            val resultMap = WritableNativeMap().apply {
              putString("status", "download_started")
              putString("message", "Update download started")
            }
            // The promise resolves only after startActivity returns; the result of the
            // installation itself is not reported back.
            promise.resolve(resultMap)
          } catch (error: Exception) {
            try {
              reactContext.unregisterReceiver(this)
            } catch (_: Exception) {
            }
            promise.reject("download_failed", error)
          }
        }
      }

      // If registration throws, the outer catch rejects the promise even though the download is
      // already enqueued.
      reactContext.registerReceiver(receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    } catch (error: Exception) {
      promise.reject("download_failed", error)
    }
  }

  private fun installApk(file: File, context: Context) {
    val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      // From API 24, file URIs cannot be passed to other apps, so a FileProvider URI is used; its
      // authority, package name plus ".fileprovider", must match a provider declared in the
      // manifest.
      FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
    } else {
      Uri.fromFile(file)
    }

    val intent = Intent(Intent.ACTION_VIEW).apply {
      setDataAndType(uri, "application/vnd.android.package-archive")
      addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
      // NEW_TASK is needed because the context passed in here may be a receiver context rather
      // than an activity.
      addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    context.startActivity(intent)
  }
}
