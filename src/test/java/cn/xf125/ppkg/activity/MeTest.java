/*
 * Logs in as a teacher and checks the main screen's tabs and the actions on the "me" tab:
 * switching pages, logout, feedback, contact us and the message list. Tab state is read from the
 * pager's current index and from the resource each tab icon was created from. The message test
 * sends a reminder before logging in as the receiving teacher, so the list loads already holding
 * it.
 */
package cn.xf125.ppkg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.xf125.ppkg.AppTestCase;
import cn.xf125.ppkg.R;

import java.util.concurrent.Callable;

import me.albenia.AppPreference;

import org.junit.Test;

/** The main tabs and the "me" tab: feedback, contact us, messages, logout. */
public class MeTest extends AppTestCase {

    @Test
    public void tabsSwitchPagesAndMarkTheCurrentOne() {
        ACT_Main main = LoginTest.login("13800000001", ACT_Main.class);
        ViewPager pager = (ViewPager) main.findViewById(R.id.tabpager);
        // Views from all four pages must be reachable from the activity at once. Otherwise the
        // tabs would not have their pages attached.
        for (int id : new int[]{R.id.currentweek, R.id.listview, R.id.gridview, R.id.logout}) {
            assertTrue(main.findViewById(id) != null);
        }
        // Tabs are numbered from 1 and pages from 0, so tab3 is page 2. Only the current tab's
        // icon uses the pressed drawable.
        click(main, R.id.tab3);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.drawable.ic_tab3_pressed, iconOf(main, R.id.img_tab3));
        assertEquals(R.drawable.ic_tab1_normal, iconOf(main, R.id.img_tab1));
        click(main, R.id.tab4);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(R.drawable.ic_tab3_normal, iconOf(main, R.id.img_tab3));
    }

    private static int iconOf(ACT_Main main, int id) {
        // Reads the resource id the drawable was created from through the Robolectric shadow. This
        // only works for drawables set from a resource id.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void logoutAfterConfirmClearsTheUserAndOpensLogin() {
        ACT_Main main = LoginTest.login("13800000001", ACT_Main.class);
        // Searches the fragment manager for the "me" tab and checks that its title shows the
        // logged-in teacher's name.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof Frag_Me) {
                assertEquals("王老师", ((TextView) tab.getView().findViewById(R.id.title)).getText().toString());
            }
        }
        assertEquals("当前版本：V1.0", ((TextView) main.findViewById(R.id.version)).getText().toString());
        click(main, R.id.logout);
        // Logout asks for confirmation first. The stored user is only cleared after the confirm
        // entry is picked.
        clickItem("确定");
        assertNull(AppPreference.getInstance().getLoginUser());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(ACT_Login.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK is required so that the login screen replaces the task instead
        // of sitting on top of the main screen.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void feedbackIsSentAndItsResultShown() {
        ACT_Main main = LoginTest.login("13800000001", ACT_Main.class);
        click(main, R.id.feedback);
        final ACT_Feedback feedback = next(main, ACT_Feedback.class);
        // An empty submit is refused with a toast. A real submission swaps the edit layout for the
        // result layout, and the test waits for that because the submit is asynchronous.
        feedback.onClick_submit(null);
        waitForToast("输入内容不能为空");
        type(feedback, R.id.input, "希望增加导出功能");
        feedback.onClick_submit(null);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return feedback.findViewById(R.id.layout_result).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, feedback.findViewById(R.id.layout_edit).getVisibility());
    }

    @Test
    public void contactUsOpens() {
        ACT_Main main = LoginTest.login("13800000001", ACT_Main.class);
        click(main, R.id.contactus);
        next(main, ACT_ContactUs.class);
    }

    @Test
    public void messagesShowWhatWasSentToTheTeacher() {
        // The reminder is sent before the second account logs in. The list must then hold exactly
        // that one message, and its row carries the sender, the recipients and the content with
        // their labels.
        CenterTest.remind(0, "请添加积木");
        final ACT_Main main = LoginTest.login("13800000002", ACT_Main.class);
        click(main, R.id.messagelist);
        final ACT_MessageList messages = next(main, ACT_MessageList.class);
        final ListView list = (ListView) messages.findViewById(R.id.listview);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == 1;
            }
        });
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("发件人：王老师", ((TextView) row.findViewById(R.id.sender)).getText().toString());
        assertEquals("收件人：王老师;李老师", ((TextView) row.findViewById(R.id.recipients)).getText().toString());
        assertEquals("请添加积木", ((TextView) row.findViewById(R.id.content)).getText().toString());
    }
}
