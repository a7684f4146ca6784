/*
 * Builds the settings screen and routes each row's tap through one onClick switch. Profile opens
 * ScPersonActivity, push opens PushCenterActivity marked as coming from this page, and customer
 * service opens CustomerActivity. The logout button asks for confirmation first. The profile row
 * and the logout button show only when GlobalState reports isComplete.
 */
package com.obbetor.jdd.frm.set;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.frm.yhzx.PushCenterActivity;
import com.obbetor.jdd.frm.yhzx.ScPersonActivity;
import com.obbetor.jdd.frm.yhzx.customer.CustomerActivity;
import com.obbetor.jdd.push.LoginManager;

/**
 * 设置: profile, push settings, customer service, the app's version, and logging out. Logging out
 * ends with result 2, after which the user centre forgets the user's name. Extra "money": the
 * balance, mentioned when asking to log out.
 */
public class SetMainActivity extends BaseToolbarActivity implements View.OnClickListener {

    /**
     * The caller compares the result code with this to tell a logout from a plain back.
     */
    public static final int RESULT_LOGOUT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_main);
        titleBar("设置");
        TextView tv_set_version = (TextView) findViewById(R.id.tv_set_version);
        tv_set_version.setText("V" + GlobalState.versionName);
        findViewById(R.id.rl_set_person).setOnClickListener(this);
        findViewById(R.id.rl_set_push).setOnClickListener(this);
        findViewById(R.id.rl_set_customer).setOnClickListener(this);
        Button btn_logout = (Button) findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(this);
        // Both the logout button and the profile row are hidden when isComplete is false, so
        // neither can be reached then.
        btn_logout.setVisibility(GlobalState.getInstance().isComplete() ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_set_person).setVisibility(GlobalState.getInstance().isComplete() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_set_person:
                startActivity(new Intent(self, ScPersonActivity.class));
                break;
            case R.id.rl_set_push: {
                Intent intent = new Intent(self, PushCenterActivity.class);
                intent.putExtra("push_frm", "设置页");
                startActivity(intent);
            }
                break;
            case R.id.rl_set_customer:
                startActivity(new Intent(self, CustomerActivity.class));
                break;
            case R.id.btn_logout:
                confirmLogout();
                break;
            default:
                break;
        }
    }

    private void confirmLogout() {
        // A missing extra gives 0, and 0 or less shows the plain question. A balance of 15, for
        // example, gives a message naming 15 yuan.
        int money = getIntent().getIntExtra("money", 0);
        String message = money > 0 ? "您的账户还有" + money + "元余额，确定退出登录吗？" : "确定退出登录吗？";
        new AlertDialog.Builder(self)
                .setTitle("退出登录")
                .setMessage(message)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The server's session ends first, while its cookie is still the user's.
                        LoginManager.getInstance().requestServerLogout();
                        LoginManager.getInstance().logout();
                        // Result 2 tells the caller the user logged out. Cancelling only closes
                        // the dialog and leaves the screen open.
                        setResult(RESULT_LOGOUT);
                        finish();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Other items go to the base class, so this screen does not claim them.
        return super.onOptionsItemSelected(item);
    }
}
