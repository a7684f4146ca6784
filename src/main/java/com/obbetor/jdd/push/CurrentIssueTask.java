package com.obbetor.jdd.push;

import android.content.Context;

import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Asks the server (200) which issue of a lottery is on sale: its number, when its sale ends and
 * the server's time then, with the lottery's omission data. The answer goes to the listener on
 * the main thread.
 */
public class CurrentIssueTask {

    private static final String URL = "https://api.lottery.example/basedata/public/securityMobileHandler.do";

    private final int lotteryId;

    private IssueListener listener;

    /**
     * The issue on sale. Times come from the server, so the countdown doesn't depend on the
     * device clock.
     */
    public static class IssueData {
        public String issueNumber;
        public Date serverTime;
        public Date endTime;
        /** The omission data (JSON) sent with the issue; "" when none. */
        public String missData;
    }

    /**
     * errorCode: 0 issueData is set; 1 no answer (network); 2 the server refused (message = its
     * msg); 3 the answer holds no usable issue of this lottery.
     */
    public interface IssueListener {
        void onIssueResult(IssueData issueData, int errorCode, String message);
    }

    public CurrentIssueTask(Context context, int lotteryId) {
        this.lotteryId = lotteryId;
    }

    public void setListener(IssueListener listener) {
        this.listener = listener;
    }

    public void request() {
        JSONObject params = new JSONObject();
        try {
            params.put("LottID", lotteryId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpClient.request(URL, "200", params.toString(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(HttpResponse response, String content) {
                super.onSuccess(response, content);
                IssueData data = null;
                int errorCode;
                String message = "";
                try {
                    JSONObject json = new JSONObject(content);
                    if (json.optInt("code", -1) != 0) {
                        errorCode = 2;
                        message = json.optString("msg");
                    } else {
                        data = parse(json.getJSONArray("data"));
                        errorCode = data == null ? 3 : 0;
                    }
                } catch (Exception e) {
                    data = null;
                    errorCode = 3;
                }
                if (errorCode == 3) {
                    message = "获取当前期失败";
                }
                deliver(data, errorCode, message);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                deliver(null, 1, msg);
            }
        });
    }

    private IssueData parse(JSONArray entries) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            if (entry.optInt("LotID") == lotteryId) {
                IssueData data = new IssueData();
                data.issueNumber = entry.getString("IssueName");
                data.serverTime = format.parse(entry.getString("CurrentTime"));
                data.endTime = format.parse(entry.getString("EndTime"));
                data.missData = entry.optString("Leaveout", "");
                return data;
            }
        }
        return null;
    }

    private void deliver(IssueData data, int errorCode, String message) {
        if (listener != null) {
            listener.onIssueResult(data, errorCode, message);
        }
    }
}
