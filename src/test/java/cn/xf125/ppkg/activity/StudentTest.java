/*
 * Exercises the student screens against the backend over HTTP, with most tests starting from the
 * detail that detailOfXiaoMing opens. Before opening it, that helper posts a week plan for class 1
 * starting today, so the detail has a plan to show. answerPhotoAndCrop plays the camera or gallery
 * and then the cropper: it writes green pictures where their intents ask and feeds the screen both
 * results in order. addStudent uses it for the new-student form. Results of screens started for a
 * result are delivered by hand with receiveResult.
 */
package cn.xf125.ppkg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.xf125.ppkg.AppTestCase;
import cn.xf125.ppkg.R;
import cn.xf125.ppkg.RSApplication;
import cn.xf125.ppkg.Util;

import java.io.File;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Adding a student, its detail, edit and delete, its activities and its area stats. */
public class StudentTest extends AppTestCase {

    /** Answers a camera or gallery pick and the crop that follows with pictures, then waits for the upload. */
    static void answerPhotoAndCrop(Activity screen, boolean camera) throws Exception {
        // The first activity the screen started for a result is taken to be the camera or the
        // gallery pick; the crop is read the same way once this one is answered.
        IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
            // No camera runs, so the test writes the photo itself to the file named by
            // EXTRA_OUTPUT and answers with null data, since the picture is already at that
            // output.
            Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            picture(new File(output.getPath()), Color.GREEN);
            shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, null);
        } else {
            // A gallery pick answers with the picture's file Uri as the result data instead of
            // filling an output extra.
            File photo = picture(new File(screen.getCacheDir(), "gallery.jpg"), Color.GREEN);
            shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        }
        // Answering the pick is expected to make the screen start a crop for a result, with its
        // own EXTRA_OUTPUT file to fill.
        IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(cropped.getPath()), Color.GREEN);
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null);
        waitForDialogToClose();
    }

    /** Fills ACT_AddStudent, checking that name and avatar are required, and saves. */
    static void addStudent(final ACT_AddStudent add) throws Exception {
        // The first save of an empty form must stop on the name message; the second save, with
        // name and body fields filled, must stop on the avatar, so the name check comes first.
        add.onClick_save(null);
        waitForToast("名字不能为空");
        type(add, R.id.name, "小新");
        type(add, R.id.number, "105");
        type(add, R.id.blood, "A");
        type(add, R.id.height, "110");
        type(add, R.id.weight, "19");
        add.onClick_save(null);
        waitForToast("头像不能为空");
        add.onClick_uploadPortrait(null);
        // Picks the camera entry of the portrait menu, so answerPhotoAndCrop is told to take its
        // camera branch.
        clickItem("拍照");
        answerPhotoAndCrop(add, true);
        click(add, R.id.woman);
        click(add, R.id.big);
        add.onClick_save(null);
        waitForFinish(add);
    }

    @Test
    public void ageGroupGivesABirthdayInThatGroup() throws Exception {
        // Each age in years must map back to its own group: 3 to 小班, 4 to 中班, 5 to 大班.
        assertEquals("小班", Util.getClazzType(Util.getBirthday(3)));
        assertEquals("中班", Util.getClazzType(Util.getBirthday(4)));
        assertEquals("大班", Util.getClazzType(Util.getBirthday(5)));
    }

    /** Logs in as 王老师, gives class 1 a plan from today on, and opens 小明's detail from the class tab. */
    private ACT_StudentDetail detailOfXiaoMing() throws Exception {
        ACT_Main main = LoginTest.login("13800000001", ACT_Main.class);
        // Plan for class 1 over seven days, today to today plus six: two seats in area 1 and four
        // in area 3. The backend cuts each number down to the area's free capacity. Because begin
        // is today, the day shift is zero, so the class's first studying student takes area 1's
        // first seat today, provided a seat is free.
        call(RSApplication.BASE_URL + "addWeekPlan.json?clazz_id=1&clazz_name=x&center_id=1&areas=1;3&numbers=2;4&begin="
                + LocalDate.now() + "&end=" + LocalDate.now().plusDays(6));
        GridView students = (GridView) main.findViewById(R.id.gridview);
        // Four students must have loaded before the first cell is clicked; clicking earlier would
        // hit an empty grid.
        ClassTest.waitForCount(students, 4);
        students.performItemClick(null, 0, 0);
        return next(main, ACT_StudentDetail.class);
    }

    @Test
    public void detailShowsInviteCodeCopiesItAndOpensTheLatestPlansArea() throws Exception {
        final ACT_StudentDetail detail = detailOfXiaoMing();
        String code = ((TextView) detail.findViewById(R.id.invitecode)).getText().toString();
        // Worked example of the expected shape: code 3417 gives r1 3 and r2 4, then a literal 1,
        // then 3 + 4 = 7. A digit sum of 10 or more makes the code five characters long, as in
        // 58113.
        int r1 = code.charAt(0) - '0';
        int r2 = code.charAt(1) - '0';
        assertEquals("" + r1 + r2 + 1 + (r1 + r2), code);
        detail.onClick_copyInviteCode(null);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("小明 邀请码：" + code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The plan line fills in asynchronously and must end up reading today's date and 建构区.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return (LocalDate.now() + " 建构区").equals(((TextView) detail.findViewById(R.id.plan)).getText().toString());
            }
        });
        detail.onClick_plan(null);
        ACT_StudentAreaDetail area = next(detail, ACT_StudentAreaDetail.class);
        assertEquals("小明 - 建构区", ((TextView) area.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void editIsPrefilledAndTheDetailReloads() throws Exception {
        final ACT_StudentDetail detail = detailOfXiaoMing();
        detail.onClick_Edit(null);
        IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        final ACT_EditStudent edit = start(ACT_EditStudent.class, request.intent);
        assertEquals("小明", ((EditText) edit.findViewById(R.id.name)).getText().toString());
        assertEquals("101", ((EditText) edit.findViewById(R.id.number)).getText().toString());
        assertTrue(((RadioButton) edit.findViewById(R.id.man)).isChecked());
        // The group radio depends on the birthday 2020-05-10 and on today's date, so the expected
        // button is computed with the same Util call rather than fixed.
        String group = Util.getClazzType("2020-05-10");
        int groupId = "大班".equals(group) ? R.id.big : "中班".equals(group) ? R.id.middle : R.id.small;
        assertTrue(((RadioButton) edit.findViewById(groupId)).isChecked());

        type(edit, R.id.name, "小明明");
        type(edit, R.id.blood, "O");
        edit.onClick_save(null);
        // Even with the other fields prefilled, saving is refused until a portrait is chosen.
        waitForToast("头像不能为空");
        edit.onClick_uploadPortrait(null);
        clickItem("从相册选择");
        answerPhotoAndCrop(edit, false);
        edit.onClick_save(null);
        waitForFinish(edit);
        // The edit screen was started on its own from the captured intent, so its result never
        // reaches the detail. The test hands RESULT_OK to the detail itself to make it reload.
        shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, null);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "小明明".equals(((TextView) detail.findViewById(R.id.name)).getText().toString());
            }
        });
        detail.onClick_Edit(null);
        ACT_EditStudent again = start(ACT_EditStudent.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        assertEquals("O", ((EditText) again.findViewById(R.id.blood)).getText().toString());
    }

    @Test
    public void deleteRemovesTheStudentAndCloses() throws Exception {
        final ACT_StudentDetail detail = detailOfXiaoMing();
        detail.onClick_menu(detail.findViewById(R.id.title));
        clickItem("删除");
        waitForFinish(detail);
        // Checked on the server: once the row has been removed, getStudent answers with success
        // false.
        assertTrue(call(RSApplication.BASE_URL + "getStudent.json?id=1").contains("\"success\":false"));
    }

    @Test
    public void activitiesTheStudentPlayedIn() throws Exception {
        ACT_StudentDetail detail = detailOfXiaoMing();
        detail.onClick_activity(null);
        ACT_ActivityList activities = next(detail, ACT_ActivityList.class);
        ClassTest.waitForCount((ListView) activities.findViewById(R.id.listview), 2);
    }

    @Test
    public void areaStatsAndTheAreaDetailTabs() throws Exception {
        ACT_StudentDetail detail = detailOfXiaoMing();
        detail.onClick_area(null);
        ACT_StudentAreaStat stat = next(detail, ACT_StudentAreaStat.class);
        assertEquals(View.GONE, stat.findViewById(R.id.menu).getVisibility());
        ListView areas = (ListView) stat.findViewById(R.id.listview);
        ClassTest.waitForCount(areas, 2);
        // Rows follow the order in which the student's activities first name each area, and count
        // is how many of those activities were in that area.
        assertEquals("建构区", ((TextView) areas.getAdapter().getView(0, null, areas).findViewById(R.id.name)).getText());
        assertEquals("1", ((TextView) areas.getAdapter().getView(0, null, areas).findViewById(R.id.count)).getText());
        areas.performItemClick(null, 0, 0);
        ACT_StudentAreaDetail area = next(stat, ACT_StudentAreaDetail.class);
        ((ViewPager) area.findViewById(R.id.orderlist_pager)).setCurrentItem(1);
        // Fragments 0 and 1 of the manager are taken to be the activities page and the checklist
        // page.
        Fragment activities = area.getSupportFragmentManager().getFragments().get(0);
        Fragment checklist = area.getSupportFragmentManager().getFragments().get(1);
        ClassTest.waitForCount((ListView) activities.getView().findViewById(R.id.listview), 1);
        ListView items = (ListView) checklist.getView().findViewById(R.id.listview);
        ClassTest.waitForCount(items, 2);
        // Checklist counts are the student's evaluations per checklist item of the area: one for
        // the first item and none for the second.
        assertEquals("1", ((TextView) items.getAdapter().getView(0, null, items).findViewById(R.id.count)).getText());
        assertEquals("0", ((TextView) items.getAdapter().getView(1, null, items).findViewById(R.id.count)).getText());

        // Rebuilds the area detail from the same intent and recreates it, as on a configuration
        // change; both restored pages must load their lists again with the same counts.
        ACT_StudentAreaDetail restored = Robolectric.buildActivity(ACT_StudentAreaDetail.class, area.getIntent())
                .setup().recreate().get();
        List<Fragment> pages = restored.getSupportFragmentManager().getFragments();
        ClassTest.waitForCount((ListView) pages.get(0).getView().findViewById(R.id.listview), 1);
        ClassTest.waitForCount((ListView) pages.get(1).getView().findViewById(R.id.listview), 2);
    }
}
