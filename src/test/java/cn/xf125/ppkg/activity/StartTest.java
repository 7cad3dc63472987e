/*
 * Checks where a launch leads in Robolectric: splash() builds ACT_Splash, runs two seconds of fake
 * main-looper time and asserts the splash is finishing. A fresh launch shows the guide and a
 * second launch skips it; a saved user reaches main when it has a class id and the my-info editor
 * when it has none.
 */
package cn.xf125.ppkg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import cn.xf125.ppkg.AppTestCase;
import cn.xf125.ppkg.R;
import cn.xf125.ppkg.bo.LoginUserBo;

import java.time.Duration;

import me.albenia.AppPreference;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start and the guide. */
public class StartTest extends AppTestCase {

    private ACT_Splash splash() {
        ACT_Splash splash = Robolectric.buildActivity(ACT_Splash.class).setup().get();
        // Anything the splash posted with a delay of up to 2 s runs here; a longer wait would fail
        // the isFinishing check below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(splash.isFinishing());
        return splash;
    }

    @Test
    public void firstOpenShowsGuideOnceAndItLeadsToLogin() {
        ACT_GuidePage guide = next(splash(), ACT_GuidePage.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        click(guide, R.id.login);
        next(guide, ACT_Login.class);
        assertTrue(guide.isFinishing());

        next(splash(), ACT_Login.class);
    }

    @Test
    public void savedUserWithClassOpensMain() {
        // The result is ignored: the call is made before the splash, as the first test's first
        // launch did, so that this launch gets past the guide.
        AppPreference.getInstance().isFirstTimeOpen();
        LoginUserBo user = new LoginUserBo();
        user.setClass_id(1);
        AppPreference.getInstance().saveLoginUser(user);
        ACT_Main main = next(splash(), ACT_Main.class);
        assertEquals(4, ((ViewPager) main.findViewById(R.id.tabpager)).getAdapter().getCount());
    }

    @Test
    public void savedUserWithoutClassOpensMyInfo() {
        AppPreference.getInstance().isFirstTimeOpen();
        AppPreference.getInstance().saveLoginUser(new LoginUserBo());
        next(splash(), ACT_EditMyInfo.class);
    }
}
