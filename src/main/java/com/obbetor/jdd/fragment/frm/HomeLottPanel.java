/*
 * Builds the home screen's lottery grid from a HomeNewCzBean and turns taps on its tiles into
 * launches of the matching purchase screen. createView must run first, because it stores the
 * context, the lottery list, the host fragment and the preference store that the adapter and the
 * click listener read later. The adapter shows at most eight tiles, and when eight or more
 * lotteries exist the eighth tile becomes a "more" entry that opens MoreLottActivity with the full
 * list. A tap on any other tile is checked against the list bounds and the sale flag, then
 * dispatched by lottery id. For many ids, numbers saved earlier in the "jdd" preference store are
 * rebuilt into BallDTO lists, and a list-style screen opens instead of the plain picker.
 */
package com.obbetor.jdd.fragment.frm;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.bean.home.HomeNewCzBean;
import com.obbetor.jdd.customview.BallDTO;
import com.obbetor.jdd.frm.buyhall.BDActivity;
import com.obbetor.jdd.frm.buyhall.CQSSCActivity;
import com.obbetor.jdd.frm.buyhall.CQSSCListActivity;
import com.obbetor.jdd.frm.buyhall.CtzqRx9Activity;
import com.obbetor.jdd.frm.buyhall.CtzqSfcActivity;
import com.obbetor.jdd.frm.buyhall.DltxhActivity;
import com.obbetor.jdd.frm.buyhall.DltxhlbActivity;
import com.obbetor.jdd.frm.buyhall.ElvYunDJActivity;
import com.obbetor.jdd.frm.buyhall.ElvYunDJListActivity;
import com.obbetor.jdd.frm.buyhall.Fc3dListActivity;
import com.obbetor.jdd.frm.buyhall.Fc3dxhActivity;
import com.obbetor.jdd.frm.buyhall.GXKuai3Activity;
import com.obbetor.jdd.frm.buyhall.GXKuai3ListActivity;
import com.obbetor.jdd.frm.buyhall.Kuai3Activity;
import com.obbetor.jdd.frm.buyhall.Kuai3ListActivity;
import com.obbetor.jdd.frm.buyhall.N7lxhActivity;
import com.obbetor.jdd.frm.buyhall.N7lxhlbActivity;
import com.obbetor.jdd.frm.buyhall.N7xxhActivity;
import com.obbetor.jdd.frm.buyhall.N7xxhlbActivity;
import com.obbetor.jdd.frm.buyhall.Pailie3ListActivity;
import com.obbetor.jdd.frm.buyhall.Pailie3xhActivity;
import com.obbetor.jdd.frm.buyhall.Pailie5ListActivity;
import com.obbetor.jdd.frm.buyhall.Pailie5xhActivity;
import com.obbetor.jdd.frm.buyhall.SsqxhActivity;
import com.obbetor.jdd.frm.buyhall.SsqxhlbActivity;
import com.obbetor.jdd.frm.buyhall.basketball.JcBasketballActivity;
import com.obbetor.jdd.frm.buyhall.football.JcfootballActivity;
import com.obbetor.jdd.promotion.UserProperty;
import com.obbetor.jdd.service.report.OrderReportHelper;
import com.obbetor.jdd.util.LotUtil;
import com.obbetor.jdd.util.PreferencesUtils;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.util.toast.ToastManager;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state until createView is called, and each call to createView overwrites every field,
 * so one instance backs one inflated panel at a time.
 */
public class HomeLottPanel
{

    /**
     * Used to inflate tiles, show toasts, look up UserDao and start activities, both while binding
     * and later in click handlers.
     */
    private Context context;

    /**
     * Root of the inflated home_main_lotts layout; initGrid looks up the grid inside it, so it
     * must be set before initGrid runs.
     */
    private View rootView;

    /**
     * Created once per createView and read only by the click listener, which uses per-lottery keys
     * such as "ssq_size" and "ssq_ball0" to restore saved numbers.
     */
    private PreferencesUtils prefs;

    /**
     * Starts as an empty list but is replaced by propertyBean.getInfo(), which may leave it null;
     * getCount treats null as zero tiles.
     */
    private List<HomeNewCzBean.InfoBean> lotteries = new ArrayList<HomeNewCzBean.InfoBean>();

    /**
     * Host fragment; the "more" tile launches through it so the request code 11111 result is
     * delivered to that fragment rather than to an activity directly.
     */
    private HomeHallFragment fragment;

    /**
     * Sets all fields, then inflates the layout and attaches the adapter, in that order, so the
     * adapter sees the new list when the grid first asks for views. Returns the inflated root,
     * which the caller is expected to add to its own hierarchy.
     */
    public View createView(final Context context, HomeNewCzBean propertyBean, HomeHallFragment fragment)
    {
        this.context = context;
        this.lotteries = propertyBean.getInfo();
        this.fragment = fragment;
        // The store is opened before initGrid, but only click handlers use it, so any later tap
        // reads values as they are at tap time, not at creation.
        this.prefs = new PreferencesUtils(context, "jdd");
        rootView = View.inflate(context, R.layout.home_main_lotts, null);
        initGrid();
        return rootView;
    }

    /**
     * 初始化彩种
     */
    private void initGrid()
    {
        // The adapter is created fresh here, so calling createView again replaces the previous
        // adapter along with the list it reads.
        NoScrollGridView lottsLayout = (NoScrollGridView) rootView.findViewById(R.id.home_lotts_gridview);

        lottsLayout.setAdapter(new LotteryGridAdapter());
    }

    /**
     * Reads the outer lotteries field on every call instead of holding its own copy, so changes to
     * that field show up the next time the grid asks for views.
     */
    class LotteryGridAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            // Caps the tile count at eight: a null list gives 0, five lotteries give 5, seven give
            // 7, and ten give 8. Only when eight or more exist does position 7 appear, and
            // bindItem turns that position into the "more" tile.
            return lotteries == null ? 0 : lotteries.size() > 7 ? 8 : lotteries.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns null for every position; tiles find their lottery through the position
            // stored as the view tag instead of through getItem.
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            // Every item reports id 0, so nothing in this panel relies on stable ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A new tile view is inflated on every call and the recycled convertView is not
            // reused, so each bind starts from the layout's default visibility and backgrounds.
            convertView = View.inflate(context, R.layout.home_lott_child_item, null);

            // position is always below getCount, which never exceeds the list size, so this get
            // stays in range, including position 7 when the list has eight or more entries.
            bindItem(convertView, lotteries.get(position), position);

            // The position is stored as a boxed Integer; itemClickListener casts the tag back to
            // Integer and uses it as the list index, so the tag type must stay Integer.
            convertView.setTag(position);

            return convertView;
        }

        /**
         * Fills one tile. Position 7 gets the fixed "more" icon and title and its own listener.
         * Every other position gets the lottery's icon, name and badge, plus the shared
         * itemClickListener.
         */
        private void bindItem(View convertView, HomeNewCzBean.InfoBean infoBean, int position)
        {
            int lotteryId = infoBean.getLotteryId();
            ImageView icon = (ImageView) convertView.findViewById(R.id.lott_icon);
            TextView title = (TextView) convertView.findViewById(R.id.lott_title);
            TextView tips = (TextView) convertView.findViewById(R.id.lott_tips);
            // Position 7 only exists when the list holds eight or more entries, so the eighth
            // lottery is never shown as its own tile; it is reached through the "more" screen
            // instead.
            if (position == 7)
            {
                icon.setImageResource(R.drawable.home_lott_more);
                title.setText("更多彩种");
                convertView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Logs action code 110001 through UserDao before the launch, with an empty
                        // detail string.
                        UserDao.getInstance(context).addAction(110001, "");

                        Intent moreIntent = new Intent(context, MoreLottActivity.class);

                        // Passes the whole list, not only the first seven shown, under the "lott"
                        // key as a parcelable array list extra.
                        moreIntent.putParcelableArrayListExtra("lott", (ArrayList<? extends Parcelable>) lotteries);

                        // Launched through the fragment with request code 11111, so the fragment's
                        // own result handling sees the outcome of the "more" screen.
                        fragment.startActivityForResult(moreIntent, 11111);
                    }
                });
            }
            else
            {
                // The icon comes from LotUtil by lottery id, not from the bean, so the drawable
                // depends only on the id.
                int resId = LotUtil.getLotIcon(lotteryId);

                icon.setImageResource(resId);
                // Reads the name through lotteries.get(position), which is the same entry as
                // infoBean passed in by getView.
                title.setText(lotteries.get(position).getLotteryName());

                ImageView plusAwards = (ImageView) convertView.findViewById(R.id.plus_awards);

                // A non-empty superscript text takes precedence over the isAddAwards flag; the
                // flag is consulted only when the text is null or empty.
                String text = infoBean.getSuperScript();

                if (TextUtils.isEmpty(text))
                {
                    // Flag handling: 0 hides the badge, 2 shows the kj drawable, 1 shows the jj
                    // drawable. Any other non-zero value makes the badge visible but leaves the
                    // background the layout inflated with.
                    int awards = infoBean.getIsAddAwards();

                    if (awards == 0)
                    {
                        //不需要显示开奖或者加奖的文字
                        plusAwards.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        plusAwards.setVisibility(View.VISIBLE);
                        if (2 == awards)
                        {
                            plusAwards.setBackgroundResource(R.drawable.kj);
                        }
                        else if (1 == awards)
                        {
                            plusAwards.setBackgroundResource(R.drawable.jj);
                        }
                    }
                }
                else
                {
                    //显示角标
                    plusAwards.setVisibility(View.VISIBLE);

                    // The text is matched exactly against three labels, mapped to the kj, jj and
                    // dg drawables. Any other non-empty text falls through to the last branch and
                    // hides the badge, so it is never displayed as-is.
                    if ("开奖".equals(text))
                    {
                        plusAwards.setBackgroundResource(R.drawable.kj);
                    }
                    else if ("加奖".equals(text))
                    {
                        plusAwards.setBackgroundResource(R.drawable.jj);
                    }
                    else if ("单关".equals(text))
                    {
                        plusAwards.setBackgroundResource(R.drawable.dg);
                    }
                    else
                    {
                        // INVISIBLE, not GONE, so the badge keeps its space and the tile layout
                        // does not shift between tiles with and without a badge.
                        plusAwards.setVisibility(View.INVISIBLE);
                    }
                }

                // Hidden on every regular tile. The "more" tile never touches this view, so its
                // tips keep the layout's default visibility.
                tips.setVisibility(View.GONE);

                // Each regular tile shares one listener, which tells tiles apart only by the
                // Integer tag set in getView.
                convertView.setOnClickListener(itemClickListener);
            }
        }
    }

    /**
     * Looks up the tapped lottery by tag, refuses lotteries whose sale flag is 0, and otherwise
     * builds one Intent whose target and extras depend on the lottery id. Ids with no case return
     * before anything is launched.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Bounds guard on the tag index: for tag 3 the list must hold at least 4 entries, so a
            // list that shrank after binding makes the tap do nothing rather than throw.
            if (lotteries.size() == 0)
            {
                return;
            }
            else if (lotteries.size() < (Integer) v.getTag() + 1)
            {
                return;
            }

            HomeNewCzBean.InfoBean lInfo = lotteries.get((Integer) v.getTag());
            // A null entry in the list is treated like an out-of-range tap and ignored.
            if (null == lInfo) return;

            int lotId = lInfo.getLotteryId();

            int isSale = lInfo.getIsSale();
            // A sale flag of 0 shows a toast and stops; any other value, including values besides
            // 1, lets the tap proceed.
            if (0 == isSale)
            {

                Toast.makeText(context, "该彩种暂停销售，请投注其他彩种", Toast.LENGTH_SHORT).show();
                return;
            }

            // Recorded after the sale check but before the id switch, so an id that reaches the
            // default branch still records this step even though nothing opens.
            OrderReportHelper.recordStepDefault(1, "a1", true);
            Intent intent = new Intent();
            // Set for every launched screen, so each target can tell it was opened from this
            // panel.
            intent.putExtra("from_tag", "HomeHallFragment");
            // Most cases follow one pattern: read "<prefix>_size" from prefs; if non-zero, rebuild
            // that many BallDTO entries from "<prefix>_ball0" onward, add money and play extras,
            // open the list activity and toast; otherwise open the plain picker. Each case then
            // logs its analytics event, and some also set a UserProperty bit.
            switch (lotId)
            {
                // No saved numbers are restored for this id; the basketball screen always opens
                // directly, after action 5001 is logged.
                case 91:
                    UserDao.getInstance(context).addAction(5001, "");
                    intent.setClass(context, JcBasketballActivity.class);
                    MobclickAgent.onEvent(context, "LOT_ID_JCLQ");
                    UserProperty.setProperty(64L, true); //统计购彩偏好
                    break;
                case 90:
                    UserDao.getInstance(context).addAction(4001, "");
                    intent.setClass(context, JcfootballActivity.class);
                    MobclickAgent.onEvent(context, "LOT_ID_JCZQ");
                    UserProperty.setProperty(32L, true); //统计购彩偏好
                    break;
                // Ids 1 and 19 open their screens directly, with only an analytics event and no
                // UserDao action or UserProperty bit.
                case 1:
                    intent.setClass(context, CtzqSfcActivity.class);
                    MobclickAgent.onEvent(context, "LOT_ID_ZQ_SFC");
                    break;
                case 19:
                    intent.setClass(context, CtzqRx9Activity.class);

                    MobclickAgent.onEvent(context, "LOT_ID_ZQ_RX9");
                    break;
                // Example: with ssq_size 2, entries ssq_ball0 and ssq_ball1 become two BallDTO
                // objects via setSsq_ball, the total from ssq_allMoney is added, and
                // SsqxhlbActivity opens; with ssq_size 0, SsqxhActivity opens with no list.
                case 5:
                    UserDao.getInstance(context).addAction(2001, "");
                    int ssq_ball_size = prefs.getInt("ssq_size", 0);
                    if (ssq_ball_size != 0)
                    {
                        ArrayList<BallDTO> list = new ArrayList<BallDTO>();
                        BallDTO buf;
                        for (int i = 0; i < ssq_ball_size; i++)
                        {
                            buf = new BallDTO();
                            buf.setSsq_ball(prefs.getString("ssq_ball" + i, ""));
                            list.add(buf);
                        }
                        // This case uses the key list_ssqdto and adds no PlayTypeID, unlike the
                        // list_elvdto key used by most other cases.
                        intent.putExtra("list_ssqdto", (Serializable) list);
                        intent.putExtra("AllMoney", prefs.getInt("ssq_allMoney", 0));
                        intent.setClass(context, SsqxhlbActivity.class);
                        Toast.makeText(context, R.string.this_is_the_last_time_you_save_the_number, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        intent.setClass(context, SsqxhActivity.class);
                    }
                    MobclickAgent.onEvent(context, "LOT_ID_SSQ");
                    UserProperty.setProperty(8L, true); //统计购彩偏好
                    break;
                // Stores each saved entry through setPl3_ball and passes the play type from
                // fc3d_play, so the list screen reopens in the saved play mode.
                case 6:
                    int fc3d_ball_size = prefs.getInt("fc3d_size", 0);
                    if (fc3d_ball_size != 0)
                    {
                        ArrayList<BallDTO> list = new ArrayList<BallDTO>();
                        BallDTO buf;
                        for (int i = 0; i < fc3d_ball_size; i++)
                        {
                            buf = new BallDTO();
                            buf.setPl3_ball(prefs.getString("fc3d_ball" + i, ""));
                            list.add(buf);
                        }
                        intent.putExtra("list_elvdto", (Serializable) list);
                        intent.putExtra("AllMoney", prefs.getInt("fc3d_allMoney" , 0));
                        intent.putExtra("PlayTypeID", prefs.getInt("fc3d_play" , 0));
                        intent.setClass(context, Fc3dListActivity.class);
                        Toast.makeText(context, R.string.this_is_the_last_time_you_save_the_number, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        intent.setClass(context, Fc3dxhActivity.class);
                    }
                    MobclickAgent.onEvent(context, "LOT_ID_FC3D");
                    break;
                // Same restore shape as case 6, with the n7lx key prefix and N7lx activities; the
                // entries are also stored through setPl3_ball.
                case 13:
                    int n7lx_ball_size = prefs.getInt("n7lx_size" , 0);
                    if (n7lx_ball_size != 0)
                    {
                        ArrayList<BallDTO> list = new ArrayList<BallDTO>();
                        BallDTO buf;
                        for (int i = 0; i < n7lx_ball_size; i++)
                        {
                            buf = new BallDTO();
                            buf.setPl3_ball(prefs.getString("n7lx_ball" + i, ""));
                            list.add(buf);
                        }
                        intent.putExtra("list_elvdto", (Serializable) list);
                        intent.putExtra("AllMoney", prefs.getInt("n7lx_allMoney" , 0));
                        intent.putExtra("PlayTypeID", prefs.getInt("n7lx_play" , 0));
                        intent.setClass(context, N7lxhlbActivity.class);
                        Toast.makeText(context, R.string.this_is_the_last_time_you_save_the_number, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        intent.setClass(context, N7lxhActivity.class);
                    }
                    MobclickAgent.onEvent(context, "LOT_ID_QLC");
                    break;
                // Same restore shape again under the n7xx prefix; no UserDao action or
                // UserProperty bit is recorded for this id.
                case 3:
                    int n7xx_ball_size = prefs.getInt("n7xx_size" , 0);
                    if (n7xx_ball_size != 0)
                    {
                        ArrayList<BallDTO> list = new ArrayList<BallDTO>();
                        BallDTO buf;
                        for (int i = 0; i < n7xx_ball_size; i++)
                        {
                            buf = new BallDTO();
                            buf.setPl3_ball(prefs.getString("n7xx_ball" + i, ""));
                            list.add(buf);
                        }
                        intent.putExtra("list_elvdto", (Serializable) list);
                        intent.putExtra("AllMoney", prefs.getInt("n7xx_allMoney" , 0));
                        intent.putExtra("PlayTypeID", prefs.getInt("n7xx_play" , 0));
                        intent.setClass(context, N7xxhlbActivity.class);
                        Toast.makeText(context, R.string.this_is_the_last_time_you_save_the_number, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        intent.setClass(context, N7xxhActivity.class);
                    }
                    MobclickAgent.onEvent(context, "LOT_ID_QXC");
                    break;
                // Uses setDlt_ball and the list_dltdto key. Whichever screen opens, the global
                // setHbShown(false) call runs before the launch.
                case 39:
                    UserDao.getInstance(context).addAction(3001, "");
                    int dlt_ball_size = prefs.getInt("dlt_size", 0);
                    if (dlt_ball_size != 0)
                    {
                        ArrayList<BallDTO> list = new ArrayList<BallDTO>();
                        BallDTO buf;
                        for (int i = 0; i < dlt_ball_size; i++)
                        {
                            buf = new BallDTO();
                            buf.setDlt_ball(prefs.getString("dlt_ball" + i, ""));
                            list.add(buf);
                        }
                        intent.putExtra("list_dltdto", (Serializable) list);
                        intent.putExtra("AllMoney", prefs.getInt("dlt_allMoney" , 0));
                        intent.setClass(context, DltxhlbActivity.class);
                        Toast.makeText(context, R.string.this_is_the_last_time_you_save_the_number, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        intent.setClass(context, DltxhActivity.class);
                    }
                    GlobalState.getInstance().setHbShown(false);
                    MobclickAgent.onEvent(context, "LOT_ID_DLT");
                    UserProperty.setProperty(16L, true); //统计购彩偏好
                    break;
                // Adds a prizeIntellChase value read from kuai3_prize on top of the money and play
                // type extras.
                case 67:
                    UserDao.getInstance(context).addAction(8001, "");
                    int kuai3_ball_size = prefs.getInt("kuai3_size", 0);
                    if (kuai3_ball_size != 0)
                    {
                        ArrayList<BallDTO> list = new ArrayList<BallDTO>();
                        BallDTO buf;
                        for (int i = 0; i < kuai3_ball_size; i++)
                        {
                            buf = new BallDTO();
                            buf.setElv_ball(prefs.getString("kuai3_ball" + i, ""));
                            list.add(buf);
                        }
                        intent.putExtra("list_elvdto", (Serializable) list);
                        intent.putExtra("AllMoney", prefs.getInt("kuai3_allMoney" , 0));
                        intent.putExtra("PlayTypeID", prefs.getInt("kuai3_play" , 0));
                        intent.putExtra("prizeIntellChase", prefs.getInt("kuai3_prize" , 0));
                        intent.setClass(context, Kuai3ListActivity.class);
                        Toast.makeText(context, R.string.this_is_the_last_time_you_save_the_number, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        intent.setClass(context, Kuai3Activity.class);
                    }
                    MobclickAgent.onEvent(context, "LOT_ID_KUAI3");
                    UserProperty.setProperty(128L, true); //统计购彩偏好
                    break;
                case 68:
                    // Case 68 opens its own list for saved numbers, like case 67.
                    // It also shows its toast through ToastManager instead of Toast.
                    int gx_kuai3_ball_size = prefs.getInt("gx_kuai3_size", 0);
                    if (gx_kuai3_ball_size != 0)
                    {
                        ArrayList<BallDTO> list = new ArrayList<BallDTO>();
                        BallDTO buf;
                        for (int i = 0; i < gx_kuai3_ball_size; i++)
                        {
                            buf = new BallDTO();
                            buf.setElv_ball(prefs.getString("gx_kuai3_ball" + i, ""));
                            list.add(buf);
                        }
                        intent.putExtra("list_elvdto", (Serializable) list);
                        intent.putExtra("AllMoney", prefs.getInt("gx_kuai3_allMoney" , 0));
                        intent.putExtra("PlayTypeID", prefs.getInt("gx_kuai3_play" , 0));
                        intent.putExtra("prizeIntellChase", prefs.getInt("gx_kuai3_prize" , 0));
                        intent.setClass(context, GXKuai3ListActivity.class);
                        ToastManager.show(R.string.this_is_the_last_time_you_save_the_number);
                    }
                    else
                    {
                        intent.setClass(context, GXKuai3Activity.class);
                    }
                    // Logs a different analytics event from case 67 but sets the same UserProperty
                    // bit, 128.
                    MobclickAgent.onEvent(context, "GX_LOT_ID_KUAI3");
                    UserProperty.setProperty(128L, true); //统计购彩偏好
                    break;
                // The lotId extra is set before branching, so both ElvYunDJListActivity and
                // ElvYunDJActivity receive it; the same two activities also serve ids 72, 78 and
                // 62, and this extra is what distinguishes them.
                case 74:{
                    intent.putExtra("lotId", 74);
                    int xj11x5_size  = prefs.getInt("xj_esf_size", 0);

                    if( xj11x5_size  != 0)
                    {
                        ArrayList<BallDTO> list = new ArrayList<BallDTO>();
                        // A second list holds each saved entry's play type id, filled in the same
                        // loop so index i in both lists refers to the same saved entry.
                        ArrayList<Integer> list11x5 = new ArrayList<Integer>();
                        BallDTO buf;
                        for (int i = 0; i < xj11x5_size; i++)
                        {
                            buf = new BallDTO();
                            buf.setElv_ball(prefs.getString("xj_esf_ball" + i, ""));
                            list.add(buf);
                            list11x5.add(prefs.getInt("xj_esf_ball_type_id" + i, 0));
                        }
                        intent.putExtra("list_elvdto", (Serializable) list);
                        intent.putExtra("List_play_11x5Id", (Serializable) list11x5);

                        intent.putExtra("AllMoney", prefs.getInt("xj_esf_allMoney" , 0));
                        intent.putExtra("PlayTypeID", prefs.getInt("xj_esf_play" , 0));
                        // The prize key here ends in prizeIntellChase, while cases 67 and 68 read
                        // keys ending in _prize.
                        intent.putExtra("prizeIntellChase",prefs.getInt("xj_esf_prizeIntellChase" , 0));
                        intent.setClass(context, ElvYunDJListActivity.class);
                        Toast.makeText(context, R.string.this_is_the_last_time_you_save_the_number, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        intent.setClass(context, ElvYunDJActivity.class);
                    }
                    MobclickAgent.onEvent(context, "LOT_ID_XJ11X5");
                    UserProperty.setProperty(128L, true); //统计购彩偏好
                    break;
                }
                // Opens BDActivity directly with no saved-number restore, and sets the same
                // UserProperty bit (32) as case 90.
                case 45:
                    intent.setClass(context, BDActivity.class);
                    MobclickAgent.onEvent(context, "LOT_ID_BD");
                    UserProperty.setProperty(32L, true); //统计购彩偏好
                    break;
                // Reads the pl3 prefix even though the local variable is named ps3, so saved data
                // is expected under "pl3_size" and "pl3_ball0" onward.
                case 63:
                    int ps3_ball_size = prefs.getInt("pl3_size", 0);
                    if (ps3_ball_size != 0)
                    {
                        ArrayList<BallDTO> list = new ArrayList<BallDTO>();
                        BallDTO buf;
                        for (int i = 0; i < ps3_ball_size; i++)
                        {
                            buf = new BallDTO();
                            buf.setPl3_ball(prefs.getString("pl3_ball" + i, ""));
                            list.add(buf);
                        }
                        intent.putExtra("list_elvdto", (Serializable) list);
                        intent.putExtra("AllMoney", prefs.getInt("pl3_allMoney" , 0));
                        intent.putExtra("PlayTypeID" , prefs.getInt("pl3_play" , 0));
                        intent.setClass(context, Pailie3ListActivity.class);
                        Toast.makeText(context, R.string.this_is_the_last_time_you_save_the_number, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        intent.setClass(context, Pailie3xhActivity.class);
                    }
                    MobclickAgent.onEvent(context, "LOT_ID_PL3");
                    break;
                // Stores entries through setPl5_ball and, unlike case 63, passes no PlayTypeID.
                case 64:
                    int ps5_ball_size = prefs.getInt("pl5_size", 0);
                    if (ps5_ball_size != 0)
                    {
                        ArrayList<BallDTO> list = new ArrayList<BallDTO>();
                        BallDTO buf;
                        for (int i = 0; i < ps5_ball_size; i++)
                        {
                            buf = new BallDTO();
                            buf.setPl5_ball((prefs.getString("pl5_ball" + i, "")));
                            list.add(buf);
                        }
                        intent.putExtra("list_elvdto", (Serializable) list);
                        intent.putExtra("AllMoney", prefs.getInt("pl5_allMoney" , 0));
                        intent.setClass(context, Pailie5ListActivity.class);
                        Toast.makeText(context, R.string.this_is_the_last_time_you_save_the_number, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        intent.setClass(context, Pailie5xhActivity.class);
                    }
                    MobclickAgent.onEvent(context, "LOT_ID_PL5");
                    break;
                // Same shape as case 74 under the gd_esf prefix, with lotId 72 set before the
                // branch.
                case 72:{
                    intent.putExtra("lotId", 72);
                    int gd_esf_ball_size  =  prefs.getInt("gd_esf_size", 0);

                    if( gd_esf_ball_size  != 0)
                    {
                        ArrayList<BallDTO> list = new ArrayList<BallDTO>();
                        ArrayList<Integer> list11x5 = new ArrayList<Integer>();
                        BallDTO buf;
                        for (int i = 0; i < gd_esf_ball_size; i++)
                        {
                            buf = new BallDTO();
                            buf.setElv_ball(prefs.getString("gd_esf_ball" + i, ""));
                            list.add(buf);
                            list11x5.add(prefs.getInt("gd_esf_ball_type_id" + i, 0));
                        }
                        intent.putExtra("list_elvdto", (Serializable) list);
                        intent.putExtra("List_play_11x5Id", (Serializable) list11x5);
                        intent.putExtra("AllMoney", prefs.getInt("gd_esf_allMoney" , 0));
                        intent.putExtra("PlayTypeID", prefs.getInt("gd_esf_play" , 0));
                        intent.putExtra("prizeIntellChase",prefs.getInt("gd_esf_prizeIntellChase" , 0));
                        intent.setClass(context, ElvYunDJListActivity.class);
                        Toast.makeText(context, R.string.this_is_the_last_time_you_save_the_number, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        intent.setClass(context, ElvYunDJActivity.class);
                    }
                    MobclickAgent.onEvent(context, "LOT_ID_GD11X5");
                    UserProperty.setProperty(128L, true); //统计购彩偏好
                    break;
                }
                // Negative ids reuse the football and basketball screens and add fromDanGuan=true.
                // Only -90 logs a UserDao action, and neither logs an analytics event or
                // UserProperty bit.
                case -90:
                    UserDao.getInstance(context).addAction(4002, "");
                    intent.setClass(context, JcfootballActivity.class);
                    intent.putExtra("fromDanGuan", true);
                    break;
                case -91:
                    intent.setClass(context, JcBasketballActivity.class);
                    intent.putExtra("fromDanGuan", true);
                    break;
                // Same shape as cases 74 and 72 under the hb_esf prefix, with lotId 78.
                case 78:{
                    intent.putExtra("lotId", 78);
                    int  hb_esf_ball_size  =  prefs.getInt("hb_esf_size", 0);

                    if( hb_esf_ball_size  != 0)
                    {
                        ArrayList<BallDTO> list = new ArrayList<BallDTO>();
                        ArrayList<Integer> list11x5 = new ArrayList<Integer>();
                        BallDTO buf;
                        for (int i = 0; i < hb_esf_ball_size; i++)
                        {
                            buf = new BallDTO();
                            buf.setElv_ball(prefs.getString("hb_esf_ball" + i, ""));
                            list.add(buf);
                            list11x5.add(prefs.getInt("hb_esf_ball_type_id" + i, 0));
                        }
                        intent.putExtra("list_elvdto", (Serializable) list);
                        intent.putExtra("List_play_11x5Id", (Serializable) list11x5);
                        intent.putExtra("AllMoney", prefs.getInt("hb_esf_allMoney" , 0));
                        intent.putExtra("PlayTypeID", prefs.getInt("hb_esf_play" , 0));
                        intent.putExtra("prizeIntellChase", prefs.getInt("hb_esf_prizeIntellChase" , 0));
                        intent.setClass(context, ElvYunDJListActivity.class);
                        Toast.makeText(context, R.string.this_is_the_last_time_you_save_the_number, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        intent.setClass(context, ElvYunDJActivity.class);
                    }
                    MobclickAgent.onEvent(context, "LOT_ID_HB11X5");
                    UserProperty.setProperty(128L, true); //统计购彩偏好
                    break;
                }
                // Besides the numeric play id, passes the saved play type string from cqssc_type,
                // defaulting to an empty string.
                case 28:
                    int cqssc_ball_size = prefs.getInt("cqssc_size", 0);
                    if (cqssc_ball_size != 0)
                    {
                        ArrayList<BallDTO> list = new ArrayList<BallDTO>();
                        BallDTO buf;
                        for (int i = 0; i < cqssc_ball_size; i++)
                        {
                            buf = new BallDTO();
                            buf.setElv_ball(prefs.getString("cqssc_ball" + i, ""));
                            list.add(buf);
                        }
                        intent.putExtra("list_elvdto", (Serializable) list);

                        intent.putExtra("AllMoney", prefs.getInt("cqssc_allMoney" , 0));
                        intent.putExtra("PlayTypeID", prefs.getInt("cqssc_play" , 0));
                        intent.putExtra("strPlayType", prefs.getString("cqssc_type" , ""));
                        intent.putExtra("prizeIntellChase", prefs.getInt("cqssc_prizeIntellChase" , 0));
                        intent.setClass(context, CQSSCListActivity.class);
                        Toast.makeText(context, R.string.this_is_the_last_time_you_save_the_number, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        intent.setClass(context, CQSSCActivity.class);
                    }
                    MobclickAgent.onEvent(context, "LOT_ID_CQSSC");
                    UserProperty.setProperty(128L, true); //统计购彩偏好
                    break;
                // Same shape as the other ElvYunDJ cases under the eydu prefix, but lotId 62 is
                // added after the branch; it is still set before startActivity, so both screens
                // receive it.
                case 62:
                    UserDao.getInstance(context).addAction(7001, "");
                    int eydu_ball_size = prefs.getInt("eydu_size", 0);
                    if (eydu_ball_size != 0)
                    {
                        ArrayList<BallDTO> list = new ArrayList<BallDTO>();
                        ArrayList<Integer> list11x5 = new ArrayList<Integer>();

                        BallDTO buf;
                        for (int i = 0; i < eydu_ball_size; i++)
                        {
                            buf = new BallDTO();
                            buf.setElv_ball(prefs.getString("eydu_ball" + i, ""));
                            list.add(buf);
                            list11x5.add(prefs.getInt("eydu_ball_type_id" + i, 0));
                        }
                        intent.putExtra("list_elvdto", (Serializable) list);
                        intent.putExtra("List_play_11x5Id", (Serializable) list11x5);

                        intent.putExtra("AllMoney", prefs.getInt("eydu_allMoney" , 0));


                        intent.putExtra("PlayTypeID", prefs.getInt("eydu_play" , 0));
                        intent.putExtra("prizeIntellChase", prefs.getInt("eydu_prizeIntellChase" , 0));
                        intent.setClass(context, ElvYunDJListActivity.class);
                        Toast.makeText(context, R.string.this_is_the_last_time_you_save_the_number, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        intent.setClass(context, ElvYunDJActivity.class);
                    }
                    MobclickAgent.onEvent(context, "LOT_ID_11YDJ");
                    intent.putExtra("lotId", 62);
                    UserProperty.setProperty(128L, true); //统计购彩偏好
                    break;
                // Any id without a case returns here, so the tap does nothing beyond the step
                // already recorded.
                default:
                    return;
            }
            // Single launch point reached by every handled case, using the panel's stored context
            // rather than the fragment.
            context.startActivity(intent);
        }
    };
}
