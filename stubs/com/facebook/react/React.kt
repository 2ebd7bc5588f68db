/*
 * Stand-in for React Native's host classes, whose bridge can't load on the JVM: loading the main
 * component creates the react context with the application's native modules and shows its name.
 */
package com.facebook.react

import android.widget.TextView
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

open class ReactActivityDelegate(private val activity: ReactActivity, val mainComponentName: String?) {

  fun loadApp(appKey: String?) {
    val host = (activity.application as ReactApplication).reactNativeHost
    val context = ReactApplicationContext(activity.applicationContext)
    for (module in host.getPackages().flatMap { it.createNativeModules(context) }) {
      context.nativeModules[module.getName()] = module
    }
    host.currentReactContext = context
    activity.setContentView(TextView(activity).apply { text = appKey })
  }
}

interface ReactApplication {
  val reactNativeHost: ReactNativeHost
}

abstract class ReactNativeHost {
  var currentReactContext: ReactApplicationContext? = null

  abstract fun getPackages(): List<ReactPackage>
}

interface ReactPackage {
  fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule>
}
