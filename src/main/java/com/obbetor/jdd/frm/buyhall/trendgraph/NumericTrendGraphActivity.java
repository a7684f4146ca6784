/*
 * Shows a trend screen for two number games: a red and a blue ball grid, each carrying per-ball
 * miss counts, above a list of recent draws. onCreate reads the extras, sets up both grids over
 * the DynArrayInt selections and starts two independent requests on the same endpoint, command 200
 * for miss counts and 301 for draws. The miss response fills redMiss and blueMiss, and the draw
 * response builds the list adapter. The confirm button returns the current selections under the
 * same extra keys the screen was opened with.
 */
package com.obbetor.jdd.frm.buyhall.trendgraph;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.customview.BallGridView;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.util.ConvertJsonToList;
import com.obbetor.jdd.util.DynArrayInt;
import com.obbetor.jdd.util.LotUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 走势图 of 双色球 (lottId 5) and 大乐透 (39): the recent draws (301) and, for every ball, how many issues
 * it has not come (the miss counts of 200). With showSelectPanel the balls can be picked here, starting
 * from the caller's redBall/blueBall; 确定 hands the picks back as redBall/blueBall (RESULT_OK).
 * Extras: lottId, issue (the issue on sale), endTime (its closing time as shown), showSelectPanel,
 * redBall, blueBall.
 */
public class NumericTrendGraphActivity extends BaseToolbarActivity {

    private static final String URL = "https://api.lottery.example/basedata/public/securityMobileHandler.do";

    /**
     * The game id; 39 switches to the 大乐透 ball counts and JSON keys, and any other value uses the
     * 双色球 ones.
     */
    private int lottId;
    private boolean dlt;
    /**
     * Picked balls, handed to the grids through setSelections and read on confirm.
     */
    private final DynArrayInt red = new DynArrayInt();
    private final DynArrayInt blue = new DynArrayInt();
    /**
     * Miss counts indexed by ball number minus one, sized for the largest red (35) and blue (16)
     * counts passed to setBallContent.
     */
    private final int[] redMiss = new int[35];
    private final int[] blueMiss = new int[16];
    private BallGridView redGrid;
    private BallGridView blueGrid;
    private ListView drawList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_numeric_trend_graph);
        Intent intent = getIntent();
        lottId = intent.getIntExtra("lottId", 5);
        dlt = lottId == 39;
        boolean showSelectPanel = intent.getBooleanExtra("showSelectPanel", false);
        red.addAll(intent.getIntArrayExtra("redBall"));
        blue.addAll(intent.getIntArrayExtra("blueBall"));

        titleBar(LotUtil.getLotName(lottId) + "走势图");
        String issue = intent.getStringExtra("issue");
        String endTime = intent.getStringExtra("endTime");
        ((TextView) findViewById(R.id.tv_trend_issue)).setText("第" + (issue != null ? issue : "--") + "期"
                + (endTime != null ? "  " + endTime + "截止" : ""));
        drawList = (ListView) findViewById(R.id.lv_trend_draws);

        redGrid = (BallGridView) findViewById(R.id.trend_red_grid);
        // The red grid holds 35 balls for game 39 and 33 otherwise; the blue grid below holds 12
        // or 16.
        redGrid.setBallContent(1, dlt ? 35 : 33);
        redGrid.setType(BallGridView.BallType.RED_BALL);
        redGrid.setMissValue(redMiss);
        redGrid.setMissSwitch(true);
        redGrid.setSelections(red);
        blueGrid = (BallGridView) findViewById(R.id.trend_blue_grid);
        blueGrid.setBallContent(1, dlt ? 12 : 16);
        blueGrid.setType(BallGridView.BallType.BLUE_BALL);
        blueGrid.setMissValue(blueMiss);
        blueGrid.setMissSwitch(true);
        blueGrid.setSelections(blue);

        Button confirm = (Button) findViewById(R.id.btn_trend_confirm);
        LinearLayout footer = (LinearLayout) findViewById(R.id.ll_trend_footer);
        // Only the footer with the confirm button is hidden when picking is off; the grids still
        // show the initial picks.
        footer.setVisibility(showSelectPanel ? View.VISIBLE : View.GONE);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The result uses the same redBall and blueBall keys as the incoming extras, so a
                // caller can pass it straight back in.
                data.putExtra("redBall", red.getAllSortInt());
                data.putExtra("blueBall", blue.getAllSortInt());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        loadMiss();
        loadDraws();
    }

    private String params() {
        // Builds the request body by hand, e.g. {"LottID":39}; lottId is an int, so nothing needs
        // escaping.
        return "{\"LottID\":" + lottId + "}";
    }

    /** The miss counts of the issue on sale (200, Leaveout). */
    private void loadMiss() {
        HttpClient.request(URL, "200", params(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(HttpResponse response, String result) {
                try {
                    JSONObject body = new JSONObject(result);
                    // A missing code counts as -1, so a body without it is treated as a failure
                    // and its msg is toasted.
                    if (body.optInt("code", -1) != 0) {
                        ShowShortToast(body.optString("msg"));
                        return;
                    }
                    JSONArray data = body.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject entry = data.getJSONObject(i);
                        // Only entries for this game are used; if several match, later ones
                        // overwrite the counts of earlier ones.
                        if (entry.optInt("LotID") != lottId) {
                            continue;
                        }
                        // Leaveout arrives as a JSON string inside the entry and is parsed again;
                        // a missing one gives empty lists and leaves the arrays as they were.
                        JSONObject leaveout = new JSONObject(entry.optString("Leaveout", "{}"));
                        fill(redMiss, leaveout.optString(dlt ? "Front" : "Red", "[]"));
                        fill(blueMiss, leaveout.optString(dlt ? "Back" : "Blue", "[]"));
                        // The filled arrays are handed to the grids again after the update.
                        redGrid.setMissValue(redMiss);
                        blueGrid.setMissValue(blueMiss);
                    }
                } catch (Exception e) {
                    // Any parse failure, including a num in fill that is not a number, ends in
                    // this same toast.
                    ShowShortToast(R.string.problem_01);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ShowShortToast(R.string.problem_01);
            }
        });
    }

    /**
     * Copies each num/count pair into miss at num - 1: num "07" with count 12 sets miss[6] = 12.
     * Numbers outside 1..miss.length and counts that are not numbers are skipped; a num that does
     * not parse throws to the caller.
     */
    private static void fill(int[] miss, String list) {
        for (Map<String, Object> item : ConvertJsonToList.toMapList(list)) {
            int number = Integer.parseInt(String.valueOf(item.get("num")).trim());
            if (number >= 1 && number <= miss.length && item.get("count") instanceof Number) {
                miss[number - 1] = ((Number) item.get("count")).intValue();
            }
        }
    }

    /** The recent draws (301), newest first. */
    private void loadDraws() {
        HttpClient.request(URL, "301", params(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(HttpResponse response, String result) {
                try {
                    JSONObject body = new JSONObject(result);
                    if (body.optInt("code", -1) != 0) {
                        // Unlike loadMiss, a non-zero code here leaves the list as it was and
                        // shows no message.
                        return;
                    }
                    List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                    for (Map<String, Object> draw : ConvertJsonToList.toMapList(body.optString("data"))) {
                        // WinNumber splits at the plus sign into front and back numbers:
                        // "01,05,12,20,28,33+07" gives red "01 05 12 20 28 33" and blue "07";
                        // without a plus the blue column is empty.
                        String[] number = String.valueOf(draw.get("WinNumber")).split("\\+");
                        Map<String, Object> row = new HashMap<String, Object>();
                        row.put("issue", draw.get("Issue") + "期");
                        row.put("red", number[0].replace(",", " "));
                        row.put("blue", number.length > 1 ? number[1].replace(",", " ") : "");
                        rows.add(row);
                    }
                    drawList.setAdapter(new SimpleAdapter(NumericTrendGraphActivity.this, rows,
                            R.layout.item_numeric_trend_draw, new String[]{"issue", "red", "blue"},
                            new int[]{R.id.tv_trend_draw_issue, R.id.tv_trend_draw_red, R.id.tv_trend_draw_blue}));
                } catch (Exception e) {
                    ShowShortToast(R.string.problem_01);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the screen without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
