/*
 * A bottom-sheet dialog that narrows a football match list by tournament plus either odds ranges
 * (tab 0) or favourite teams (tab 1), shows a live count of the matches that pass, and hands the
 * choices to an OnFilterSubmitListener. setFilterData supplies the matches, either a
 * FootballMatchData when the play type is "SINGLE" or a GroupDTOs otherwise; tab 1 first posts a
 * request for the server's tournament and team lists. refreshMatches counts matches per tournament
 * key and fills the three adapters, and each selection change in an adapter calls back into
 * updateMatchCount, which rescans every match against the current selections. Each tab keeps its
 * own saved tournament selection, copied out of MatchAdapter when the user switches tabs. A login
 * listener is registered at construction and removed in dismiss, so a login that finishes while
 * the dialog is open reloads tab 1.
 */
package com.obbetor.jdd.frm.buyhall.football;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.R;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.customview.ChildDTO;
import com.obbetor.jdd.customview.GroupDTO;
import com.obbetor.jdd.fragment.frm.NoScrollGridView;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.push.LoginManager;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.sql.UserDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles its own buttons and tabs through onClick; the adapters are inner classes, so they read
 * and change the dialog's fields and call updateMatchCount directly.
 */
public class MatchFilterDialog extends Dialog implements View.OnClickListener {
    private GroupDTOs groupData;
    /**
     * Read only when playType is "SINGLE"; refreshMatches and updateMatchCount dereference it
     * without a null check, so setFilterData must supply it before either runs.
     */
    private FootballMatchData matchData;
    private OddsAdapter oddsAdapter;
    private MatchAdapter matchAdapter;
    private OnFilterSubmitListener listener;
    private NoScrollGridView oddsGrid;
    private NoScrollGridView matchGrid;
    private TextView leftTab;
    private TextView rightTab;
    private TextView firstTitleView;
    private TextView secondTitleView;
    private TextView matchCountView;
    private TeamAdapter teamAdapter;
    private View teamLayout;
    private View matchLayout;
    private View matchChooseLayout;
    private View noDataView;
    /**
     * Starts at -1 until a count is made; the submit button refuses only when this is exactly 0.
     */
    private int matchCount;
    /**
     * Shared by TeamAdapter's clicks, the team test in updateMatchCount and the submit callback; a
     * submit from tab 0 empties it.
     */
    public ArrayList<String> selectedTeams;
    /**
     * visibleNames and visibleCounts are parallel: index i of both describes one tournament.
     * MatchAdapter keeps these same list objects rather than copies, so clearing them here also
     * empties the adapter's data until they are refilled.
     */
    private List<String> visibleNames;
    private List<Integer> visibleCounts;
    /**
     * Saved tournament selection of tab 0; groupSelection holds the one for tab 1. refreshMatches
     * restores the saved list of the current tab into MatchAdapter.
     */
    private ArrayList<String> singleSelection;
    private ArrayList<String> groupSelection;
    private Context context;


    /**
     * "SINGLE" selects the matchData path; any other value uses groups, and in the odds test
     * "BQC", "ZJQ", "BF" and "RQSPF" pick their own odds string while the rest use spfOptions.
     */
    private String playType;
    private List<GroupDTO> groups;
    /**
     * Tournament names from the server; on tab 1 only names in this list are shown, in this list's
     * order.
     */
    private ArrayList<String> tournaments;
    /**
     * 0 filters by odds range and tournament, 1 by favourite tournament and team.
     */
    private int tabIndex;
    /**
     * Set while a filter request is open so a second call to fetchFilterData is ignored.
     */
    private boolean loading;

    /**
     * The adapters are created before bindViews attaches them, and initWindow must run before
     * bindViews because findViewById needs the content view.
     */
    public MatchFilterDialog(Context context, OnFilterSubmitListener listener) {
        super(context, R.style.dialog_actionsheet);
        matchAdapter = new MatchAdapter();
        oddsAdapter = new OddsAdapter();
        teamAdapter = new TeamAdapter();
        this.singleSelection = new ArrayList<>();
        this.groupSelection = new ArrayList<>();
        tournaments = new ArrayList<>();
        selectedTeams = new ArrayList<>();
        visibleNames = new ArrayList<>();
        visibleCounts = new ArrayList<>();
        matchCount = -1;
        tabIndex = 0;
        loading = false;
        this.context = context;
        this.listener = listener;
        initWindow();
        bindViews();
        // Paired with the removal in dismiss; the manager holds this dialog through the listener
        // while it is open.
        LoginManager.getInstance().addListener(loginListener);
    }

    /**
     * Must be called before the dialog is used, since it supplies the play type and match data.
     * matches and teams must be non-null because addAll is called on them; a null odds list keeps
     * the current odds selection.
     */
    public void setFilterData(int tabIndex, String playType, int matchCount, ArrayList<String> matches, ArrayList<String> teams, ArrayList<String> odds, Object data) {
        this.tabIndex = tabIndex;
        this.playType = playType;
        this.matchCount = matchCount;
        // The incoming tournament selection goes to the saved list of the tab being opened, which
        // refreshMatches later copies into MatchAdapter.
        if (tabIndex == 0) {
            singleSelection.clear();
            singleSelection.addAll(matches);
        } else {
            groupSelection.clear();
            groupSelection.addAll(matches);
        }
        oddsAdapter.setOdds(odds);
        selectedTeams.clear();
        selectedTeams.addAll(teams);
        // The data object is cast by play type, so passing the wrong kind throws
        // ClassCastException.
        if ("SINGLE".equals(playType)) {
            this.matchData = (FootballMatchData) data;
        } else {
            this.groupData = (GroupDTOs) data;
            // With null groupData, groups stays null and both the refresh and the count skip the
            // group branch, giving no tournaments and a count of 0.
            this.groups = groupData != null ? groupData.getGroupList() : null;
        }

        // Tab 1 needs the server's lists first; the request's completion calls switchTab, while
        // tab 0 is drawn at once.
        if (tabIndex == 1) {
            fetchFilterData();
        } else {
            switchTab();
        }
    }

    /**
     * Sizes the sheet to the full screen width and 80% of its height, e.g. a 1920-pixel-tall
     * screen gives 1536, anchored to the bottom and cancelled by a touch outside.
     */
    private void initWindow() {
        View root = LayoutInflater.from(context).inflate(R.layout.activity_jc_filter, null);
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);
        Point size = AppUtils.getScreenSize(context);
        int width = size.x;
        int height = (int) (size.y * 0.8);
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.BOTTOM);
        // Must come before setContentView, since Android refuses window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root, new ViewGroup.LayoutParams(width, height));
    }

    private void bindViews() {
        this.oddsGrid = (NoScrollGridView) findViewById(R.id.gv_odds);
        // This new OddsAdapter is the one the grid shows and the one setFilterData and
        // updateMatchCount later read.
        this.oddsAdapter = new OddsAdapter();
        this.oddsGrid.setAdapter(oddsAdapter);
        this.matchGrid = (NoScrollGridView) findViewById(R.id.gv_match);
        this.matchGrid.setAdapter(matchAdapter);
        // Submit and cancel share onClick, where a successful submit falls through into the cancel
        // branch.
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_all).setOnClickListener(this);
        findViewById(R.id.btn_five).setOnClickListener(this);
        findViewById(R.id.btn_reverse).setOnClickListener(this);
        matchCountView = (TextView) findViewById(R.id.tv_match_count);
        leftTab = (TextView) findViewById(R.id.tv_left);
        rightTab = (TextView) findViewById(R.id.tv_right);
        // Starts with the left tab selected to match the default tabIndex of 0.
        leftTab.setSelected(true);
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        firstTitleView = (TextView) findViewById(R.id.tv_first_title);
        secondTitleView = (TextView) findViewById(R.id.tv_second_title);
        matchChooseLayout = findViewById(R.id.ly_match_choose);
        teamLayout = findViewById(R.id.ly_team);
        matchLayout = findViewById(R.id.ly_match);
        noDataView = findViewById(R.id.tv_no_data);
    }

    /**
     * Builds a count of matches per tournament key, getExtra3 on the "SINGLE" path and
     * getIssueStartTime otherwise, e.g. keys A, A, B give {A=2, B=1}, and gathers the data's team
     * names that also appear in teamAdapter's list.
     */
    private void refreshMatches() {
        Map<String, Integer> matchMap = new HashMap<>();
        List<String> teamList = new ArrayList<>();
        if ("SINGLE".equals(playType)) {
            for (int i = 0; i < matchData.getGroups().size(); i++) {
                FootballMatchData.MatchGroup group = matchData.getGroups().get(i);
                // Reads the first getMatchCount entries of getMatches, so that count must not
                // exceed the list's size.
                for (int j = 0; j < group.getMatchCount(); j++) {
                    FootballMatchData.MatchItem item = group.getMatches().get(j);
                    String tracker = item.getExtra3();
                    // Matches with an empty tournament key are left out of the counts on this
                    // path.
                    if (!TextUtils.isEmpty(tracker)) {
                        if (matchMap.containsKey(tracker)) {
                            matchMap.put(tracker, matchMap.get(tracker) + 1);
                        } else {
                            matchMap.put(tracker, 1);
                        }
                    }
                    // teamList keeps only names already in teamAdapter's list, once each, in the
                    // order they first appear in the matches.
                    if (teamAdapter.teams != null) {
                        String homeTeam = item.getHomeTeam().getName();
                        String visitTeam = item.getVisitTeam().getName();
                        if (teamAdapter.teams.contains(homeTeam) && !teamList.contains(homeTeam)) {
                            teamList.add(homeTeam);
                        }
                        if (teamAdapter.teams.contains(visitTeam) && !teamList.contains(visitTeam)) {
                            teamList.add(visitTeam);
                        }
                    }
                }
            }
        } else if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                GroupDTO group = groups.get(i);
                for (int j = 0; j < group.children.size(); j++) {
                    ChildDTO child = group.children.get(j);
                    // Unlike the "SINGLE" path, the key is counted even when empty.
                    String tracker = child.getIssueStartTime();
                    if (matchMap.containsKey(tracker)) {
                        matchMap.put(tracker, matchMap.get(tracker) + 1);
                    } else {
                        matchMap.put(tracker, 1);
                    }
                    // On this path getPlayType and getMultiple are the values matched against team
                    // names, as home and visit names are above.
                    String homeTeam = child.getPlayType();
                    String visitTeam = child.getMultiple();
                    if (teamAdapter.teams.contains(homeTeam) && !teamList.contains(homeTeam)) {
                        teamList.add(homeTeam);
                    }
                    if (teamAdapter.teams.contains(visitTeam) && !teamList.contains(visitTeam)) {
                        teamList.add(visitTeam);
                    }
                }
            }
        }

        visibleNames.clear();
        visibleCounts.clear();
        // Tab 0 shows every counted key in HashMap order, which is unspecified; tab 1 shows only
        // server tournaments found in the data, in server order, e.g. server [X, Y, Z] with counts
        // {Y=3} gives names [Y] and counts [3].
        if (tabIndex == 0) {
            for (String key : matchMap.keySet()) {
                visibleNames.add(key);
                visibleCounts.add(matchMap.get(key));
            }
        } else {
            for (String name : tournaments) {
                if (matchMap.get(name) != null) {
                    visibleNames.add(name);
                    visibleCounts.add(matchMap.get(name));
                }
            }
        }
        // The no-data notice appears only on tab 1, when neither tournaments nor teams remain.
        noDataView.setVisibility(View.GONE);
        if (tabIndex == 0) {
            teamLayout.setVisibility(View.VISIBLE);
            matchLayout.setVisibility(View.VISIBLE);
            // Replaces MatchAdapter's current selection with this tab's saved one.
            matchAdapter.setMatches(visibleNames, visibleCounts, singleSelection);
        } else {
            matchLayout.setVisibility(visibleNames.size() == 0 ? View.GONE : View.VISIBLE);
            teamLayout.setVisibility(teamList.size() == 0 ? View.GONE : View.VISIBLE);
            matchAdapter.setMatches(visibleNames, visibleCounts, groupSelection);
            // The team list shrinks to the names found in the data, so a later refresh filters
            // against this narrower list unless a new request refills it.
            teamAdapter.setTeams(teamList);
            if (teamList.size() == 0 && visibleNames.size() == 0) {
                noDataView.setVisibility(View.VISIBLE);
            }
        }
        // Recounts because the selection was just restored.
        updateMatchCount();
    }

    /**
     * Tab 1 reuses the upper grid for tournaments and the lower one for teams; tab 0 puts odds
     * ranges on top and tournaments below. Only tab 0 refreshes here, since on tab 1 the request's
     * callbacks have already called refreshMatches.
     */
    private void switchTab() {
        if (tabIndex == 0) {
            leftTab.setSelected(true);
            rightTab.setSelected(false);
            firstTitleView.setText("赔率区间选择");
            secondTitleView.setText("赛事选择");
            matchChooseLayout.setVisibility(View.VISIBLE);
            oddsGrid.setAdapter(oddsAdapter);
            matchGrid.setAdapter(matchAdapter);
            refreshMatches();
        } else {
            leftTab.setSelected(false);
            rightTab.setSelected(true);
            firstTitleView.setText("您喜欢的赛事");
            secondTitleView.setText("您喜欢的球队");
            matchChooseLayout.setVisibility(View.GONE);
            oddsGrid.setAdapter(matchAdapter);
            matchGrid.setAdapter(teamAdapter);
        }
    }

    /**
     * Rescans every match and counts those that pass the active tab's filters. A match counts only
     * when at least one filter of the tab has a selection and it passes every filter that has one,
     * so with nothing selected the result is 0.
     */
    public void updateMatchCount() {
        int count = 0;
        if ("SINGLE".equals(playType)) {
            for (int i = 0; i < matchData.getGroups().size(); i++) {
                FootballMatchData.MatchGroup group = matchData.getGroups().get(i);
                for (int j = 0; j < group.getMatchCount(); j++) {
                    FootballMatchData.MatchItem item = group.getMatches().get(j);
                    boolean passed = false;
                    switch (tabIndex) {
                        case 0:
                            // With no tournament and no odds range selected, passed stays false
                            // for every match.
                            if (matchAdapter.selectedMatches.size() != 0 || oddsAdapter.selectedOdds.size() != 0) {
                                boolean passMatch = matchAdapter.selectedMatches.size() == 0 || matchAdapter.selectedMatches.contains(item.getExtra3());
                                boolean passOdds = false;
                                if (oddsAdapter.selectedOdds.size() == 0) {
                                    passOdds = true;
                                } else {
                                    // lowest positive odd of the match decides its range bucket
                                    double minOdd = 0.0;
                                    // getSelections of getPlayType1 supplies the odds strings
                                    // whose lowest positive value is bucketed below.
                                    List<String> odds = item.getPlayType1().getSelections();
                                    for (String odd : odds) {
                                        try {
                                            // minOdd of 0 means nothing found yet, so the first
                                            // parsed value is taken, e.g. "2.10", "1.45", "3.60"
                                            // give 1.45; strings that fail to parse are caught and
                                            // skipped.
                                            if (!TextUtils.isEmpty(odd) && (Float.valueOf(odd) < minOdd || minOdd == 0.0)) {
                                                minOdd = Float.valueOf(odd);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // "0", "1" and "2" are OddsAdapter positions: below 1.5, 1.5
                                    // to 2.0 inclusive, above 2.0. A lowest odd of 1.45 with "0"
                                    // selected passes; a match with no parsable odds keeps 0 and
                                    // fails every range.
                                    passOdds = (oddsAdapter.selectedOdds.contains("0") && minOdd < 1.5 && minOdd > 0.0) ||
                                            (oddsAdapter.selectedOdds.contains("1") && minOdd >= 1.5 && minOdd <= 2.0) ||
                                            (oddsAdapter.selectedOdds.contains("2") && minOdd > 2.0);
                                }
                                passed = passMatch && passOdds;
                            }
                            break;
                        case 1:
                            // A match passes when it is in a selected tournament (if any are
                            // selected) and either side is a selected team (if any are selected).
                            if (matchAdapter.selectedMatches.size() != 0 || selectedTeams.size() != 0) {
                                boolean passMatch = false;
                                if (matchAdapter.selectedMatches.size() == 0) {
                                    passMatch = true;
                                } else if (matchAdapter.selectedMatches.contains(item.getExtra3())) {
                                    passMatch = true;
                                }
                                boolean passTeam = selectedTeams.size() == 0 || selectedTeams.contains(item.getHomeTeam().getName()) || selectedTeams.contains(item.getVisitTeam().getName());
                                passed = passMatch && passTeam;
                            }
                            break;
                    }
                    if (passed) {
                        count++;
                    }
                }
            }
        } else if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                GroupDTO group = groups.get(i);
                List<ChildDTO> children = group.children;
                // A group whose children list is null adds nothing to the count.
                for (int j = 0; children != null && j < children.size(); j++) {
                    ChildDTO child = children.get(j);
                    boolean passed = false;
                    switch (tabIndex) {
                        case 0:
                            if (matchAdapter.selectedMatches.size() != 0 || oddsAdapter.selectedOdds.size() != 0) {
                                boolean passMatch = matchAdapter.selectedMatches.size() == 0 || matchAdapter.selectedMatches.contains(child.getIssueStartTime());
                                boolean passOdds = false;
                                if (oddsAdapter.selectedOdds.size() == 0) {
                                    passOdds = true;
                                } else {
                                    double minOdd = 0.0;
                                    // odds string depends on the current play type
                                    String oddsStr = child.spfOptions;
                                    if (playType.equals("BQC")) {
                                        oddsStr = child.bqcOptions;
                                    } else if (playType.equals("ZJQ")) {
                                        oddsStr = child.zjqOptions;
                                    } else if (playType.equals("BF")) {
                                        oddsStr = child.bfOptions;
                                    } else if (playType.equals("RQSPF")) {
                                        oddsStr = child.rqOptions;
                                    }
                                    if (oddsStr != null) {
                                        // Both "-" and "|" separate values, e.g. "1.80-3.20|4.10"
                                        // splits into 1.80, 3.20 and 4.10, whose lowest, 1.80,
                                        // falls in range "1".
                                        String oddsStr2 = oddsStr.replace("-", "|");
                                        String[] odds = oddsStr2.split("\\|");
                                        for (String odd : odds) {
                                            try {
                                                if (!TextUtils.isEmpty(odd) && (Float.valueOf(odd) < minOdd || minOdd == 0.0)) {
                                                    minOdd = Float.valueOf(odd);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    passOdds = (oddsAdapter.selectedOdds.contains("0") && minOdd < 1.5 && minOdd > 0.0) ||
                                            (oddsAdapter.selectedOdds.contains("1") && minOdd >= 1.5 && minOdd <= 2.0) ||
                                            (oddsAdapter.selectedOdds.contains("2") && minOdd > 2.0);
                                }
                                passed = passMatch && passOdds;
                            }
                            break;
                        case 1:
                            if (matchAdapter.selectedMatches.size() != 0 || selectedTeams.size() != 0) {
                                boolean passMatch = false;
                                if (matchAdapter.selectedMatches.size() == 0) {
                                    passMatch = true;
                                } else if (matchAdapter.selectedMatches.contains(child.getIssueStartTime())) {
                                    passMatch = true;
                                }
                                // Uses the same getPlayType and getMultiple team values as
                                // refreshMatches.
                                boolean passTeam = selectedTeams.size() == 0 || selectedTeams.contains(child.getPlayType()) || selectedTeams.contains(child.getMultiple());
                                passed = passMatch && passTeam;
                            }
                            break;
                    }
                    if (passed) {
                        count++;
                    }
                }
            }
        }
        // Stored as well as shown, so the submit check reads the latest count.
        setMatchCount(count);
    }

    public void setMatchCount(int count) {
        this.matchCount = count;
        // The resource string is a format with the count substituted, then parsed as HTML for
        // display.
        matchCountView.setText(Html.fromHtml(String.format(context.getString(R.string.jc_filter_match_count), count)));
    }

    /**
     * Moves the dialog to tab 1 before the response arrives. On success the team and tournament
     * lists are replaced and the view refreshed; on a parse error or a failed request the refresh
     * uses whatever lists were held before.
     */
    public void fetchFilterData() {
        if (!loading) {
            loading = true;
            tabIndex = 1;
            LoadingManager.show(context);
            Map<String, String> params = new HashMap<String, String>();
            params.put("action", "filter");
            // The user id sent is GlobalState's game name, the same value the right tab checks
            // before allowing the request.
            params.put("userid", GlobalState.getInstance().getGameName());
            params.put("pcode", "android");
            params.put("cmsm", "callBack");
            params.put("version", "v2.0");
            params.put("pts", "0");
            HttpClient.post("http://live.example/Api.Soccer.V3/Ajax/Live.ashx", params, new ResponseCallback() {
                @Override
                public void onSuccess(HttpResponse response, Object bodyString) {
                    // The body arrives as an Object and is treated as a String.
                    handleSuccess(response, (String) bodyString);
                }

                public void handleSuccess(HttpResponse response, String bodyString) {
                    super.onSuccess(response, bodyString);
                    try {
                        JSONObject bodyObj = new JSONObject(bodyString);
                        // A body without "data" leaves dataObj null, and the next line then
                        // throws, which the catch below turns into a refresh with the old lists.
                        JSONObject dataObj = bodyObj.optJSONObject("data");
                        List<String> teams = JSON.parseArray(dataObj.getString("Teams"), String.class);
                        // The matches' team names are cut to four characters, so the server's
                        // names are cut the same way to be found among them.
                        for (int i = 0; i < teams.size(); i++) {
                            // A six-character name keeps its first four characters; names of four
                            // or fewer are unchanged.
                            if (teams.get(i).length() > 4) {
                                teams.set(i, teams.get(i).substring(0, 4));
                            }
                        }
                        teamAdapter.setTeams(teams);
                        List<String> matches = JSON.parseArray(dataObj.getString("Tournaments"), String.class);
                        // Replaced wholesale, so tournaments absent from the new response
                        // disappear from tab 1.
                        tournaments.clear();
                        tournaments.addAll(matches);
                        refreshMatches();
                    } catch (Exception e) {
                        e.printStackTrace();
                        refreshMatches();
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    LoadingManager.dismiss();
                    // Tab 1's titles and grid adapters are set here, after the request ends, and
                    // the loading indicator is removed first.
                    switchTab();
                    // Cleared last, so another request can start only once this one has finished.
                    loading = false;
                }

                @Override
                public void onFail(int code, String message) {
                    super.onFail(code, message);
                    refreshMatches();
                }
            });
        }
    }

    /**
     * Removing the login listener here covers both the cancel and the submit paths, since each
     * calls dismiss.
     */
    @Override
    public void dismiss() {
        LoginManager.getInstance().removeListener(loginListener);
        super.dismiss();
    }

    LoginManager.LoginListener loginListener = new LoginManager.LoginListener() {
        @Override
        public void onLoginStart(String message, int messageLevel) {
        }

        @Override
        public void onLoginFinished(String message, int loginType, String code, int messageLevel) {
            // Only loginType 1 triggers a reload, which also moves the dialog to tab 1.
            if (loginType == 1) {
                fetchFilterData();
            }
        }

        @Override
        public void onLogout() {

        }
    };

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_all:
                // Records a user action code before changing the selection; the other shortcut
                // buttons and tabs do the same with their own codes.
                UserDao.getInstance(context).addAction(41005, "");
                matchAdapter.selectAll();
                break;
            case R.id.btn_five:
                UserDao.getInstance(context).addAction(15023, "");
                matchAdapter.selectTopLeagues();
                break;
            case R.id.btn_reverse:
                UserDao.getInstance(context).addAction(15024, "");
                matchAdapter.invertSelection();
                break;
            case R.id.btn_submit:
                // The break keeps the dialog open so the user can change the filters.
                if (matchCount == 0) {
                    AppUtils.showToast(context, "请至少选择一场比赛");
                    break;
                } else {
                    // Joins the selected tournaments into NMm, e.g. A and B give {NMm:"A,B"}, and
                    // no selection gives {NMm:""}.
                    Iterator<String> iterator = matchAdapter.selectedMatches.iterator();
                    String NMm = "{NMm:\"";
                    while (iterator.hasNext()) {
                        NMm += iterator.next() + ",";
                    }
                    NMm = (NMm.endsWith(",") ? NMm.substring(0, NMm.length() - 1) : NMm) + "\"}";
                    UserDao.getInstance(context).addAction(15025, "");
                    // The play type picks which action code the joined selection is recorded
                    // under.
                    if ("SINGLE".equals(playType)) {
                        UserDao.getInstance(context).addAction(42005, NMm);
                    } else if ("BQC".equals(playType)) {
                        UserDao.getInstance(context).addAction(110165, NMm);
                    } else {
                        UserDao.getInstance(context).addAction(41005, NMm);
                    }
                    // The inactive tab's filter is emptied so the listener receives only the
                    // active tab's choices.
                    if (tabIndex == 0) {
                        selectedTeams.clear();
                    } else {
                        oddsAdapter.selectedOdds.clear();
                    }
                    // Passes the adapters' own lists and the dialog's selectedTeams, not copies.
                    listener.onFilterSubmit(tabIndex, matchCount, matchAdapter.selectedMatches, oddsAdapter.selectedOdds, selectedTeams);
                }
                // falls through: the dialog closes after a submit
            case R.id.btn_cancel:
                UserDao.getInstance(context).addAction(15026, "");
                dismiss();
                break;
            // Saves tab 1's current tournament selection, then switchTab restores tab 0's saved
            // one through refreshMatches; clicking the tab already selected does nothing.
            case R.id.tv_left:
                if (!v.isSelected()) {
                    groupSelection.clear();
                    groupSelection.addAll(matchAdapter.selectedMatches);
                    tabIndex = 0;
                    switchTab();
                }
                break;
            case R.id.tv_right:
                UserDao.getInstance(context).addAction(15027, "");
                // Saves tab 0's selection first; without a game name the login screen opens and
                // the dialog stays on tab 0 until the login listener fetches.
                if (!v.isSelected()) {
                    singleSelection.clear();
                    singleSelection.addAll(matchAdapter.selectedMatches);
                    if (TextUtils.isEmpty(GlobalState.getInstance().getGameName())) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    } else {
                        fetchFilterData();
                    }
                }
                break;
        }
    }

    /**
     * Shows each tournament with its match count; selectedMatches is the live selection that
     * updateMatchCount, the shortcut buttons and the submit callback read.
     */
    public class MatchAdapter extends BaseAdapter {

        private List<String> matchNames;
        private List<Integer> matchCounts;
        public ArrayList<String> selectedMatches;
        /**
         * The fixed names that selectTopLeagues keeps when they are among the shown tournaments.
         */
        private ArrayList<String> topLeagues;

        public MatchAdapter() {
            selectedMatches = new ArrayList<>();
            topLeagues = new ArrayList<>();
            topLeagues.add("西甲");
            topLeagues.add("英超");
            topLeagues.add("德甲");
            topLeagues.add("意甲");
            topLeagues.add("法甲");
        }

        /**
         * Toggles each shown name and keeps selected names that are not shown, e.g. shown [A, B,
         * C] with selection [A, D] becomes [D, B, C]; setMatches must have run first.
         */
        public void invertSelection() {
            for (String match : matchNames) {
                if (selectedMatches.contains(match)) {
                    selectedMatches.remove(match);
                } else {
                    selectedMatches.add(match);
                }
            }
            notifyDataSetChanged();
            updateMatchCount();
        }

        /**
         * Stores references to the caller's name and count lists and copies the selections; it
         * does not recount, so refreshMatches calls updateMatchCount afterwards.
         */
        public void setMatches(List<String> matches, List<Integer> counts, ArrayList<String> selections) {
            this.matchNames = matches;
            this.matchCounts = counts;
            selectedMatches.clear();
            if (selections != null) {
                selectedMatches.addAll(selections);
            }
            notifyDataSetChanged();
        }

        /**
         * When none of the fixed names is shown the count is set to 0 directly, even with odds
         * ranges selected, so submit is refused until the selection changes.
         */
        public void selectTopLeagues() {
            selectedMatches.clear();
            for (int i = 0; i < matchNames.size(); i++) {
                if (topLeagues.contains(matchNames.get(i))) {
                    selectedMatches.add(matchNames.get(i));
                }
            }
            notifyDataSetChanged();
            if (selectedMatches.size() != 0) {
                updateMatchCount();
            } else {
                setMatchCount(0);
            }
        }

        /**
         * Selects every shown tournament, replacing the previous selection, then recounts.
         */
        public void selectAll() {
            selectedMatches.clear();
            for (int i = 0; i < matchNames.size(); i++) {
                selectedMatches.add(matchNames.get(i));
            }
            notifyDataSetChanged();
            updateMatchCount();
        }

        @Override
        public int getCount() {
            return matchNames == null ? 0 : matchNames.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows display at most four characters of a tournament name, e.g. a six-character name
         * shows its first four, while selection uses the full name. The click listener is
         * reattached on each bind because a recycled view may stand for a new position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MatchHolder holder;
            if (convertView == null) {
                holder = new MatchHolder();
                convertView = View.inflate(context, R.layout.jc_filter_match_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (MatchHolder) convertView.getTag();
            }
            // Guards against a bind when the lists are unset or shorter than the position.
            if (matchNames != null && matchNames.size() > position) {
                int length = matchNames.get(position).length();
                String shortName = matchNames.get(position).substring(0, Math.min(4, length));
                holder.title.setText(String.format(context.getString(R.string.jc_filter_match_item), shortName, matchCounts.get(position)));
                holder.title.setSelected(selectedMatches.contains(matchNames.get(position)));
            }
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDao.getInstance(context).addAction(15044, "");
                    // The row's selected state and selectedMatches are toggled together, then the
                    // count is refreshed.
                    v.setSelected(!v.isSelected());
                    if (v.isSelected() && !selectedMatches.contains(matchNames.get(position))) {
                        selectedMatches.add(matchNames.get(position));
                    } else if (!v.isSelected() && selectedMatches.contains(matchNames.get(position))) {
                        selectedMatches.remove(matchNames.get(position));
                    }
                    updateMatchCount();
                }
            });
            return convertView;
        }

        class MatchHolder {
            TextView title;
        }
    }

    /**
     * Three fixed odds ranges; a selected range is stored as its position text, "0", "1" or "2",
     * which updateMatchCount tests against each match's lowest odd.
     */
    public class OddsAdapter extends BaseAdapter {

        private String[] oddsLabels = {"赔率＜1.5", "1.5≤赔率≤2.0", "赔率＞2.0"};
        private String[] oddsDescriptions = {"易中奖", "难度适中", "奖金高"};
        public ArrayList<String> selectedOdds;

        public OddsAdapter() {
            selectedOdds = new ArrayList<>();
        }

        /**
         * A null list leaves the current selection as it is.
         */
        public void setOdds(ArrayList<String> odds) {
            if (odds != null) {
                selectedOdds.clear();
                selectedOdds.addAll(odds);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return oddsLabels.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            OddsHolder holder;
            if (convertView == null) {
                holder = new OddsHolder();
                convertView = View.inflate(context, R.layout.jc_filter_odds_item, null);
                holder.container = convertView.findViewById(R.id.rl_item);
                holder.info = (TextView) convertView.findViewById(R.id.tv_info);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (OddsHolder) convertView.getTag();
            }
            // The selected state is taken from selectedOdds on each bind, so recycled views show
            // the right state.
            holder.container.setSelected(selectedOdds.contains(String.valueOf(position)));
            holder.title.setText(oddsLabels[position]);
            holder.info.setText(oddsDescriptions[position]);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDao.getInstance(context).addAction(15022, "");
                    v.setSelected(!v.isSelected());
                    String odds = String.valueOf(position);
                    if (v.isSelected() && !selectedOdds.contains(odds)) {
                        selectedOdds.add(odds);
                    } else if (!v.isSelected() && selectedOdds.contains(odds)) {
                        selectedOdds.remove(odds);
                    }
                    updateMatchCount();
                }
            });
            return convertView;
        }

        class OddsHolder {
            View container;
            TextView info;
            TextView title;
        }
    }

    /**
     * Lists team names; which ones are chosen lives in the dialog's selectedTeams, so a selection
     * outlives a call to setTeams.
     */
    public class TeamAdapter extends BaseAdapter {
        public List<String> teams = new ArrayList<>();

        /**
         * Copies the given names into its own list, so the caller may keep reusing the list it
         * passed.
         */
        public void setTeams(List<String> teams) {
            this.teams.clear();
            this.teams.addAll(teams);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return teams == null ? 0 : teams.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TeamHolder holder;
            if (convertView == null) {
                holder = new TeamHolder();
                // Reuses the tournament row layout for team rows.
                convertView = View.inflate(context, R.layout.jc_filter_match_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (TeamHolder) convertView.getTag();
            }
            if (teams != null && teams.size() > position) {
                holder.title.setText(teams.get(position));
                holder.title.setSelected(selectedTeams.contains(teams.get(position)));
            }
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the row and selectedTeams together, then recounts.
                    v.setSelected(!v.isSelected());
                    if (v.isSelected() && !selectedTeams.contains(teams.get(position))) {
                        selectedTeams.add(teams.get(position));
                    } else if (!v.isSelected() && selectedTeams.contains(teams.get(position))) {
                        selectedTeams.remove(teams.get(position));
                    }
                    updateMatchCount();
                }
            });
            return convertView;
        }

        class TeamHolder {
            TextView title;
        }
    }

    /**
     * Receives the active tab, the last count and the selected tournaments, odds ranges and teams;
     * the inactive tab's list arrives emptied.
     */
    public interface OnFilterSubmitListener {
        void onFilterSubmit(int tabIndex, int matchCount, ArrayList<String> matches, ArrayList<String> selectedOdds, ArrayList<String> selectedTeams);
    }
}
