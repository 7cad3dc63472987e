/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which is a device and a cloud service
 * that can't be had here. Only the members the app calls are present.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    /** There is no speech service to register the "appid=..." parameters with. */
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
