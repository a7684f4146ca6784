/*
 * Requests current issue data for one lottery id from a remote endpoint and passes the matching
 * entry's fields to a Handler as a Bundle. The constructor fixes the context, handler and id. Each
 * getEndData call sends the request, and its success callback parses the reply, copies fields from
 * the entry whose LotID matches into instance fields, then posts them. Those fields keep the last
 * matched values between calls. A non-zero reply code is shown to the user as a Toast instead of
 * being posted.
 */
package com.obbetor.jdd.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetEndTimeUtil {

    private Context context;
    private Handler handler;
    private List<Map<String, Object>> lotteryList;
    private Map<String, Object> currentItem;
    private int lotteryId;
    private String issueName;
    private String issueId;
    private long endTime;
    private String preWinNumber;
    private String awardTime;
    private String preIssueName;
    private String currentTime;

    public GetEndTimeUtil(Context context, Handler handler, int lotteryId) {
        super();
        this.context = context;
        this.handler = handler;
        this.lotteryId = lotteryId;
    }

    /**
     * Reads the reply's data member as a string and hands it to ConvertJsonToList.toMapList; a
     * JSONException leaves the result as an empty list.
     */
    private List<Map<String, Object>> parseLotteryList(String result) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        try {
            JSONObject obj = (JSONObject) new JSONTokener(result).nextValue();
            String data = obj.getString("data");

            list = ConvertJsonToList.toMapList(data);

        } catch (JSONException e) {
        }

        return list;
    }

    public void getEndData() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("LottID", lotteryId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request body is a JSON object holding only LottID, for example {"LottID":5} for a
        // lotteryId of 5.
        HttpClient.request("https://bd-api.example/basedata/public/securityMobileHandler.do",
                "200", jo.toString(), new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(HttpResponse response, String result) {
                        super.onSuccess(response, result);
                        if (result != null) {
                            try {
                                JSONObject obj = (JSONObject) new JSONTokener(
                                        result).nextValue();
                                // Only a code of 0 counts as success; the list is then scanned for
                                // the first entry whose LotID equals lotteryId, and the loop stops
                                // there.
                                if (Integer.parseInt(obj.getString("code")) == 0) {
                                    lotteryList = parseLotteryList(result);
                                    for (int i = 0; i < lotteryList.size(); i++) {
                                        int id = Integer.parseInt(lotteryList
                                                .get(i).get("LotID").toString());
                                        currentItem = lotteryList.get(i);

                                        if (lotteryId == id) {
                                            issueId = currentItem.get("IssueID")
                                                    .toString();
                                            issueName = currentItem.get("IssueName").toString();
                                            // endTime is the number of seconds from the server's
                                            // CurrentTime to its EndTime, because diffSeconds
                                            // subtracts its first argument from its second. Both
                                            // strings must be in yyyy-MM-dd HH:mm:ss form, or the
                                            // result is 0.
                                            endTime = DateUtil.diffSeconds(currentItem.get("CurrentTime").toString(),
                                                    currentItem.get("EndTime").toString());
                                            preWinNumber = currentItem.get("preWinNumber").toString();
                                            awardTime = currentItem.get("AwardTime").toString();
                                            preIssueName = currentItem.get("preIssueName").toString();
                                            currentTime = currentItem.get("CurrentTime").toString();

                                            break;
                                        }
                                    }
                                    // The message is sent even when no entry matched; the bundle
                                    // then carries whatever the fields held before, which is null
                                    // and 0 on the first call. Note that the award time is stored
                                    // under the key Time.
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    b.putString("issueID", issueId);
                                    b.putString("issueName", issueName);
                                    b.putLong("endTime", endTime);
                                    b.putString("preWinNumber", preWinNumber);
                                    b.putString("Time", awardTime);
                                    b.putString("preIssueName", preIssueName);
                                    b.putString("CurrentTime", currentTime);

                                    msg.setData(b);
                                    handler.sendMessage(msg);
                                } else {
                                    // The server's msg text is shown as a short Toast through the
                                    // stored context, and nothing is sent to the handler.
                                    Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // Malformed JSON is only logged, and no message reaches the
                                // handler in that case.
                                Log.e("error", e.toString());
                            } catch (ClassCastException exception) {
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        super.onFail(code, message);
                    }
                });
    }
}
