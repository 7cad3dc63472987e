/*
 * Stand-in for the iFlytek dictation dialog: see com.iflytek.cloud.SpeechUtility. There is no
 * microphone or speech cloud here, so the dialog takes typed text in place of speech and hands it
 * to the listener as the dictation JSON the real service sends ({"ws":[{"cw":[{"w":...}]}]}).
 */
package com.iflytek.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerDialog {

    /** The code the real SDK gives when nothing was said. */
    public static final int ERROR_NO_MATCH = 10118;

    private final Context mContext;
    private RecognizerDialogListener mListener;
    private EditText mInput;

    public RecognizerDialog(Context context, InitListener listener) {
        mContext = context;
        if (listener != null) {
            listener.onInit(0);
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        mListener = listener;
    }

    public void show() {
        mInput = new EditText(mContext);
        new AlertDialog.Builder(mContext).setTitle("语音输入").setView(mInput)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deliver(mInput.getText().toString());
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    private void deliver(String text) {
        if (mListener == null) {
            return;
        }
        if (text.trim().length() == 0) {
            mListener.onError(new SpeechError(ERROR_NO_MATCH, "您好像没有说话哦"));
            return;
        }
        try {
            JSONArray cw = new JSONArray().put(new JSONObject().put("w", text));
            JSONArray ws = new JSONArray().put(new JSONObject().put("cw", cw));
            mListener.onResult(new RecognizerResult(new JSONObject().put("ws", ws).toString()), true);
        } catch (JSONException e) {
            mListener.onError(new SpeechError(ERROR_NO_MATCH, e.getMessage()));
        }
    }
}
