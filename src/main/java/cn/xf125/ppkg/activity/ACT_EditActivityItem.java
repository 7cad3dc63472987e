/*
 * Edits one activity item, which arrives as an ActivityItemBo in the launching Intent. The screen
 * shows the item's title, its text and up to two pictures. The user can type or dictate the text
 * by speech, and can replace or clear each picture. A new picture goes from the camera or gallery
 * to onActivityResult, then getUptoken fetches an upload token, then uploadFile stores the
 * returned key in imgurl1 or imgurl2. Saving sends the id, title, text and ';'-joined keys as a
 * GET query, then returns RESULT_OK and finishes. The request codes carry the picture slot through
 * the whole chain.
 */
package cn.xf125.ppkg.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.bo.ActivityItemBo;
import cn.xf125.ppkg.bo.AppUploadTokenResponse;

import com.google.gson.Gson;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import me.albenia.ACT_Network;
import me.albenia.SimpleRequestCallback;
import me.albenia.util.BitmapTools;
import me.albenia.util.BottomDialog;
import me.albenia.util.StringUtils;
import me.albenia.util.VoiceJsonParser;
import me.albenia.view.CustomNetworkImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑项内容
 */
public class ACT_EditActivityItem extends ACT_Network {

	/**
	 * Codes 1 and 3 target the first picture slot and codes 2 and 4 the second; 1 and 2 come from
	 * the camera, 3 and 4 from the gallery.
	 */
	private static final int REQ_TAKE_PICTURE1 = 1;
	private static final int REQ_TAKE_PICTURE2 = 2;
	private static final int REQ_PIC_IMG1 = 3;
	private static final int REQ_PIC_IMG2 = 4;

	/**
	 * Its id identifies the record on save, and its pictures field holds zero to two keys
	 * separated by ';'.
	 */
	private ActivityItemBo mItem;

	// for title
	private TextView tvTitle;
	private EditText etItemTitle;
	private EditText etText;
	private CustomNetworkImageView img1;
	private CustomNetworkImageView img2;

	private RecognizerDialog mIatDialog;// 听写对话框.

	/**
	 * The caller receives RESULT_OK under requestCode only after a successful save; onCreate reads
	 * the item back with getSerializableExtra.
	 */
	public static void launch(Activity context, ActivityItemBo item, int requestCode) {
		Intent intent = new Intent(context, ACT_EditActivityItem.class);
		intent.putExtra("item", item);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_editactivityitem);

		// This must be set before init, which reads the item's fields.
		this.mItem = (ActivityItemBo) getIntent().getSerializableExtra("item");

		findViews();
		init();
	}

	private void findViews() {
		this.tvTitle = (TextView) findViewById(R.id.title);
		this.etItemTitle = (EditText) findViewById(R.id.item_title);
		this.etText = (EditText) findViewById(R.id.text);
		this.img1 = (CustomNetworkImageView) findViewById(R.id.img1);
		this.img2 = (CustomNetworkImageView) findViewById(R.id.img2);
	}

	private void init() {
		this.tvTitle.setText(R.string.update_activity_item);
		this.etText.setText(this.mItem.getText());
		this.etItemTitle.setText(this.mItem.getTitle());
		// Both slots start with the placeholder and change only when stored keys exist.
		this.img1.setLocalImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.avatar_default));
		this.img2.setLocalImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.avatar_default));
		// For pictures "a;b" both slots load; for "a" only the first does. The keys are also
		// copied into imgurl1 and imgurl2 so a save without changes resends them.
		if (!StringUtils.isEmpty(mItem.getPictures())) {
			String[] arr = mItem.getPictures().split(";");
			this.img1.setImageUrl(arr[0], mImageLoader);
			this.imgurl1 = arr[0];
			if (arr.length > 1) {
				this.imgurl2 = arr[1];
				this.img2.setImageUrl(arr[1], mImageLoader);
			}
		}

		// 初始化听写Dialog
		this.mIatDialog = new RecognizerDialog(this, new InitListener() {
			@Override
			public void onInit(int code) {
				if (code != 0) {
					Toast.makeText(ACT_EditActivityItem.this, "初始化失败，错误码：" + code, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public void onClick_voiceInput(View view) {
		// 清除数据
		this.sb.delete(0, this.sb.length());
		this.beforeVoiceText = this.etText.getText().toString();
		this.mIatDialog.setListener(this.mRecognizerDialogListener);
		this.mIatDialog.show();
		Toast.makeText(this, getString(R.string.start_talking), Toast.LENGTH_SHORT).show();
	}

	public void onClick_uploadImg1(View view) {
		// The clicked view's id decides which slot the dialog actions affect.
		this.showPictureDialog(view.getId());
	}

	public void onClick_uploadImg2(View view) {
		this.showPictureDialog(view.getId());
	}

	/**
	 * Builds a bottom sheet of take, pick, delete and cancel actions; an id other than img1 or
	 * img2 makes the first three do nothing.
	 */
	private void showPictureDialog(final int viewId) {
		List<BottomDialog.DialogItem> items = new ArrayList<BottomDialog.DialogItem>();
		items.add(new BottomDialog.DialogItem(R.string.take_photo, R.layout.bottom_dialog_item) {
			@Override
			public void onClick() {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
				if (viewId == R.id.img1)
					startActivityForResult(intent, REQ_TAKE_PICTURE1);
				else if (viewId == R.id.img2)
					startActivityForResult(intent, REQ_TAKE_PICTURE2);
			}
		});
		items.add(new BottomDialog.DialogItem(R.string.pick_photo, R.layout.bottom_dialog_item) {
			@Override
			public void onClick() {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				if (viewId == R.id.img1)
					startActivityForResult(intent, REQ_PIC_IMG1);
				else if (viewId == R.id.img2)
					startActivityForResult(intent, REQ_PIC_IMG2);
			}
		});
		items.add(new BottomDialog.DialogItem(R.string.delete_photo, R.layout.bottom_dialog_item) {
			@Override
			public void onClick() {
				// This clears only local state; the server loses the picture when save omits its
				// key.
				if (viewId == R.id.img1) {
					imgurl1 = "";
					img1.setImageResource(R.drawable.avatar_default);
				} else if (viewId == R.id.img2) {
					imgurl2 = "";
					img2.setImageResource(R.drawable.avatar_default);
				}
			}
		});
		items.add(new BottomDialog.DialogItem(R.string.cancel, R.layout.bottom_dialog_item));
		BottomDialog.createCustomDialog(this, items, R.style.BottomDialog);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			Bitmap bitmap = null;
			// A camera capture without an output Uri returns a thumbnail in the "data" extra,
			// while a gallery pick returns a content Uri that is decoded through the
			// ContentResolver as a fallback.
			if (data != null && data.getExtras() != null) {
				bitmap = (Bitmap) data.getExtras().getParcelable("data");
			}
			if (bitmap == null && data != null && data.getData() != null) {
				try {
					Uri fileUri = data.getData();
					ContentResolver cr = this.getContentResolver();
					InputStream in = cr.openInputStream(fileUri);
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
			if (bitmap == null) {
				this.toast("选择图片出错，请重新输入");
			} else {
				// Camera bitmaps are also saved to the device gallery; picked images are shrunk
				// with BitmapTools.comp before upload.
				if (requestCode == REQ_TAKE_PICTURE1 || requestCode == REQ_TAKE_PICTURE2) {
					MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", "");
				} else if (requestCode == REQ_PIC_IMG1 || requestCode == REQ_PIC_IMG2) {
					bitmap = BitmapTools.comp(bitmap);
				}
				// The upload completion handler dismisses this dialog.
				this.showProgressDialog(getString(R.string.uploading));
				this.getUptoken(requestCode, bitmap);
			}
		}
	}

	/**
	 * Fetches an upload token first, then passes the same requestCode and bitmap on to uploadFile.
	 */
	private void getUptoken(final int requestCode, final Bitmap bmp) {
		this.sendGetRequest("http://203.0.113.10:8080/ppkg/teacher/getUptokenFromApp.json", new SimpleRequestCallback(this) {
			@Override
			public void handleSuccess(String respString) {
				AppUploadTokenResponse resp = new Gson().fromJson(respString, AppUploadTokenResponse.class);
				uploadFile(requestCode, resp.getUptoken(), bmp);
			}
		});
	}

	private void uploadFile(final int requestCode, String uptoken, final Bitmap bitmap) {
		// A null key lets the storage service assign one; the key read from its JSON response
		// becomes the picture reference sent on save.
		this.uploadMng.put(BitmapTools.Bitmap2Bytes(bitmap), null, uptoken, new UpCompletionHandler() {
			@Override
			public void complete(String k, ResponseInfo rinfo, JSONObject response) {
				ACT_EditActivityItem.this.dismissProgressDialog();
				try {
					// Any failure here, including a missing response, ends in a catch and leaves
					// the slot's previous key and image unchanged.
					String key = response.getString("key");
					if (requestCode == REQ_TAKE_PICTURE1 || requestCode == REQ_PIC_IMG1) {
						imgurl1 = key;
						img1.setLocalImageBitmap(bitmap);
					} else if (requestCode == REQ_TAKE_PICTURE2 || requestCode == REQ_PIC_IMG2) {
						imgurl2 = key;
						img2.setLocalImageBitmap(bitmap);
					}
				} catch (JSONException je) {
					toast("上传图片失败,信息501： 图片服务器的json格式不对");
				} catch (Exception e) {
					toast("上传图片失败,信息502： 未知错误");
				}
			}
		}, null);
	}

	// 保存
	public void onClick_save(View view) {
		String itemTitle = this.etItemTitle.getText().toString();
		String text = this.etText.getText().toString();

		String params = "id=" + mItem.getId();
		try {
			params += "&title=" + URLEncoder.encode(itemTitle, "utf-8");
			params += "&text=" + URLEncoder.encode(text, "utf-8");
			String picturesParam = "";
			// If both keys are set the result is "k1;k2"; if only one is set it is that key alone;
			// if neither is set it is empty and the parameter is left out. For example, imgurl1 ""
			// and imgurl2 "b" give "b", so that picture loads into the first slot next time.
			if (!StringUtils.isEmpty(imgurl1) && !StringUtils.isEmpty(imgurl2)) {
				picturesParam = imgurl1 + ";" + imgurl2;
			} else {
				picturesParam += StringUtils.isEmpty(imgurl1) ? imgurl2 : imgurl1;
			}
			if (!StringUtils.isEmpty(picturesParam)) {
				params += "&pictures=" + URLEncoder.encode(picturesParam, "utf-8");
			}
			this.showProgressDialog(getString(R.string.saving));
			// getAddItemUrl already ends with '?', so params is appended directly.
			this.sendGetRequest(getAddItemUrl + params, new SimpleRequestCallback(this) {
				@Override
				public void handleSuccess(String respString) {
					// The progress dialog is dismissed and RESULT_OK is set only on success before
					// finishing.
					super.handleSuccess(respString);
					ACT_EditActivityItem.this.dismissProgressDialog();
					ACT_EditActivityItem.this.setResult(Activity.RESULT_OK);
					finish();
				}
			});
		} catch (UnsupportedEncodingException e) {
			toast("内容有非法字符，请检查您的输入");
		}
	}

	/**
	 * This is the update endpoint; it ends in '?' so query parameters follow directly.
	 */
	private String getAddItemUrl = "http://203.0.113.10:8080/ppkg/teacher/updateActivityItem.json?";

	private String imgurl1 = "";
	private String imgurl2 = "";
	/**
	 * One manager is shared by every upload from this screen.
	 */
	private UploadManager uploadMng = new UploadManager();
	/**
	 * Accumulates the recognized fragments of the current dictation session.
	 */
	private StringBuffer sb = new StringBuffer();

	/**
	 * A snapshot of the text field taken when dictation starts, so recognized speech is appended
	 * rather than replacing it.
	 */
	private String beforeVoiceText = "";
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Each partial result is appended, and the field is rewritten as snapshot plus all
			// fragments so far. For example, with "Hi " before dictation and results "go" then
			// "od", the field shows "Hi go" and then "Hi good".
			String text = VoiceJsonParser.parseIatResult(results.getResultString());
			sb.append(text);
			etText.setText(beforeVoiceText + sb.toString());
		}

		@Override
		public void onError(SpeechError error) {
			// Errors only show a toast; text already recognized stays in the field.
			Toast.makeText(ACT_EditActivityItem.this, error.getPlainDescription(true), Toast.LENGTH_SHORT).show();
		}
	};
}
