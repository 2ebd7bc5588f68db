/*
 * Checks that launching the main activity loads the React component and registers both native
 * modules by name. Also provides nativeModule(), which the other tests use to get a module from a
 * freshly launched app.
 */
package com.brireria

import android.view.ViewGroup
import android.widget.TextView
import com.facebook.react.bridge.NativeModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

  @Test
  fun startLoadsBrireRiaDisplayWithBothModules() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    // The host shows the loaded component's name as the content's first child, so its text tells
    // which component name the activity requested.
    val root = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as TextView
    assertEquals("BrireRiaDisplay", root.text)
    val reactContext = (activity.application as MainApplication).reactNativeHost.currentReactContext!!
    assertTrue(reactContext.getNativeModule("AppUpdateModule") is AppUpdateModule)
    assertTrue(reactContext.getNativeModule("ShellCommandModule") is ShellCommandModule)
  }
}

/** Starts the app as the launcher does and hands out one of its native modules by name, as JS finds it. */
fun nativeModule(name: String): NativeModule? {
  val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
  // Each call launches a new activity and so builds a new react context, which means two calls
  // return two separate module instances.
  return (activity.application as MainApplication).reactNativeHost.currentReactContext!!.getNativeModule(name)
}
