/*
 * Shows a draggable three-column grid of lottery entries passed in by the caller, lets the user
 * reorder them, and opens a betting screen when one is tapped. The incoming "lott" list is copied
 * into two lists: tempList drives what the grid shows and what a tap opens, and mList is the order
 * saved to MyPreference and returned to the caller. An ItemTouchHelper built on the adapter calls
 * onItemMove during a drag, which moves the entry in both lists, and onItemClear when the drag
 * ends, which saves mList's ids. Leaving by the back key or the toolbar home arrow goes through
 * finishBack, which puts mList in the result. A tap routes by lottery id; for ids with numbers
 * saved in preferences, those numbers are rebuilt into the intent and a list screen opens instead
 * of the picking screen.
 */
package com.obbetor.jdd.fragment.frm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.bean.home.HomeNewCzBean.InfoBean;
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
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.LotUtil;
import com.obbetor.jdd.util.PreferencesUtils;
import com.obbetor.jdd.util.MyPreference;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.util.toast.ToastManager;
import com.obbetor.jdd.widget.helper.ItemTouchHelperAdapter;
import com.obbetor.jdd.widget.helper.ItemTouchHelperViewHolder;
import com.obbetor.jdd.widget.helper.OnStartDragListener;
import com.obbetor.jdd.widget.helper.SimpleItemTouchHelperCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MoreLottActivity extends BaseToolbarActivity implements OnStartDragListener {

    /**
     * Grid view; its adapter and layout manager are set once in initView.
     */
    private RecyclerView recyclerView;
    private RecyclerGridAdapter adapter;
    /**
     * Created in initView; onStartDrag uses it, so no drag can start before initView has run.
     */
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Display list: getItemCount, bindItem and openLottery all read positions from this list.
     */
    private List<InfoBean> tempList = new ArrayList<>();
    /**
     * Preferences opened in onCreate under the name "jdd"; the adapter reads the saved numbers for
     * each lottery from it.
     */
    private PreferencesUtils pUtil;
    /**
     * Order kept for the caller and for saveLotOrder; holds the same entry objects as tempList but
     * is a separate list, so every reorder must be applied to both.
     */
    private List<InfoBean> mList = new ArrayList<>();

    /**
     * Must run after initData and after pUtil is set, because the adapter is handed pUtil here and
     * reads tempList as soon as it is attached.
     */
    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.drag_grid_view);
        // The activity is passed both as context and as the OnStartDragListener, so drag starts
        // requested by the adapter come back to onStartDrag.
        adapter = new RecyclerGridAdapter(self, this, pUtil);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Three columns, so seven entries lay out as rows of 3, 3 and 1, and a drag can move an
        // entry across rows as well as within one.
        GridLayoutManager layoutManager = new GridLayoutManager(self, 3);
        recyclerView.setLayoutManager(layoutManager);
        // The callback forwards moves and dismissals to the adapter's onItemMove and
        // onItemDismiss.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Returns mList, in its current dragged order, under the same "lott" key it was received with,
     * then closes the screen.
     */
    public void finishBack() {
        Intent intent = new Intent(self, HomeHallFragment.class);
        // The cast holds because mList is created as an ArrayList and is never replaced.
        intent.putParcelableArrayListExtra("lott", (ArrayList<? extends Parcelable>) mList);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void initData() {
        // Expects the launching intent to carry a parcelable "lott" list; both lists start with
        // the same entries in the same order.
        ArrayList<InfoBean> lottList = getIntent().getParcelableArrayListExtra("lott");
        // addAll copies references into each list, so the two lists share entries but are
        // reordered independently.
        tempList.addAll(lottList);
        mList.addAll(lottList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: preferences, then title, then data, then views, because initView builds
        // the adapter from pUtil and the data that initData has just loaded.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_more_lott);
        pUtil = new PreferencesUtils(this, "jdd");
        titleBar("更多彩种");
        initData();
        initView();
    }

    /**
     * The back key is taken over so that leaving always sets the result through finishBack; every
     * other key goes to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishBack();
                return true;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finishBack();
                break;
        }
        return true;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Adapter for the grid. Counting, binding and clicks read tempList, drag moves reorder both
     * lists, and the saved order is built from mList.
     */
    class RecyclerGridAdapter extends RecyclerView.Adapter implements ItemTouchHelperAdapter {
        /**
         * The activity itself, stored for drag requests.
         */
        private final OnStartDragListener dragListener;
        private Context context;
        private PreferencesUtils prefs;
        /**
         * One flag shared by all holders; it stops onItemSelected from enlarging the icon a second
         * time before onItemClear resets it.
         */
        private boolean dragging = false;

        public RecyclerGridAdapter(Context context, OnStartDragListener dragListener, PreferencesUtils prefs) {
            this.context = context;
            this.dragListener = dragListener;
            this.prefs = prefs;
        }

        /**
         * Saves the lottery ids in mList order, for example entries with ids 5, 39 and 6 in that
         * order save the list [5, 39, 6]; onItemClear calls it, so the order is stored at the end
         * of every drag.
         */
        private void saveLotOrder() {
            List<Integer> lotIdList = new ArrayList<Integer>();
            for (int i = 0; i < mList.size(); i++) {
                lotIdList.add(mList.get(i).getLotteryId());
            }
            MyPreference.setLotOrderedList(lotIdList);
        }


        /**
         * Inflates one grid cell with attachToRoot false, because RecyclerView adds the view to
         * its parent itself.
         */
        public ItemViewHolder createItemView(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.home_lot_child_item2, parent, false);
            ItemViewHolder holder = new ItemViewHolder(itemView);
            return holder;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return (RecyclerView.ViewHolder) createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return tempList.size();
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Logs each move as "from-->to" under the tag xx_move.
            Log.e("xx_move",fromPosition+"-->"+toPosition);
            // The entry is read before it is removed, because the removal shifts later entries
            // down by one.
            InfoBean mInfo = mList.get(fromPosition);
            mList.remove(fromPosition);
            mList.add(toPosition,mInfo);
            // remove returns the entry, so removing and reinserting at toPosition happens in one
            // expression, with the same result as the steps above on mList.
            tempList.add(toPosition, tempList.remove(fromPosition));
            notifyItemMoved(fromPosition,toPosition);
            // Returning true tells the touch helper that the move was applied.
            return true;
        }

        @Override
        public void onItemDismiss(int position) {
            tempList.remove(position);
            notifyItemRemoved(position);
        }

        /**
         * Fills one cell from tempList: name, an icon looked up by lottery id, and a corner badge.
         * A non-empty superscript picks the badge; when it is empty, the isAddAwards number picks
         * it instead.
         */
        public void bindItem(ItemViewHolder holder, final int position) {
            holder.lott_name.setText(tempList.get(position).getLotteryName());
            holder.lott_icon.setImageResource(LotUtil.getLotIcon(tempList.get(position).getLotteryId()));
            String tag = tempList.get(position).getSuperScript();
            // Each of the three known superscript strings picks its own drawable (kj, jj or dg);
            // any other non-empty text hides the badge.
            if (!TextUtils.isEmpty(tag)) {
                holder.plus_awards.setVisibility(View.VISIBLE);
                if ("开奖".equals(tag)) {
                    holder.plus_awards.setBackgroundResource(R.drawable.kj);
                } else if ("加奖".equals(tag)) {
                    holder.plus_awards.setBackgroundResource(R.drawable.jj);
                } else if ("单关".equals(tag)) {
                    holder.plus_awards.setBackgroundResource(R.drawable.dg);
                } else {
                    // INVISIBLE keeps the badge's space in the layout, unlike GONE.
                    holder.plus_awards.setVisibility(View.INVISIBLE);
                }
            } else {
                // Used only when there is no superscript: 0 hides the badge, 2 shows kj and 1
                // shows jj. Any other non-zero value makes the badge visible without setting a
                // background, so it keeps whatever background the recycled view last had.
                int isAddaward = tempList.get(position).getIsAddAwards();
                if (isAddaward == 0) {
                    holder.plus_awards.setVisibility(View.INVISIBLE);
                } else {
                    holder.plus_awards.setVisibility(View.VISIBLE);
                    if (isAddaward == 2) {
                        holder.plus_awards.setBackgroundResource(R.drawable.kj);
                    } else if (isAddaward == 1) {
                        holder.plus_awards.setBackgroundResource(R.drawable.jj);
                    }
                }
            }
            // A new listener is set on each bind, replacing the one from the view's previous
            // position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not when the cell was bound, so
                    // after a drag moves cells without rebinding them the tap still opens the
                    // entry now shown there.
                    openLottery(holder.getAdapterPosition());
                }
            });
        }

        /**
         * Opens the screen for the tapped entry. The method stops early when the list is empty and
         * shows a toast instead when the entry is not on sale. Otherwise the lottery id picks the
         * target activity, any saved numbers are added as extras, a usage mark is recorded, and
         * the activity starts. Ids without a case return without starting anything.
         */
        public void openLottery(int position) {
            if (tempList.size() == 0) {
                return;
            }
            InfoBean infoBean = tempList.get(position);

            if (infoBean != null) {
                int lotId = infoBean.getLotteryId();
                // An isSale of 0 blocks the entry before any step is recorded or any intent is
                // built.
                if (infoBean.getIsSale() == 0) {
                    ToastManager.show("该彩种暂停销售，请投注其他彩种");
                    return;
                }
                // Runs for every entry on sale, including ids that later fall to the default case
                // and open nothing.
                OrderReportHelper.recordStepDefault(1, "a1", true);
                Intent intent = new Intent();
                // Every target receives the same from_tag value.
                intent.putExtra("from_tag", "HomeHallFragment");
                switch (lotId) {
                    case 6:
                        // Saved numbers follow one key pattern: "<prefix>_size" holds the count,
                        // and "<prefix>_ball0" up to "<prefix>_ball(count-1)" hold the entries. A
                        // size of 2 rebuilds two BallDTO objects from fc3d_ball0 and fc3d_ball1. A
                        // size of 0, including when the key is absent, opens the picking screen
                        // instead. The variable declared here is shared by the whole switch and is
                        // reassigned by several later cases.
                        int size = prefs.getInt("fc3d_size", 0);
                        // 含有存储号码
                        if (size != 0) {
                            ArrayList<BallDTO> fc3d = new ArrayList<BallDTO>();
                            for (int i = 0; i < size; i++) {
                                BallDTO dto = new BallDTO();
                                dto.setPl3_ball(prefs.getString("fc3d_ball" + i, ""));
                                fc3d.add(dto);
                            }
                            // The list screen receives the rebuilt numbers, the saved total under
                            // AllMoney, and the saved play type under PlayTypeID, each defaulting
                            // to 0.
                            intent.putExtra("list_elvdto", fc3d);
                            int allMoney = prefs.getInt("fc3d_allMoney", 0);
                            intent.putExtra("AllMoney", allMoney);
                            int play = prefs.getInt("fc3d_play", 0);
                            intent.putExtra("PlayTypeID", play);
                            intent.setClass(context, Fc3dListActivity.class);
                            ToastManager.show(R.string.this_is_the_last_time_you_save_the_number);
                        } else {
                            intent.setClass(context, Fc3dxhActivity.class);
                        }
                        UserDao.getInstance(MoreLottActivity.this).addAction(110002, "");
                        break;
                    case 63:
                        // Same pattern as the previous case, with the pl3 keys and the Pailie3
                        // screens.
                        int size01 = prefs.getInt("pl3_size", 0);
                        // 含有存储号码
                        if (size01 != 0) {
                            ArrayList<BallDTO> pl3 = new ArrayList<BallDTO>();
                            for (int i = 0; i < size01; i++) {
                                BallDTO dto = new BallDTO();
                                dto.setPl3_ball(prefs.getString("pl3_ball" + i, ""));
                                pl3.add(dto);
                            }
                            intent.putExtra("list_elvdto", pl3);
                            int allMoneys = prefs.getInt("pl3_allMoney", 0);
                            intent.putExtra("AllMoney", allMoneys);
                            int play = prefs.getInt("pl3_play", 0);
                            intent.putExtra("PlayTypeID", play);
                            intent.setClass(context, Pailie3ListActivity.class);
                            ToastManager.show(R.string.this_is_the_last_time_you_save_the_number);
                        } else {
                            intent.setClass(context, Pailie3xhActivity.class);
                        }
                        UserDao.getInstance(MoreLottActivity.this).addAction(110003, "");
                        break;
                    case 64:
                        // Uses the pl5 keys and setPl5_ball, and, unlike the cases before it,
                        // passes no PlayTypeID.
                        int size04 = prefs.getInt("pl5_size", 0);
                        // 含有存储号码
                        if (size04 != 0) {
                            ArrayList<BallDTO> pl5 = new ArrayList<BallDTO>();
                            for (int i = 0; i < size04; i++) {
                                BallDTO dto = new BallDTO();
                                dto.setPl5_ball(prefs.getString("pl5_ball" + i, ""));
                                pl5.add(dto);
                            }
                            intent.putExtra("list_elvdto", pl5);
                            int allMoneys = prefs.getInt("pl5_allMoney", 0);
                            intent.putExtra("AllMoney", allMoneys);
                            intent.setClass(context, Pailie5ListActivity.class);
                            ToastManager.show(R.string.this_is_the_last_time_you_save_the_number);
                        } else {
                            intent.setClass(context, Pailie5xhActivity.class);
                        }
                        UserDao.getInstance(MoreLottActivity.this).addAction(110008, "");
                        break;
                    case 3:
                        // Same pattern, with the n7xx keys and the N7xxh screens.
                        int size02 = prefs.getInt("n7xx_size", 0);
                        // 含有存储号码
                        if (size02 != 0) {
                            ArrayList<BallDTO> n7xx = new ArrayList<BallDTO>();
                            for (int i = 0; i < size02; i++) {
                                BallDTO dto = new BallDTO();
                                dto.setPl3_ball(prefs.getString("n7xx_ball" + i, ""));
                                n7xx.add(dto);
                            }
                            intent.putExtra("list_elvdto", n7xx);
                            int allMoneys = prefs.getInt("n7xx_allMoney", 0);
                            intent.putExtra("AllMoney", allMoneys);
                            int play = prefs.getInt("n7xx_play", 0);
                            intent.putExtra("PlayTypeID", play);
                            intent.setClass(context, N7xxhlbActivity.class);
                            ToastManager.show(R.string.this_is_the_last_time_you_save_the_number);
                        } else {
                            intent.setClass(context, N7xxhActivity.class);
                        }
                        UserDao.getInstance(MoreLottActivity.this).addAction(140001, "");

                        break;
                    case 13:
                        // Same pattern, with the n7lx keys and the N7lxh screens.
                        int size03 = prefs.getInt("n7lx_size", 0);
                        // 含有存储号码
                        if (size03 != 0) {
                            ArrayList<BallDTO> n7lx = new ArrayList<BallDTO>();
                            for (int i = 0; i < size03; i++) {
                                BallDTO dto = new BallDTO();
                                dto.setPl3_ball(prefs.getString("n7lx_ball" + i, ""));
                                n7lx.add(dto);
                            }
                            intent.putExtra("list_elvdto", n7lx);
                            int allMoneys = prefs.getInt("n7lx_allMoney", 0);
                            intent.putExtra("AllMoney", allMoneys);
                            int play = prefs.getInt("n7lx_play", 0);
                            intent.putExtra("PlayTypeID", play);
                            intent.setClass(context, N7lxhlbActivity.class);
                            ToastManager.show(R.string.this_is_the_last_time_you_save_the_number);
                        } else {
                            intent.setClass(context, N7lxhActivity.class);
                        }
                        UserDao.getInstance(MoreLottActivity.this).addAction(130001, "");
                        break;
                    case 5:
                        // Reuses the size variable declared in the first case; Java lets a later
                        // case assign it because the whole switch is one scope. The numbers go
                        // under list_ssqdto rather than list_elvdto, and no play type is passed.
                        size = prefs.getInt("ssq_size", 0);
                        if (size != 0) {
                            ArrayList<BallDTO> ssq = new ArrayList<BallDTO>();
                            for (int i = 0; i < size; i++) {
                                BallDTO dto = new BallDTO();
                                dto.setSsq_ball(prefs.getString("ssq_ball" + i, ""));
                                ssq.add(dto);
                            }
                            intent.putExtra("list_ssqdto", ssq);
                            intent.putExtra("AllMoney", prefs.getInt("ssq_allMoney", 0));
                            intent.setClass(context, SsqxhlbActivity.class);
                            ToastManager.show(R.string.this_is_the_last_time_you_save_the_number);
                        } else {
                            intent.setClass(context, SsqxhActivity.class);
                        }
                        UserProperty.setProperty(8L, true);
                        break;
                    // These cases open a fixed screen with no saved numbers; 90 and 45 set the
                    // same user property.
                    case 91:
                        intent.setClass(context, JcBasketballActivity.class);
                        UserProperty.setProperty(64L, true);
                        break;
                    case 90:
                        intent.setClass(context, JcfootballActivity.class);
                        UserProperty.setProperty(32L, true);
                        break;
                    case 45:
                        intent.setClass(context, BDActivity.class);
                        UserProperty.setProperty(32L, true);
                        break;
                    case 1:
                        intent.setClass(context, CtzqSfcActivity.class);
                        UserDao.getInstance(MoreLottActivity.this).addAction(110004, "");
                        break;
                    case 19:
                        intent.setClass(context, CtzqRx9Activity.class);
                        UserDao.getInstance(MoreLottActivity.this).addAction(110005, "");
                        break;
                    case 39:
                        // Numbers go under list_dltdto and are read with setDlt_ball, with no play
                        // type.
                        int size1 = prefs.getInt("dlt_size", 0);
                        // 含有存储的超级大乐透号码
                        if (size1 != 0) {
                            ArrayList<BallDTO> dlt = new ArrayList<BallDTO>();
                            for (int i = 0; i < size1; i++) {
                                BallDTO dto = new BallDTO();
                                dto.setDlt_ball(prefs.getString("dlt_ball" + i, ""));
                                dlt.add(dto);
                            }
                            intent.putExtra("list_dltdto", dlt);
                            int allMoney = prefs.getInt("dlt_allMoney", 0);
                            intent.putExtra("AllMoney", allMoney);
                            intent.setClass(context, DltxhlbActivity.class);
                            ToastManager.show(R.string.this_is_the_last_time_you_save_the_number);
                        } else {
                            intent.setClass(context, DltxhActivity.class);
                        }
                        // Resets a shared GlobalState flag each time this lottery is opened,
                        // whether or not numbers were saved.
                        GlobalState.getInstance().setHbShown(false);
                        UserProperty.setProperty(16L, true);
                        break;
                    case 67:
                        // Besides numbers, total and play type, also passes the saved kuai3_prize
                        // value as prizeIntellChase.
                        int size3 = prefs.getInt("kuai3_size", 0);
                        // 含有存储号码
                        if (size3 != 0) {
                            ArrayList<BallDTO> kuai3 = new ArrayList<BallDTO>();
                            for (int i = 0; i < size3; i++) {
                                BallDTO dto = new BallDTO();
                                dto.setElv_ball(prefs.getString("kuai3_ball" + i, ""));
                                kuai3.add(dto);
                            }
                            intent.putExtra("list_elvdto", kuai3);
                            int allMoneys = prefs.getInt("kuai3_allMoney", 0);
                            intent.putExtra("AllMoney", allMoneys);
                            int play = prefs.getInt("kuai3_play", 0);
                            intent.putExtra("PlayTypeID", play);
                            int isAdd = prefs.getInt("kuai3_prize", 0);
                            intent.putExtra("prizeIntellChase", isAdd);
                            intent.setClass(context, Kuai3ListActivity.class);
                            ToastManager.show(R.string.this_is_the_last_time_you_save_the_number);
                        } else {
                            intent.setClass(context, Kuai3Activity.class);
                        }
                        UserProperty.setProperty(128L, true);
                        break;
                    case 68:
                        // Same as the previous case with the gx_kuai3 keys; it also records an
                        // action and logs an analytics event.
                        size = prefs.getInt("gx_kuai3_size", 0);
                        // 含有存储号码
                        if (size != 0) {
                            ArrayList<BallDTO> gxkuai3 = new ArrayList<BallDTO>();
                            for (int i = 0; i < size; i++) {
                                BallDTO dto = new BallDTO();
                                dto.setElv_ball(prefs.getString("gx_kuai3_ball" + i, ""));
                                gxkuai3.add(dto);
                            }
                            intent.putExtra("list_elvdto", gxkuai3);
                            int allMoneys = prefs.getInt("gx_kuai3_allMoney", 0);
                            intent.putExtra("AllMoney", allMoneys);
                            int play = prefs.getInt("gx_kuai3_play", 0);
                            intent.putExtra("PlayTypeID", play);
                            int isAdd = prefs.getInt("gx_kuai3_prize", 0);
                            intent.putExtra("prizeIntellChase", isAdd);
                            intent.setClass(context, GXKuai3ListActivity.class);
                            ToastManager.show(R.string.this_is_the_last_time_you_save_the_number);
                        } else {
                            intent.setClass(context, GXKuai3Activity.class);
                        }
                        UserDao.getInstance(context).addAction(110460, "");
                        MobclickAgent.onEvent(context, "LOT_ID_GXKUAI3");
                        UserProperty.setProperty(128L, true);
                        break;
                    case 62:
                        // The lotId extra is put before the branch, so both target screens get it;
                        // cases 72, 74 and 78 open the same two ElvYunDJ screens, and this extra
                        // is what tells them apart.
                        intent.putExtra("lotId", lotId);
                        int size6 = prefs.getInt("eydu_size", 0);
                        // 含有存储号码
                        if (size6 != 0) {
                            ArrayList<BallDTO> eyduList = new ArrayList<BallDTO>();
                            // ids runs in parallel with the numbers list: index i in both comes
                            // from the keys ending in i, so the list screen can match each saved
                            // number to its play type id.
                            ArrayList<Integer> ids = new ArrayList<Integer>();
                            for (int i = 0; i < size6; i++) {
                                BallDTO dto = new BallDTO();
                                dto.setElv_ball(prefs.getString("eydu_ball" + i, ""));
                                eyduList.add(dto);
                                ids.add(prefs.getInt("eydu_ball_type_id" + i, 0));
                            }
                            intent.putExtra("list_elvdto", eyduList);
                            intent.putExtra("List_play_11x5Id", ids);
                            int allMoneys = prefs.getInt("eydu_allMoney", 0);
                            intent.putExtra("AllMoney", allMoneys);
                            int play = prefs.getInt("eydu_play", 0);
                            intent.putExtra("PlayTypeID", play);
                            int isAdd = prefs.getInt("eydu_prizeIntellChase", 0);
                            intent.putExtra("prizeIntellChase", isAdd);
                            intent.setClass(context, ElvYunDJListActivity.class);
                            ToastManager.show(R.string.this_is_the_last_time_you_save_the_number);
                        } else {
                            intent.setClass(context, ElvYunDJActivity.class);
                        }
                        MobclickAgent.onEvent(context, "LOT_ID_11YDJ");
                        UserProperty.setProperty(128L, true);
                        break;
                    case 72:
                        intent.putExtra("lotId", lotId);
                        // Same layout as case 62 with the gd_esf keys; the toast here goes through
                        // Toast directly rather than ToastManager.
                        size = prefs.getInt("gd_esf_size", 0);
                        // 含有存储号码
                        if (size != 0) {
                            ArrayList<BallDTO> gd_esfList = new ArrayList<BallDTO>();
                            ArrayList<Integer> ids = new ArrayList<Integer>();
                            for (int i = 0; i < size; i++) {
                                BallDTO dto = new BallDTO();
                                dto.setElv_ball(prefs.getString("gd_esf_ball" + i, ""));
                                gd_esfList.add(dto);
                                ids.add(prefs.getInt("gd_esf_ball_type_id" + i, 0));
                            }
                            intent.putExtra("list_elvdto", gd_esfList);
                            intent.putExtra("List_play_11x5Id", ids);
                            int allMoneys = prefs.getInt("gd_esf_allMoney", 0);
                            intent.putExtra("AllMoney", allMoneys);
                            int play = prefs.getInt("gd_esf_play", 0);
                            intent.putExtra("PlayTypeID", play);
                            int isAdd = prefs.getInt("gd_esf_prizeIntellChase", 0);
                            intent.putExtra("prizeIntellChase", isAdd);
                            intent.setClass(context, ElvYunDJListActivity.class);
                            Toast.makeText(context, R.string.this_is_the_last_time_you_save_the_number, Toast.LENGTH_SHORT).show();
                        } else {
                            intent.setClass(context, ElvYunDJActivity.class);
                        }
                        UserProperty.setProperty(128L, true);
                        UserDao.getInstance(MoreLottActivity.this).addAction(110006, "");
                        break;
                    case 74:
                        intent.putExtra("lotId", lotId);
                        // Same layout as case 62 with the xj_esf keys.
                        size = prefs.getInt("xj_esf_size", 0);
                        // 含有存储号码
                        if (size != 0) {
                            ArrayList<BallDTO> xj_esfList = new ArrayList<BallDTO>();
                            ArrayList<Integer> ids = new ArrayList<Integer>();
                            for (int i = 0; i < size; i++) {
                                BallDTO dto = new BallDTO();
                                dto.setElv_ball(prefs.getString("xj_esf_ball" + i, ""));
                                xj_esfList.add(dto);
                                ids.add(prefs.getInt("xj_esf_ball_type_id" + i, 0));
                            }
                            intent.putExtra("list_elvdto", xj_esfList);
                            intent.putExtra("List_play_11x5Id", ids);
                            int allMoneys = prefs.getInt("xj_esf_allMoney", 0);
                            intent.putExtra("AllMoney", allMoneys);
                            int play = prefs.getInt("xj_esf_play", 0);
                            intent.putExtra("PlayTypeID", play);
                            int isAdd = prefs.getInt("xj_esf_prizeIntellChase", 0);
                            intent.putExtra("prizeIntellChase", isAdd);
                            intent.setClass(context, ElvYunDJListActivity.class);
                            Toast.makeText(context, R.string.this_is_the_last_time_you_save_the_number, Toast.LENGTH_SHORT).show();
                        } else {
                            intent.setClass(context, ElvYunDJActivity.class);
                        }
                        UserProperty.setProperty(128L, true);
                        UserDao.getInstance(MoreLottActivity.this).addAction(110007, "");
                        break;
                    case 78:
                        intent.putExtra("lotId", lotId);
                        // Same layout as case 62 with the hb_esf keys.
                        size = prefs.getInt("hb_esf_size", 0);
                        // 含有存储号码
                        if (size != 0) {
                            ArrayList<BallDTO> hb_esfList = new ArrayList<BallDTO>();
                            ArrayList<Integer> ids = new ArrayList<Integer>();
                            for (int i = 0; i < size; i++) {
                                BallDTO dto = new BallDTO();
                                dto.setElv_ball(prefs.getString("hb_esf_ball" + i, ""));
                                hb_esfList.add(dto);
                                ids.add(prefs.getInt("hb_esf_ball_type_id" + i, 0));
                            }
                            intent.putExtra("list_elvdto", hb_esfList);
                            intent.putExtra("List_play_11x5Id", ids);
                            int allMoneys = prefs.getInt("hb_esf_allMoney", 0);
                            intent.putExtra("AllMoney", allMoneys);
                            int play = prefs.getInt("hb_esf_play", 0);
                            intent.putExtra("PlayTypeID", play);
                            int isAdd = prefs.getInt("hb_esf_prizeIntellChase", 0);
                            intent.putExtra("prizeIntellChase", isAdd);
                            intent.setClass(context, ElvYunDJListActivity.class);
                            Toast.makeText(context, R.string.this_is_the_last_time_you_save_the_number, Toast.LENGTH_SHORT).show();
                        } else {
                            intent.setClass(context, ElvYunDJActivity.class);
                        }
                        UserDao.getInstance(MoreLottActivity.this).addAction(110439, "");
                        UserProperty.setProperty(128L, true);
                        break;
                    case 28:
                        // Also passes the saved cqssc_type string as strPlayType, defaulting to an
                        // empty string.
                        int size4 = prefs.getInt("cqssc_size", 0);
                        // 含有存储号码
                        if (size4 != 0) {
                            ArrayList<BallDTO> cqssc = new ArrayList<BallDTO>();
                            for (int i = 0; i < size4; i++) {
                                BallDTO dto = new BallDTO();
                                dto.setElv_ball(prefs.getString("cqssc_ball" + i, ""));
                                cqssc.add(dto);
                            }
                            intent.putExtra("list_elvdto", cqssc);
                            int allMoneys = prefs.getInt("cqssc_allMoney", 0);
                            intent.putExtra("AllMoney", allMoneys);
                            int play = prefs.getInt("cqssc_play", 0);
                            intent.putExtra("PlayTypeID", play);
                            String type = prefs.getString("cqssc_type", "");
                            intent.putExtra("strPlayType", type);
                            int isAdd = prefs.getInt("cqssc_prizeIntellChase", 0);
                            intent.putExtra("prizeIntellChase", isAdd);
                            intent.setClass(context, CQSSCListActivity.class);
                            ToastManager.show(R.string.this_is_the_last_time_you_save_the_number);
                        } else {
                            intent.setClass(context, CQSSCActivity.class);
                        }
                        UserProperty.setProperty(128L, true);
                        break;
                    // Negative ids open the same football and basketball screens as 90 and 91,
                    // with fromDanGuan set to true; only -91 records an action.
                    case -90:
                        intent.setClass(context, JcfootballActivity.class);
                        intent.putExtra("fromDanGuan", true);
                        break;
                    case -91:
                        intent.setClass(context, JcBasketballActivity.class);
                        intent.putExtra("fromDanGuan", true);
                        UserDao.getInstance(MoreLottActivity.this).addAction(110009, "");
                        break;
                    default:
                        // Unknown ids end here, so startActivity is never reached with an intent
                        // that has no target class.
                        return;
                }
                // Started from the context given to the adapter at construction, which is this
                // activity.
                context.startActivity(intent);
            }
        }

        /**
         * Holds one cell's views and reacts to the touch helper's select and clear calls by
         * enlarging and then shrinking the icon.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
            private ImageView lott_icon, plus_awards;
            private TextView lott_name, lotTips;

            public ItemViewHolder(View itemView) {
                super(itemView);
                lott_icon = (ImageView) itemView.findViewById(R.id.lott_icon);
                lott_name = (TextView) itemView.findViewById(R.id.lott_title);
                plus_awards = (ImageView) itemView.findViewById(R.id.plus_awards);
                lotTips = (TextView) itemView.findViewById(R.id.lott_tips);
            }

            @Override
            public void onItemSelected() {
                try {
                    if (!dragging) {
                        itemView.setBackgroundColor(Color.TRANSPARENT);
                        int width = lott_icon.getWidth() + AppUtils.dipToPxRounded(context, 10);
                        int hight = lott_icon.getHeight() + AppUtils.dipToPxRounded(context, 10);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, hight);
                        params.setMargins(0, AppUtils.dipToPxRounded(context, 5), 0, AppUtils.dipToPxRounded(context, 5));
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        lott_icon.setLayoutParams(params);
                        dragging = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onItemClear() {
                // On drag end, resets the flag, restores the selector background, and shrinks the
                // icon by 10dp from its current size with 10dp margins, so the 80x80 icon from the
                // select example returns to 60x60. The drag's final order is then saved.
                dragging = false;
                itemView.setBackgroundResource(R.drawable.gridview_item_bg_selector);
                int width = lott_icon.getWidth() - AppUtils.dipToPxRounded(context, 10);
                int hight = lott_icon.getHeight() - AppUtils.dipToPxRounded(context, 10);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, hight);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.setMargins(0, AppUtils.dipToPxRounded(context, 10), 0, AppUtils.dipToPxRounded(context, 10));
                lott_icon.setLayoutParams(params);
                // Saving here, rather than in onItemMove, writes the order once per drag instead
                // of once per step.
                saveLotOrder();
            }
        }
    }
}
