/*
 * Binds live-score match data to a two-level expandable list: each group is one issue or date
 * block, and each child is one match row showing teams, score, status and card counts. setData
 * supplies the groups and the lottery id. The list then calls getGroupView and getChildView to
 * bind recycled rows, reading the owning fragment's curTab and lotTab to choose layout, click
 * behaviour and score order. For live matches, the last score shown per match is kept in homeMap
 * and awayMap, so a rebind with a different score is flagged as a goal. That goal raises a popup
 * that closes itself, and can also play a whistle sound. A shared Handler drives the popup
 * dismissal and the blinking running marker in each row.
 */
package com.obbetor.jdd.frm.livescore;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.R;
import com.obbetor.jdd.frm.wap.WebPageNoTopBarActivity;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.sql.UserDao;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 比赛列表adapter
 */
public class LiveScoreMatchsFrgAdapter extends BaseExpandableListAdapter {

    /**
     * Group list set by setData and used as given; it stays null until the first call, and
     * getGroupCount then reports 0.
     */
    private List<MatchListObject.MatchArray> matchArrays;
    private LayoutInflater mInflater;
    /**
     * Also set by setData. It is compared against 10 to choose the group title format and the
     * lottery id sent to the football detail page.
     */
    private int lotteryId;//彩种ID
    private LiveScoreFragment liveScoreFragment;
    /**
     * Keyed by match id as a string: the first score shown in the row at its last bind. Used only
     * while ingCode is 2 to spot a change.
     */
    private Map<String, Integer> homeMap = new HashMap<String, Integer>();
    /**
     * Keyed by match id: the second score shown in the row at its last bind, the counterpart of
     * homeMap.
     */
    private Map<String, Integer> awayMap = new HashMap<String, Integer>();
    private Context context;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the adapter, so flash
     * ticks and popup dismissal run on that thread.
     */
    private Handler mHandler;

    public LiveScoreMatchsFrgAdapter(LiveScoreFragment liveScoreFragment) {
        this.liveScoreFragment = liveScoreFragment;
        // The activity context is used for toasts, page navigation, asset loading and audio. The
        // inflater comes from the application context.
        this.context = this.liveScoreFragment.getActivity();
        this.mHandler = new Handler();
        this.mInflater = (LayoutInflater) AppContext.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 清除比分栈
     */
    public void clearScoreMap(){
        // Emptying both maps makes the next bind of every live match count as a first sighting. It
        // stores the score without highlighting it or raising a goal popup.
        if (!homeMap.isEmpty()){
            homeMap.clear();
        }
        if (!awayMap.isEmpty()){
            awayMap.clear();
        }
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Throws if setData has not been called or a position is out of range; no bounds check is
        // done here.
        return matchArrays.get(groupPosition).getMatchs()
                .get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child position alone is the id, so ids repeat across groups; hasStableIds returns false
        // to match.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // Standard view recycling: a new row is inflated and its views cached in a ViewHolder tag,
        // while a recycled row reuses the tag. Every field must therefore be reset on each bind,
        // or stale values carry over.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.live_score_match_item,
                    null);
            viewHolder = new ViewHolder();


            viewHolder.matchName = (TextView) convertView
                    .findViewById(R.id.match_name);
            viewHolder.matchNumber = (TextView) convertView
                    .findViewById(R.id.match_num);
            viewHolder.matchDate = (TextView) convertView
                    .findViewById(R.id.match_date);
            viewHolder.matchCare = (ImageView) convertView
                    .findViewById(R.id.match_care);
            viewHolder.matchLeftLayout = convertView
                    .findViewById(R.id.match_left_layout);
            viewHolder.matchRightLayout = convertView
                    .findViewById(R.id.match_right_layout);
            viewHolder.matchScore = (TextView) convertView
                    .findViewById(R.id.match_score);
            viewHolder.homeTeamName = (TextView) convertView
                    .findViewById(R.id.home_team_name);
            viewHolder.awayTeamName = (TextView) convertView
                    .findViewById(R.id.away_team_name);
            // 对调比分显示：主队：客队  ， 客队：主队。
            viewHolder.tv_home_team_name = convertView.findViewById(R.id.tv_home_team_name);
            viewHolder.tv_away_team_name = convertView.findViewById(R.id.tv_away_team_name);

            viewHolder.matchState = (TextView) convertView.findViewById(R.id.match_state);
            viewHolder.matchStateRunningTag = (TextView) convertView.findViewById(R.id.match_state_runningtag);
            viewHolder.homeTeamRedCount = (TextView) convertView.findViewById(R.id.home_team_red_count);
            viewHolder.awayTeamRedCount = (TextView) convertView.findViewById(R.id.away_team_red_count);
            viewHolder.home_team_yellow_count = (TextView) convertView.findViewById(R.id.home_team_yellow_count);
            viewHolder.away_team_yellow_count = (TextView) convertView.findViewById(R.id.away_team_yellow_count);

            viewHolder.liveScoreLin = (LinearLayout) convertView.findViewById(R.id.live_score_lin);
            convertView.setTag(viewHolder);


        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Final copy so the click listener below can reach the holder of this row.
        final ViewHolder viewHolderF = viewHolder;
        // Guards against a null list and positions past the end; an out-of-range row is returned
        // without being bound.
        if (matchArrays != null && groupPosition < matchArrays.size()
                && matchArrays.size() != 0) {
            MatchListObject.MatchArray matchArrayObject = matchArrays.get(groupPosition);
            if(matchArrayObject != null
                    && childPosition < matchArrayObject.getMatchs().size()
                    && matchArrayObject.getMatchs().size() != 0){
                final MatchListObject.MatchObject matchObject = matchArrays
                        .get(groupPosition).getMatchs().get(childPosition);
                if (matchObject.getTournamentABS() != null) {
                    int length = matchObject.getTournamentABS().length();
                    // Keeps at most four characters: a six-character name shows its first four,
                    // and a three-character name shows whole.
                    viewHolder.matchName.setText(matchObject.getTournamentABS().substring(0, Math.min(4, length)));
                }
                viewHolder.matchNumber.setText(matchObject.getNum());
                // Tab 2 hides the number, and other tabs must set it back to visible because the
                // row may be recycled.
                if(liveScoreFragment.curTab==2){
                    viewHolder.matchNumber.setVisibility(View.GONE);
                }else {
                    viewHolder.matchNumber.setVisibility(View.VISIBLE);
                }
                viewHolder.matchDate.setText(DateUtil.formatDate(
                        matchObject.getMatchDate(),"HH:mm"));
                viewHolder.matchCare.setSelected(LiveScoreHelper
                        .checkMatchIsCare(matchObject.getMatchId(), lotteryId));
                // The care star is shown, and the left-side click takes effect, only when the
                // fragment reports the issue as new. The value is captured once per bind.
                final boolean isIssueNew=liveScoreFragment.checkIssueIfNew();
                if(isIssueNew){
                    viewHolder.matchCare.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.matchCare.setVisibility(View.GONE);
                }
                    // Listeners are set again on every bind so that a recycled row acts on its
                    // current match rather than the one it showed before.
                    viewHolder.matchLeftLayout
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Records a usage action with a numeric code before anything
                                    // else, even when the click ends up doing nothing.
                                    UserDao.getInstance(context).addAction(15109,"");
                                    if(isIssueNew){
                                        // The toggled selection state is the source of truth for
                                        // the new care value saved through LiveScoreHelper.
                                        viewHolderF.matchCare
                                                .setSelected(!viewHolderF.matchCare.isSelected());
                                        boolean isCare = viewHolderF.matchCare.isSelected();
                                        LiveScoreHelper.setMatchIsCare(matchObject.getMatchId(), lotteryId, isCare);
                                        // On tab 2, un-caring a match removes it from the
                                        // fragment's list. The score maps are cleared first so the
                                        // shifted rows do not treat their scores as goals.
                                        if (liveScoreFragment.curTab == 2) {
                                            clearScoreMap();
                                            if (!isCare){
                                                liveScoreFragment.removeMatch(matchObject.getMatchId());
                                            }
                                        }
                                        liveScoreFragment.refreshMatchListView();
                                    }
                                }
                            });
                //区分NBA
                final String mArray = matchObject.isNBA() ? "1" : "0";
                    viewHolder.matchRightLayout
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UserDao.getInstance(context).addAction(110068,"");
                                    // When lotTab is 2, only matches flagged NBA open a detail
                                    // page; the rest get a toast instead. Any other lotTab opens
                                    // the football detail page for every match.
                                    if (liveScoreFragment.lotTab == 2) {
                                        String currentTournamentABS=matchObject.getTournamentABS();
                                        if( mArray.equals("1")) {
                                            // A match id of 0 means no detail page can be built,
                                            // so a toast is shown instead of navigating.
                                            if(matchObject.getMatchId()==0){
                                                AppUtils.showToast(context,"没有详细数据");
                                            }else{
                                                String url = "https://h5.lottery.example/common/newbasketball/index.html?source=app&mid=" + matchObject.getMatchId() + "&tag=" + mArray+"&lotteryID=91";
                                                WebPageNoTopBarActivity.navigate(context,currentTournamentABS,url,new WebPageNoTopBarActivity.NoActionBackClickListener());
                                            }
                                        }else{
                                            Toast.makeText(context, "赛事详情现仅支持NBA赛事，请您见谅!", Toast.LENGTH_SHORT).show();
                                         }
                                    } else {
                                        if(matchObject.getMatchId()==0){
                                            AppUtils.showToast(context,"没有详细数据");}
                                        else {
                                            String url;
                                            // A lotteryId of 10 is sent to the detail page as
                                            // lottery id 1; every other id is passed through
                                            // unchanged.
                                            if (lotteryId == 10) {
                                                url = "https://h5.lottery.example/common/newfootball/index.html?source=app&mid=" + matchObject.getMatchId() + "&lotteryID=" + 1;
                                            } else {
                                                url = "https://h5.lottery.example/common/newfootball/index.html?source=app&mid=" + matchObject.getMatchId() + "&lotteryID=" + lotteryId;
                                            }

                                            String currentTournamentABS=matchObject.getTournamentABS();
                                            WebPageNoTopBarActivity.navigate(context,currentTournamentABS,url,new WebPageNoTopBarActivity.NoActionBackClickListener());
                                        }
                                    }
                                }
                            });

                // These two lengths are taken from the home and away names respectively and used
                // to cap the matching substring below at four characters.
                int awayTeamLength = matchObject.getHomeTeam().length();
                int homeTeamLength = matchObject.getAwayTeam().length();

                final View iv_arrow = convertView.findViewById(R.id.iv_arrow);
                // The arrow is hidden exactly when the right-side click would not navigate: lotTab
                // 2 with a non-NBA match.
                if (liveScoreFragment.lotTab == 2 && !mArray.equals( "1" )) {
                    iv_arrow.setVisibility(View.INVISIBLE);
                } else {
                    iv_arrow.setVisibility(View.VISIBLE);
                }

                int awayScore, homeScore;
                // Display order depends on lotTab. With lotTab 2, the first score and the
                // homeTeamName view hold the away side. Otherwise they hold the home side.
                // awayScore is always the first number shown and homeScore the second.
                if (liveScoreFragment.lotTab == 2) {
                    viewHolder.tv_home_team_name.setVisibility(View.VISIBLE);
                    viewHolder.tv_away_team_name.setVisibility(View.VISIBLE);
                    viewHolder.awayTeamName.setText(matchObject.getHomeTeam().substring(0, Math.min(awayTeamLength, 4)));
                    viewHolder.homeTeamName.setText(matchObject.getAwayTeam().substring(0, Math.min(homeTeamLength, 4)));
                    awayScore = matchObject.getAwayScore();
                    homeScore = matchObject.getHomeScore();
                } else {
                    viewHolder.tv_home_team_name.setVisibility(View.GONE);
                    viewHolder.tv_away_team_name.setVisibility(View.GONE);
                    viewHolder.homeTeamName.setText(matchObject.getHomeTeam().substring(0, Math.min(awayTeamLength, 4)));
                    viewHolder.awayTeamName.setText(matchObject.getAwayTeam().substring(0, Math.min(homeTeamLength, 4)));
                    awayScore = matchObject.getHomeScore();
                    homeScore = matchObject.getAwayScore();
                }

                // The row background is reset to the default here, and only a detected score
                // change below turns it yellowish.
                viewHolder.liveScoreLin.setBackgroundColor(AppContext.getInstance().getResources().getColor(R.color.buy_ssqxh_bgcolor_qianhui));
                // ingCode 2: green score with change detection. ingCode 1: red score with halftime
                // shown in the state. Anything else: grey "VS" in smaller text.
                if(matchObject.getIngCode() == 2){
                    viewHolder.matchScore.setTextColor(AppContext.getInstance().getResources().getColor(R.color.green_text));
                    viewHolder.matchScore.setTextSize(22);
                    String matchId = String.valueOf(matchObject.getMatchId());
                    // A match missing from either map is a first sighting: both displayed scores
                    // are stored and shown plainly, with no goal.
                    if (homeMap.isEmpty() || awayMap.isEmpty() || !(homeMap.containsKey(matchId)) || !(awayMap.containsKey(matchId))){
                        homeMap.put(matchId,awayScore);
                        awayMap.put(matchId,homeScore);
                        viewHolder.matchScore.setText(awayScore + " : " + homeScore);
                    } else {
                        // Example: the stored first score is 0 and the new awayScore is 1. The
                        // first number is drawn in red, the row turns yellowish, homeMap becomes
                        // 1, and goalScore is called for the side shown first. If both numbers
                        // changed, only the first is flagged now. The second stays stale in
                        // awayMap and is flagged on the next bind.
                        if (homeMap.get(matchId) != awayScore){
                            viewHolder.matchScore.setText(Html.fromHtml("<font color='#fe5052'>"+awayScore + "</font>" + " : " + homeScore));
                            viewHolder.liveScoreLin.setBackgroundColor(AppContext.getInstance().getResources().getColor(R.color.yellowish_text));
                            homeMap.put(matchId,awayScore);
                            // The side named to the popup follows the display order. With lotTab 2
                            // the first number is the away score, otherwise it is the home score.
                            goalScore(liveScoreFragment.lotTab == 2 ? "away" : "home", matchObject);

                        } else if (awayMap.get(matchId) != homeScore){
                            viewHolder.matchScore.setText(Html.fromHtml(awayScore + " : " + "<font color='#fe5052'>"+homeScore + "</font>"));
                            viewHolder.liveScoreLin.setBackgroundColor(AppContext.getInstance().getResources().getColor(R.color.yellowish_text));
                            awayMap.put(matchId,homeScore);
                            goalScore(liveScoreFragment.lotTab == 2 ? "home" : "away", matchObject);

                        } else {
                            viewHolder.matchScore.setText(awayScore + " : " + homeScore);
                        }
                    }

                }else if(matchObject.getIngCode() == 1){
                    viewHolder.matchScore.setText(awayScore + " : " + homeScore);
                    viewHolder.matchScore.setTextColor(AppContext.getInstance().getResources().getColor(R.color.red_text));
                    viewHolder.matchScore.setTextSize(22);
                }else{
                    viewHolder.matchScore.setText("VS");
                    viewHolder.matchScore.setTextColor(AppContext.getInstance().getResources().getColor(R.color.live_score_gray_text));
                    viewHolder.matchScore.setTextSize(14);
                }

                int homeRedCount = matchObject.getHomeRed();
                int awayRedCount = matchObject.getAwayRed();
                int home_team_yellow_count = matchObject.getHomeYellow();
                int away_team_yellow_count = matchObject.getAwayYellow();

                // Each card count is shown only when it is nonzero. It is hidden otherwise, so a
                // recycled row does not keep an old count.
                if(homeRedCount!=0){
                    viewHolder.homeTeamRedCount.setVisibility(View.VISIBLE);
                    viewHolder.homeTeamRedCount.setText(homeRedCount+"");
                }else{
                    viewHolder.homeTeamRedCount.setVisibility(View.GONE);
                }

                if(awayRedCount!=0){
                    viewHolder.awayTeamRedCount.setVisibility(View.VISIBLE);
                    viewHolder.awayTeamRedCount.setText(awayRedCount+"");
                }else{
                    viewHolder.awayTeamRedCount.setVisibility(View.GONE);
                }

                if(home_team_yellow_count!=0){
                    viewHolder.home_team_yellow_count.setVisibility(View.VISIBLE);
                    viewHolder.home_team_yellow_count.setText(home_team_yellow_count+"");
                }else{
                    viewHolder.home_team_yellow_count.setVisibility(View.GONE);
                }

                if(away_team_yellow_count!=0){
                    viewHolder.away_team_yellow_count.setVisibility(View.VISIBLE);
                    viewHolder.away_team_yellow_count.setText(away_team_yellow_count+"");
                }else{
                    viewHolder.away_team_yellow_count.setVisibility(View.GONE);
                }

                // The running marker text is a single apostrophe; its visibility is left to the
                // flash task.
                viewHolder.matchStateRunningTag.setText("'");
                // Running matches get red status text and a blinking marker. Halftime status text
                // gets blue, and anything else grey. In both of the latter cases, stopFlash makes
                // the next tick hide the marker.
                if(isMatchScoreRunning(matchObject)) {
                    viewHolder.matchState.setTextColor(AppContext.getInstance().getResources().getColor(R.color.red_text));
                    viewHolder.startFlash();
                }else {
                    if(matchObject.getStatusString().contains("中场")){
                        viewHolder.matchState.setTextColor(AppContext.getInstance().getResources().getColor(R.color.blue_bg));
                    }else {
                        viewHolder.matchState.setTextColor(AppContext.getInstance().getResources().getColor(R.color.live_score_gray_text));
                    }
                    viewHolder.stopFlash();
                }
                // For ingCode 1, the halftime score is appended in the same side order as the main
                // score: away first when lotTab is 2, home first otherwise.
                if (matchObject.getIngCode() == 1){
                        if (liveScoreFragment.lotTab == 2){
                            viewHolder.matchState.setText(matchObject.getStatusString()+"(半场"+matchObject.getAwayHalfScore()+":"+matchObject.getHomeHalfScore()+")");
                        }else {
                            viewHolder.matchState.setText(matchObject.getStatusString()+"(半场"+matchObject.getHomeHalfScore()+":"+matchObject.getAwayHalfScore()+")");
                        }
                }else {
                    viewHolder.matchState.setText(matchObject.getStatusString());
                }
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose match list is null counts as having zero children.
        return matchArrays.get(groupPosition).getMatchs() == null ? 0 : matchArrays.get(groupPosition).getMatchs().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return matchArrays.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return matchArrays == null ? 0 : matchArrays.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Cached views of a group header row, stored in the row's tag.
     */
    public static class GroupExpandableListHolder {
        TextView title;
        ImageView indicator;
        RelativeLayout rl_group;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
       final GroupExpandableListHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.live_score_item_group,
                    null);
            holder = new GroupExpandableListHolder();
            holder.title = (TextView) convertView
                    .findViewById(R.id.item_group_title);
            holder.rl_group=(RelativeLayout)convertView.findViewById(R.id.rl_group);
            holder.indicator = (ImageView) convertView
                    .findViewById(R.id.item_group_status);
            convertView.setTag(holder);
        } else {
            holder = (GroupExpandableListHolder) convertView.getTag();
        }
        // The indicator listener is reset on every bind. A click logs an action and, on tabs 0 and
        // 1, opens the fragment's issue picker anchored on the header layout.
        holder.indicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDao.getInstance(context).addAction(110066,"");
                if (isPopMatchIssue()) {
                    liveScoreFragment.showMatchIssuePopup(holder.rl_group);
                }
            }
        });
        holder.title.setText(makeGroupTitle(groupPosition));
        // Tabs 0 and 1 show the choose icon; any other tab hides the indicator but keeps its
        // space.
        if (isPopMatchIssue()) {
            holder.indicator.setImageResource(R.drawable.icon_live_choose);
            holder.indicator.setVisibility(View.VISIBLE);
        }else if(liveScoreFragment.curTab == 0){
            holder.indicator.setImageResource(isExpanded ? R.drawable.hemai_up
                    : R.drawable.hemai_down);
            holder.indicator.setVisibility(View.VISIBLE);
        }else{
            holder.indicator.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Inner, not static, because its flash task uses the adapter's mHandler and mStopAllFlash.
     */
    public class ViewHolder {
        protected TextView matchName;
        protected TextView matchNumber;
        protected TextView matchDate;
        protected ImageView matchCare;
        protected View matchLeftLayout;

        protected View matchRightLayout;

        protected TextView matchScore;
        protected TextView homeTeamName;
        protected TextView awayTeamName;
        View tv_home_team_name;
        View tv_away_team_name;
        protected TextView matchState;
        protected TextView matchStateRunningTag;
        protected TextView homeTeamRedCount;
        protected TextView awayTeamRedCount;
        protected TextView home_team_yellow_count;
        protected TextView away_team_yellow_count;
        protected LinearLayout liveScoreLin;
        /**
         * True while a flash loop is posted. It keeps startFlash from posting a second loop for
         * the same holder.
         */
        protected boolean isFlashRunning = false;
        /**
         * When set, the next tick hides the running marker, but the loop keeps ticking until
         * mStopAllFlash is set.
         */
        protected boolean stopFlash = true;
        /**
         * Runs every 500 ms, toggling the marker between visible and invisible, or hiding it once
         * stopFlash is set. It reposts itself until mStopAllFlash is true, then clears
         * isFlashRunning so a later startFlash can start a fresh loop.
         */
        protected Runnable flashTask = new Runnable() {
            @Override
            public void run() {
                if(matchStateRunningTag!= null){
                    if(!stopFlash){
                        if(matchStateRunningTag.getVisibility() == View.VISIBLE) {
                            matchStateRunningTag.setVisibility(View.INVISIBLE);
                        } else {
                            matchStateRunningTag.setVisibility(View.VISIBLE);
                        }
                    } else {
                        matchStateRunningTag.setVisibility(View.GONE);
                    }
                }
                if(!mStopAllFlash){
                    mHandler.postDelayed(this, 500);
                } else {
                    isFlashRunning = false;
                }
            }

        };

        /**
         * Posts the task only when no loop is active, so repeated binds of a running match share
         * one loop per holder.
         */
        protected void startFlash() {
            stopFlash = false;
            if(!isFlashRunning){
                isFlashRunning = true;
                mHandler.postDelayed(flashTask, 500);
            }
        }

        /**
         * Leaves the loop running and only marks the marker for hiding.
         */
        protected void stopFlash() {
            stopFlash = true;
        }
    }

    /**
     * Returns an empty title when the position is past the end of the list.
     */
    private String makeGroupTitle(int groupPosition) {

        String title = "";

        if (matchArrays.size() != 0 && groupPosition < matchArrays.size()) {

            String time = matchArrays.get(groupPosition).getIssue();
           int count = getChildrenCount(groupPosition);

            // For lotteryId 10, the title uses the issue text plus the match count. Other
            // lotteries treat the issue as a yyyy-MM-dd date and prefix its weekday.
            if(lotteryId == 10){
                title = time + "期" + "    共" + count + "场比赛";
            } else {
                Date date = DateUtil.parseDateDefaultLocale(time, "yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                // An unparseable issue leaves the calendar at the current time, so the weekday
                // shown is today's.
                if(date!=null) {
                    calendar.setTime(date);
                }
                // DAY_OF_WEEK minus one maps Sunday to 0 through Saturday to 6 for the weekday
                // label lookup.
                String week = DateUtil.weekdayLabel(calendar.get(Calendar.DAY_OF_WEEK) - 1);
                title = week + "  " + time + "  共" + count + "场比赛";
            }

        }

        return title;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 赋值并刷新界面
     *
     * @param datas
     *            需要展示的数据
     */
    public void setData(List<MatchListObject.MatchArray> datas,int lotteryId) {
        // The list is kept by reference and not copied. notifyDataSetChanged makes the list rebind
        // all rows with the new data and lottery id.
        this.matchArrays = datas;
        this.lotteryId=lotteryId;
        notifyDataSetChanged();
    }
    /**
     * True for tabs 0 and 1 and false for every other tab. It controls both the group indicator
     * icon and whether its click opens the issue picker.
     */
    public boolean isPopMatchIssue() {
        boolean isPopMatchIssue = false;
        if(liveScoreFragment.curTab==1){
            isPopMatchIssue = true;
        }else if(liveScoreFragment.curTab==0){
            isPopMatchIssue = true;
        }else {
            isPopMatchIssue = false;
        }
        return isPopMatchIssue;
    }

    /**
     * A match counts as running only when ingCode is 2 and statusCode is 6 or 7. Other live
     * states, such as halftime, show a score without blinking.
     */
    static boolean isMatchScoreRunning(MatchListObject.MatchObject matchObject) {
        // 进行中：ingCode == 2 且 statusCode 为 6 或 7
        boolean running = false;
        if (matchObject.getIngCode() == 2 && (matchObject.getStatusCode() == 6 || matchObject.getStatusCode() == 7)) {
            running = true;
        }
        return running;
    }

    private ScoreSingPopup mPopupWindow;
    /**
     * Posts the dismissal to mHandler, so the popup is closed on the handler's thread even if this
     * runnable is invoked elsewhere.
     */
    private Runnable runnableDisPop = new Runnable() {
        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPopupWindow.dismissPop();
                }
            });

        }
    };

    private void goalScore(String team, MatchListObject.MatchObject mData){

        // Cancelling the pending dismissal first means a new goal within 5 seconds restarts the
        // 5-second timer instead of closing the popup early.
        mHandler.removeCallbacks(runnableDisPop);
        if(liveScoreFragment.lotTab == 2) {
            startRingTone();
        }

        // The popup is fetched and initialised once, on the first goal, and reused after that.
        if (null==mPopupWindow ){
            mPopupWindow = ScoreSingPopup.getInstance();
            mPopupWindow.initPopView(context);
        }
        mPopupWindow.updataView( team, mData);
        mHandler.postDelayed(runnableDisPop,5000);
    }
    private MediaPlayer mRingTonePlayer;

    /**
     * Plays a bundled asset once on the ring stream, reusing one MediaPlayer: it is created on the
     * first call and reset on later calls.
     */
    void startRingTone() {
        AudioManager am = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        am.setMode(AudioManager.MODE_NORMAL);
        if (mRingTonePlayer == null) {
            mRingTonePlayer = new MediaPlayer();
        } else {
            mRingTonePlayer.reset();
        }
        AssetFileDescriptor afd = null;
        try {
            afd= context.getAssets().openFd("jddshaozi.mp3");
            mRingTonePlayer.setDataSource(afd.getFileDescriptor(),
                    afd.getStartOffset(), afd.getLength());

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Plays only when the ring stream volume is nonzero, so a silenced phone gets no
            // sound. The player stays loaded but unprepared in that case.
            if (audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
                mRingTonePlayer.setAudioStreamType(AudioManager.STREAM_RING);
                mRingTonePlayer.setLooping(false);
                mRingTonePlayer.prepare();
                mRingTonePlayer.start();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The asset descriptor is closed in every path once the data source has been set or
            // has failed.
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void stopRingTone() {
        // Does nothing if no sound has ever been started.
        if (mRingTonePlayer == null) {
            return;
        }
        mRingTonePlayer.stop();
    }
    private boolean mStopAllFlash = false;
    /**
     * Setting true lets each running flash loop stop after its next tick. Setting it back to false
     * does not restart loops until a later bind calls startFlash.
     */
    public void setAllFlashStop(boolean allFlashStop) {
        mStopAllFlash = allFlashStop;
    }

}
