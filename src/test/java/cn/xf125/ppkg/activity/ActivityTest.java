/*
 * Exercises the activity screens end to end. Each test logs in through LoginTest.login, reaches a
 * screen by clicking and taking the next started activity, and waits on adapter counts or
 * conditions before asserting on rendered text. Screens started for a result are built by hand
 * from the captured intent. The caller only reloads after receiveResult hands it RESULT_OK, so
 * each such step captures the request, drives the child to finish, then feeds the result back.
 * detailOfFirstActivity, pick and evaluation bundle these steps for reuse.
 */
package cn.xf125.ppkg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.xf125.ppkg.AppTestCase;
import cn.xf125.ppkg.R;
import cn.xf125.ppkg.RSApplication;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The activity tab, search, adding an activity, its detail and edit, its items, and evaluation. */
public class ActivityTest extends AppTestCase {

    /**
     * The list lives in the activity-list tab fragment; tests keep this reference and wait on its
     * adapter, so later reloads show up through it.
     */
    static ListView activityList(ACT_Main main) {
        return (ListView) tab(main, Frag_ActivityList.class).findViewById(R.id.listview);
    }

    /**
     * Casts without checking: an id that is missing or not a TextView throws instead of yielding
     * empty text.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** 王老师 opens the detail of the seeded activity 搭高塔 from the activity tab. */
    static ACT_ActivityDetail detailOfFirstActivity() {
        // Two rows are the seeded activities for this login; once loaded, the detail's list holds
        // two entries, a header at position 0 and one item at position 1.
        ACT_Main main = LoginTest.login("13800000001", ACT_Main.class);
        ListView list = activityList(main);
        ClassTest.waitForCount(list, 2);
        list.performItemClick(null, 0, 0);
        final ACT_ActivityDetail detail = next(main, ACT_ActivityDetail.class);
        final ListView items = (ListView) detail.findViewById(R.id.listview);
        ClassTest.waitForCount(items, 2);
        return detail;
    }

    @Test
    public void tabListsMyClassesOrMyActivitiesAndDeletesAfterConfirm() {
        ACT_Main main = LoginTest.login("13800000002", ACT_Main.class);
        View tab = tab(main, Frag_ActivityList.class);
        ListView list = activityList(main);
        ClassTest.waitForCount(list, 1);
        assertEquals("画春天", text(list.getAdapter().getView(0, null, list), R.id.name));
        // The tab menu switches the list from the login's own activities (one row) to the observed
        // ones (two rows).
        click(tab, R.id.menu);
        clickItem("我观察的活动");
        ClassTest.waitForCount(list, 2);

        // Two long-clicks open two confirm dialogs; confirming the second deletes row 0, then the
        // earlier dialog must still close on cancel without touching the list.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Dialog first = ShadowDialog.getLatestDialog();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        clickItem("确定");
        ClassTest.waitForCount(list, 1);
        first.findViewById(R.id.cancel).performClick();
        assertTrue(!first.isShowing());
        assertEquals("画春天", text(list.getAdapter().getView(0, null, list), R.id.name));
    }

    @Test
    public void searchByPlayerObserverOrAreaAndAllWhenEmpty() {
        ACT_Main main = LoginTest.login("13800000001", ACT_Main.class);
        click(tab(main, Frag_ActivityList.class), R.id.search);
        ACT_SearchActivity search = next(main, ACT_SearchActivity.class);
        // Each row is player, observer, area and the expected result count. Empty fields match
        // everything, so all blank lists all three, and filling player and observer together
        // narrows two matches to one.
        String[][] cases = {{"小明", "", "", "2"}, {"", "李老师", "", "2"}, {"", "", "美工", "1"}, {"", "", "", "3"},
                {"小明", "李老师", "", "1"}};
        for (String[] c : cases) {
            type(search, R.id.player, c[0]);
            type(search, R.id.observer, c[1]);
            type(search, R.id.area, c[2]);
            search.onClick_search(null);
            // Each search starts a fresh result screen, so next takes the one started by this
            // click.
            ACT_SearchActivityResult result = next(search, ACT_SearchActivityResult.class);
            ClassTest.waitForCount((ListView) result.findViewById(R.id.listview), Integer.parseInt(c[3]));
        }
    }

    /** Answers a picker, started for a result by from, with the item at position once it lists count. */
    static void pick(Activity from, Class<? extends Activity> picker, int count, int position) {
        // Must run after the action that started the picker and before anything else is started,
        // since it takes the next request recorded on from.
        IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        Activity screen = start(picker, request.intent);
        AdapterView<?> list = (AdapterView<?>) screen.findViewById(
                screen.findViewById(R.id.gridview) != null ? R.id.gridview : R.id.listview);
        ClassTest.waitForCount(list, count);
        // The id argument equals the position, so a picker reading either gets the same index.
        list.performItemClick(null, position, position);
        // The picker's own result intent is delivered, so from receives exactly what the picker
        // set when the item was clicked.
        shadowOf(from).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    @Test
    public void addActivityChecksInOrderThenSavesIdsAndNames() throws Exception {
        ACT_Main main = LoginTest.login("13800000001", ACT_Main.class);
        ListView list = activityList(main);
        ClassTest.waitForCount(list, 2);
        click(tab(main, Frag_ActivityList.class), R.id.add);
        // The request is taken first because its intent serves both to start the screen and as the
        // key for receiveResult later.
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        final ACT_AddActivity add = start(ACT_AddActivity.class, request.intent);
        // Saves are tried as fields are filled, one toast per missing field in a fixed order:
        // type, name, players, area, observers, date. Filling them in another order would surface
        // a different toast.
        add.onClick_save(null);
        waitForToast("活动类型不能为空");
        click(add, R.id.type_summary);
        add.onClick_save(null);
        waitForToast("活动名字不能为空");
        type(add, R.id.name, "种豆子");
        add.onClick_save(null);
        waitForToast("参与者不能为空");
        add.onClick_selectPlayer(null);
        // Four students are listed; position 2 is the player the detail header later shows.
        pick(add, ACT_SelectStudent.class, 4, 2);
        add.onClick_save(null);
        waitForToast("区域不能为空");
        add.onClick_selectArea(null);
        // Choosing an area takes two pickers in a row: a center (two listed), then one of that
        // center's six areas.
        pick(add, ACT_SelectCenter.class, 2, 0);
        pick(add, ACT_SelectArea.class, 6, 5);
        assertEquals("种植区", text(add.getWindow().getDecorView(), R.id.area));
        ViewGroup observers = (ViewGroup) add.findViewById(R.id.observer);
        // The observer row starts filled; clicking its first entry removes it, as the
        // observer-empty toast below confirms.
        observers.getChildAt(0).performClick();
        add.onClick_save(null);
        waitForToast("观察者不能为空");
        add.onClick_selectTeacher(null);
        pick(add, ACT_SelectTeacher.class, 3, 0);
        add.onClick_selectTeacher(null);
        // Position 1 is picked twice, yet the row ends with two entries, so a teacher already
        // chosen is not added again.
        pick(add, ACT_SelectTeacher.class, 3, 1);
        add.onClick_selectTeacher(null);
        pick(add, ACT_SelectTeacher.class, 3, 1);
        assertEquals(2, observers.getChildCount());
        type(add, R.id.observer_date, "");
        add.onClick_save(null);
        waitForToast("日期格式不对，应为yyyy-MM-dd");
        type(add, R.id.observer_date, "2026-12-17");
        add.onClick_save(null);
        waitForFinish(add);
        // The data is null; the list reloads on RESULT_OK alone and grows from two rows to three,
        // with the new activity at position 2.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        ClassTest.waitForCount(list, 3);

        list.performItemClick(null, 2, 2);
        ACT_ActivityDetail detail = next(main, ACT_ActivityDetail.class);
        // Position 0 of the detail list is the header row, holding players, observers, type and
        // date.
        View header = ((ListView) detail.findViewById(R.id.listview)).getAdapter().getView(0, null, null);
        assertEquals("参与者：小刚", text(header, R.id.player));
        assertEquals("观察者：王老师;李老师", text(header, R.id.observer));
        assertEquals("类型：概要", text(header, R.id.type));
        assertEquals("观察时间：2026-12-17", text(header, R.id.observe_date));
    }

    @Test
    public void detailShowsHeaderAndItemsAndEditIsPrefilled() throws Exception {
        final ACT_ActivityDetail detail = detailOfFirstActivity();
        ListView list = (ListView) detail.findViewById(R.id.listview);
        View header = list.getAdapter().getView(0, null, null);
        assertEquals("类型：详细", text(header, R.id.type));
        assertEquals("区域：建构区", text(header, R.id.area_name));
        assertEquals("参与者：小明;小红", text(header, R.id.player));
        assertEquals("小明先搭了底座", text(list.getAdapter().getView(1, null, list), R.id.player));

        // Clicking the header starts the edit screen for a result, prefilled from the activity
        // shown.
        list.performItemClick(null, 0, 0);
        IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        final ACT_EditActivity edit = start(ACT_EditActivity.class, request.intent);
        assertEquals("搭高塔", text(edit.getWindow().getDecorView(), R.id.name));
        assertEquals("建构区", text(edit.getWindow().getDecorView(), R.id.area));
        assertTrue(((android.widget.RadioButton) edit.findViewById(R.id.type_detail)).isChecked());
        assertEquals(2, ((ViewGroup) edit.findViewById(R.id.player)).getChildCount());
        assertEquals(1, ((ViewGroup) edit.findViewById(R.id.observer)).getChildCount());
        // The loaded date is kept so the empty-date check can run and the field can be restored
        // before the real save.
        String date = text(edit.getWindow().getDecorView(), R.id.observer_date);
        type(edit, R.id.observer_date, "");
        edit.onClick_save(null);
        waitForToast("日期格式不对，应为yyyy-MM-dd");
        type(edit, R.id.observer_date, date);
        type(edit, R.id.name, "搭更高的塔");
        edit.onClick_selectArea(null);
        // Center 1 lists two areas; area 1 is the one the header shows after the save.
        pick(edit, ACT_SelectCenter.class, 2, 1);
        pick(edit, ACT_SelectArea.class, 2, 1);
        edit.onClick_save(null);
        waitForFinish(edit);
        shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, null);
        // The title only changes after the detail reloads, so it is polled rather than asserted at
        // once.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "搭更高的塔".equals(text(detail.getWindow().getDecorView(), R.id.title));
            }
        });
        assertEquals("区域：音乐区", text(list.getAdapter().getView(0, null, null), R.id.area_name));
    }

    @Test
    public void activityWithoutPlayersOpensAndEdits() throws Exception {
        Intent open = detailOfFirstActivity().getIntent();
        // Clears the players by calling the backend directly; the observer value is URL-encoded so
        // its ampersand stays inside the parameter instead of starting a new one.
        call(RSApplication.BASE_URL + "updateActivity.json?id=1&name=x&type=0&area_id=1&area_name=x&observe_date=1765900800000"
                + "&player=&observer=" + URLEncoder.encode("1&王老师", "utf-8"));
        // Restarting with the detail's original intent loads the changed record.
        ACT_ActivityDetail detail = start(ACT_ActivityDetail.class, open);
        waitForLoad(detail);
        ((ListView) detail.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        ACT_EditActivity edit = start(ACT_EditActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        // With no players stored, the edit screen shows zero player entries.
        assertEquals(0, ((ViewGroup) edit.findViewById(R.id.player)).getChildCount());
    }

    /** Opens the evaluation of the player listed as name from the detail's menu, its items loaded. */
    private static ACT_SelectAreaCheckList evaluation(ACT_ActivityDetail detail, String name) {
        // The menu is anchored on the title view; its evaluate entry lists the players, and an
        // evaluated player carries a suffix, so callers pass that label after the first
        // evaluation.
        detail.onClick_menu(detail.findViewById(R.id.title));
        clickItem("评价");
        waitForLoad(detail);
        clickItem(name);
        ACT_SelectAreaCheckList evaluate = next(detail, ACT_SelectAreaCheckList.class);
        // The checklist is ready once it lists three rows.
        ClassTest.waitForCount((ListView) evaluate.findViewById(R.id.listview), 3);
        return evaluate;
    }

    private static boolean checked(ACT_SelectAreaCheckList evaluate, int position) {
        ListView items = (ListView) evaluate.findViewById(R.id.listview);
        // A fresh row view is built from the adapter, so the result reflects the adapter's state
        // rather than a possibly stale view.
        return ((android.widget.CheckBox) items.getAdapter().getView(position, null, items).findViewById(R.id.chk)).isChecked();
    }

    @Test
    public void evaluatingAPlayerMarksHimAndKeepsHisChecksNextTime() {
        ACT_ActivityDetail detail = detailOfFirstActivity();
        ACT_SelectAreaCheckList evaluate = evaluation(detail, "小红");
        assertEquals("评价小红", text(evaluate.getWindow().getDecorView(), R.id.title));
        ListView checklist = (ListView) evaluate.findViewById(R.id.listview);
        // Only row 1 is toggled; row 0 stays unchecked, which the third opening verifies.
        checklist.getAdapter().getView(1, null, checklist).findViewById(R.id.chk).performClick();
        evaluate.onClick_voiceComment(null);
        // speak supplies the recognized text, which lands in the comment field.
        speak("合作得很好");
        assertEquals("合作得很好", text(evaluate.getWindow().getDecorView(), R.id.comment));
        evaluate.onClick_done(null);
        waitForFinish(evaluate);

        // Reopening under the evaluated label shows the stored check and comment.
        ACT_SelectAreaCheckList again = evaluation(detail, "小红(已评价)");
        assertTrue(checked(again, 1));
        assertEquals("合作得很好", text(again.getWindow().getDecorView(), R.id.comment));
        type(again, R.id.comment, "还会分工");
        again.onClick_done(null);
        waitForFinish(again);
        // A third opening proves the edited comment replaced the first one and the checks were
        // kept.
        ACT_SelectAreaCheckList third = evaluation(detail, "小红(已评价)");
        assertTrue(checked(third, 1) && !checked(third, 0));
        assertEquals("还会分工", text(third.getWindow().getDecorView(), R.id.comment));
    }
}
