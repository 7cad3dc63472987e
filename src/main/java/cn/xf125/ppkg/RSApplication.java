/*
 * Application subclass that runs once per process. It holds the server base URL, the upload-token
 * endpoint, the image domain and the picture directory as shared constants. In onCreate it
 * initialises the preference store, the iFlytek speech utility and the Universal Image Loader
 * singleton before any activity uses them.
 */
package cn.xf125.ppkg;

import android.app.Application;
import android.os.Environment;

import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

import me.albenia.AppPreference;

public class RSApplication extends Application {
    public static final String BASE_URL = "http://203.0.113.10:8080/ppkg/teacher/";
    public static final String GetUptoken = BASE_URL + "getUptokenFromApp.json";
    /**
     * 图片读取的域名
     */
    public static final String QINIU_DOMAIN = "http://cdn.example/";
    /**
     * 图片保存目录
     */
    public  final static String PIC_STORAGE_DIR = Environment.getExternalStorageDirectory() + File.separator + "DCIM";

    private final String VoiceAppId = "YOUR_IFLYTEK_APP_ID";

    @Override
    public void onCreate() {
        super.onCreate();
        // Each singleton is set up here once, so activities can use them without their own setup.
        AppPreference.getInstance().init(getApplicationContext());
        // 设置应用appid
        SpeechUtility.createUtility(this, "appid=" + VoiceAppId);
        // 大图浏览(Frag_ImageDetail)用的图片加载器
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

    }
}
