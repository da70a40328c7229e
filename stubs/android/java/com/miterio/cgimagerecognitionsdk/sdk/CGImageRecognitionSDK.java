// Stand-in for the recognition SDK's entry point: keeps the configuration JSON and starts a
// detection session with it.
package com.miterio.cgimagerecognitionsdk.sdk;

import android.app.Activity;

import sdk.internal.common.session.DetectSession;

public class CGImageRecognitionSDK {
    private static final CGImageRecognitionSDK instance = new CGImageRecognitionSDK();
    private String config = "{}";

    public static CGImageRecognitionSDK getInstance() {
        return instance;
    }

    public void readConfig(String config) {
        this.config = config;
    }

    public void startDetect(Activity activity, DetectCallBack callBack) {
        DetectSession.getInstance().start(activity, config, callBack);
    }
}
