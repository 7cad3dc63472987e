/*
 * Drives the screens that add and edit an activity item, then reads the stored activity back from
 * the backend after each save to check what was kept. Pictures enter by answering the request the
 * screen started for a result. The camera path answers with a one-color bitmap and the gallery
 * path with a one-color file, so a fetched upload is identified by sampling a single pixel. The
 * tests depend on item order in the stored record: index 1 is the item that addItemWithTwoPhotos
 * adds, and index 2 is a second added item.
 */
package cn.xf125.ppkg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.xf125.ppkg.AppTestCase;
import cn.xf125.ppkg.R;
import cn.xf125.ppkg.RSApplication;
import cn.xf125.ppkg.bo.ActivityItemBo;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Adding and editing an activity item, and its pictures. */
public class ItemTest extends AppTestCase {

    /** The items of an activity as the backend holds them. */
    private static JsonObject item(int activityId, int index) throws Exception {
        // Fetches getActivity.json for the id, parses it and returns the element at index in its
        // "items" array. An index past the end makes Gson's JsonArray.get throw rather than return
        // null.
        return JsonParser.parseString(call(RSApplication.BASE_URL + "getActivity.json?id=" + activityId))
                .getAsJsonObject().getAsJsonArray("items").get(index).getAsJsonObject();
    }

    /** Opens the photo menu of a picture slot, picks by camera or gallery, and waits for the upload. */
    private static void photo(Activity screen, int slot, boolean camera, int color) throws Exception {
        View view = screen.findViewById(slot);
        // The add and edit screens are cast separately because each declares its own upload
        // handlers. Any slot other than img1 goes to the second-picture handler.
        if (screen instanceof ACT_AddActivityItem) {
            if (slot == R.id.img1) ((ACT_AddActivityItem) screen).onClick_uploadImg1(view);
            else ((ACT_AddActivityItem) screen).onClick_uploadImg2(view);
        } else {
            if (slot == R.id.img1) ((ACT_EditActivityItem) screen).onClick_uploadImg1(view);
            else ((ACT_EditActivityItem) screen).onClick_uploadImg2(view);
        }
        // The menu entry is picked by its text, so camera true takes the capture entry and false
        // takes the gallery entry.
        clickItem(camera ? "拍照" : "从相册选择");
        // The request the screen started for a result is taken off the Robolectric shadow, so the
        // test answers it itself.
        IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // A 40 by 30 bitmap filled with one color lets the upload be recognised later from a
        // single pixel once it has been fetched back.
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shot.eraseColor(color);
        Intent data;
        if (camera) {
            // Only the camera path checks the request's action.
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
            // The camera result carries the bitmap in the "data" extra. The gallery result carries
            // a file URI written into the screen's cache dir.
            data = new Intent().putExtra("data", shot);
        } else {
            data = new Intent().setData(Uri.fromFile(picture(new File(screen.getCacheDir(), "pick.jpg"), color)));
        }
        // Returning RESULT_OK for the same intent makes the screen handle the pick and start its
        // upload. The wait that follows keeps the next step from starting while that upload is
        // still running.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, data);
        waitForDialogToClose();
    }

    /**
     * Calls the save handler with a null view, so this relies on the handlers not reading their
     * view argument. It returns only after the screen has finished.
     */
    private static void saveAndWait(final Activity screen) {
        if (screen instanceof ACT_AddActivityItem) ((ACT_AddActivityItem) screen).onClick_save(null);
        else ((ACT_EditActivityItem) screen).onClick_save(null);
        waitForFinish(screen);
    }

    /** Adds an item to 搭高塔 with voice title and text and two photos, and returns the detail. */
    private ACT_ActivityDetail addItemWithTwoPhotos() throws Exception {
        // Goes through the detail screen's menu rather than starting the add screen directly, so
        // the add screen receives the same intent extras the detail screen puts in.
        ACT_ActivityDetail detail = ActivityTest.detailOfFirstActivity();
        detail.onClick_menu(detail.findViewById(R.id.title));
        clickItem("添加记录");
        IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        ACT_AddActivityItem add = start(ACT_AddActivityItem.class, request.intent);
        assertEquals("搭高塔", ActivityTest.text(add.getWindow().getDecorView(), R.id.title));
        // The voice title fills the item title. After the text "小红" is typed, voice input appends
        // the spoken words to it, which gives the combined text asserted below.
        add.onClick_voiceTitle(null);
        speak("第二层");
        type(add, R.id.text, "小红");
        add.onClick_voiceInput(null);
        speak("搭了屋顶");
        assertEquals("第二层", ActivityTest.text(add.getWindow().getDecorView(), R.id.item_title));
        assertEquals("小红搭了屋顶", ActivityTest.text(add.getWindow().getDecorView(), R.id.text));
        // Slot 1 gets red through the camera and slot 2 gets blue through the gallery. The blue
        // check in addItemWithVoiceAndTwoUploadedPhotos relies on this order.
        photo(add, R.id.img1, true, Color.RED);
        photo(add, R.id.img2, false, Color.BLUE);
        saveAndWait(add);
        // Answering the detail screen's own request with RESULT_OK makes it reload. The list is
        // then expected to reach three rows, and callers read it only after this wait.
        shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, null);
        ClassTest.waitForCount((ListView) detail.findViewById(R.id.listview), 3);
        return detail;
    }

    @Test
    public void addItemWithVoiceAndTwoUploadedPhotos() throws Exception {
        addItemWithTwoPhotos();
        // The pictures field is one string of keys joined by ';'. The second key must be the blue
        // gallery pick, which shows that key order follows slot order.
        JsonObject item = item(1, 1);
        assertEquals("第二层", item.get("title").getAsString());
        String[] keys = item.get("pictures").getAsString().split(";");
        assertEquals(2, keys.length);
        byte[] second = fetch(RSApplication.QINIU_DOMAIN + keys[1]);
        int pixel = android.graphics.BitmapFactory.decodeByteArray(second, 0, second.length).getPixel(3, 3);
        // Sampling pixel (3,3) tolerates compression. Blue above 200 with red below 60 tells the
        // blue upload apart from the red one.
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 60);
    }

    @Test
    public void picturesParameterWithNoneOrOnePicture() throws Exception {
        ACT_ActivityDetail detail = ActivityTest.detailOfFirstActivity();
        // Starting with only the "bo" extra copied from the detail screen skips the menu. Saving
        // with no picture stores pictures as an empty string.
        ACT_AddActivityItem none = start(ACT_AddActivityItem.class, new Intent().putExtra("bo", detailActivity(detail)));
        saveAndWait(none);
        assertEquals("", item(1, 1).get("pictures").getAsString());

        ACT_AddActivityItem one = start(ACT_AddActivityItem.class, new Intent().putExtra("bo", detailActivity(detail)));
        // Red goes into slot 1 and green into slot 2, then slot 1's picture is deleted. The stored
        // value must be one key with no ';', and it must sample as green.
        photo(one, R.id.img1, false, Color.RED);
        photo(one, R.id.img2, false, Color.GREEN);
        one.onClick_uploadImg1(one.findViewById(R.id.img1));
        clickItem("删除照片");
        saveAndWait(one);
        // This second added item sits at index 2, after the one saved just above.
        String kept = item(1, 2).get("pictures").getAsString();
        assertTrue(kept.length() > 0 && !kept.contains(";"));
        byte[] stored = fetch(RSApplication.QINIU_DOMAIN + kept);
        int pixel = android.graphics.BitmapFactory.decodeByteArray(stored, 0, stored.length).getPixel(3, 3);
        assertTrue(Color.green(pixel) > 200 && Color.red(pixel) < 60);
    }

    /**
     * Returns whatever the detail screen was started with under "bo".
     */
    private static java.io.Serializable detailActivity(ACT_ActivityDetail detail) {
        return detail.getIntent().getSerializableExtra("bo");
    }

    @Test
    public void editItemWithVoiceAndChangedOrDeletedPhotos() throws Exception {
        ACT_ActivityDetail detail = addItemWithTwoPhotos();
        ListView list = (ListView) detail.findViewById(R.id.listview);
        String[] before = item(1, 1).get("pictures").getAsString().split(";");
        // Row 2 of the detail list opens the item stored at index 1, as the title checked below
        // confirms.
        list.performItemClick(null, 2, 2);
        IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        ACT_EditActivityItem edit = start(ACT_EditActivityItem.class, request.intent);
        assertEquals("第二层", ActivityTest.text(edit.getWindow().getDecorView(), R.id.item_title));
        // Voice input in the edit screen appends to the text that is already stored.
        edit.onClick_voiceInput(null);
        speak("，很整齐");
        assertEquals("小红搭了屋顶，很整齐", ActivityTest.text(edit.getWindow().getDecorView(), R.id.text));
        // Only slot 1 is replaced. The first key must change while the second stays the same, so a
        // replaced picture never disturbs the other slot's key.
        photo(edit, R.id.img1, false, Color.GREEN);
        saveAndWait(edit);
        String[] after = item(1, 1).get("pictures").getAsString().split(";");
        assertEquals(2, after.length);
        assertTrue(!after[0].equals(before[0]));
        assertEquals(before[1], after[1]);
        assertEquals("小红搭了屋顶，很整齐", item(1, 1).get("text").getAsString());

        // Reopens with the same intent as the first edit. Deleting slot 1 leaves just the
        // untouched second key, stored without any ';'.
        ACT_EditActivityItem again = start(ACT_EditActivityItem.class, request.intent);
        again.onClick_uploadImg1(again.findViewById(R.id.img1));
        clickItem("删除照片");
        saveAndWait(again);
        assertEquals(before[1], item(1, 1).get("pictures").getAsString());

        // The item extra is rebuilt from the backend's current JSON through Gson. With one key
        // stored, that picture sits in slot 1, so deleting slot 1 leaves an empty pictures string.
        ACT_EditActivityItem last = start(ACT_EditActivityItem.class, new Intent().putExtra("item",
                new Gson().fromJson(item(1, 1), ActivityItemBo.class)));
        last.onClick_uploadImg1(last.findViewById(R.id.img1));
        clickItem("删除照片");
        saveAndWait(last);
        assertEquals("", item(1, 1).get("pictures").getAsString());
    }

    @Test
    public void picturesOpenInAPagerAndALongPressSavesOne() throws Exception {
        ACT_ActivityDetail detail = addItemWithTwoPhotos();
        ListView list = (ListView) detail.findViewById(R.id.listview);
        // The adapter builds row 2, which is the added item. Clicking its second image opens the
        // pager on the second picture, so the indicator reads "2/2".
        View row = list.getAdapter().getView(2, null, list);
        row.findViewById(R.id.img2).performClick();
        final ACT_ImagePager pager = next(detail, ACT_ImagePager.class);
        assertEquals("2/2", ActivityTest.text(pager.getWindow().getDecorView(), R.id.indicator));
        ((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(0);
        assertEquals("1/2", ActivityTest.text(pager.getWindow().getDecorView(), R.id.indicator));

        final ImageView image = (ImageView) pager.findViewById(R.id.image);
        // Polls until the first picture is shown and the loading bar is gone. Pressing before then
        // would act on an image that has not loaded.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return image.getDrawable() != null
                        && ((ProgressBar) pager.findViewById(R.id.loading)).getVisibility() == View.GONE;
            }
        });
        // A DOWN with no UP, followed by a one-second idle of the main looper, lets the long-press
        // fire and open the save menu.
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        File dir = new File(RSApplication.PIC_STORAGE_DIR);
        // Counts the files before saving. The directory may not exist until the first save, so a
        // missing directory counts as 0, and the check below expects exactly one new file.
        int saved = dir.exists() ? dir.list().length : 0;
        clickItem("保存");
        waitForToast("图片已成功保存到手机");
        assertEquals(saved + 1, dir.list().length);
    }
}
