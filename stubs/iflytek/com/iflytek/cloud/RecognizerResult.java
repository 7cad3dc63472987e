/* Stand-in for the iFlytek speech SDK: see SpeechUtility. Holds one dictation JSON result. */
package com.iflytek.cloud;

public class RecognizerResult {

    private final String mJson;

    public RecognizerResult(String json) {
        mJson = json;
    }

    public String getResultString() {
        return mJson;
    }
}
