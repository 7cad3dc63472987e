/*
 * Builds a material entry for one area from a name, a spec and a type chosen in a radio group, and
 * sends it as a GET request to the addMaterial endpoint. The area id and name come from the extras
 * set by launch. The name only fills the hint text, and the id is sent as area_id. A successful
 * request returns RESULT_OK and closes the screen.
 */
package cn.xf125.ppkg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.xf125.ppkg.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;

import me.albenia.ACT_Network;
import me.albenia.SimpleRequestCallback;
import me.albenia.util.StringUtils;

public class ACT_AddMaterial extends ACT_Network {

    private int areaId;
    private String areaName;
    private EditText etName;
    private EditText etSpec;
    private RadioGroup rgType;


    private String addMaterialUrl = "http://203.0.113.1:8080/ppkg/teacher/addMaterial.json?";

    public static void launch(Activity context, int areaId, String areaName, int requestCode) {
        Intent intent = new Intent(context, ACT_AddMaterial.class);
        intent.putExtra("areaId", areaId);
        intent.putExtra("areaName", areaName);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_addmaterial);
        findViews();
        // If the extra is missing, the default -1 is what gets sent as area_id.
        areaId = getIntent().getIntExtra("areaId", -1);
        areaName = getIntent().getStringExtra("areaName");
        TextView hint = (TextView) findViewById(R.id.hint_materail);
        // The hint format string has the area name filled into it.
        hint.setText(getString(R.string.addmateriial_hint,areaName));
    }

    private void findViews() {
        etName = (EditText) findViewById(R.id.name);
        rgType = (RadioGroup) findViewById(R.id.type);
        etSpec = (EditText) findViewById(R.id.spec);
    }

    public void onClick_save(View view) throws ParseException {
        String name = etName.getText().toString();
        String spec = etSpec.getText().toString();

        String type = "";
        // The type is the localized label of the checked button. If neither button is checked,
        // type stays empty, which validate rejects.
        if (rgType.getCheckedRadioButtonId() == R.id.tool) {
            type = getString(R.string.tool);
        } else if (rgType.getCheckedRadioButtonId() == R.id.furniture) {
            type = getString(R.string.furniture);
        }

        // An empty spec defaults to the name and is written back into the field so the user sees
        // the value that is sent. For example, name "Blocks" with an empty spec sends spec=Blocks.
        if (StringUtils.isEmpty(spec)) {
            spec = name;
            etSpec.setText(spec);
        }

        if (!validate(name, spec, type)) {
            return;
        }

        try {
            String params = "name=" + URLEncoder.encode(name, "utf-8");
            params = params + "&spec=" + URLEncoder.encode(spec, "utf-8");
            params = params + "&type=" + URLEncoder.encode(type, "utf-8");
            // areaId is an int, so it is appended without URL encoding.
            params = params + "&area_id=" + areaId;

            showProgressDialog(getString(R.string.saving));
            sendGetRequest(addMaterialUrl + params, new SimpleRequestCallback(this, mLoadingDialog, null) {
                @Override
                public void handleSuccess(String respString) {
                    super.handleSuccess(respString);
                    // The caller started this screen for a result, so RESULT_OK lets it know a
                    // material was added.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } catch (UnsupportedEncodingException e) {
            toast(R.string.illegal_character);
        }

    }

    /**
     * Checks name, spec and type in that order and shows a toast for the first empty one. Returns
     * true only when all three are non-empty.
     */
    private boolean validate(String name, String spec, String type) {
        boolean valid = false;

        if (StringUtils.isEmpty(name)) {
            toast("名字不能为空");
        } else if (StringUtils.isEmpty(spec)) {
            toast("规格不能为空");
        } else if (StringUtils.isEmpty(type)) {
            toast("类型不能为空");
        } else {
            valid = true;
        }

        return valid;
    }

}
