package com.Ixsalin.Tietennis;

import android.app.Application;

import com.facebook.CallbackManager;

public class MainApplication extends Application {

    // One manager for the whole app: MainActivity hands it every activity result.
    private static final CallbackManager callbackManager = CallbackManager.Factory.create();

    protected static CallbackManager getCallbackManager() {
        return callbackManager;
    }
}
