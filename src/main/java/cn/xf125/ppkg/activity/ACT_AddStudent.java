/*
 * Lets a teacher add a student to a class, including an avatar that is captured or picked,
 * cropped, then uploaded before the form can be saved. The photo bottom dialog starts the camera
 * or gallery, and onActivityResult moves each result through a crop step and then an upload. The
 * upload first fetches a token with getUptoken, then sends the file with uploadFile, which stores
 * the returned key in avatarUrl. imgUri carries the current image between these steps.
 * onClick_save accepts the form only once avatarUrl is set, sends the fields as a GET query, and
 * finishes with RESULT_OK on success.
 */
package cn.xf125.ppkg.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.RSApplication;
import cn.xf125.ppkg.Util;
import cn.xf125.ppkg.bo.AppUploadTokenResponse;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.albenia.ACT_Network;
import me.albenia.SimpleRequestCallback;
import me.albenia.util.BottomDialog;
import me.albenia.util.FileUtils;
import me.albenia.util.StringUtils;
import me.albenia.view.CustomNetworkImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT_AddStudent extends ACT_Network {
	private String URL = "http://203.0.113.10:8080/ppkg/teacher/addStudent.json?";
	
	private EditText etName;
	private EditText etNumber;
	private EditText etBlood;
	private EditText etHeight;
	private EditText etWeight;
	private CustomNetworkImageView avatar;
	
	RadioGroup rgBirthday;
	RadioGroup rgSex;
	
	/**
	 * Stays null until an upload completes, so validate rejects a save made before the avatar
	 * upload has finished.
	 */
	private String avatarUrl;
	
	private int mClazzId;
	/**
	 * Request codes that onActivityResult routes on; camera and gallery results both lead into the
	 * crop request.
	 */
	private static final int REQ_CROP_PIC = 3;
	protected static final int REQ_PICK_PIC = 2;
	protected static final int REQ_TAKE_PIC = 1;
	private static final File PHOTO_DIR = new File(
			RSApplication.PIC_STORAGE_DIR);
	/**
	 * Reassigned at every step: the camera target file, then a picked or returned Uri, then its
	 * file form, then the crop output file that is read after cropping.
	 */
	private Uri imgUri;
	private UploadManager uploadMng = new UploadManager();
	
	/**
	 * The caller's requestCode comes back with RESULT_OK after a successful save, so the caller
	 * can reload.
	 */
	public static void launch(Activity ctx, int clazzId, int requestCode) {
		Intent intent = new Intent(ctx, ACT_AddStudent.class);
		intent.putExtra("clazzId", clazzId);
		ctx.startActivityForResult(intent, requestCode);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_addstudent);
		// A missing extra gives 0, which is then sent as clazz_id.
		mClazzId = getIntent().getIntExtra("clazzId", 0);
		findViews();
	}
	private void findViews() {
		etName = (EditText) findViewById(R.id.name);
		etNumber = (EditText) findViewById(R.id.number);
		etBlood = (EditText) findViewById(R.id.blood);
		rgBirthday = (RadioGroup) findViewById(R.id.birthday);
		etHeight = (EditText) findViewById(R.id.height);
		etWeight = (EditText) findViewById(R.id.weight);
		rgSex = (RadioGroup) findViewById(R.id.sex);
		avatar = (CustomNetworkImageView) findViewById(R.id.portrait);
	}
	/**
	 * 上传头像方法
	 * @param view
	 */
	public void onClick_uploadPortrait(View view) {
		List<BottomDialog.DialogItem> items = new ArrayList<BottomDialog.DialogItem>();
		items.add(new BottomDialog.DialogItem(R.string.take_photo,
				R.layout.bottom_dialog_item) {

			@Override
			public void onClick() {
				System.gc();
				String status = Environment.getExternalStorageState();
				// The camera writes into a file under PHOTO_DIR, so capture is offered only while
				// external storage is mounted.
				if (status.equals(Environment.MEDIA_MOUNTED)) {
					try {
						PHOTO_DIR.mkdirs();
						imgUri = Uri.fromFile(new File(PHOTO_DIR,
								genPhotoFileName()));
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE, null);
						// With EXTRA_OUTPUT set, the photo lands in imgUri's file; the result
						// intent may carry no Uri, and onActivityResult then keeps this preset
						// imgUri.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
						startActivityForResult(intent, REQ_TAKE_PIC);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(ACT_AddStudent.this,
								R.string.photoTakerNotFoundText,
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(ACT_AddStudent.this,
							"存储卡不可用",
							Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		items.add(new BottomDialog.DialogItem(R.string.pick_photo,
				R.layout.bottom_dialog_item) {

			@Override
			public void onClick() {
				Intent intent = new Intent();
				// 设置打开方式
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, REQ_PICK_PIC);
			}
		});
		items.add(new BottomDialog.DialogItem(R.string.cancel,
				R.layout.bottom_dialog_item));
		BottomDialog.createCustomDialog(this, items, R.style.BottomDialog);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// A Uri returned by the gallery or the crop activity replaces imgUri; without one, the
			// previously set file Uri is used.
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					imgUri = uri;
				}
			}
			if (requestCode == REQ_PICK_PIC || requestCode == REQ_TAKE_PIC) {
				// Any content Uri is turned into a file Uri through FileUtils.getFilePath before
				// cropping to a 200 by 200 square.
				imgUri = Uri.fromFile(new File(FileUtils.getFilePath(
						ACT_AddStudent.this, imgUri)));
				doCropPhoto(imgUri, 200, 200, REQ_CROP_PIC);
			} else if (requestCode == REQ_CROP_PIC) {
				try {
					ContentResolver cr = this.getContentResolver();
					// The crop step wrote its output to imgUri rather than returning data, so the
					// bitmap is read back from that file.
					InputStream in = cr.openInputStream(imgUri);
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					
					avatar.setLocalImageBitmap(bitmap);
					
					// The progress dialog stays up until the upload completion handler or one of
					// the failure paths dismisses it.
					showProgressDialog(getString(R.string.uploading));
					getUptoken(imgUri);
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
					dismissProgressDialog();
					toast("找不到相片，请重新选择");
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * Requests an upload token from the server; on success the token and the same Uri are handed
	 * to uploadFile.
	 */
	private void getUptoken(final Uri uri) {
		sendGetRequest("http://203.0.113.10:8080/ppkg/teacher/getUptokenFromApp.json",
				new SimpleRequestCallback(this) {

					@Override
					public void handleSuccess(String respString) {
						final AppUploadTokenResponse resp = new Gson().fromJson(
								respString, AppUploadTokenResponse.class);
						try {
							uploadFile(uri, resp.getUptoken());
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							dismissProgressDialog();
							toast("找不到相片，请重新选择");
						}
					}

				});
	}
	
	private boolean uploadFile(final Uri uri, String uptoken)
			throws FileNotFoundException {
		// A null key lets the storage service choose the object key, which the completion handler
		// reads back from the response.
		final String expectKey = null;
		uploadMng.put(FileUtils.getFilePath(this, uri),
				expectKey, uptoken, new UpCompletionHandler() {

					@Override
					public void complete(String k, ResponseInfo arg1,
							JSONObject response) {
						// Dismissed before parsing, so the dialog closes whether or not the
						// response contains a key.
						dismissProgressDialog();
						try {
							String key = response.getString("key");
							avatarUrl = key;
						} catch (JSONException e) {
							toast("上传图片失败,信息501： 图片服务器的json格式不对");
						} catch (Exception e) {
							toast("上传图片失败,信息502： 未知错误");
						}
					}
				}, null);
		return true;
	}
	protected void doCropPhoto(Uri file, int output_x, int output_y, int requestCode) {
		try
        {
			PHOTO_DIR.mkdirs();
			// The crop writes to a freshly named file, so it does not overwrite the source image.
			imgUri = Uri.fromFile(new File(PHOTO_DIR, genPhotoFileName()));
			Intent intent = getCropImageIntent(file, imgUri, output_x, output_y);
			startActivityForResult(intent, requestCode);
        }
        catch (Throwable e)
        {
			Toast.makeText(ACT_AddStudent.this,
					R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
        }
	}
	/**
	 * The aspect ratio equals the output size, so 200, 200 gives a 1:1 crop scaled to 200 by 200
	 * pixels.
	 */
	public static Intent getCropImageIntent(Uri photoUri, Uri saveUri, int output_x, int output_y) {
		Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(photoUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", output_x);
			intent.putExtra("aspectY", output_y);
			intent.putExtra("outputX", output_x);
			intent.putExtra("outputY", output_y);
			intent.putExtra("scale", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			// With return-data false, the image is written only to saveUri and not returned in the
			// result intent.
			intent.putExtra("return-data", false);
		return intent;
	}
	
	public void onClick_save(View view) {
		String name = etName.getText().toString();
		String number = etNumber.getText().toString();
		String blood = etBlood.getText().toString();
		String height = etHeight.getText().toString();
		String weight = etWeight.getText().toString();
		
		int sex;
		// The woman button maps to 0; any other choice, including none, maps to 1.
		if (rgSex.getCheckedRadioButtonId() == R.id.woman) {
			sex = 0;
		} else {
			sex = 1;
		}
		
		int birthId = rgBirthday.getCheckedRadioButtonId();
		
		// big maps to 5, middle to 4 and small to 3, and with nothing checked the default is 3;
		// the age is then turned into a birthday by Util.getBirthday.
		int age = 3;
		if (birthId == R.id.big) {
			age = 5;
		} else if (birthId == R.id.middle) {
			age = 4;
		} else if (birthId == R.id.small) {
			age = 3;
		}
		
		if (!validate(name, avatarUrl)){
			return;
		}
		
		try {
			String params = "name="
					+ URLEncoder.encode(name, "utf-8");
			// Numeric values and the upload key are appended as they are; the free-text fields are
			// UTF-8 URL-encoded.
			params += "&sex=" + sex;
			params += "&clazz_id=" + mClazzId;
			params += "&birthday=" + Util.getBirthday(age);
			params += "&portrait=" + avatarUrl;
			params += "&number=" + URLEncoder.encode(number, "utf-8");
			params += "&blood=" + URLEncoder.encode(blood, "utf-8");
			params += "&height=" + URLEncoder.encode(height, "utf-8");
			params += "&weight=" + URLEncoder.encode(weight, "utf-8");
			showProgressDialog(getString(R.string.saving));
			sendGetRequest(URL + params, new SimpleRequestCallback(this,
					mLoadingDialog, null) {
				@Override
				public void handleSuccess(String respString) {
					// After the base handling, the screen reports RESULT_OK to its caller and
					// closes.
					super.handleSuccess(respString);
					setResult(Activity.RESULT_OK);
					finish();
				}
			});
		} catch (UnsupportedEncodingException e1) {
			toast(R.string.illegal_character);
		}
	}
	
	/**
	 * Checks the name before the avatar, so at most one toast is shown; returns true only when
	 * both are non-empty.
	 */
	private boolean validate(String name, String avatar) {
		boolean valid = false;
		if (StringUtils.isEmpty(name)) {
			toast("名字不能为空");
		} else if (StringUtils.isEmpty(avatar)) {
			toast("头像不能为空");
		} else {
			valid = true;
		}
		return valid;
	}
	
	/**
	 * Names have one-second resolution, so two calls within the same second produce the same file
	 * name.
	 */
	private String genPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
}
