/*
 * Covers study centers and their areas. centerInfo opens the first center with its areas loaded,
 * and openRemind and remind build on it to reach and submit an area's material reminder. The tests
 * check the prefilled recipients and title, the empty-content and no-recipient toasts, the
 * day-plan start intent, and adding a material with its validation. Loads are asynchronous, so
 * each count or visibility check polls with waitUntil before asserting.
 */
package cn.xf125.ppkg.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.xf125.ppkg.AppTestCase;
import cn.xf125.ppkg.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Study centers, area materials, and the reminder to add material. */
public class CenterTest extends AppTestCase {

    /** Logs in as 王老师 and opens the first center's info with its areas loaded. */
    static ACT_StudyCenterInfo centerInfo() {
        ACT_Main main = LoginTest.login("13800000001", ACT_Main.class);
        click(main, R.id.studycenterlist);
        ACT_StudyCenterList centers = next(main, ACT_StudyCenterList.class);
        final GridView centerGrid = (GridView) centers.findViewById(R.id.gridview);
        // Two centers are seeded; polling for the exact count waits out the asynchronous load.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return centerGrid.getCount() == 2;
            }
        });
        centerGrid.performItemClick(null, 0, 0);
        ACT_StudyCenterInfo info = next(centers, ACT_StudyCenterInfo.class);
        final GridView areas = (GridView) info.findViewById(R.id.gridview);
        // The first center has six areas, and openRemind and the tests address them by grid
        // position.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return areas.getCount() == 6;
            }
        });
        return info;
    }

    /** From the center info, opens the remind screen of an area and waits for its recipients. */
    static ACT_AddMaterialMessage openRemind(ACT_StudyCenterInfo info, int area) {
        ((GridView) info.findViewById(R.id.gridview)).performItemClick(null, area, area);
        // Clicking an area opens a menu; this entry starts the reminder screen for that area.
        clickItem("提醒添加材料");
        final ACT_AddMaterialMessage remind = next(info, ACT_AddMaterialMessage.class);
        // Waits for the recipients to load before the caller reads them or submits.
        waitForLoad(remind);
        return remind;
    }

    /** 王老师 reminds the responsible teachers of an area of the first center. */
    static ACT_AddMaterialMessage remind(int area, String content) {
        final ACT_AddMaterialMessage remind = openRemind(centerInfo(), area);
        type(remind, R.id.content, content);
        remind.onClick_submit(null);
        // The wait ends only once the result layout turns visible after the submit.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return remind.findViewById(R.id.layout_result).getVisibility() == View.VISIBLE;
            }
        });
        return remind;
    }

    @Test
    public void remindGoesToTheAreasResponsibleTeachers() {
        ACT_AddMaterialMessage remind = openRemind(centerInfo(), 0);
        // Each responsible teacher's name is appended after a space, hence the leading space.
        assertEquals(" 王老师 李老师", ((EditText) remind.findViewById(R.id.recipients)).getText().toString());
        assertEquals("请给区域：建构区 新增材料", ((EditText) remind.findViewById(R.id.title)).getText().toString());
        // Empty content is refused with a toast; remind then reopens the screen and sends real
        // content.
        remind.onClick_submit(null);
        waitForToast("输入内容不能为空");
        remind(0, "请添加积木");
    }

    @Test
    public void areaWithoutResponsibleTeachersCannotBeReminded() {
        // Area 5 has no responsible teachers: loading shows a toast, and the submit is refused for
        // lacking recipients even with content typed.
        ACT_AddMaterialMessage remind = openRemind(centerInfo(), 5);
        waitForToast("无法获取该区域对应的负责人，请联系检查您的网络");
        type(remind, R.id.content, "请添加种子");
        remind.onClick_submit(null);
        waitForToast("接收人不能为空");
    }

    @Test
    public void centerDayPlanOpensForTheCenter() {
        ACT_StudyCenterInfo info = centerInfo();
        info.onClick_dayplan(null);
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(ACT_CenterDayPlanDetail.class.getName(), intent.getComponent().getClassName());
        // The center id travels as an int extra; the default 0 would mean the extra was missing.
        assertEquals(1, intent.getIntExtra("id", 0));
    }

    @Test
    public void materialsListAndAddWithItsChecks() throws Exception {
        ACT_StudyCenterInfo info = centerInfo();
        ((GridView) info.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        clickItem("查看材料");
        final ACT_AreaMaterialList materials = next(info, ACT_AreaMaterialList.class);
        final ListView list = (ListView) materials.findViewById(R.id.listview);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == 1;
            }
        });
        // The add entry is in the title menu and starts the add screen for a result.
        materials.onClick_menu(materials.findViewById(R.id.title));
        clickItem("添加材料");
        IntentForResult request = shadowOf(materials).getNextStartedActivityForResult();
        final ACT_AddMaterial add = start(ACT_AddMaterial.class, request.intent);
        assertEquals("为区域“建构区”添加材料", ((TextView) add.findViewById(R.id.hint_materail)).getText().toString());
        add.onClick_save(null);
        // Checks run name first, then type.
        waitForToast("名字不能为空");
        type(add, R.id.name, "拼插积木");
        add.onClick_save(null);
        waitForToast("类型不能为空");
        // By this point the spec field holds the typed name.
        assertEquals("拼插积木", ((EditText) add.findViewById(R.id.spec)).getText().toString());
        // Choosing the tool type satisfies the last check; the new row later shows that type.
        click(add, R.id.tool);
        add.onClick_save(null);
        waitForFinish(add);
        // The material list reloads on RESULT_OK and goes from one row to two, the new one last.
        shadowOf(materials).receiveResult(request.intent, Activity.RESULT_OK, null);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == 2;
            }
        });
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("工具", ((TextView) row.findViewById(R.id.type)).getText().toString());
    }
}
