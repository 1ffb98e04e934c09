/*
 * Stand-in for React Native's ReactActivity. React Native's JavaScript runtime and renderer are
 * native Android code that cannot run on the JVM, and the JavaScript app is not part of this
 * project, so this is a plain Activity with the one member MainActivity overrides.
 */
package com.facebook.react;

import android.app.Activity;

public abstract class ReactActivity extends Activity {

    /** The name of the main component registered from JavaScript. */
    protected abstract String getMainComponentName();
}
