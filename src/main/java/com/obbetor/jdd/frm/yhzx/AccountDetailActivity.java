/*
 * Shows the balance and up to 50 account movements from the first page of command 1072. The
 * balance cached in GlobalState is shown at once and replaced by the server's value when the
 * answer arrives. The rows go into `flows`, which FlowAdapter reads directly, so the list is
 * refilled and notifyDataSetChanged is then called. Each request shows the shared loading
 * indicator, which onComplete dismisses.
 */
package com.obbetor.jdd.frm.yhzx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户明细: the balance and the money that went in and out of it, newest first (command 1072).
 */
public class AccountDetailActivity extends BaseToolbarActivity {

    /**
     * Rows kept as raw JSON objects in the order the server sent them; the adapter reads their
     * fields by name when each row is drawn.
     */
    private final List<JSONObject> flows = new ArrayList<JSONObject>();
    private FlowAdapter adapter;
    private TextView tv_account_balance;
    private TextView tv_account_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail);
        titleBar("账户明细");
        tv_account_balance = (TextView) findViewById(R.id.tv_account_balance);
        tv_account_empty = (TextView) findViewById(R.id.tv_account_empty);
        ListView lv_account_flow = (ListView) findViewById(R.id.lv_account_flow);
        adapter = new FlowAdapter();
        lv_account_flow.setAdapter(adapter);
        // Filled before the request, so the balance is not blank while loading.
        tv_account_balance.setText("账户余额：" + GlobalState.getInstance().getBalance() + "元");
        load();
    }

    private void load() {
        JSONObject json = new JSONObject();
        try {
            // Only page 1 with 50 rows is requested, since load() is the only request this screen
            // makes; movements beyond the first 50 do not appear.
            json.put("PageNo", 1);
            json.put("PageSize", 50);
        } catch (JSONException e) {
            return;
        }
        LoadingManager.show(self);
        HttpClient.request("https://trade-api.lottery.example/trade/public/securityApiHandler.do", "1072", json.toString(),
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(HttpResponse response, String content) {
                        super.onSuccess(response, content);
                        try {
                            JSONObject result = new JSONObject(content);
                            // A missing code reads as -1, so an answer without one is treated as
                            // an error, and its msg is toasted, possibly as an empty string.
                            if (result.optInt("code", -1) != 0) {
                                ShowShortToast(result.optString("msg"));
                                return;
                            }
                            // getJSONObject throws when data is absent. That lands in the catch
                            // below and shows the generic problem text.
                            JSONObject data = result.getJSONObject("data");
                            tv_account_balance.setText("账户余额：" + data.optString("Balance") + "元");
                            JSONArray items = data.optJSONArray("item");
                            // Cleared before filling, so a later load replaces the rows rather
                            // than appending to them.
                            flows.clear();
                            // A missing item array leaves the list empty, and the empty hint then
                            // shows.
                            for (int i = 0; items != null && i < items.length(); i++) {
                                flows.add(items.getJSONObject(i));
                            }
                            adapter.notifyDataSetChanged();
                            tv_account_empty.setVisibility(flows.isEmpty() ? View.VISIBLE : View.GONE);
                        } catch (JSONException e) {
                            ShowShortToast(R.string.problem_01);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        // Network or server failures all show the same generic problem text; code
                        // and msg are not shown to the user.
                        ShowShortToast(R.string.problem_01);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        LoadingManager.dismiss();
                    }
                });
    }

    /**
     * Reads `flows` directly, so the ListView sees new rows only after notifyDataSetChanged.
     */
    class FlowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return flows.size();
        }

        @Override
        public Object getItem(int position) {
            return flows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled by the ListView, and all four fields are set on every call, so a
            // reused row carries no leftover text.
            if (convertView == null) {
                convertView = LayoutInflater.from(self).inflate(R.layout.item_account_flow, parent, false);
            }
            // optString gives an empty string for a missing field, so a row without Money shows
            // just "元".
            JSONObject flow = flows.get(position);
            ((TextView) convertView.findViewById(R.id.tv_flow_type)).setText(flow.optString("Type"));
            ((TextView) convertView.findViewById(R.id.tv_flow_time)).setText(flow.optString("DateTime"));
            ((TextView) convertView.findViewById(R.id.tv_flow_money)).setText(flow.optString("Money") + "元");
            ((TextView) convertView.findViewById(R.id.tv_flow_balance)).setText("余额 " + flow.optString("Balance"));
            return convertView;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
