/* Stand-in for the iFlytek speech SDK: see SpeechUtility. */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
