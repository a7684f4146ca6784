/*
 * Activity shown as an update prompt. It reads an APK file name, a message and a version code from
 * the launching intent and shows the message. One button stores the version code in the "jdd"
 * preferences when the checkbox is ticked and closes. The other button opens the named file in
 * Constants.apkDownloadDir with the package-archive MIME type, then closes.
 */
package com.obbetor.jdd.customview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.util.AbstractActivity;
import com.obbetor.jdd.util.Constants;
import com.obbetor.jdd.util.PreferencesUtils;

import java.io.File;

/**
 * 自定义dilog
 */
public class CustomDilogActivity extends AbstractActivity implements View.OnClickListener {
    private TextView txtTile, txtContent;
    private Button btnCanclel, btnOK;
    private CheckBox checkUpgrader;

    private String apkName;
    private String updateMes;
    private PreferencesUtils pUtil;
    /**
     * Defaults to 0 when the intent has no such extra, and the > 0 test in onClick then skips
     * storing it.
     */
    private int newVerCode;


    /**
     * 初始化数据
     */
    private void initData() {
        // With no intent, all three fields stay null or 0, so updateView and updateAPK do nothing.
        Intent intent = getIntent();
        if (intent != null) {
            apkName = intent.getStringExtra("apkName");
            updateMes = intent.getStringExtra("updateMes");
            newVerCode = intent.getIntExtra("newVerCode", 0);
        }
    }


    /**
     * 初始化控件
     */
    private void initView() {
        txtTile = (TextView) this.findViewById(R.id.title_custom);
        txtTile.setText("\u7248\u672c\u66f4\u65b0");

        txtContent = (TextView) this.findViewById(R.id.message_custom);

        checkUpgrader = (CheckBox) this.findViewById(R.id.check_upgrader);

        btnCanclel = (Button) this.findViewById(R.id.positiveButton_btn_custom);
        btnCanclel.setOnClickListener(this);

        btnOK = (Button) this.findViewById(R.id.negativeButton_btn_custom);
        btnOK.setOnClickListener(this);

    }


    /***
     * 更新apk包
     */
    private void updateAPK() {
        if (apkName != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The package-archive MIME type lets the system hand the file to an installer.
            intent.setDataAndType(Uri.fromFile(new File(Constants.apkDownloadDir + "/", apkName)),
                "application/vnd.android.package-archive");
            startActivity(intent);
        }

    }


    /**
     * 更新控件内容
     */
    private void updateView() {
        if (updateMes != null) {
            txtContent.setText(updateMes);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.positiveButton_btn_custom:
                // When the box is ticked, the offered version code is saved under "newVerCode"
                // before the screen closes.
                if (checkUpgrader.isChecked() && newVerCode > 0) {
                    pUtil.putInt("newVerCode", newVerCode);
                }
                finish();
                break;

            case R.id.negativeButton_btn_custom:
                updateAPK();
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // pUtil must exist before any click. updateView must run after both initView and initData,
        // because it needs txtContent and updateMes.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrader_activity_layout);
        pUtil = new PreferencesUtils(this, "jdd");
        initView();
        initData();
        updateView();
    }

}
