/*
 * Start screen where the tester enters an app id, app key and version, then picks the client-game
 * or H5-game demo. onCreate sets the orientation and layout, and init binds the views, fills the
 * fields through loadParams and wires the buttons. Each game button calls saveParams, which writes
 * the values into the static DemoAppInfo fields and SdkConfig.version and stores them with
 * SPUtils. The chosen activity starts, and this one finishes, only when saveParams returns true.
 * Because the stored values feed loadParams, the last accepted entries reappear on the next
 * launch.
 */
package com.weltatra.sdk.demo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.weltatra.android.sdk.config2.SdkConfig;
import com.weltatra.sdk.demo.constant.DemoAppInfo;

/**
 * 选择游戏
 */
public class DemoChooseGameTypeAct extends DemoBasrActivity {

    public TextView text_message;
    public Button khdGameDemoButton, btnClear, h5GameDemoButton;

    public static DemoChooseGameTypeAct instance;
    public EditText edtAppId, edtAppKey, edtAppVersion;


    @SuppressLint("SetTextI18n")
    private void init() {

        khdGameDemoButton = findViewById(R.id.btn_kehuduan);
        h5GameDemoButton = findViewById(R.id.btn_h5weiduan);
        text_message = findViewById(R.id.text_message);

        edtAppId = findViewById(R.id.edtAppId);
        edtAppKey = findViewById(R.id.edtAppKey);
        edtAppVersion = findViewById(R.id.edtAppVersion);
        btnClear = findViewById(R.id.btnClear);


        getString(R.string.demo_string_test_name);
        // Clears only the text fields. The stored preferences and the static values stay as they
        // are until the next successful saveParams.
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtAppId.setText("");
                edtAppKey.setText("");
                edtAppVersion.setText("");
            }
        });
        // Must run after the findViewById calls above, because loadParams writes into the bound
        // fields.
        loadParams();
        khdGameDemoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A false result means the app id did not parse, so the screen stays open for
                // correction.
                if (!saveParams()) {
                    return;
                }
                Intent intent = new Intent(DemoChooseGameTypeAct.this,
                        DemoClientGameMainAct.class);
                startActivity(intent);
                // Finishing here means this screen is not left beneath the game screen.
                finish();
            }
        });

        h5GameDemoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same gate as the client button: nothing starts unless the entries were accepted
                // and saved.
                if (!saveParams()) {
                    return;
                }
                Intent intent = new Intent(DemoChooseGameTypeAct.this,
                        DemoH5GameMainAct.class);
                startActivity(intent);
                finish();
            }


        });

    }

    /**
     * Each field falls back to its built-in default when nothing is stored yet: APPID turned into
     * text, APPKEY, and SdkConfig.version. All three are read as strings, matching what saveParams
     * puts.
     */
    public void loadParams() {
        edtAppId.setText(SPUtils.getInstance().getString("appId", DemoAppInfo.APPID + ""));
        edtAppKey.setText(SPUtils.getInstance().getString("appKey", DemoAppInfo.APPKEY));
        edtAppVersion.setText(SPUtils.getInstance().getString("appVersion", SdkConfig.version));
    }
    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(DemoAppInfo.APP_SCREEN_ORIENTATION );
        setContentView(R.layout.act_game_demo_type);
        init();
    }



    /**
     * Called before leaving for either game screen, which reads DemoAppInfo and SdkConfig.version.
     * Input is trimmed. A blank or non-numeric app id shows an error and returns false before any
     * field or preference is written.
     */
    public boolean saveParams() {
        String appId = edtAppId.getText().toString().trim();
        String appKey = edtAppKey.getText().toString().trim();
        String appVersion = edtAppVersion.getText().toString().trim();
        try {
            // Example: " 007 " trims to "007" and parses to 7. "abc" fails, and so does
            // "99999999999" because it exceeds the int range.
            DemoAppInfo.APPID = Integer.parseInt(appId);
        } catch (NumberFormatException e) {
            showToast("请输入正确的AppId");
            return false;
        }
        DemoAppInfo.APPKEY = appKey;
        SdkConfig.version = appVersion;
        // The trimmed text is stored rather than the parsed number, so "007" is shown again as
        // "007" even though APPID holds 7.
        SPUtils.getInstance().put("appId", appId);
        SPUtils.getInstance().put("appKey", appKey);
        SPUtils.getInstance().put("appVersion", appVersion);
        return true;
    }
}
