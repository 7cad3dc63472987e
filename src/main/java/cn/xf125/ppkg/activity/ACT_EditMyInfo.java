/*
 * Lets a teacher view and edit their profile. Current data is fetched from the server with a GET
 * request and shown in the form, and pulling to refresh loads it again. The user can pick a class
 * on another screen, and can take or pick a photo, crop it to 200x200 and upload it to Qiniu
 * storage with a token from the server. Save sends everything as query parameters, stores the
 * returned login user and opens the main screen. imgUri carries the photo through each step, and
 * avatarUrl must be set before save is allowed.
 */
package cn.xf125.ppkg.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.RSApplication;
import cn.xf125.ppkg.bo.AppUploadTokenResponse;
import cn.xf125.ppkg.bo.ClazzBo;
import cn.xf125.ppkg.bo.LoginUserBo;
import cn.xf125.ppkg.bo.TeacherBo;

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
import me.albenia.AppPreference;
import me.albenia.SimpleRequestCallback;
import me.albenia.util.BottomDialog;
import me.albenia.util.FileUtils;
import me.albenia.util.StringUtils;
import me.albenia.view.CustomNetworkImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT_EditMyInfo extends ACT_Network{

    /**
     * Shows either the server avatar through the inherited mImageLoader or the locally cropped
     * bitmap.
     */
    private CustomNetworkImageView avatar;
    private EditText etName;
    private EditText etClazz;
    private RadioGroup rgType;
    private RadioButton radioHead;
    private RadioButton radioAssistant;
    private RadioButton radioCenter;
    /**
     * Null until the first load succeeds; when no class has been picked, save and validate fall
     * back to its class id and name.
     */
    private TeacherBo mDatas;
    private String GetUrl = "http://203.0.113.1:8080/ppkg/teacher/getMyInfo.json?";
    /**
     * Ends in "?", so the appended parameters produce "?&class_id=...".
     */
    private String SaveUrl = "http://203.0.113.1:8080/ppkg/teacher/editMyInfo.json?";
    /**
     * Set only by the class-selection result; when non-null it takes priority over mDatas in both
     * save and validate.
     */
    private ClazzBo mClazzbo;
    private SwipeRefreshLayout mRefreshLayout;



    public static void launch(Context ctx){
        Intent it = new Intent(ctx, ACT_EditMyInfo.class);
        ctx.startActivity(it);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_editmyinfo);
        findViews();
        // A refresh reruns the load, which overwrites any unsaved edits and avatarUrl with the
        // server values.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh(){
                initDatas();
            }
        });
        initDatas();
    }

    private void findViews(){
        etName=(EditText)findViewById(R.id.name);
        etClazz = (EditText)findViewById(R.id.clazz);
        rgType=(RadioGroup)findViewById(R.id.type);
        radioHead=(RadioButton)findViewById(R.id.head_teacher);
        radioAssistant=(RadioButton)findViewById(R.id.assistant_teacher);
        radioCenter=(RadioButton)findViewById(R.id.center_teacher);
        avatar=(CustomNetworkImageView)findViewById(R.id.avatar);
        mRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.refreshLayout);
        mRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    /**
     * Shows the spinner, fetches the profile, parses it into TeacherBo and fills the form.
     */
    private void initDatas(){
        mRefreshLayout.setRefreshing(true);
        sendGetRequest(GetUrl, new SimpleRequestCallback(this, null, mRefreshLayout){
            @Override
            public void handleSuccess(String respString) {
                mRefreshLayout.setRefreshing(false);
                Gson g = new Gson();
                mDatas = g.fromJson(respString, TeacherBo.class);
                loadDatas();
            }
        });
    }

    /**
     * Only "1", "2" and "3" check a role button; any other type leaves all three unchecked, so
     * save will ask for a role.
     */
    private void loadDatas(){
        etName.setText(mDatas.getName());
        etClazz.setText(mDatas.getClazz_name());
        radioHead.setChecked("1".equals(mDatas.getType()));
        radioAssistant.setChecked("2".equals(mDatas.getType()));
        radioCenter.setChecked("3".equals(mDatas.getType()));
        avatar.setImageUrl(mDatas.getAvatar(), mImageLoader);
        // Seeding avatarUrl with the server avatar lets save pass validation without a new upload.
        avatarUrl = mDatas.getAvatar();
    }

    public void onClick_selectClazz(View view){
        // The chosen class comes back in onActivityResult under REQ_CLAZZ.
        ACT_SelectClazz.launch(this, REQ_CLAZZ);
    }
    private static final int REQ_CLAZZ = 10;

    /**
     * 上传头像
     * @param view
     */
    public void onClick_uploadAvatar(View view){
        // Offers three items: camera, gallery and cancel. Cancel has no onClick override.
        List<BottomDialog.DialogItem> items = new ArrayList<BottomDialog.DialogItem>();
        items.add(new BottomDialog.DialogItem(R.string.take_photo, R.layout.bottom_dialog_item){
            @Override
            public void onClick() {
                System.gc();
                // The camera writes into PHOTO_DIR on external storage, so that storage must be
                // mounted.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    try {
                        PHOTO_DIR.mkdirs();// 创建照片的存储目录
                        // A camera result usually carries no data URI, so this preset file URI is
                        // what the later steps read.
                        imgUri = Uri.fromFile(new File(PHOTO_DIR, genPhotoFileName()));
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                        startActivityForResult(intent, REQ_TAKE_PIC);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ACT_EditMyInfo.this, R.string.photoTakerNotFoundText, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ACT_EditMyInfo.this, "存储卡不可用", Toast.LENGTH_LONG).show();
                }
            }
        });
        items.add(new BottomDialog.DialogItem(R.string.pick_photo, R.layout.bottom_dialog_item){
            @Override
            public void onClick() {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The gallery returns a content URI in data.getData(), which replaces imgUri in
                // onActivityResult.
                ACT_EditMyInfo.this.startActivityForResult(intent, REQ_PICK_PIC);
            }
        });
        items.add(new BottomDialog.DialogItem(R.string.cancel, R.layout.bottom_dialog_item));
        BottomDialog.createCustomDialog(this, items, R.style.BottomDialog);
    }
    protected static final int REQ_TAKE_PIC = 1;
    protected static final int REQ_PICK_PIC = 2;
    private static final int REQ_CROP_PIC = 3;

    /**
     * PHOTO_DIR is created with mkdirs before each camera or crop launch.
     */
    private static final File PHOTO_DIR = new File(RSApplication.PIC_STORAGE_DIR);

    /**
     * Shared across the photo steps. It holds the camera target, then the picked URI, then its
     * file form, then the crop output file.
     */
    private Uri imgUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Cancelled results return early and leave imgUri as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Any result that carries a data URI replaces imgUri, whatever the request code.
        if(data != null){
            Uri uri = data.getData();
            if(uri != null)
                imgUri = uri;
        }
        if(requestCode == REQ_CLAZZ) {
            // The class screen must return a Serializable ClazzBo under the "clazz" extra.
            mClazzbo = (ClazzBo) data.getExtras().getSerializable("clazz");
            etClazz.setText(mClazzbo.getName());
        }else if(requestCode == REQ_PICK_PIC || requestCode == REQ_TAKE_PIC){
            // Turns a content or file URI into a plain file URI through FileUtils.getFilePath
            // before cropping.
            imgUri = Uri.fromFile(new File(FileUtils.getFilePath(this, imgUri)));
            // doCropPhoto points imgUri at a new output file, so the crop branch below reads the
            // cropped image.
            doCropPhoto(imgUri, 200, 200, REQ_CROP_PIC);
        }else if(requestCode == REQ_CROP_PIC){
            try {
                ContentResolver cr = this.getContentResolver();
                // Decodes the crop output only for the preview. The upload reads the file again by
                // its path.
                InputStream in = cr.openInputStream(imgUri);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                avatar.setLocalImageBitmap(bitmap);
                // The progress dialog stays open through the token request and is closed in the
                // upload callback or an error path.
                showProgressDialog(getString(R.string.uploading));
                getUptoken(imgUri);
            } catch (Exception e) {
                // Any failure here closes the dialog and asks the user to choose a photo again.
                Log.e(TAG, e.getMessage(), e);
                dismissProgressDialog();
                toast("找不到相片，请重新选择");
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 步骤1: 向业务器请求上传需要的bucket授权码
     * 步骤2: 上传文件到云存储图片器.
     * 步骤3: 保存新的图片到原有内容中.
     */
    private String avatarUrl;
    /**
     * A single upload manager is created per activity instance.
     */
    private UploadManager uploadMng = new UploadManager();

    /**
     * Upload step one: fetch the upload token. On success it starts the upload of the given URI.
     */
    private void getUptoken(final Uri uri){
        sendGetRequest("http://203.0.113.1:8080/ppkg/teacher/getUptokenFromApp.json", new SimpleRequestCallback(this){
            public void handleSuccess(String respString){
                Gson g = new Gson();
                AppUploadTokenResponse resp = g.fromJson(respString, AppUploadTokenResponse.class);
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
     * The put call is asynchronous, so true is returned at once. The outcome arrives in complete,
     * which closes the dialog and stores the returned key.
     */
    private boolean uploadFile(Uri imgUri, String token) throws FileNotFoundException{
        // A null key leaves the storage service to name the stored file.
        String expectKey = null;

        uploadMng.put(FileUtils.getFilePath(this,
                imgUri), expectKey, token,
                new UpCompletionHandler() {
                    public void complete(String k,
                                         ResponseInfo rinfo, JSONObject response) {
                        dismissProgressDialog();
                        try {
                            // avatarUrl receives the storage key rather than a full URL, and that
                            // key is what save sends. A null response makes getString throw
                            // NullPointerException, which lands in the last catch.
                            String key = response.getString("key");
                            avatarUrl = key;
                            if (StringUtils.isEmpty(key)) {
                                toast("图片服务器存储失败，请重新选择上传。 错误为：key返回null");
                            }
                        }
                        catch (JSONException e) {
                            toast("上传图片失败,信息501： 图片服务器的json格式不对");
                        }
                        catch (Exception e) {
                            toast("上传图片失败,信息502： 未知错误");
                        }
                    }
                }, null);
        return true;
    }


    /**
     * create the picture clipping activity
     *
     * @param file
     *            the file to clip
     * @param output_x
     *            wide length
     * @param output_y
     *            length
     * @param requestCode
     *            the relative request code
     */
    protected void doCropPhoto(Uri file, int output_x, int output_y,
                               int requestCode) {
        // Catching Throwable covers ActivityNotFoundException when no app handles the crop action.
        try {
            PHOTO_DIR.mkdirs();// 创建照片的存储目录
            imgUri = Uri.fromFile(new File(PHOTO_DIR, genPhotoFileName()));
            Intent intent = getCropImageIntent(file, imgUri, output_x,
                    output_y);
            // start the picture clipping activity
            startActivityForResult(intent, requestCode);
        } catch (Throwable t) {
            Toast.makeText(this, R.string.photoPickerNotFoundText,
                    Toast.LENGTH_LONG).show();
        }
    }

    /***
     * 使用系统当前日期加以调整作为照片的名称
     *
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    private String genPhotoFileName() {
        // Produces names of the form IMG_yyyyMMdd_HHmmss.jpg, so two photos taken in the same
        // second get the same name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }
    /**
     * create picture clipping intent
     *
     * @param photoUri
     *            the file need cliping
     * @param saveUri
     *            the uri to save
     * @param output_x
     *            wide length
     * @param output_y
     *            length
     * @return the result intent
     */
    public static Intent getCropImageIntent(Uri photoUri, Uri saveUri,
                                            int output_x, int output_y) {
        // Using the output size as the aspect ratio makes 200 by 200 a 1:1 square crop. With
        // return-data false, the cropped image is written to saveUri as JPEG instead of being
        // returned in the intent.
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
        intent.putExtra("return-data", false);
        return intent;
    }

    public void onClick_save(View view){
        // Validation runs first; only then is the role read from the radio group.
        String name = etName.getText().toString();
        if(validate(name)){
            int type = 0;
            int id = rgType.getCheckedRadioButtonId();
            // getCheckedRadioButtonId returns -1 when nothing is checked, and this check catches
            // that.
            if(id < 1){
                toast("请选择您的岗位");
                return;
            }
            // Any checked button other than head or assistant maps to type 3.
            if(id == R.id.head_teacher)
                type = 1;
            else if(id == R.id.assistant_teacher)
                type = 2;
            else
                type = 3;
            int classid;
            String clazz_name;
            // A class picked in this session wins over the class loaded from the server.
            if(mClazzbo != null){
                classid = mClazzbo.getId();
                clazz_name = mClazzbo.getName();
            }else {
                classid = mDatas.getClass_id();
                clazz_name = mDatas.getClazz_name();
            }
            try{
                // Builds, for example, SaveUrl +
                // "&class_id=5&clazz_name=...&type=1&name=...&avatar=<key>". The class name and
                // the name are UTF-8 URL-encoded, and avatarUrl is appended as it stands.
                StringBuffer sb = new StringBuffer(SaveUrl);
                sb.append("&class_id=" + classid);
                sb.append("&clazz_name=").append(URLEncoder.encode(clazz_name, "utf-8"));
                sb.append("&type=" + type);
                sb.append("&name=").append(URLEncoder.encode(name, "utf-8"));
                sb.append("&avatar=").append(avatarUrl);
                showProgressDialog(getString(R.string.saving));
                // Passes mLoadingDialog so the shared callback can handle the dialog shown just
                // above.
                sendGetRequest(sb.toString(), new SimpleRequestCallback(this, mLoadingDialog, null){
                    public void handleSuccess(String respString){
                        super.handleSuccess(respString);
                        Gson g = new Gson();
                        LoginUserBo loginUser = g.fromJson(respString, LoginUserBo.class);
                        // The server replies with the updated login user, which is persisted
                        // before the main screen opens and this screen finishes.
                        AppPreference.getInstance().saveLoginUser(loginUser);
                        Intent it = new Intent(ACT_EditMyInfo.this, ACT_Main.class);
                        startActivity(it);
                        finish();
                    }
                });
            }catch(UnsupportedEncodingException ex){
                // Reached if UTF-8 encoding is reported as unsupported.
                toast(R.string.illegal_character);
            }
        }
    }

    /**
     * Checks class, then name, then avatar, in that order, and toasts only the first failure. A
     * class is valid if one was picked or the loaded profile has an id of at least 1, so save
     * fails while the first load has not finished and nothing is picked.
     */
    private boolean validate(String name){
        boolean ret = true;
        if(mClazzbo == null && (mDatas == null || mDatas.getClass_id() < 1)){
            ret = false;
            toast("请选择任课班级");
        }else if(StringUtils.isEmpty(name)){
            ret = false;
            toast("名字不能为空");
        }else if(StringUtils.isEmpty(avatarUrl)){
            ret = false;
            toast("头像不能为空，请上传");
        }
        return ret;
    }
}
