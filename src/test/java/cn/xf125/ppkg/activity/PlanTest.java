/*
 * Checks week-bound dates, the week plan screen, the seat and area pickers, and the class and
 * center day plans against the test server. The tests seed plans through addWeekPlan.json before
 * opening screens, so seat counts and student lists start from known values. Each picker screen is
 * started with the intent its caller sent, and the caller is then given RESULT_OK or
 * RESULT_CANCELED, which lets the test follow the chain of results back to the week or day screen.
 * Day turning waits for a new adapter instance, and students reads the names out of the inner grid
 * of each area row.
 */
package cn.xf125.ppkg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.xf125.ppkg.AppTestCase;
import cn.xf125.ppkg.R;
import cn.xf125.ppkg.RSApplication;
import cn.xf125.ppkg.adapter.MultiSelectAreaAdapter;
import cn.xf125.ppkg.bo.AreaWeekPlanListResponse;

import com.google.gson.Gson;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.concurrent.Callable;

import me.albenia.util.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The week plan, the class day plan and the center day plan. */
public class PlanTest extends AppTestCase {

    @Test
    public void weeksRunFromMondayToSunday() {
        // DateUtils returns ISO dates. The week runs Monday to Sunday, and next week's Monday and
        // Sunday sit 7 and 13 days after this Monday.
        LocalDate monday = LocalDate.parse(DateUtils.getCurMondy());
        LocalDate sunday = LocalDate.parse(DateUtils.getCurSunday());
        assertEquals(DayOfWeek.MONDAY, monday.getDayOfWeek());
        assertEquals(monday.plusDays(6), sunday);
        assertEquals(monday.plusDays(7), LocalDate.parse(DateUtils.getNextMondy()));
        assertEquals(monday.plusDays(13), LocalDate.parse(DateUtils.getNextSunday()));
    }

    private static String text(View root, int id) {
        return ActivityTest.text(root, id);
    }

    /**
     * Opens the week screen from the plan tab. It returns once the screen shows either its empty
     * view or its area picker, because before that neither state can be asserted.
     */
    private static ACT_WeekPlanDetail week(ACT_Main main, int button) {
        click(tab(main, Frag_Plan.class), button);
        final ACT_WeekPlanDetail week = next(main, ACT_WeekPlanDetail.class);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return week.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE
                        || week.findViewById(R.id.selectarea).getVisibility() == View.VISIBLE;
            }
        });
        return week;
    }

    @Test
    public void weekWithoutPlanGetsOneFromACenterWithAtMostFiveAreasAndFreeSeats() throws Exception {
        ACT_Main main = LoginTest.login("13800000001", ACT_Main.class);
        // Class 2 first books areas 1 and 6 with 1 and 0 seats for this week, so the seat counts
        // shown later already include another class's bookings.
        String begin = DateUtils.getCurMondy();
        call(RSApplication.BASE_URL + "addWeekPlan.json?clazz_id=2&clazz_name=c2&center_id=1&areas=1;6&numbers=1;0&begin="
                + begin + "&end=" + DateUtils.getCurSunday());
        final ACT_WeekPlanDetail week = week(main, R.id.currentweek);
        assertEquals(View.VISIBLE, week.findViewById(R.id.empty_view).getVisibility());
        assertEquals(begin + " 至 " + DateUtils.getCurSunday(), text(week.getWindow().getDecorView(), R.id.week));

        week.onClick_makePlan(null);
        IntentForResult centerRequest = shadowOf(week).getNextStartedActivityForResult();
        ACT_SelectKeyCenter keyCenter = start(ACT_SelectKeyCenter.class, centerRequest.intent);
        GridView centers = (GridView) keyCenter.findViewById(R.id.gridview);
        ClassTest.waitForCount(centers, 2);
        centers.performItemClick(null, 0, 0);
        IntentForResult areaRequest = shadowOf(keyCenter).getNextStartedActivityForResult();
        final ACT_SelectKeyArea keyArea = start(ACT_SelectKeyArea.class, areaRequest.intent);
        GridView areas = (GridView) keyArea.findViewById(R.id.gridview);
        ClassTest.waitForCount(areas, 6);
        View picked = null;
        // All six areas are clicked. picked keeps the first row, which is area 0 and was accepted,
        // and the sixth click is refused because at most five may be picked.
        for (int i = 0; i < 6; i++) {
            View row = areas.getAdapter().getView(i, null, areas);
            row.findViewById(R.id.layout).performClick();
            picked = picked == null ? row : picked;
        }
        waitForToast("最多只能选择5个");
        // A picked row reused for the refused sixth area shows it unpicked, and the other way round.
        View reused = areas.getAdapter().getView(5, picked, areas);
        assertEquals(R.drawable.check_off, shadowOf(reused.findViewById(R.id.layout).getBackground()).getCreatedFromResId());
        // The reverse case: a row built for the refused area 5 and then reused for area 0 must
        // show it as picked.
        reused = areas.getAdapter().getView(0, areas.getAdapter().getView(5, null, areas), areas);
        assertEquals(R.drawable.check_on, shadowOf(reused.findViewById(R.id.layout).getBackground()).getCreatedFromResId());
        keyArea.onClick_done(null);
        waitForFinish(keyArea);
        // Answering the center picker with OK after the area picker has finished makes the center
        // picker finish too. The week screen is answered last.
        shadowOf(keyCenter).receiveResult(areaRequest.intent, Activity.RESULT_OK, null);
        assertTrue(keyCenter.isFinishing());
        shadowOf(week).receiveResult(centerRequest.intent, Activity.RESULT_OK, null);
        final GridView planned = (GridView) week.findViewById(R.id.grid);
        // The five picked areas appear in the plan. The first one shows 1 seat.
        ClassTest.waitForCount(planned, 5);
        View first = planned.getAdapter().getView(0, null, planned);
        assertEquals("建构区", text(first, R.id.name));
        assertEquals("1", text(first, R.id.info));

        week.onClick_selectArea(null);
        IntentForResult seatsRequest = shadowOf(week).getNextStartedActivityForResult();
        final ACT_SelectAreas seats = start(ACT_SelectAreas.class, seatsRequest.intent);
        GridView tiles = (GridView) seats.findViewById(R.id.gridview);
        ClassTest.waitForCount(tiles, 6);
        // The seat picker opens with 13 seats taken. Area 0 already shows 2 of 2 filled.
        assertEquals("已选13个座位", text(seats.getWindow().getDecorView(), R.id.title));
        View full = tiles.getAdapter().getView(0, null, tiles);
        assertEquals("2/2", text(full, R.id.info));
        // The full tile's dialog starts at this class's own 1 seat. Plus is refused because only 1
        // seat remains for it.
        full.findViewById(R.id.layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1", ((EditText) dialog.findViewById(R.id.input)).getText().toString());
        dialog.findViewById(R.id.plus).performClick();
        waitForToast("只剩下1个座位了");
        dialog.findViewById(R.id.cancel).performClick();

        View free = tiles.getAdapter().getView(5, null, tiles);
        assertEquals("", text(free, R.id.clazz));
        // The free tile's dialog starts at 2, and plus is refused at 2 seats left. Sub brings it
        // to 1, so submitting adds 1 seat: 13 + 1 = 14.
        free.findViewById(R.id.layout).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("2", ((EditText) dialog.findViewById(R.id.input)).getText().toString());
        dialog.findViewById(R.id.plus).performClick();
        waitForToast("只剩下2个座位了");
        dialog.findViewById(R.id.sub).performClick();
        dialog.findViewById(R.id.submit).performClick();
        assertEquals("已选14个座位", text(seats.getWindow().getDecorView(), R.id.title));
        seats.onClick_done(null);
        waitForFinish(seats);
        shadowOf(week).receiveResult(seatsRequest.intent, Activity.RESULT_OK, null);
        // The newly seated area becomes the sixth planned area, with 1 seat.
        ClassTest.waitForCount(planned, 6);
        assertEquals("1", text(planned.getAdapter().getView(5, null, planned), R.id.info));
    }

    @Test
    public void areaPickersWithoutAClassOrACenterSubmitNothing() {
        // Without a class id or a center, both pickers toast on start and done sends nothing. An
        // empty access log shows that no request reached the server.
        ACT_SelectAreas seats = Robolectric.buildActivity(ACT_SelectAreas.class).setup().get();
        waitForToast("班级的id不正确：小于1,请联系管理员");
        seats.onClick_done(null);
        ACT_SelectKeyArea keyArea = Robolectric.buildActivity(ACT_SelectKeyArea.class).setup().get();
        waitForToast("请先选择中心");
        keyArea.onClick_done(null);
        assertEquals(0, server.accessLog.size());
    }

    @Test
    public void aFullAreaOpensOnlyForTheClassHoldingSeatsInIt() {
        // Both areas are full at 2 of 2, and this class's week plan holds area 1 only. So area 1's
        // tile stays clickable and area 2's does not.
        AreaWeekPlanListResponse plans = new Gson().fromJson("{list:[{id:1,capacity:2,selected:2},{id:2,capacity:2,selected:2}],"
                + "myWeekPlan:{areaList:[{id:1}],numbers:'1'}}", AreaWeekPlanListResponse.class);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        MultiSelectAreaAdapter adapter = new MultiSelectAreaAdapter(screen, plans, new TextView(screen));
        assertTrue(adapter.getView(0, null, null).findViewById(R.id.layout).isClickable());
        assertTrue(!adapter.getView(1, null, null).findViewById(R.id.layout).isClickable());
    }

    @Test
    public void weekMarkedAsHavingNoPlan() {
        ACT_Main main = LoginTest.login("13800000001", ACT_Main.class);
        final ACT_WeekPlanDetail week = week(main, R.id.nextweek);
        assertEquals(DateUtils.getNextMondy() + " 至 " + DateUtils.getNextSunday(),
                text(week.getWindow().getDecorView(), R.id.week));
        // Marking next week as having no plan still shows the area picker, but with no areas in
        // the grid.
        week.onClick_nullPlan(null);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return week.findViewById(R.id.selectarea).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, week.findViewById(R.id.empty_view).getVisibility());
        assertEquals(0, ((GridView) week.findViewById(R.id.grid)).getAdapter().getCount());
    }

    /** Names of the students of the day plan's area at position. */
    private static String students(GridView day, int position) {
        // Builds the area row at position and joins the names in its inner grid with spaces. An
        // area with no students gives an empty string.
        GridView inner = (GridView) day.getAdapter().getView(position, null, day).findViewById(R.id.gridview);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < inner.getAdapter().getCount(); i++) {
            names.append(text(inner.getAdapter().getView(i, null, inner), R.id.name)).append(' ');
        }
        return names.toString().trim();
    }

    /** Goes to the next or previous day and waits for that day's plan. */
    private static void turnDay(ACT_ClazzDayPlanDetail day, final GridView grid, boolean next) {
        // The screen is expected to set a new adapter for each day it loads. The wait compares
        // adapter identity, so a reused adapter would never end it.
        final ListAdapter before = grid.getAdapter();
        if (next) {
            day.onClick_nextDay(null);
        } else {
            day.onClick_preDay(null);
        }
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != before;
            }
        });
    }

    @Test
    public void classDayPlanRotatesDailyDropsRemovedStudentsAndBecomesAnActivity() throws Exception {
        ACT_Main main = LoginTest.login("13800000001", ACT_Main.class);
        // Class 1 plans areas 1 and 3 with 2 and 4 seats from today for seven days.
        call(RSApplication.BASE_URL + "addWeekPlan.json?clazz_id=1&clazz_name=c1&center_id=1&areas=1;3&numbers=2;4&begin="
                + LocalDate.now() + "&end=" + LocalDate.now().plusDays(6));
        click(tab(main, Frag_Plan.class), R.id.clazzdayplan);
        ACT_ClazzDayPlanDetail day = next(main, ACT_ClazzDayPlanDetail.class);
        final GridView grid = (GridView) day.findViewById(R.id.grid);
        ClassTest.waitForCount(grid, 2);
        // The time line shows today's month and day, cut from the ISO date at index 5, followed by
        // the weekday.
        assertEquals(LocalDate.now().toString().substring(5) + " " + DateUtils.getDayOfWeek(LocalDate.now().toString()),
                text(day.getWindow().getDecorView(), R.id.time));
        assertEquals("建构区", text(grid.getAdapter().getView(0, null, grid), R.id.name));
        assertEquals("小明 小红", students(grid, 0));
        assertEquals("小刚 小丽", students(grid, 1));

        // Yesterday falls before the plan begins, so it has no areas.
        turnDay(day, grid, false);
        assertEquals(0, grid.getAdapter().getCount());
        // Two steps forward reach tomorrow. The same four students move one place along the two
        // areas.
        turnDay(day, grid, true);
        turnDay(day, grid, true);
        assertEquals("小红 小刚", students(grid, 0));
        assertEquals("小丽 小明", students(grid, 1));

        GridView inner = (GridView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.gridview);
        View tile = inner.getAdapter().getView(1, null, inner);
        assertEquals(View.GONE, tile.findViewById(R.id.delete).getVisibility());
        // The delete button appears only after a long press on the tile. Deleting removes that
        // student, leaving a single name in area 1.
        inner.getOnItemLongClickListener().onItemLongClick(inner, tile, 1, 1);
        tile = inner.getAdapter().getView(1, null, inner);
        assertEquals(View.VISIBLE, tile.findViewById(R.id.delete).getVisibility());
        tile.findViewById(R.id.delete).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "小丽".equals(students(grid, 1));
            }
        });

        // Converting area 1 of tomorrow's plan opens the add-activity screen with tomorrow's date,
        // the area name and the one student left.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.activity).performClick();
        IntentForResult request = shadowOf(day).getNextStartedActivityForResult();
        ACT_AddActivity add = start(ACT_AddActivity.class, request.intent);
        assertEquals(LocalDate.now().plusDays(1).toString(), text(add.getWindow().getDecorView(), R.id.observer_date));
        assertEquals("阅读区", text(add.getWindow().getDecorView(), R.id.area));
        android.view.ViewGroup players = (android.view.ViewGroup) add.findViewById(R.id.player);
        assertEquals(1, players.getChildCount());
        assertEquals("小丽", ((android.widget.TextView) players.getChildAt(0)).getText().toString());
    }

    @Test
    public void centerDayPlanPicksACenterFirstAndCancellingCloses() throws Exception {
        ACT_Main main = LoginTest.login("13800000001", ACT_Main.class);
        // Class 2 plans areas 7 and 1 at center 2 from today.
        call(RSApplication.BASE_URL + "addWeekPlan.json?clazz_id=2&clazz_name=c2&center_id=2&areas=7;1&numbers=2;1&begin="
                + LocalDate.now() + "&end=" + LocalDate.now().plusDays(6));
        click(tab(main, Frag_Plan.class), R.id.centerdayplan);
        ACT_CenterDayPlanDetail center = next(main, ACT_CenterDayPlanDetail.class);
        ActivityTest.pick(center, ACT_SelectCenter.class, 2, 1);
        GridView grid = (GridView) center.findViewById(R.id.grid);
        ClassTest.waitForCount(grid, 1);
        assertEquals("美工区", text(grid.getAdapter().getView(0, null, grid), R.id.name));
        assertEquals("小军 小芳", students(grid, 0));
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.activity).performClick();
        IntentForResult convert = shadowOf(center).getNextStartedActivityForResult();
        // Cancelling the conversion to an activity leaves the center day screen open.
        shadowOf(center).receiveResult(convert.intent, Activity.RESULT_CANCELED, null);
        assertTrue(!center.isFinishing());

        click(tab(main, Frag_Plan.class), R.id.centerdayplan);
        ACT_CenterDayPlanDetail cancelled = next(main, ACT_CenterDayPlanDetail.class);
        IntentForResult pick = shadowOf(cancelled).getNextStartedActivityForResult();
        // Cancelling the center pick on a freshly opened center day screen makes that screen
        // finish.
        shadowOf(cancelled).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
    }
}
