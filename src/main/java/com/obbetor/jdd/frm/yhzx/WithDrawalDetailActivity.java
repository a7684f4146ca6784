/*
 * Shows the details of one withdrawal. onCreate reads an ID from the map passed in the intent,
 * getData posts it to the server and parses the reply into the shared WithdrawInfo, and UpdateView
 * paints the bank, amount, step times and a three-step progress track from the status code. When
 * the map carries isFromTX, the toolbar button submits: drawing sends a second request with the
 * same ID and closes the screen. Otherwise the button opens the customer-service screen. The
 * hotline texts carry a clickable span that asks for confirmation and then places a phone call.
 */
package com.obbetor.jdd.frm.yhzx;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.customview.CustomAlertDialog2;
import com.obbetor.jdd.frm.yhzx.customer.CustomerActivity;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.util.SerializableMap;
import com.obbetor.jdd.util.sql.UserDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 提款详情
 *
 */
public class WithDrawalDetailActivity
    extends BaseToolbarActivity
{
    public String balance;
    public String bankcard;
    private TextView bank_name;
    private TextView bank_status;
    private TextView call_num1;
    private TextView call_num2;
    private TextView call_num3;
    private TextView call_num4;
    /**
     * Empty until onCreate finds a DistillID entry in the intent map; while it stays empty,
     * getData sends no request and the layout keeps its default text.
     */
    public String distillID = "";
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    public JSONTokener jsonParser;
    private LinearLayout ll_01;
    private LinearLayout ll_02;
    private LinearLayout ll_03;
    private LinearLayout ll_04;
    private TextView tv_account;
    private TextView tv_money;
    private TextView tv_time1;
    private TextView tv_time2;
    private TextView tv_time3;
    private View state1, state2;
    private TextView textView1, textView2,textView3;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android only accepts window features before any
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.yhzx_wytk_success);
        titleBar("提款详情");
        // Views are looked up before the request starts, because UpdateView writes into these
        // fields as soon as the reply arrives.
        initView();
        // The intent must carry a withdraw_info extra holding a SerializableMap; its entries
        // supply the ID and the submit flag.
        Map<?, ?> map =
            ((SerializableMap) getIntent().getExtras().get("withdraw_info")).getMap();
        Iterator<?> it = map.entrySet().iterator();
        while (it.hasNext())
        {
            @SuppressWarnings("unchecked")
            Map.Entry<String, Object> entry = (Map.Entry<String, Object>) it.next();
            String key = entry.getKey();
            // Each value is turned into a string with toString; only the DistillID value is kept.
            String value = entry.getValue().toString();
            if (key.equals("DistillID"))
                distillID = value;
            else if ( key.equals("isFromTX"))
                isFromTX = true;
        }
        // Runs last, after distillID has been taken from the intent map.
        getData();
    }


    /**
     * Set once in onCreate before the options menu is built, so onCreateOptionsMenu and
     * onOptionsItemSelected both see the final value.
     */
    private boolean isFromTX = false;
    /**
     * One instance lives for the whole screen; getData overwrites its fields from each reply and
     * UpdateView reads them.
     */
    private WithdrawInfo info = new WithdrawInfo();

    /**
     * Copies the current WithdrawInfo into the views. Empty strings leave the layout's own text in
     * place, and the status code picks one of four fixed looks for the progress track and the
     * bottom panels.
     */
    private void UpdateView()
    {
        if (info != null)
        {
            if (!TextUtils.isEmpty(info.getBankName()))
                bank_name.setText(info.getBankName());

            // String.valueOf of a double is never empty, so the amount is always written; a
            // distillMoney of 100 shows as "￥100.0".
            if (!TextUtils.isEmpty(String.valueOf(info.getMoney())))
                tv_money.setText("￥" + info.getMoney());

            // Up to three step times are shown, in list order. Extra entries are ignored, and
            // missing ones leave the matching time view untouched.
            List<String> list = info.getDetails();
            if (list != null && list.size() != 0)
            {
                if (!TextUtils.isEmpty(list.get(0)))
                    tv_time1.setText(list.get(0));
                if (list.size() > 1 && !TextUtils.isEmpty(list.get(1)))
                    tv_time2.setText(list.get(1));
                if (list.size() > 2 && !TextUtils.isEmpty(list.get(2)))
                    tv_time3.setText(list.get(2));
            }

            // Builds the account label from the bank name and the last four characters of the card
            // number. For example, a bankNo of 6222020200112233445 gives the suffix "(尾号3445)".
            if (!TextUtils.isEmpty(info.getBankName())
                && !TextUtils.isEmpty(info.getBankNo()))
            {
                String tv_value = "";
                tv_value =
                    info.getBankName()
                        + "(尾号"
                        + info.getBankNo().substring(info.getBankNo().length() - 4) + ")";
                tv_account.setText(tv_value);
            }

            // Status 0 lights only the first step. Status 1 lights the first two. Status 2 lights
            // all three and shows ll_02. Status 3 marks the third step with an error icon and
            // shows ll_03. Any other code matches no case and leaves the track as it was.
            switch (info.getStatus()){
                case 0:
                    bank_status.setText("处理中");
                    bank_status.setTextColor(getResources().getColor(R.color.unity_orange_content));
                    img1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bank_right_red));
                    state1.setBackgroundDrawable(getResources().getDrawable(R.drawable.progress_shape_gray));
                    img2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bank_right_gary));
                    state2.setBackgroundDrawable(getResources().getDrawable(R.drawable.progress_shape_gray));
                    img3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bank_right_gary));
                    textView2.setTextColor(getResources().getColor(R.color.unity_line_main));
                    textView3.setTextColor(getResources().getColor(R.color.unity_line_main));
                    ll_01.setVisibility(View.VISIBLE);
                    ll_02.setVisibility(View.GONE);
                    ll_03.setVisibility(View.GONE);
                    break;
                case 1:
                    bank_status.setText("处理中");
                    bank_status.setTextColor(getResources().getColor(R.color.unity_orange_content));
                    img1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bank_right_red));
                    state1.setBackgroundDrawable(getResources().getDrawable(R.drawable.progress_shape_red));
                    img2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bank_right_red));
                    state2.setBackgroundDrawable(getResources().getDrawable(R.drawable.progress_shape_gray));
                    img3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bank_right_gary));
                    textView2.setTextColor(getResources().getColor(R.color.text_color_default));
                    textView3.setTextColor(getResources().getColor(R.color.unity_line_main));
                    ll_01.setVisibility(View.VISIBLE);
                    ll_02.setVisibility(View.GONE);
                    ll_03.setVisibility(View.GONE);
                    break;
                case 2:
                    bank_status.setText("提款成功");
                    bank_status.setTextColor(getResources().getColor(R.color.black));
                    img1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bank_right_red));
                    state1.setBackgroundDrawable(getResources().getDrawable(R.drawable.progress_shape_red));
                    img2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bank_right_red));
                    state2.setBackgroundDrawable(getResources().getDrawable(R.drawable.progress_shape_red));
                    img3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bank_right_red));
                    textView2.setTextColor(getResources().getColor(R.color.text_color_default));
                    textView3.setTextColor(getResources().getColor(R.color.text_color_default));
                    ll_01.setVisibility(View.GONE);
                    ll_02.setVisibility(View.VISIBLE);
                    ll_03.setVisibility(View.GONE);
                    break;
                // Failure reuses the red first segment but swaps the final icon for the error
                // drawable and rewrites the third label to the failure text.
                case 3:
                    bank_status.setText("提款失败");
                    bank_status.setTextColor(getResources().getColor(R.color.black));
                    img1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bank_right_red));
                    state1.setBackgroundDrawable(getResources().getDrawable(R.drawable.progress_shape_red));
                    img2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bank_right_red));
                    state2.setBackgroundDrawable(getResources().getDrawable(R.drawable.progress_shape_gray));
                    img3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bank_state_error));
                    textView2.setTextColor(getResources().getColor(R.color.text_color_default));
                    textView3.setText("提款失败");
                    textView3.setTextColor(getResources().getColor(R.color.text_color_default));
                    ll_01.setVisibility(View.GONE);
                    ll_02.setVisibility(View.GONE);
                    ll_03.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }

    /**
     * Plain holder for the fields of one withdrawal reply; setBankNo stores its argument in
     * bankNo.
     */
    class WithdrawInfo
    {
        double money;
        String bankNo;
        String bankName;
        int status;
        List<String> details;

        public double getMoney()
        {
            return money;
        }

        public String getBankNo()
        {
            return bankNo;
        }

        public void setBankNo(String backNo)
        {
            this.bankNo = backNo;
        }

        public String getBankName()
        {
            return bankName;
        }

        public int getStatus()
        {
            return status;
        }

        public List<String> getDetails()
        {
            return details;
        }

        public void setMoney(double money)
        {
            this.money = money;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public void setBankName(String bankName)
        {
            this.bankName = bankName;
        }

        public void setDetails(List<String> details)
        {
            this.details = details;
        }
    }

    /**
     * Submits the withdrawal under request code 1091 with the same ID, shows a toast with the
     * server's message and closes the screen. The caller learns the outcome only through the
     * activity result.
     */
    private void drawing()
    {
        JSONObject json = new JSONObject();
        try
        {
            // This request uses the key DistillID, while getData sends distillId; each spelling
            // belongs to its own request code.
            json.put("DistillID", distillID);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // The spinner stays up until onComplete dismisses it, whatever the reply.
        LoadingManager.show(self);
        HttpClient.request("https://order-api.example/dispatcher", "1091", json.toString(), new ResponseCallback() {
            public void onSuccess(HttpResponse response, String content) {
                super.onSuccess(response, content);
                try {
                    JSONObject objRes = new JSONObject(content);
                    // A missing or non-numeric code reads as -1, so it counts as failure and no
                    // RESULT_OK is set.
                    int resCode = objRes.optInt("code", -1);
                    if (resCode == 0)
                        setResult(RESULT_OK);
                    showTip(objRes.getString("msg"));
                    // The screen closes whenever the message is read, whether the code was 0 or
                    // not; RESULT_OK is set only for code 0.
                    finish();
                } catch (Exception ce) {
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                LoadingManager.dismiss();
            }

            // The untyped callback casts the content to String and hands it to the typed overload,
            // so both entry points share one parser.
            @Override
            public void onSuccess(HttpResponse response, Object content) {
                onSuccess(response, (String) content);
            }
        });
    }

    private void showTip(String str)
    {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fetches the withdrawal under request code 1092 and fills info from the data object of a
     * code-0 reply before calling UpdateView. A non-zero code shows the server message, and a null
     * body shows a generic problem string.
     */
    public void getData()
    {
        if (!TextUtils.isEmpty(distillID))
        {
            LoadingManager.show(this);
            JSONObject json = new JSONObject();
            try
            {
                json.put("distillId", distillID);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            HttpClient.request("https://trade-api.example/trade/public/securityApiHandler.do", "1092", json.toString(),
                new ResponseCallback() {
                    public void onSuccess(HttpResponse response, String content) {
                        super.onSuccess(response, content);
                        if (content != null) {
                            try {
                                JSONObject objRes = new JSONObject(content);
                                int resCode = objRes.optInt("code", -1);
                                if (resCode == 0) {
                                    JSONObject objData = objRes.optJSONObject("data");
                                    if (objData != null) {
                                        info.setBankName(objData.optString("bankName", ""));
                                        info.setBankNo(objData.optString("bankNo", ""));
                                        // Missing fields fall back to 0 and empty strings, so a
                                        // reply without distillStatus renders as status 0, the
                                        // in-progress look.
                                        info.setMoney(objData.optDouble("distillMoney", 0));
                                        info.setStatus(objData.optInt("distillStatus", 0));
                                        String details = objData.optString("details");
                                        List<String> list = new ArrayList<String>();
                                        // details 为 ["..","..",..] 形式的字符串，去掉方括号和每项两端的引号
                                        if (!TextUtils.isEmpty(details) && details.startsWith("[") && details.length() > 2) {
                                            // For details ["09:00","10:00"], the text between the
                                            // brackets splits on commas into "09:00" with its
                                            // quotes and "10:00" with its quotes. Dropping the
                                            // first and last character of each leaves 09:00 and
                                            // 10:00.
                                            String[] strs = details.substring(1, details.length() - 1).split(",");
                                            for (int i = 0; i < strs.length; i++) {
                                                list.add(strs[i].substring(1, strs[i].length() - 1));
                                            }
                                        }
                                        info.setDetails(list);
                                    }
                                    // Runs even when data is absent, in which case info still
                                    // holds its earlier or default values.
                                    UpdateView();
                                } else {
                                    ShowShortToast(objRes.getString("msg"));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A null body skips parsing and shows the generic problem string
                            // instead.
                            ShowToast(R.string.problem_01);
                        }
                    }

                    public void onFail(int statusCode, String response) {
                        super.onFail(statusCode, response);
                    }

                    public void onComplete() {
                        super.onComplete();
                        // onComplete runs after success or failure alike, so the spinner shown at
                        // the start is always dismissed here.
                        LoadingManager.dismiss();
                    }

                    @Override
                    public void onSuccess(HttpResponse response, Object content) {
                        onSuccess(response, (String) content);
                    }
                });
        }
    }

    /**
     * Binds every view field that UpdateView uses. It also turns the hotline number inside each of
     * the three notice texts into a clickable span that shares one listener.
     */
    public void initView()
    {
        bank_name = (TextView) findViewById(R.id.bank_name);
        tv_money = (TextView) findViewById(R.id.tv_money);
        bank_status = (TextView) findViewById(R.id.bank_status);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        state1 =  findViewById(R.id.state1);
        state2 =  findViewById(R.id.state2);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);
        tv_time1 = (TextView) findViewById(R.id.tv_time1);
        tv_time2 = (TextView) findViewById(R.id.tv_time2);
        tv_time3 = (TextView) findViewById(R.id.tv_time3);
        tv_account = (TextView) findViewById(R.id.tv_account);
        ll_01 = (LinearLayout) findViewById(R.id.ll_01);
        ll_02 = (LinearLayout) findViewById(R.id.ll_02);
        ll_03 = (LinearLayout) findViewById(R.id.ll_03);
        call_num1 = (TextView) findViewById(R.id.call_num1);
        call_num2 = (TextView) findViewById(R.id.call_num2);
        call_num3 = (TextView) findViewById(R.id.call_num3);

        // A white highlight hides the tint that LinkMovementMethod paints over a span while it is
        // pressed.
        call_num1.setHighlightColor(getResources().getColor(R.color.white));
        call_num2.setHighlightColor(getResources().getColor(R.color.white));
        call_num3.setHighlightColor(getResources().getColor(R.color.white));

        SpannableString call1 = new SpannableString("如何疑问可联系在线客户或拨打热线400-555-0100咨询客服MM为您解决。");
        // The span covers characters 16 to 28: the sixteen-character lead text ends at index 16,
        // and the twelve-character number follows it.
        call1.setSpan(new ClickSpan(clickListener), 16, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        call_num1.setText(call1);
        call_num1.setMovementMethod(LinkMovementMethod.getInstance());


        SpannableString call2 = new SpannableString("拨打客服热线400-555-0100咨询客服MM为您解决。");
        // The same number starts after the six-character lead text, so it covers characters 6 to
        // 18; call3 uses the same string and offsets.
        call2.setSpan(new ClickSpan(clickListener), 6, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        call_num2.setText(call2);
        call_num2.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableString call3 = new SpannableString("拨打客服热线400-555-0100咨询客服MM为您解决。");
        call3.setSpan(new ClickSpan(clickListener), 6, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        call_num3.setText(call3);
        call_num3.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Link span that forwards clicks to a shared listener.
     */
    class ClickSpan extends ClickableSpan {
        private final View.OnClickListener listener;
        public ClickSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            listener.onClick(view);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the default underline is never set and only the blue text
            // colour is applied.
            ds.setColor(getResources().getColor(R.color.unity_bule_text));
        }
    }

    /**
     * Shared by all three hotline spans. It records action 800037, then asks the user to confirm
     * before calling the hotline.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserDao.getInstance(self).addAction(800037, "");
            CustomAlertDialog2.Builder builer = new CustomAlertDialog2.Builder(
                    self);
            builer.setTitle("联系客服");
            builer.setMessage("是否拨打：400-555-0100？");

            builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // ACTION_CALL places the call directly instead of opening the dialer, so
                    // Android requires the CALL_PHONE permission for it.
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:400-555-0100"));
                    startActivity(intent);
                    dialog.dismiss();
                }
            }).show();
        }
    };

    /**
     * Back closes the screen directly and consumes the key; other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 加载Toolbar的Menu Resource
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_right, menu);
        // 默认第一个
        MenuItem menuItem = menu.findItem(R.id.action_right_one);
        // The same menu item either submits the withdrawal or opens customer service, depending on
        // how the screen was opened.
        if(isFromTX){  //如果是提款，显示完成按钮
            menuItem.setTitle("完成");
        }else{
            menuItem.setTitle("客服");
        }

        return true;
    }

    // 响应Toolbar的Menu点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Reuses the back handling; the null event is safe because the back branch never
                // reads it.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
                break;
            case R.id.action_right_one:
                if(isFromTX){ //如果是提款，提交提款申请，drawing 随后关闭页面
                    // drawing closes the screen itself once the server replies.
                    drawing();
                }else{
                    startActivity(new Intent(self, CustomerActivity.class));
                    // Records action 800038 after opening the customer-service screen.
                    UserDao.getInstance(self).addAction(800038, "");
                }
                break;
        }
        // The default handling still runs after both cases.
        return super.onOptionsItemSelected(item);
    }
}
