/*
 * Shows the detail of one chase record, identified by the "ChaseID" intent extra, and lets the
 * user stop its remaining issues. initData posts the ID to the order handler, getData turns the
 * returned "data" object into a ZhDetailBean held in mData, and setData writes it into the views
 * and attaches two list adapters that read mData when rows are drawn. ZhStop sends a stop request
 * for the same ID and, on success, calls initData again so every view and adapter is rebuilt from
 * the new response. initView must run before any response arrives, because setData writes straight
 * into the views it looks up.
 */
package com.obbetor.jdd.frm.yhzx;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.bean.ZhDetailBean;
import com.obbetor.jdd.frm.yhzx.orderdetail.OrderDetailActivity;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.push.LoginManager;
import com.obbetor.jdd.util.material.MaterialDialogUtil;
import com.obbetor.jdd.util.translate.TranslateDLT;
import com.obbetor.jdd.util.translate.TranslateSSQ;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewZhDetailActivity extends BaseToolbarActivity {
    public static final String TAG = "NewZhDetailActivity";
    private TextView tv_stop_zh, tv_stop_status, tv_zh_detail_lottery_name, tv_zh_detail_money, tv_order_issue_num, tv_zh_detail_win_money, tv_zh_detail_time, tv_lottery_number_detail;
    private LinearLayout ll_zh_conditions;
    private ListView lv_lottery_number, lv_item_lottery;
    private ScrollView sv_zh_detail;
    /**
     * Replaced on each successful load; setData, both adapters and the click listeners read it at
     * the moment they run, so they always see the latest response.
     */
    private ZhDetailBean mData;
    /**
     * Read once in onCreate and sent as "ChaseID" by both requests; if the extra is absent it is
     * null, and org.json's put then leaves the key out.
     */
    private String chaseID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zh_detail);
        chaseID = this.getIntent().getStringExtra("ChaseID");
        titleBar(R.string.zhrecord_detail);
        // The views are looked up before the request starts, so the response callback never finds
        // them unset.
        initView();
        initData();
    }

    /**
     * Sends the stop request; on code 0 it shows the server message and reloads the detail so the
     * stop button and the status text reflect the new state.
     */
    private void ZhStop() {
        JSONObject object = new JSONObject();
        try {
            object.put("ChaseID", chaseID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.request("https://order-api.example/order/public/securityMobileHandler.do", "114", object.toString(), new ResponseCallback() {
            public void handleResponse(HttpResponse response, String result) {
                super.onSuccess(response, result);
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing "code" reads as -1, so only an explicit 0 counts as success.
                        if (jsonObject.optInt("code", -1) == 0) {
                            ShowShortToast(jsonObject.optString("msg"));
                            initData();
                        } else {
                            // getString, unlike optString, throws when "msg" is missing; the catch
                            // below then logs it and no toast appears.
                            ShowShortToast(jsonObject.getString("msg"));
                        }

                    } catch (JSONException e) {
                        Log.e("error", e.toString());
                    }
                } else {
                    ShowToast(R.string.problem_01);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onFail(int rspCode, String msg) {
                super.onFail(rspCode, msg);
                ShowToast(R.string.problem_01);
            }

            @Override
            public void onSuccess(HttpResponse response, Object result) {
                handleResponse(response, (String) result);
            }
        });
    }

    /**
     * Loads the detail for chaseID under the loading indicator; onComplete dismisses it, so the
     * indicator is shown for exactly one request.
     */
    private void initData() {
        JSONObject object = new JSONObject();
        try {
            object.put("ChaseID", chaseID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoadingManager.show(self);
        HttpClient.request("https://order-api.example/order/public/securityMobileHandler.do", "113", object.toString(), new ResponseCallback() {
            public void handleResponse(HttpResponse response, String result) {
                super.onSuccess(response, result);
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.optInt("code", -1);
                        if (code == 0) {
                            // "data" is read as a string and parsed again, so it must be a JSON
                            // object or a JSON-encoded object string; anything else falls into the
                            // catch and the screen keeps its previous values.
                            JSONObject jsonObject1 = new JSONObject(jsonObject.optString("data"));
                            mData = getData(jsonObject1);
                            setData();
                        } else if (LoginManager.getInstance().isSessionInvalid(code)) {
                            if (!TextUtils.isEmpty(jsonObject.optString("msg")))
                                ShowShortToast(jsonObject.optString("msg"));
                            NewZhDetailActivity.this.finish();
                        } else {
                            ShowShortToast(jsonObject.optString("msg"));
                        }

                    } catch (JSONException e) {
                        Log.e("error", e.toString());
                    }
                } else {
                    ShowToast(R.string.problem_01);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                LoadingManager.dismiss();
            }

            @Override
            public void onFail(int rspCode, String msg) {
                super.onFail(rspCode, msg);
                ShowToast(R.string.problem_01);
            }

            @Override
            public void onSuccess(HttpResponse response, Object result) {
                handleResponse(response, (String) result);
            }
        });
    }


    private void initView() {
        tv_stop_zh = (TextView) findViewById(R.id.tv_stop_zh);
        tv_stop_status = (TextView) findViewById(R.id.tv_stop_status);
        tv_zh_detail_lottery_name = (TextView) findViewById(R.id.tv_zh_detail_lottery_name);
        tv_zh_detail_money = (TextView) findViewById(R.id.tv_zh_detail_money);
        tv_order_issue_num = (TextView) findViewById(R.id.tv_order_issue_num);
        ll_zh_conditions = (LinearLayout) findViewById(R.id.ll_zh_conditions);
        tv_zh_detail_win_money = (TextView) findViewById(R.id.tv_zh_detail_win_money);
        tv_zh_detail_time = (TextView) findViewById(R.id.tv_zh_detail_time);
        tv_lottery_number_detail = (TextView) findViewById(R.id.tv_lottery_number_detail);
        lv_lottery_number = (ListView) findViewById(R.id.lv_lottery_number);
        lv_item_lottery = (ListView) findViewById(R.id.lv_item_lottery);
        sv_zh_detail = (ScrollView) findViewById(R.id.sv_zh_detail);
    }


    /**
     * Reformats a "yyyy-MM-dd HH:mm:ss" string into "yyyy/MM/dd HH:mm", dropping the seconds;
     * input that does not parse, or null, yields an empty string.
     */
    private String parseTime(String time) {
        String result = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(time);
            result = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(date);
        } catch (Exception e) {

        }
        return result;
    }


    /**
     * 绑定数据
     */
    private void setData() {
        tv_zh_detail_lottery_name.setText(String.format(getString(R.string.zh_detail_name), mData.getLotName()));
        tv_zh_detail_money.setText(Html.fromHtml(String.format(getString(R.string.zh_detail_money), mData.getMoney(), mData.getBuyedMoney())));
        tv_order_issue_num.setText(String.format(getString(R.string.zh_detail_issue), mData.getStartIssueName(), mData.getEndIssueName(), mData.getIssueCount(), mData.getFinishedCount()));
        // The conditions row is shown only when a stop-on-win amount is set; zero or a missing
        // value hides it.
        if (mData.getStopWhenWinMoney() > 0) {
            ll_zh_conditions.setVisibility(View.VISIBLE);
        } else {
            ll_zh_conditions.setVisibility(View.GONE);
        }
        // WinMoney is a long printed as is, with the currency unit appended.
        tv_zh_detail_win_money.setText(mData.getWinMoney() + "元");
        tv_zh_detail_time.setText(parseTime(mData.getDateTime()));
        tv_lottery_number_detail.setText(Html.fromHtml("选号详情 &nbsp;&nbsp;" + mData.getMultiple() + "倍 &nbsp;&nbsp;共" + mData.getChaseCount() + "注"));
        // LotNumber holds entries separated by "&"; each entry goes to LotteryNumberAdapter as one
        // row. If it is empty, the number list keeps whatever adapter it had before.
        if (!TextUtils.isEmpty(mData.getLotNumber())) {
            String[] numbers = mData.getLotNumber().split("&");
            LotteryNumberAdapter adapter = new LotteryNumberAdapter(numbers);
            lv_lottery_number.setAdapter(adapter);
        }
        //全部完成隐藏停止追号
        final int remaining = mData.getIssueCount() - mData.getFinishedCount();
        if (remaining == 0) {
            // None of the three checks here sets the button back to VISIBLE, so once hidden it
            // stays hidden for the life of this screen, even after a reload.
            tv_stop_zh.setVisibility(View.GONE);
        }
        //中奖后停止
        if (mData.getStopWhenWinMoney() > 0 && mData.getWinMoney() > 0) {
            tv_stop_zh.setVisibility(View.GONE);
        }
        //已撤单时隐藏停止追号并显示撤单状态
        if (mData.getQuashStatus() > 0) {
            tv_stop_zh.setVisibility(View.GONE);
            tv_stop_status.setVisibility(View.VISIBLE);
            switch (mData.getQuashStatus()) {
                case 1:
                    tv_stop_status.setText("用户撤单");
                    break;
                case 2:
                    tv_stop_status.setText("系统撤单");
                    break;
                case 3:
                    tv_stop_status.setText("中奖后撤单");
                    break;
            }
        }
        // The confirm callback sends the stop request and closes the dialog; the cancel callback
        // only closes it.
        tv_stop_zh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String msg = "当前已追" + mData.getFinishedCount() + "期，是否确定停止余下" + remaining + "期的追号";
                MaterialDialogUtil.getInstance().showStopDialog(NewZhDetailActivity.this, msg, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        ZhStop();
                        dialog.cancel();
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.cancel();
                    }
                });
            }
        });
        // A new adapter is attached on each load, so the issue list always reads the current
        // mData.
        DetailItemAdapter adapter = new DetailItemAdapter();
        lv_item_lottery.setAdapter(adapter);
        lv_item_lottery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ZhDetailBean.DetailItem item = (ZhDetailBean.DetailItem) lv_item_lottery.getItemAtPosition(position);
                // Only issues with a positive SchemeID open the order detail; zero, the default
                // when the field is missing, shows a notice instead.
                if (item.getSchemeID() > 0) {
                    Intent intent = new Intent(self, OrderDetailActivity.class);
                    intent.putExtra("SchemeID", String.valueOf(item.getSchemeID()));
                    intent.putExtra("LotteryID", String.valueOf(mData.getLotID()));
                    // A chase issue is a scheme the user bought alone: SchemeType 1, as in the order records.
                    intent.putExtra("SchemeType", String.valueOf(1));
                    // The order detail's result comes back through onActivityResult below.
                    startActivityForResult(intent, 1001);
                } else {
                    ShowShortToast("未发起方案不可点击查看");
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is checked but requestCode is not, so a RESULT_OK from any child activity
        // closes this screen.
        switch (resultCode) {
            case RESULT_OK:
                this.finish();
                break;
        }
    }

    /**
     * Copies each field with opt accessors, so missing keys take the given defaults: 0, false,
     * empty string, or 1 for ChaseCount. "Item" is parsed last; if it is absent, optString returns
     * "" and the JSONArray constructor throws, so the catch keeps the fields already set but no
     * item list is set.
     */
    public ZhDetailBean getData(JSONObject object) {
        ZhDetailBean data = new ZhDetailBean();
        try {
            if (!TextUtils.isEmpty(object.toString())) {
                data.setQuashStatus(object.optInt("QuashStatus", 0));
                data.setLotID(object.optInt("LotID"));
                data.setLotName(object.optString("LotName"));
                data.setLotNumber(object.optString("LotNumber"));
                data.setIssueCount(object.optInt("IssueCount", 0));
                data.setFinishedCount(object.optInt("FinishedCount", 0));
                data.setQuashCount(object.optInt("QuashCount", 0));
                data.setStopWhenWinMoney(object.optInt("StopWhenWinMoney", 0));
                data.setChaseState(object.optString("ChaseState"));
                data.setDateTime(object.optString("DateTime"));
                data.setMultipleChoose(object.optBoolean("IsMultipleChoose", false));
                data.setWinMoney(object.optLong("WinMoney", 0));
                data.setMoney(object.optLong("Money", 0));
                data.setMultiple(object.optInt("Multiple", 0));
                data.setChaseCount(object.optInt("ChaseCount", 1));
                data.setBuyedMoney(object.optLong("BuyedMoney", 0));
                data.setStartIssueName(object.optString("StartIssueName"));
                data.setEndIssueName(object.optString("EndIssueName"));
                data.setWinNumber(object.optString("WinNumber"));
                JSONArray jsa = new JSONArray(object.optString("Item"));
                if (!TextUtils.isEmpty(jsa.toString())) {
                    ArrayList<ZhDetailBean.DetailItem> itemList = new ArrayList<ZhDetailBean.DetailItem>();
                    for (int i = 0; i < jsa.length(); i++) {
                        // The cast assumes every element of "Item" is an object; any other element
                        // throws and ends the loop inside the catch.
                        JSONObject itemObject = (JSONObject) jsa.get(i);
                        ZhDetailBean.DetailItem item = new ZhDetailBean.DetailItem();
                        item.setDetailId(itemObject.optInt("DetailId", 0));
                        item.setIssueName(itemObject.optString("IssueName"));
                        item.setCount(itemObject.optInt("Count", 0));
                        item.setMultiple(itemObject.optInt("Multiple", 0));
                        item.setState(itemObject.optString("State"));
                        item.setSchemeID(itemObject.optLong("SchemeID", 0));
                        item.setWinMoney(itemObject.optLong("WinMoney", 0));
                        item.setOpened(itemObject.optBoolean("IsOpened"));
                        item.setPlayTypeId(itemObject.optString("PlayTypeId"));
                        item.setExecuted(itemObject.optBoolean("Executed"));
                        item.setChaseId(itemObject.optLong("ChaseId", 0));
                        itemList.add(item);
                    }
                    data.setItem(itemList);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Lists one row per issue in mData's item list, reading mData each time a row is drawn rather
     * than keeping a copy.
     */
    class DetailItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.getItem().size();
        }

        @Override
        public Object getItem(int i) {
            return mData.getItem().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            DetailHolder holder;
            if (view == null) {
                holder = new DetailHolder();
                // A new row is inflated only when no recycled view is given; the holder stored as
                // the tag lets recycled rows skip the findViewById calls.
                view = LayoutInflater.from(self).inflate(R.layout.item_zh_detail, null);
                holder.issueText = (TextView) view.findViewById(R.id.tv_zh_detail_issue);
                holder.stateText = (TextView) view.findViewById(R.id.tv_zh_detail_order_state);
                holder.winText = (TextView) view.findViewById(R.id.tv_zh_detail_win_state);
                view.setTag(holder);
            } else {
                holder = (DetailHolder) view.getTag();
            }
            holder.issueText.setText(mData.getItem().get(i).getIssueName() + "期");
            holder.stateText.setText(mData.getItem().get(i).getState());
            // The two cancelled states show "--". Otherwise an opened issue shows its win amount
            // in red when positive, for example "中奖50元", or the no-win text when zero, and an
            // issue that has not opened shows the pending text.
            if (!"已撤单".equals(mData.getItem().get(i).getState()) && !"已撤销".equals(mData.getItem().get(i).getState())) {
                if (mData.getItem().get(i).isOpened()) {
                    if (mData.getItem().get(i).getWinMoney() > 0) {
                        holder.winText.setText(Html.fromHtml("<font color='#fe5052'>中奖" + mData.getItem().get(i).getWinMoney() + "元"));
                    } else {
                        holder.winText.setText("未中奖");
                    }
                } else {
                    holder.winText.setText("待开奖");
                }
            } else {
                holder.winText.setText("--");
            }

            return view;
        }

        class DetailHolder {
            TextView issueText;
            TextView stateText;
            TextView winText;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, and the item is still passed to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Draws one row per "&"-separated entry of LotNumber. Each entry has a label before a colon
     * and the numbers after it; the numbers are shown in colour after the label.
     */
    class LotteryNumberAdapter extends BaseAdapter {

        private String[] numbers;

        public LotteryNumberAdapter(String[] numbers) {
            this.numbers = numbers;
        }

        @Override
        public int getCount() {
            return numbers.length;
        }

        @Override
        public Object getItem(int i) {
            // Returns the position, not the entry string.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            NumberHolder holder;
            if (view == null) {
                holder = new NumberHolder();
                view = LayoutInflater.from(self).inflate(R.layout.item_zh_detail_lottery, null);
                holder.numberText = (TextView) view.findViewById(R.id.tv_zh_detail_lottery_num);
                view.setTag(holder);
            } else {
                holder = (NumberHolder) view.getTag();
            }
            // temp is the whole entry with each colon replaced by two spaces; only the generic
            // branch below uses it.
            String temp = numbers[i].replace(":", "  ");
            String[] strings = numbers[i].split(":");
            // When the label and the number part are equal, the row shows the label followed by
            // the same text in red.
            if (!strings[1].equals(strings[0])) {
                // For LotID 5 and 39, a number part containing a comma is first reformatted by the
                // matching Translate helper, then split on "+": the part before the first "+" is
                // red and the part after it blue. The part must contain a "+", because text[1] is
                // read.
                if (mData.getLotID() == 5) {
                    if (strings[1].contains(",")) {
                        strings[1] = TranslateSSQ.formatNumbers(strings[1]);
                    }
                    String[] text = strings[1].split("\\+");
                    String lastText = strings[0] + "&nbsp;&nbsp<font color='#fe5052'>" + text[0] + "</font>"
                            + "+<font color='#547bca'>" + text[1] + "</font>";
                    holder.numberText.setText(Html.fromHtml(lastText));
                } else if (mData.getLotID() == 39) {
                    if (strings[1].contains(",")) {
                        strings[1] = TranslateDLT.formatNumbers(strings[1]);
                    }
                    String[] text = strings[1].split("\\+");
                    String lastText = strings[0] + "&nbsp;&nbsp<font color='#fe5052'>" + text[0] + "</font>"
                            + "+<font color='#547bca'>" + text[1] + "</font>";
                    holder.numberText.setText(Html.fromHtml(lastText));
                } else {
                    // Every occurrence of the number part in temp is wrapped in red after two
                    // non-breaking spaces: "A:01 02" becomes temp "A  01 02" and then "A
                    // &nbsp;&nbsp<font color='#fe5052'>01 02</font>".
                    holder.numberText.setText(Html.fromHtml(temp.replace(strings[1], "&nbsp;&nbsp<font color='#fe5052'>" + strings[1] + "</font>")));
                }
            } else {
                holder.numberText.setText(Html.fromHtml(strings[0] + "&nbsp;&nbsp<font color='#fe5052'>" + strings[1] + "</font>"));
            }
            return view;
        }

        /**
         * Caches the single text view of a row so a recycled view needs no lookup.
         */
        class NumberHolder {
            TextView numberText;
        }

    }

}
