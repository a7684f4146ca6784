/*
 * Lets the user pick one usable recharge discount card from a list handed over by the calling
 * screen, or tick "use none", and hands the choice back to that screen. initData reads the card
 * bean and the current selection from the Intent extras, updateCardlist reorders the cards, and
 * CardAdapter renders them. The selection lives in the activity fields cardId, usercardid,
 * ChargeMoney, ChargeAward and isUsing. The row handlers and the "use none" checkbox both write
 * these fields and then call notifyDataSetChanged, so every row redraws its check state from them.
 * onBackPressed, which the toolbar home button also reaches, packs the fields into the result
 * Intent.
 */
package com.obbetor.jdd.frm.yhzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.bean.RechargeCardBean;
import com.obbetor.jdd.frm.wap.WebPageActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RechargeCardActivity extends BaseToolbarActivity{

    public static int CHOSE_RECHARGE_CARD_DATA = 30001;

    private RechargeCardBean rechargeCardBean;
    private ListView recharge_card_list;
    private List<RechargeCardBean.DataListBean> cards;
    private CardAdapter cardadapter;
    private Map<Integer,Boolean> choselist ;
    private CheckBox cb_use_none;

    /**
     * cardId and usercardid together identify the selected card, and -1 (the extra default) means
     * none.
     */
    private int cardId;
    private int usercardid;
    private int ChargeMoney;
    private int ChargeAward;
    /**
     * When false, the user chose "use none": getView hides every row checkbox and attaches no
     * click handlers.
     */
    private boolean isUsing = true;
    /**
     * Exchange sort, in place, on getDays ascending, returning the same list it was given. Example
     * with days [10,3,5]: i=0 swaps 10 and 3 to give [3,10,5], and i=1 swaps 10 and 5 to give
     * [3,5,10]. Equal days are never swapped, but their relative order is not guaranteed to
     * survive.
     */
    private List<RechargeCardBean.DataListBean> SortCardlist (List<RechargeCardBean.DataListBean> cardlist){

        //将小于七天排序置顶
        for (int i = 0 ;i<cardlist.size();i++){
            for (int j = i+1 ;j<cardlist.size(); j++){
                if (cardlist.get(i).getDays()>cardlist.get(j).getDays()){
                    RechargeCardBean.DataListBean temp = cardlist.get(j);
                    cardlist.set(j,cardlist.get(i));
                    cardlist.set(i,temp);
                }
            }
        }
        return cardlist;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rechargecard_list);

        titleBar("充值优惠卡");

        initView();
        initData();
    }

    private void initView(){
        recharge_card_list = (ListView) findViewById(R.id.recharge_card_list);
        cb_use_none = (CheckBox) findViewById(R.id.cb_use_none);
    }

    private void initData(){
        // The bean may be null if the caller omitted it; the other extras then fall back to
        // "using, nothing selected, zero amounts".
        rechargeCardBean = (RechargeCardBean) getIntent().getSerializableExtra("rechargeCardBean");
        isUsing =  getIntent().getBooleanExtra("isUsing",true);
        cardId = getIntent().getIntExtra("cardId",-1);
        usercardid = getIntent().getIntExtra("usercardid",-1);
        ChargeMoney = getIntent().getIntExtra("ChargeMoney",0);
        ChargeAward = getIntent().getIntExtra("ChargeAward",0);

        // Set before the listener below is attached, so restoring the caller's state does not run
        // the listener and wipe cardId and the amounts.
        cb_use_none.setChecked(!isUsing);

        // With no cards the list is hidden and cardadapter stays null, which the checkbox listener
        // has to allow for.
        if (rechargeCardBean != null && rechargeCardBean.getDataList().size() != 0){
            cards = rechargeCardBean.getDataList();
            updateCardlist();
            cardadapter = new CardAdapter();
            recharge_card_list.setAdapter(cardadapter);
        }else {
            recharge_card_list.setVisibility(View.INVISIBLE);
        }

        cb_use_none.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Rows count as selected only when both cardId and usercardid match, so resetting
                // cardId deselects them all. Unticking does not bring back the earlier card; the
                // user must tap one again.
                if (isChecked){
                    isUsing = false;
                    cardId  = -1;
                    ChargeAward  = 0;
                    ChargeMoney = 0;
                }else {
                    isUsing = true;
                }
                // no adapter exists when there are no cards
                if (cardadapter != null) {
                    cardadapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Splits cards into flag == 1 (selectable) and all others, sorts each group by days, and puts
     * the selectable group first. cards is replaced by a new list, and the adapter reads that
     * field on every call, so this must run before the adapter is created.
     */
    private void updateCardlist(){

        List<RechargeCardBean.DataListBean> usingcard = new ArrayList<>();
        List<RechargeCardBean.DataListBean> unusecard = new ArrayList<>();



        for (int i = 0; i< cards.size(); i++){
            if (cards.get(i).getFlag() == 1){
                usingcard.add(cards.get(i));
            }else {
                unusecard.add(cards.get(i));
            }
        }
            if (usingcard.size()>1){
                usingcard = SortCardlist(usingcard);
            }

            if (unusecard.size()>1){
                unusecard = SortCardlist(unusecard);
            }

            // Example: flags [0,1,1] with days [2,9,4] end up as the two flag-1 cards ordered 4,
            // 9, followed by the flag-0 card.
            if (unusecard.size()>0){
            usingcard.addAll(unusecard);
        }
        cards = usingcard;
    }

    class CardAdapter extends BaseAdapter{

        private LayoutInflater inflater = null;

        public CardAdapter(){
            inflater = LayoutInflater.from(self);
        }


        public RechargeCardBean.DataListBean getCard (int position){
            return cards.get(position);
        }

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Object getItem(int position) {
            return getCard(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids because the list is not changed while the adapter is showing
            // it.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // The row views are looked up once and kept in the tag, so recycled rows reuse them.
            if (convertView == null){
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_rechargecard,null);

                viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_recharge_item);
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);
                viewHolder.infoText = (TextView) convertView.findViewById(R.id.tv_info);
                viewHolder.expiryText = (TextView) convertView.findViewById(R.id.tv_specific_lastday);

                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final RechargeCardBean.DataListBean card = getCard(position);
            viewHolder.titleText.setText(card.getName());

            viewHolder.infoText.setText("来源："+card.getActivityName());

            String endtime="";


            // Cards with fewer than 7 days left are prefixed with their remaining-time text ahead
            // of the end date.
            if (card.getDays() < 7){
                endtime = "还有"+card.getTimeText()+"  ";
                endtime += "有效期至"+card.getEndTime();
            }else {
                endtime += "有效期至"+card.getEndTime();
            }

            viewHolder.expiryText.setText(endtime);
            // Selectable (flag 1) and other cards get different title colours.
            viewHolder.titleText.setTextColor(getResources().getColor(card.getFlag()==1?R.color.yun_item_text_num:R.color.yun_qi_text));
            // A checkbox appears only on selectable cards, and only while a card is being used.
            viewHolder.checkBox.setVisibility(isUsing?(card.getFlag()==1?View.VISIBLE:View.GONE):View.GONE);

            // 防止出现异常数据
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            // A row is checked only if both ids match the current selection.
            viewHolder.checkBox.setChecked((cardId ==card.getCardId() && usercardid == card.getUsercardid())?true:false);

            // Rows that are not clickable clear both listeners, so a recycled view cannot keep the
            // handlers of the card it last showed.
            if (isUsing && card.getFlag() == 1){
                viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the row selects this card. The redraw unchecks whichever row was
                        // selected before, which keeps the choice to a single card.
                        cardId = card.getCardId();
                        usercardid = card.getUsercardid();
                        ChargeAward = card.getChargeAward();
                        ChargeMoney = card.getChargeMoney();
                        notifyDataSetChanged();
                    }
                });
                viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Unticking clears cardId and the amounts but leaves usercardid, which is
                        // enough to deselect every row.
                        if (isChecked){
                            cardId = card.getCardId();
                            usercardid = card.getUsercardid();
                            ChargeAward = card.getChargeAward();
                            ChargeMoney = card.getChargeMoney();
                        }else {
                            cardId =-1;
                            ChargeAward = 0;
                            ChargeMoney = 0;
                        }
                        notifyDataSetChanged();
                    }
                });
            }else {
                viewHolder.itemLayout.setOnClickListener(null);
                viewHolder.checkBox.setOnCheckedChangeListener(null);
            }

            return convertView;
        }

        class ViewHolder{
            LinearLayout itemLayout;
            TextView titleText;
            CheckBox checkBox;
            TextView infoText;
            TextView expiryText;
        }

    }

    @Override
    public void onBackPressed() {
        // Always answers with RESULT_OK and the current fields, even if nothing changed, so the
        // caller can take the values as they stand.
        Intent intent = new Intent(self,JddRechargeActivity.class);
        intent.putExtra("cardId",cardId);
        intent.putExtra("ChargeMoney",ChargeMoney);
        intent.putExtra("usercardid",usercardid);
        intent.putExtra("ChargeAward",ChargeAward);
        intent.putExtra("isUsing",isUsing);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_right, menu);
        // The single right-hand toolbar item is relabelled as the explanation entry.
        menu.findItem(R.id.action_right_one).setTitle("说明");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Sends the toolbar home button through onBackPressed, so it also returns the
            // selection.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_right_one:
                // Opens the card rules page in WebPageActivity.
                WebPageActivity.navigate(this,"充值优惠卡说明","https://h5.cardapp.example/common/yhk/rule.html?source=app",
                        new WebPageActivity.NoActionBackClickListener());
                break;
            default:
                break;
        }
        return true;
    }
}
