/*
 * Checks the my-info screen both when it is opened with no login and on the path a classless
 * teacher takes after logging in. The screen refuses to save until a class is chosen and, for the
 * center-teacher type, until an avatar is set. Each picker is answered by hand: the class list's
 * result intent is passed back, and the gallery pick leads to a crop request whose output file the
 * test writes itself. The saved profile is then read from AppPreference, and the avatar is fetched
 * back to check that the cropped picture was uploaded.
 */
package cn.xf125.ppkg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import cn.xf125.ppkg.AppTestCase;
import cn.xf125.ppkg.R;
import cn.xf125.ppkg.RSApplication;
import cn.xf125.ppkg.bo.LoginUserBo;

import java.io.File;
import java.util.concurrent.Callable;

import me.albenia.AppPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** My info. */
public class MyInfoTest extends AppTestCase {

    @Test
    public void savingAfterTheProfileFailedToLoadAsksForAClass() {
        // With no logged-in user the profile cannot load, so saving stops at the class check.
        ACT_EditMyInfo info = Robolectric.buildActivity(ACT_EditMyInfo.class).setup().get();
        waitForLoad(info);
        info.onClick_save(null);
        waitForToast("请选择任课班级");
    }

    @Test
    public void teacherWithoutClassPicksClassTypeAndAvatarThenSaves() throws Exception {
        final ACT_EditMyInfo info = LoginTest.login("13800000003", ACT_EditMyInfo.class);
        // Polls until the profile has filled the name field. Saving before that would test an
        // empty form.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "张老师".equals(((EditText) info.findViewById(R.id.name)).getText().toString());
            }
        });
        info.onClick_save(null);
        waitForToast("请选择任课班级");

        info.onClick_selectClazz(null);
        IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        final ACT_SelectClazz select = start(ACT_SelectClazz.class, pick.intent);
        final ListView list = (ListView) select.findViewById(R.id.listview);
        // The class list loads asynchronously with two rows. Row 1 is picked, and the select
        // screen's own result intent is handed back to the info screen.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == 2;
            }
        });
        list.performItemClick(null, 1, 1);
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("中一班", ((EditText) info.findViewById(R.id.clazz)).getText().toString());

        // Choosing the center-teacher type makes an avatar mandatory, so saving is refused again
        // until one is set.
        click(info, R.id.center_teacher);
        info.onClick_save(null);
        waitForToast("头像不能为空，请上传");

        info.onClick_uploadAvatar(null);
        clickItem("从相册选择");
        IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File photo = picture(new File(info.getCacheDir(), "gallery.jpg"), Color.RED);
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The gallery pick does not become the avatar directly. It starts a crop of the picked
        // file, and the test writes a blue file at the crop's EXTRA_OUTPUT path.
        IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(photo), crop.intent.getData());
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(cropped.getPath()), Color.BLUE);
        // The crop is answered with null data, so the screen must read the output file. The blue
        // check at the end proves the uploaded avatar is the cropped file and not the red gallery
        // pick.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);
        waitForDialogToClose();

        type(info, R.id.name, "张丽");
        info.onClick_save(null);
        waitForFinish(info);
        next(info, ACT_Main.class);
        LoginUserBo me = AppPreference.getInstance().getLoginUser();
        assertEquals("张丽", me.getName());
        assertEquals(2, me.getClass_id());
        assertEquals("中一班", me.getClazz_name());
        // Type "3" follows from the center-teacher choice above.
        assertEquals("3", me.getType());
        byte[] stored = fetch(RSApplication.QINIU_DOMAIN + me.getAvatar());
        int pixel = BitmapFactory.decodeByteArray(stored, 0, stored.length).getPixel(5, 5);
        assertTrue("the cropped picture is the avatar", Color.blue(pixel) > 200 && Color.red(pixel) < 60);
    }
}
