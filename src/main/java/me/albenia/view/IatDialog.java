/*
 * Wraps a speech RecognizerDialog that writes the recognized text into an EditText. The dialog is
 * built once per instance, and each showDialog call saves the box's current text and installs a
 * fresh listener. Results from that session are appended after the saved text.
 */
package me.albenia.view;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Toast;

import cn.xf125.ppkg.R;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import me.albenia.util.VoiceJsonParser;

/**
 * 语音听写对话框：识别的文字接在输入框原有内容之后
 */
public class IatDialog {

    private final Activity mActivity;
    private final RecognizerDialog mDialog;

    public IatDialog(Activity activity) {
	mActivity = activity;
	mDialog = new RecognizerDialog(activity, new InitListener() {
	    @Override
	    public void onInit(int code) {
		// A nonzero init code is shown in a long toast together with the code.
		if (code != 0) {
		    Toast.makeText(mActivity, "初始化失败，错误码：" + code, Toast.LENGTH_LONG).show();
		}
	    }
	});
    }

    public void showDialog(final EditText editText) {
	final String before = editText.getText().toString();
	final StringBuffer sb = new StringBuffer();
	mDialog.setListener(new RecognizerDialogListener() {
	    @Override
	    public void onResult(RecognizerResult results, boolean isLast) {
		sb.append(VoiceJsonParser.parseIatResult(results.getResultString()));
		// Rewrites the whole box from the saved text plus every result so far, so anything typed
		// during dictation is replaced; the cursor then moves to the end.
		editText.setText(before + sb.toString());
		editText.setSelection(editText.getText().length());
	    }

	    @Override
	    public void onError(SpeechError error) {
		Toast.makeText(mActivity, error.getPlainDescription(true), Toast.LENGTH_SHORT).show();
	    }
	});
	mDialog.show();
	Toast.makeText(mActivity, R.string.start_talking, Toast.LENGTH_SHORT).show();
    }
}
