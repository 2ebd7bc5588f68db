/*
 * Stand-in for React Native's ReactActivity, whose bridge can't load on the JVM: onCreate takes
 * createReactActivityDelegate() and loads the main component through it.
 */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public abstract class ReactActivity extends Activity {

  protected abstract String getMainComponentName();

  protected abstract ReactActivityDelegate createReactActivityDelegate();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ReactActivityDelegate delegate = createReactActivityDelegate();
    delegate.loadApp(delegate.getMainComponentName());
  }
}
