/*
 * Checks that the enterprise install form validates its fields one at a time, in a fixed order.
 * Each empty field's toast appears before that field is filled in, and the next submit moves on to
 * the next field. Once all four fields are filled and an install type is picked, the form sends
 * the application to the stub server. The form then finishes and the application is stored under
 * dealer.enterprise_installs.
 */
package net.mirato.ipcam.o2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import net.mirato.ipcam.AppTestCase;
import net.mirato.ipcam.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class EnterpriseInstallTest extends AppTestCase {

    @Test
    public void fieldsAreCheckedInOrderThenTheApplicationIsStored() throws Exception {
        Enterprise_InstallTable_Activity a = Robolectric.buildActivity(Enterprise_InstallTable_Activity.class).setup().get();
        String[] fields = {"请填写单位名称", "请填写安装地址", "请填写安装数量", "请填写联系电话"};
        int[] ids = {R.id.edt_ent_name, R.id.edt_ent_address, R.id.edt_ent_num, R.id.edt_ent_phone};
        String[] values = {"星河公司", "天河路1号", "12", "13800000009"};
        // Each round clicks submit while field i is still empty and expects that field's toast,
        // then fills it. A wrong validation order fails at the first mismatch.
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(R.id.btn_ent_submit).performClick();
            assertEquals(fields[i], ShadowToast.getTextOfLatestToast());
            ((EditText) a.findViewById(ids[i])).setText(values[i]);
        }
        a.findViewById(R.id.tev_ent_type).performClick();
        // Confirms the type dialog's default choice. The looper idle lets the dialog's callback
        // update the text view before the check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("室内摄像机", ((TextView) a.findViewById(R.id.tev_ent_type)).getText().toString());

        a.findViewById(R.id.btn_ent_submit).performClick();
        waitUntil(a::isFinishing);
        JSONArray stored = server.data.getJSONObject("dealer").getJSONArray("enterprise_installs");
        JSONObject apply = stored.getJSONObject(0);
        assertEquals("星河公司", apply.getString("EnterpriseName"));
        // The type is stored as the code "1", not as the label shown on screen.
        assertEquals("1", apply.getString("EnterpriseInstallType"));
        assertEquals("13800000009", apply.getString("LinkMobile"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("申请已提交"));
    }
}
