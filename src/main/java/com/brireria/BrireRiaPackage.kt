/*
 * Registers the app's two native modules with React Native, each built on the react context it is
 * handed.
 */
package com.brireria

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

class BrireRiaPackage : ReactPackage {

  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
      listOf(AppUpdateModule(reactContext), ShellCommandModule(reactContext))
}
