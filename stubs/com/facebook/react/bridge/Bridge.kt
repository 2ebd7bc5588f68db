/*
 * Stand-in for the React Native bridge classes that the modules use: the real ones need the
 * native bridge, which can't load on the JVM.
 */
package com.facebook.react.bridge

import android.content.Context
import android.content.ContextWrapper

/** Marks a module method that JS may call. */
annotation class ReactMethod

interface NativeModule {
  fun getName(): String
}

abstract class ReactContextBaseJavaModule(reactContext: ReactApplicationContext) : NativeModule

/** The running app's react context: it hands out the native modules by name. */
class ReactApplicationContext(context: Context) : ContextWrapper(context) {
  internal val nativeModules = HashMap<String, NativeModule>()

  fun getNativeModule(moduleName: String): NativeModule? = nativeModules[moduleName]
}

interface Promise {
  fun resolve(value: Any?)
  fun reject(code: String, message: String?)
  fun reject(code: String, throwable: Throwable?)
}

/** The promise that the host hands to a module method: it keeps the outcome for JS. */
class PromiseImpl : Promise {
  var value: Any? = null
  var code: String? = null
  var message: String? = null

  override fun resolve(value: Any?) {
    this.value = value
  }

  override fun reject(code: String, message: String?) {
    this.code = code
    this.message = message
  }

  override fun reject(code: String, throwable: Throwable?) = reject(code, throwable?.message)
}

/** A map handed to JS: it keeps what putString puts. */
class WritableNativeMap : HashMap<String, Any?>() {
  fun putString(key: String, value: String?) {
    put(key, value)
  }
}
