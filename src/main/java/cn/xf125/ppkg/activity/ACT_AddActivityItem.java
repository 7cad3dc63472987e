/*
 * Adds one item, with a title, text and up to two pictures, to an existing activity received
 * through the intent. Each image slot opens a bottom dialog that takes a photo, picks one from the
 * gallery or clears the slot. A returned picture becomes a Bitmap; a token is fetched from the
 * server and the bytes are sent with UploadManager, and the key in the response is stored in
 * imgurl1 or imgurl2 by request code. onClick_save sends the activity id, title, text and stored
 * keys in one GET query and finishes with RESULT_OK on success.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.bo.ActivityBo;
import cn.xf125.ppkg.bo.AppUploadTokenResponse;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.albenia.ACT_Network;
import me.albenia.SimpleRequestCallback;
import me.albenia.util.BitmapTools;
import me.albenia.util.BottomDialog;
import me.albenia.util.StringUtils;
import me.albenia.view.IatDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT_AddActivityItem extends ACT_Network {
    /**
     * Each of the four codes pairs a source (camera or gallery) with a slot (img1 or img2);
     * onActivityResult and uploadFile work out both from this single value.
     */
    private static final int REQ_TAKE_PICTURE1 = 1;  //拍照
    private static final int REQ_TAKE_PICTURE2 = 2;  //拍照
    private static final int REQ_PIC_IMG1 = 3;  //从相册选照片
    private static final int REQ_PIC_IMG2 = 4;  //从相册选照片

    private TextView tvTitle;
    private EditText etItemTitle;
    private EditText etText;
    private ImageView img1;
    private ImageView img2;

    /**
     * Must be non-null: init reads its name and onClick_save reads its id.
     */
    private ActivityBo mActivity; // 活动
    private String getAddItemUrl = "http://203.0.113.10:8080/ppkg/teacher/addActivityItem.json?";
    private IatDialog mIatDialog;
    /**
     * Upload keys for each slot; a slot whose key is null or empty is left out of the pictures
     * parameter on save.
     */
    private String imgurl1;
    private String imgurl2;

    private UploadManager uploadMng = new UploadManager();

    /**
     * The activity is passed as a Serializable extra under "bo", the key onCreate reads.
     */
    public static void launch(Activity context, ActivityBo bo, int requestCode) {
        Intent intent = new Intent(context, ACT_AddActivityItem.class);
        intent.putExtra("bo", bo);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_addactivityitem);
        mActivity = (ActivityBo) getIntent().getSerializableExtra("bo");

        findViews();
        init();

    }

    private void findViews() {
        tvTitle = (TextView) findViewById(R.id.title);
        etItemTitle = (EditText) findViewById(R.id.item_title);
        etText = (EditText) findViewById(R.id.text);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);

    }

    private void init() {
        tvTitle.setText(mActivity.getName());
        // One dialog serves both voice buttons; each call passes the EditText that receives the
        // recognised text.
        mIatDialog = new IatDialog(this);
    }

    public void onClick_voiceInput(View view) {
        mIatDialog.showDialog(etText);
    }

    public void onClick_voiceTitle(View view) {
        mIatDialog.showDialog(etItemTitle);
    }

    /**
     * Both buttons pass their own view id so the dialog items know which slot to fill; an id other
     * than R.id.img1 or R.id.img2 makes every item do nothing.
     */
    public void onClick_uploadImg1(View view) {
        showPictureDialog(view.getId());
    }

    public void onClick_uploadImg2(View view) {
        showPictureDialog(view.getId());
    }

    @SuppressWarnings("ResourceType")
    private void showPictureDialog(final int viewId) {
        List<BottomDialog.DialogItem> items = new ArrayList<BottomDialog.DialogItem>();
        items.add(new BottomDialog.DialogItem(R.string.take_photo, R.layout.bottom_dialog_item) {
            @Override
            public void onClick() {
                System.gc();
                // The camera is launched only when external storage is mounted; otherwise a toast
                // is shown and no intent is sent.
                String status = android.os.Environment.getExternalStorageState();
                if (status.equals(Environment.MEDIA_MOUNTED)) {
                    try {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (viewId == R.id.img1) {
                            startActivityForResult(intent, REQ_TAKE_PICTURE1);
                        } else if (viewId == R.id.img2) {
                            startActivityForResult(intent, REQ_TAKE_PICTURE2);
                        }
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ACT_AddActivityItem.this, R.string.photoTakerNotFoundText, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ACT_AddActivityItem.this, "存储卡不可用", Toast.LENGTH_LONG).show();
                }
            }
        });
        items.add(new BottomDialog.DialogItem(R.string.pick_photo, R.layout.bottom_dialog_item) {
            @Override
            public void onClick() {
                Intent intent = new Intent();
                //设置类型
                intent.setType("image/*");
                //动作(打开相册)
                intent.setAction(Intent.ACTION_GET_CONTENT); // 打开相册

                if (viewId == R.id.img1) {
                    startActivityForResult(intent, REQ_PIC_IMG1);
                } else if (viewId == R.id.img2) {
                    startActivityForResult(intent, REQ_PIC_IMG2);
                }
            }
        });
        items.add(new BottomDialog.DialogItem(R.string.delete_photo, R.layout.bottom_dialog_item) {
            @Override
            public void onClick() {
                // Clearing only resets the stored key and the preview image; no request is sent.
                if (viewId == R.id.img1) {
                    imgurl1 = null;
                    img1.setImageResource(R.drawable.avatar_default);
                } else if (viewId == R.id.img2) {
                    imgurl2 = null;
                    img2.setImageResource(R.drawable.avatar_default);
                }
            }
        });
        items.add(new BottomDialog.DialogItem(R.string.cancel, R.layout.bottom_dialog_item));
        BottomDialog.createCustomDialog(this, items, R.style.BottomDialog);
    }

    private String genPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted 'IMG' is literal text, so the name is IMG_ followed by the date and the time
        // to the second, plus ".jpg".
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // A cancelled or failed picker is ignored without a message.
        if (resultCode != RESULT_OK) return;
        Bitmap bitmap = null;

        // 从相机返回的数据
        if (data != null && data.getExtras() != null) {
            // A camera started without an output file returns a small Bitmap under the "data"
            // extra, so extras are tried first.
            bitmap = (Bitmap) data.getExtras().getParcelable("data");
        }
        // 从相册返回的数据
        if (bitmap == null && data != null && data.getData() != null) {
            try {
                Uri fileUri = data.getData();
                ContentResolver cr = getContentResolver();
                InputStream in = cr.openInputStream(fileUri);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        if (null == bitmap) {
            toast("图片为空，请重新选择");
        } else {
            // Camera shots are saved into the device's image gallery, while gallery picks are
            // passed through BitmapTools.comp before upload.
            if (REQ_TAKE_PICTURE1 == requestCode || REQ_TAKE_PICTURE2 == requestCode) {
                // 保存到图库
                MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", "");
            } else if (REQ_PIC_IMG1 == requestCode || REQ_PIC_IMG2 == requestCode) {
                bitmap = BitmapTools.comp(bitmap);
            }
            // The dialog stays open through the token request and the upload, and is closed in
            // uploadFile's completion handler.
            showProgressDialog(getString(R.string.uploading));
            getUptoken(requestCode, bitmap);
        }
    }

    /**
     * requestCode and the bitmap are carried through the token request so the upload callback
     * knows which slot to fill.
     */
    private void getUptoken(final int requestCode, final Bitmap bmp) {
        String uptokenUrl = "http://203.0.113.10:8080/ppkg/teacher/getUptokenFromApp.json";
        sendGetRequest(uptokenUrl, new SimpleRequestCallback(this) {
            @Override
            public void handleSuccess(String respString) {

                //解析返回值
                AppUploadTokenResponse resp = new Gson().fromJson(respString, AppUploadTokenResponse.class);
                // Gson maps the response onto AppUploadTokenResponse, and its uptoken authorizes
                // the upload that follows.
                uploadFile(requestCode, bmp, resp.getUptoken());
            }
        });
    }

    private void uploadFile(final int requestCode, final Bitmap compBmp, String uptoken) {
        // The bitmap is converted to bytes and put with a null key, so the key stored afterwards
        // is the one read from the response JSON.
        uploadMng.put(BitmapTools.Bitmap2Bytes(compBmp), null, uptoken, new UpCompletionHandler() {
            @Override
            public void complete(String k, ResponseInfo rinfo, JSONObject response) {
                dismissProgressDialog();
                try {
                    String key = response.getString("key");
                    // The slot depends only on requestCode: codes 1 and 3 fill img1, and 2 and 4
                    // fill img2. The preview changes only after a key has been read.
                    if (REQ_TAKE_PICTURE1 == requestCode || REQ_PIC_IMG1 == requestCode) {
                        imgurl1 = key;
                        ((ImageView) findViewById(R.id.img1)).setImageBitmap(compBmp);
                    } else if (REQ_TAKE_PICTURE2 == requestCode || REQ_PIC_IMG2 == requestCode) {
                        imgurl2 = key;
                        ((ImageView) findViewById(R.id.img2)).setImageBitmap(compBmp);
                    }

                } catch (JSONException e) {
                    // A JSONException means the response had no "key" string; any other exception
                    // gets its own message.
                    toast("上传图片失败,信息501： 图片服务器的json格式不对");
                } catch (Exception e) {
                    toast("上传图片失败,信息502： 未知错误");
                }
            }
        }, null);
    }

    public void onClick_save(View view) {
        String itemTitle = etItemTitle.getText().toString();
        String text = etText.getText().toString();

        String params = "activity_id=" + mActivity.getId();

        try {
            // Title and text are URL-encoded as utf-8 so spaces, '&' and Chinese characters stay
            // inside their parameters.
            params += "&title=" + URLEncoder.encode(itemTitle, "utf-8");
            params += "&text=" + URLEncoder.encode(text, "utf-8");
            String picturesParam = "";
            // With both keys set the value is "key1;key2". Otherwise, when isEmpty is true for
            // imgurl1, imgurl2 is sent with null turned into an empty string; when it is false,
            // imgurl1 alone is sent.
            if (!StringUtils.isEmpty(imgurl1) && !StringUtils.isEmpty(imgurl2)) {
                picturesParam = imgurl1 + ";" + imgurl2;
            } else {
                // 没有图片时不拼接 "null"
                picturesParam += StringUtils.isEmpty(imgurl1) ? (imgurl2 == null ? "" : imgurl2) : imgurl1;
            }
            params += "&pictures=" + URLEncoder.encode(picturesParam, "utf-8");

            showProgressDialog(getString(R.string.saving));
            //上传服务器
            sendGetRequest(getAddItemUrl + params, new SimpleRequestCallback(this) {
                @Override
                public void handleSuccess(String respString) {
                    super.handleSuccess(respString);
                    // Closes the dialog opened before the request, then returns RESULT_OK to the
                    // caller and closes this screen.
                    dismissProgressDialog();
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } catch (UnsupportedEncodingException e) {
            // Reached only if utf-8 is unsupported; the item is not sent.
            toast("内容有非法字符，请检查您的输入");
        }


    }
}
