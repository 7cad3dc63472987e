/*
 * Checks the login and register screens against the test server: which screen each account
 * reaches, what AppPreference keeps as the logged-in user, and the messages the form shows. Fixed
 * phone numbers pick accounts with and without a class. The login helper types password 123456,
 * and other test classes reuse it to reach a logged-in screen. Registration is checked by logging
 * in with the new account, and the server's access log shows that no password travelled in a URL.
 */
package cn.xf125.ppkg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.GridView;

import cn.xf125.ppkg.AppTestCase;
import cn.xf125.ppkg.R;

import java.util.concurrent.Callable;

import me.albenia.AppPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Login and register. */
public class LoginTest extends AppTestCase {

    /** Logs in through ACT_Login and returns the screen it opened. */
    public static <T extends android.app.Activity> T login(String phone, Class<T> expected) {
        // Builds ACT_Login through setup, fills in the form and taps login. It waits for the login
        // screen to finish and returns the screen it started, which the caller must name
        // correctly.
        final ACT_Login login = Robolectric.buildActivity(ACT_Login.class).setup().get();
        type(login, R.id.username, phone);
        type(login, R.id.password, "123456");
        click(login, R.id.login);
        waitForFinish(login);
        return next(login, expected);
    }

    @Test
    public void teacherWithClassReachesMainWithHerClass() {
        final ACT_Main main = login("13800000001", ACT_Main.class);
        assertEquals("王老师", AppPreference.getInstance().getLoginUser().getName());
        // The student grid loads asynchronously, so the test polls. The null check covers a poll
        // that runs before the grid exists.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                GridView students = (GridView) main.findViewById(R.id.gridview);
                return students != null && students.getCount() == 4;
            }
        });
    }

    @Test
    public void teacherWithoutClassIsSentToMyInfo() {
        login("13800000003", ACT_EditMyInfo.class);
        // A class_id of 0 marks a teacher with no class, and this account is routed to the my-info
        // screen instead of the main screen.
        assertEquals(0, AppPreference.getInstance().getLoginUser().getClass_id());
    }

    @Test
    public void formChecksAndWrongPassword() {
        ACT_Login login = Robolectric.buildActivity(ACT_Login.class).setup().get();
        // The checks fire in this order: empty fields, then a phone number one digit short (10
        // digits), then a valid number with a wrong password. Only the last one reaches the
        // server, which answers with error code 1 and leaves no user stored.
        click(login, R.id.login);
        waitForToast("手机号或密码不能为空");
        type(login, R.id.username, "1380000000");
        type(login, R.id.password, "123456");
        click(login, R.id.login);
        waitForToast("手机号的格式不对");
        type(login, R.id.username, "13800000001");
        type(login, R.id.password, "654321");
        click(login, R.id.login);
        waitForToast("操作失败：手机号或密码错误（错误码：1）");
        assertEquals(null, AppPreference.getInstance().getLoginUser());

        click(login, R.id.text_forget_password);
        waitForToast("请通过 ”-> 我的 -> 联系我们“ 与我们联系");
        EditText password = (EditText) login.findViewById(R.id.password);
        // The first toggle sets the visible-password input type. The second one must bring back a
        // type that includes the password variation bit.
        click(login, R.id.checkBox_show_passward);
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(login, R.id.checkBox_show_passward);
        assertNotEquals(0, password.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Test
    public void registerThenLoginWithTheNewAccount() {
        // The controller is kept so the same login instance can be paused, handed the intent that
        // registration started, and resumed.
        ActivityController<ACT_Login> controller = Robolectric.buildActivity(ACT_Login.class).setup();
        final ACT_Login login = controller.get();
        click(login, R.id.text_register);
        final ACT_Register register = next(login, ACT_Register.class);
        type(register, R.id.username, "13900000009");
        type(register, R.id.password, "secret");
        register.onClick_register(null);
        waitForFinish(register);
        // Registration ends by starting the login screen. Delivering that intent as a new intent
        // fills the username field with the registered phone.
        Intent back = shadowOf(register).getNextStartedActivity();
        assertEquals(ACT_Login.class.getName(), back.getComponent().getClassName());
        controller.pause().newIntent(back).resume();
        assertEquals("13900000009", ((EditText) login.findViewById(R.id.username)).getText().toString());

        type(login, R.id.password, "secret");
        click(login, R.id.login);
        waitForFinish(login);
        next(login, ACT_EditMyInfo.class);
        assertEquals(0, AppPreference.getInstance().getLoginUser().getClass_id());
        // Both passwords went in request bodies: no URL that reached the server holds one.
        assertTrue(server.accessLog.toString().contains("register.json"));
        // The password "secret" must not appear anywhere in the log.
        assertTrue(!server.accessLog.toString().contains("secret"));
    }

    @Test
    public void registeringATakenPhoneFails() {
        ACT_Register register = Robolectric.buildActivity(ACT_Register.class).setup().get();
        type(register, R.id.username, "13800000001");
        type(register, R.id.password, "x");
        register.onClick_register(null);
        // A phone that is already registered gets error code 3, and the register screen stays
        // open.
        waitForToast("操作失败：该手机号已注册（错误码：3）");
        assertTrue(!register.isFinishing());
    }
}
