/*
 * Tests the class screens: the main screen's my-class tab with its studying and graduated views,
 * the view for a teacher without a class, adding a student, and the class list with adding a class
 * and opening its info. waitForCount, also used by ActivityTest, is the shared way to wait out
 * asynchronous adapter loads. pickCenter answers the center picker the way ActivityTest.pick
 * answers others.
 */
package cn.xf125.ppkg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.xf125.ppkg.AppTestCase;
import cn.xf125.ppkg.R;
import cn.xf125.ppkg.RSApplication;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The my-class tab and the class list. */
public class ClassTest extends AppTestCase {

    /**
     * Polls until the adapter exists and holds exactly count items. A list that overshoots never
     * matches, and a view with no adapter yet counts as not loaded.
     */
    static void waitForCount(final android.widget.AdapterView<?> view, final int count) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return view.getAdapter() != null && view.getAdapter().getCount() == count;
            }
        });
    }

    @Test
    public void myClassTabSwitchesBetweenStudyingAndGraduated() {
        ACT_Main main = LoginTest.login("13800000001", ACT_Main.class);
        View tab = tab(main, Frag_ClassInfo.class);
        GridView students = (GridView) tab.findViewById(R.id.gridview);
        // Four studying students; the menu switches to one graduated student and back.
        waitForCount(students, 4);
        assertEquals("大一班", ((TextView) tab.findViewById(R.id.title)).getText().toString());
        click(tab, R.id.menu);
        clickItem("毕业学生");
        waitForCount(students, 1);
        View tile = students.getAdapter().getView(0, null, students);
        assertEquals("小华", ((TextView) tile.findViewById(R.id.name)).getText().toString());
        click(tab, R.id.menu);
        clickItem("在读学生");
        waitForCount(students, 4);

        // Position 1 opens that student's detail, checked by name.
        students.performItemClick(null, 1, 1);
        ACT_StudentDetail detail = next(main, ACT_StudentDetail.class);
        assertEquals("小红", ((TextView) detail.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void teacherWithoutClassSeesNotBoundViewAndCanAddAClass() {
        // This login does not end on the main screen, so the main screen is started directly with
        // no intent before the not-bound view is awaited.
        LoginTest.login("13800000003", ACT_EditMyInfo.class);
        final ACT_Main main = start(ACT_Main.class, null);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.not_bind_clazz_view).getVisibility() == View.VISIBLE;
            }
        });
        click(tab(main, Frag_ClassInfo.class), R.id.add);
        // The two clicks, in this order, lead to the add-class screen being started for a result.
        click(tab(main, Frag_ClassInfo.class), R.id.addClazz);
        assertEquals(ACT_AddClazz.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void addedStudentShowsInTheClassTab() throws Exception {
        ACT_Main main = LoginTest.login("13800000001", ACT_Main.class);
        // Looked up from the activity root rather than from the tab view.
        GridView students = (GridView) main.findViewById(R.id.gridview);
        waitForCount(students, 4);
        click(tab(main, Frag_ClassInfo.class), R.id.add);
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // StudentTest.addStudent fills and saves the form; the grid only reloads once the result
        // is delivered.
        StudentTest.addStudent(start(ACT_AddStudent.class, request.intent));
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        waitForCount(students, 5);
        // Queries the backend directly to confirm the new student's blood type, height and weight
        // were stored as entered.
        assertTrue(call(RSApplication.BASE_URL + "getStudent.json?id=8").contains("\"blood\":\"A\",\"height\":\"110\",\"weight\":\"19\""));
    }

    @Test
    public void classListAddClassWithChecksAndCenterThenClassInfo() {
        ACT_Main main = LoginTest.login("13800000001", ACT_Main.class);
        click(main, R.id.clazzlist);
        ACT_ClazzList classes = next(main, ACT_ClazzList.class);
        ListView list = (ListView) classes.findViewById(R.id.listview);
        waitForCount(list, 2);

        click(classes, R.id.title_add);
        IntentForResult request = shadowOf(classes).getNextStartedActivityForResult();
        final ACT_AddClazz add = start(ACT_AddClazz.class, request.intent);
        // Checks run name, then kindergarten name; the center pick then lets the save finish.
        add.onClick_save(null);
        waitForToast("名字不能为空");
        type(add, R.id.name, "小一班");
        add.onClick_save(null);
        waitForToast("幼儿园名字不能为空");
        type(add, R.id.kgname, "阳光幼儿园");
        add.onClick_selectCenter(null);
        // Position 1 of the two centers; its name is copied into the center field.
        pickCenter(add, 1);
        assertEquals("艺术中心", ((EditText) add.findViewById(R.id.studycenter)).getText().toString());
        add.onClick_save(null);
        waitForFinish(add);
        shadowOf(classes).receiveResult(request.intent, Activity.RESULT_OK, null);
        waitForCount(list, 3);
        View row = list.getAdapter().getView(2, null, list);
        // The new row's info line joins kindergarten and center names with a space.
        assertEquals("阳光幼儿园 艺术中心", ((TextView) row.findViewById(R.id.info)).getText().toString());

        // Row 0 opens its class info, which has the same four studying and one graduated students
        // as the tab.
        list.performItemClick(null, 0, 0);
        ACT_ClazzInfo info = next(classes, ACT_ClazzInfo.class);
        GridView students = (GridView) info.findViewById(R.id.gridview);
        waitForCount(students, 4);
        assertEquals("大一班", ((TextView) info.findViewById(R.id.title)).getText().toString());
        click(info, R.id.menu);
        clickItem("毕业学生");
        waitForCount(students, 1);
        click(info, R.id.menu);
        // Reassigning the center goes through the same picker and reports success by toast.
        clickItem("重新选定学习中心");
        pickCenter(info, 1);
        waitForToast("操作成功");
    }

    /** Answers ACT_SelectCenter, started for a result by from, with the center at position. */
    static void pickCenter(Activity from, int position) {
        // Works like ActivityTest.pick but is fixed to the center grid and waits for its two
        // entries.
        IntentForResult pick = shadowOf(from).getNextStartedActivityForResult();
        ACT_SelectCenter select = start(ACT_SelectCenter.class, pick.intent);
        GridView centers = (GridView) select.findViewById(R.id.gridview);
        waitForCount(centers, 2);
        centers.performItemClick(null, position, position);
        shadowOf(from).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
    }
}
