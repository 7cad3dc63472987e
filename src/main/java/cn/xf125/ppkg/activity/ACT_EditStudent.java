/*
 * Lets a teacher edit one student handed in through launch: onCreate reads the StudentBo extra,
 * binds the form views and fills them from it. A new portrait goes through a chain of activity
 * results that share the imgUri field. The photo comes from the camera or the gallery, is cropped
 * to 200 by 200 into a fresh file under PHOTO_DIR, and the cropped bitmap is shown. An upload
 * token is then fetched and the file is sent with UploadManager, whose completion stores the
 * returned key in avatarUrl. Saving checks name and avatarUrl, sends every field as a GET query to
 * the update URL, and on success returns RESULT_OK and closes.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.RSApplication;
import cn.xf125.ppkg.Util;
import cn.xf125.ppkg.bo.AppUploadTokenResponse;
import cn.xf125.ppkg.bo.StudentBo;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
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

public class ACT_EditStudent extends ACT_Network {
	/**
	 * Request codes for the three activity results; onActivityResult routes on them, so they must
	 * stay distinct.
	 */
	private static final int REQ_CROP_PIC = 3;
	protected static final int REQ_TAKE_PIC = 1;
	protected static final int REQ_PICK_PIC = 2;
	/**
	 * One directory holds both camera output and crop output files; it is created with mkdirs
	 * before each use.
	 */
	private static final File PHOTO_DIR = new File(RSApplication.PIC_STORAGE_DIR);
	/**
	 * The student goes in as the "student" extra, which onCreate reads back with
	 * getSerializableExtra; after a successful save the caller gets requestCode back with
	 * RESULT_OK.
	 */
	public static void launch(Activity ctx,StudentBo student,int requestCode){
		Intent intent = new Intent(ctx, ACT_EditStudent.class);
		intent.putExtra("student", student);
		ctx.startActivityForResult(intent,requestCode);
	}
	
	private EditText etName;
	private EditText etNumber;
	private EditText etBlood;
	RadioButton radioMan;
	RadioButton radioWoman;
	RadioButton radioSmall;
	RadioButton radioMiddle;
	RadioButton radioBig;
	private EditText etHeight;
	private EditText etWeight;
	RadioGroup rgSex;
	RadioGroup rgBirthday;
	private CustomNetworkImageView avatar;
	
	private String URL = "http://203.0.113.10:8080/ppkg/teacher/updateStudent.json?";
	/**
	 * Set by the camera step, by any Uri returned in onActivityResult, and by doCropPhoto; the
	 * crop step reads the image back from whatever it holds last.
	 */
	private Uri imgUri;// 此处为文件路径
	
	private StudentBo mStudent;
	/**
	 * Portrait key sent on save; it starts as the student's current portrait and is replaced only
	 * when an upload completes with a key.
	 */
	private String avatarUrl;
	private UploadManager uploadMng = new UploadManager();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_addstudent);
		// Must be read before init, which dereferences mStudent for every field.
		mStudent = (StudentBo) getIntent().getSerializableExtra("student");
		findViews();
		// Runs after findViews because it writes into the bound views.
		init();
	}
	private void findViews(){
		etName = (EditText) findViewById(R.id.name);
		etNumber = (EditText) findViewById(R.id.number);
		etBlood = (EditText) findViewById(R.id.blood);
		rgBirthday = (RadioGroup) findViewById(R.id.birthday);
		etHeight = (EditText) findViewById(R.id.height);
		etWeight = (EditText) findViewById(R.id.weight);
		rgSex = (RadioGroup) findViewById(R.id.sex);
		radioMan = (RadioButton) findViewById(R.id.man);
		radioWoman = (RadioButton) findViewById(R.id.woman);
		radioSmall = (RadioButton) findViewById(R.id.small);
		radioMiddle = (RadioButton) findViewById(R.id.middle);
		radioBig = (RadioButton) findViewById(R.id.big);
		avatar = (CustomNetworkImageView) findViewById(R.id.portrait);
	}
	
	private void init(){
		etName.setText(mStudent.getName());
		etNumber.setText(mStudent.getNumber());
		etBlood.setText(mStudent.getBlood());
		etHeight.setText(mStudent.getHeight());
		etWeight.setText(mStudent.getWeight());
		// A sex value other than 1 or 0 leaves both buttons unchecked, and onClick_save then sends
		// 1.
		radioMan.setChecked(mStudent.getSex() == 1);
		radioWoman.setChecked(mStudent.getSex() == 0);
		avatar.setImageUrl(mStudent.getPortrait(), mImageLoader);
		avatarUrl = mStudent.getPortrait();
		// If the birthday cannot be parsed, all three class buttons stay unchecked and
		// onClick_save falls back to age 3.
		try {
			String clazzType = Util.getClazzType(mStudent.getBirthday());
			radioBig.setChecked("大班".equals(clazzType));
			radioMiddle.setChecked("中班".equals(clazzType));
			radioSmall.setChecked("小班".equals(clazzType));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
	}
	
	/*
	 * 头像上传
	 */
	public void onClick_uploadPortrait(View view) {
		// Bottom sheet with take-photo, pick-photo and cancel entries; the cancel entry overrides
		// no click action.
		List<BottomDialog.DialogItem> items = new ArrayList<>();
		items.add(new BottomDialog.DialogItem(R.string.take_photo, R.layout.bottom_dialog_item) {
			@Override
			public void onClick() {
				System.gc();
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//外部存储是否可用
					try {
						PHOTO_DIR.mkdirs();// 创建照片的存储目录
						// The target is chosen before capture because the camera writes to
						// EXTRA_OUTPUT; onActivityResult keeps this imgUri when the result carries
						// no Uri.
						imgUri = Uri.fromFile(new File(PHOTO_DIR, genPhotoFileName()));
						//指定这张照片的输出地址
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
						startActivityForResult(intent, REQ_TAKE_PIC);
					} catch (ActivityNotFoundException e) {
						// Thrown by startActivityForResult when no app handles image capture.
						Toast.makeText(ACT_EditStudent.this, R.string.photoTakerNotFoundText, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(ACT_EditStudent.this, "存储卡不可用", Toast.LENGTH_LONG).show();
				}
			}
		});
		items.add(new BottomDialog.DialogItem(R.string.pick_photo, R.layout.bottom_dialog_item) {
			@Override
			public void onClick() {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, REQ_PICK_PIC);
			}
		});
		items.add(new BottomDialog.DialogItem(R.string.cancel, R.layout.bottom_dialog_item));
		BottomDialog.createCustomDialog(this, items, R.style.BottomDialog);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled camera, picker or crop changes nothing here.
		if (RESULT_OK == resultCode) {
			if (data != null) {
				Uri fileUri = data.getData();
				// A picker returns the chosen image's Uri, which replaces imgUri; with no Uri in
				// the result, the value set before the request is kept.
				if (fileUri != null) {
					imgUri = fileUri;//获取相片选择后返回的存储照片的文件路径
				}
			}
			if (requestCode == REQ_PICK_PIC || requestCode == REQ_TAKE_PIC) {
				// Turns the content or file Uri into a filesystem path and back into a file Uri
				// for the crop intent; doCropPhoto then points imgUri at a new output file.
				String uripath = FileUtils.getFilePath(this, imgUri); //获取图片的路径字符串
				imgUri = Uri.fromFile(new File(uripath));//获取图片的路径Uri
				doCropPhoto(imgUri, 200, 200, REQ_CROP_PIC);
			} else if (requestCode == REQ_CROP_PIC){
				//把剪切后的图片显示出来并上传
				try {
					ContentResolver cr = this.getContentResolver();
					// imgUri is the crop output file set in doCropPhoto, unless the crop result
					// carried its own Uri.
					InputStream in = cr.openInputStream(imgUri);
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					avatar.setLocalImageBitmap(bitmap);
					showProgressDialog(getString(R.string.uploading));
					// The progress dialog stays up across the token request and the upload; it is
					// dismissed in uploadFile's completion or on the failure paths.
					getUptoken(imgUri);
				} catch (Exception e) {
					// Any failure opening or decoding the crop result lands here, so no upload
					// starts.
					Log.e(TAG, e.getMessage(), e);
					dismissProgressDialog();
					toast("找不到相片，请重新选择");
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * Parses the token reply with Gson into AppUploadTokenResponse and uploads uri with that
	 * token; a missing file closes the dialog and asks the user to pick again.
	 */
	private void getUptoken(final Uri uri){
		sendGetRequest("http://203.0.113.10:8080/ppkg/teacher/getUptokenFromApp.json", new SimpleRequestCallback(this) {
			@Override
			public void handleSuccess(String respString) {
				Gson gson = new Gson();
				AppUploadTokenResponse resp = gson.fromJson(respString, AppUploadTokenResponse.class);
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
	
	/**
	 * 上传照片
	 * @param uri
	 * @param uptoken
	 */
	private boolean uploadFile(Uri uri, String uptoken) throws FileNotFoundException {
		// No key is requested, so the stored key is read from the upload response.
		String expectKey = null;
		uploadMng.put(FileUtils.getFilePath(this, uri), expectKey, uptoken, new UpCompletionHandler() {
			@Override
			public void complete(String k, ResponseInfo rinfo, JSONObject response) {
				// Dismissed before parsing, so the dialog closes whether or not the upload
				// succeeded.
				dismissProgressDialog();
				try {
					// If response is null, the NullPointerException falls into the second catch
					// and shows the 502 message; avatarUrl then keeps its earlier value.
					String key = response.getString("key");
					avatarUrl = key;//上传成功，直接使用返回的key作为头像
				} catch (JSONException e) {
					toast("上传图片失败,信息501： 图片服务器的json格式不对");
				} catch (Exception e) {
					toast("上传图片失败,信息502： 未知错误");
				}
			}
		}, null);
		// Returns as soon as the upload is queued; the outcome arrives only through the completion
		// handler.
		return true;
	}
	
	/**
	 * 剪切图片
	 * @param file
	 */
	protected void doCropPhoto(Uri file, int output_x, int output_y, int requestCode) {
		try {
			PHOTO_DIR.mkdirs();// 创建照片的存储目录
			// Each crop writes to a new timestamped file, and imgUri now names it so the
			// REQ_CROP_PIC result reads it back.
			imgUri = Uri.fromFile(new File(PHOTO_DIR, genPhotoFileName()));
			Intent intent = getCropImageIntent(file, imgUri, output_x, output_y);
			startActivityForResult(intent, requestCode);
		} catch (Throwable e) {
			// Any failure to build or launch the crop, including no crop app, ends here.
			Toast.makeText(this, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Constructs an intent for image cropping. 调用图片剪辑程序
	 */
	public static Intent getCropImageIntent(Uri photoUri, Uri saveUri, int output_x, int output_y) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		// Aspect ratio equals the output size, so 200 by 200 gives a 1:1 crop scaled to 200x200
		// pixels.
		intent.putExtra("aspectX", output_x);
		intent.putExtra("aspectY", output_y);
		intent.putExtra("outputX", output_x);
		intent.putExtra("outputY", output_y);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// With return-data false the crop app writes the JPEG to saveUri instead of returning the
		// bitmap in the Intent.
		intent.putExtra("return-data", false);
		return intent;
	}
	
	/**
	 * 保存按钮
	 * @param view
	 */
	public void onClick_save(View view){
		String name = etName.getText().toString();
		String number = etNumber.getText().toString();
		String blood = etBlood.getText().toString();
		String height = etHeight.getText().toString();
		String weight = etWeight.getText().toString();
		// Only the woman button yields 0; man or nothing checked yields 1.
		int sex = (rgSex.getCheckedRadioButtonId() == R.id.woman ? 0 : 1);
		// The default of 3 also covers no class button checked; big, middle and small map to 5, 4
		// and 3, and Util.getBirthday turns the age into the birthday parameter.
		int age = 3;
		int radioButtonId = rgBirthday.getCheckedRadioButtonId();
		if(radioButtonId == R.id.big){
			age = 5;
		}else if(radioButtonId == R.id.middle){
			age = 4;
		}else if(radioButtonId == R.id.small){
			age = 3;
		}
		
		
		// Only name and avatarUrl are required; the other fields may be empty and are sent as
		// empty values.
		if (validate(name, avatarUrl)) {
			try {
				String params = "name=" + URLEncoder.encode(name, "utf-8");
				params += "&sex=" + sex;
				params += "&clazz_id=" + mStudent.getClazz_id();
				params += "&birthday=" + Util.getBirthday(age);
				params += "&portrait=" + avatarUrl;
				params += "&number=" + URLEncoder.encode(number, "utf-8");
				params += "&blood=" + URLEncoder.encode(blood, "utf-8");
				params += "&height=" + URLEncoder.encode(height, "utf-8");
				params += "&weight=" + URLEncoder.encode(weight, "utf-8");
				params += "&id=" + mStudent.getId();
				showProgressDialog(getString(R.string.saving));
				// The callback is given mLoadingDialog; on success the caller is told RESULT_OK
				// and the editor closes.
				sendGetRequest(URL + params, new SimpleRequestCallback(this, mLoadingDialog, null) {
					@Override
					public void handleSuccess(String respString) {
						super.handleSuccess(respString);
						setResult(RESULT_OK);
						finish();
					}
				});
			} catch (UnsupportedEncodingException e) {
				toast(R.string.illegal_character);
			}
		}
	}
	
	/**
	 * Checks the name first, then the portrait, so only the first missing one is reported; returns
	 * true only when both are non-empty.
	 */
	private boolean validate(String name, String avatar) {
		boolean result = false;
		if (StringUtils.isEmpty(name)) {
			toast("名字不能为空");
		} else if (StringUtils.isEmpty(avatar)) {
			toast("头像不能为空");
		} else {
			result = true;
		}
		return result;
	}
	
	// using the following function to generate the file name
	private String genPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Names are "IMG_" plus the date and the time to the second plus ".jpg", so two calls
		// within the same second give the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	
}
