/*
 * Builds one trail of step codes for a betting order in static state shared by every caller, then
 * posts it as JSON once the trail ends with "d1". recordTrack, and recordNavigation through it,
 * start a new trail, which sets the order type and id; recordCode and recordStep without isFirst
 * only append codes. submitReport maps the order type to a report type and posts the trail. On a
 * response code of 0 it clears the state, but only if no newer trail has started since the post.
 */
package com.obbetor.jdd.service.report;

import android.text.TextUtils;

import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投注上报帮助类
 */
public class OrderReportHelper {

    /**
     * Step codes are joined by "-", but "d1" gets no trailing dash, so it can close the trail:
     * recording "g1" and then "d1" gives "g1-d1", which passes the endsWith("d1") check in
     * submitReport.
     */
    private static StringBuilder codeBuilder = new StringBuilder();

    /**
     * The value is -1 before any trail and 0 after reset. submitReport needs a value above 0, so a
     * report is only possible after a trail was started with a positive type.
     */
    private static int orderType = -1;

    /**
     * Sent as "id" in the report; "0" when no id was given.
     */
    private static String orderId = "0";

    /**
     * Counts started trails, so a report response only clears the trail it was sent for.
     */
    private static int trailGeneration = 0;

    /**
     * record step
     */
    public static void recordStep(int orderType, String code, String id, boolean isFirst) {
        // Starting a trail bumps trailGeneration, so a response still pending for the previous
        // trail cannot clear this one.
        if (isFirst) {
            OrderReportHelper.orderType = orderType;
            trailGeneration++;
            codeBuilder.delete(0, codeBuilder.length());
            orderId = id;
        }
        // The duplicate test searches the whole trail text, so a code already contained anywhere
        // in it is not appended again.
        if (!codeBuilder.toString().contains(code)) {
            codeBuilder.append(code);
            if (!"d1".equals(code)) {
                codeBuilder.append("-");
            }
        }
        Logger.d("OrderReportHelper", code + "|" + codeBuilder.toString());
    }

    /**
     * record step with default id 0
     */
    public static void recordStepDefault(int orderType, String code, boolean isFirst) {
        recordStep(orderType, code, "0", isFirst);
    }

    /**
     * record step track from navigator
     */
    public static void recordNavigation(NavigatorAction action) {
        // The extra must be a JSON object; its "name" value becomes the order id. Parse errors are
        // printed and leave the current trail unchanged.
        if (action != null && !TextUtils.isEmpty(action.getExtra())) {
            try {
                JSONObject object = new JSONObject(action.getExtra());
                String track = object.optString("track");
                String name = object.optString("name");
                recordTrack(track, name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * record step with code
     */
    public static void recordCode(String code) {
        // With isFirst false the order type argument is ignored, so this only appends to the
        // current trail.
        recordStepDefault(0, code, false);
    }


    /**
     * 根据track确定orderType并重新开始记录
     */
    public static void recordTrack(String track, String lotteryId) {
        // Only "f1" (type 2), "g1" (type 3) and "m1" (type 8) start a trail, with the track itself
        // as the first code; any other track records nothing.
        if (!TextUtils.isEmpty(track)) {
            int orderType = 0;
            if ("f1".equals(track)) {
                orderType = 2;
            } else if ("g1".equals(track)) {
                orderType = 3;
            } else if ("m1".equals(track)) {
                orderType = 8;
            }
            if (orderType != 0) {
                recordStep(orderType, track, lotteryId, true);
            }
        }
    }

    /**
     * reset status
     */
    private static void reset() {
        // orderType becomes 0 here, not -1; both values block submitReport until a new trail
        // starts.
        orderId = "0";
        orderType = 0;
        codeBuilder.delete(0, codeBuilder.length());
    }

    /**
     * submit order report
     */
    public static void submitReport(String schemeId) {
        if (orderType > 0 && codeBuilder.toString().endsWith("d1")) {
            // Captured now so the asynchronous response can tell whether a new trail began while
            // the post was in flight.
            final int sentGeneration = trailGeneration;
            JSONObject json = new JSONObject();
            try {
                json.put("schemeid", schemeId);
                json.put("makeordermethodcode", codeBuilder.toString());
                json.put("id", orderId);

                // For example, a "g1" trail has orderType 3 and is sent as type 1. A type not
                // listed here leaves "type" out of the JSON.
                switch (orderType) {
                    case 1:
                    case 9:
                        json.put("type", 0);
                        break;
                    case 3:
                        json.put("type", 1);
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        json.put("type", 3);
                        break;
                    case 8:
                        json.put("type", 2);
                        break;
                    case 2:
                        json.put("type", 4);
                        break;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The report goes out even if building the JSON threw, in which case it holds only the
            // fields put before the exception.
            HttpClient.post("https://report-api.example/report/public/api/safeMobileHandler.do", "6001", json.toString(), new ResponseCallback() {
                public void onSuccess(HttpResponse httpResponse, String body) {
                    super.onSuccess(httpResponse, body);
                    try {
                        JSONObject json = new JSONObject(body);
                        // State is cleared only on code 0 and only if no new trail has started
                        // since the submit. A failure, an error, or a body without "code" keeps
                        // the trail, and later steps can change it.
                        if (json.getInt("code") == 0) {
                            Logger.d("orderReport", "上报成功");
                            if (sentGeneration == trailGeneration) {
                                reset();
                            }
                        } else {
                            Logger.d("orderReport", "上报失败：" + json.getString("msg"));
                        }
                    } catch (Exception e) {
                        Logger.d("orderReport", "上报异常:" + e.getMessage());
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                }

                @Override
                public void onFail(int errorCode, String errorString) {
                    super.onFail(errorCode, errorString);
                }

                @Override
                public void onSuccess(HttpResponse httpResponse, Object body) {
                    onSuccess(httpResponse, (String) body);
                }
            });
        }
    }
}
