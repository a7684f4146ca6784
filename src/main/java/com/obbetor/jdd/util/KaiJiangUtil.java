/*
 * Maps fixed codes to display text or screen classes. One method turns a win-margin code into its
 * label, and three turn a lottery type id into the Activity class for buying, for the draw list or
 * for number picking. Unknown codes give an empty string or null, so callers must check for null
 * before using the class.
 */
package com.obbetor.jdd.util;

import com.obbetor.jdd.frm.buyhall.BDActivity;
import com.obbetor.jdd.frm.buyhall.CQSSCActivity;
import com.obbetor.jdd.frm.buyhall.CtzqRx9Activity;
import com.obbetor.jdd.frm.buyhall.CtzqSfcActivity;
import com.obbetor.jdd.frm.buyhall.DltxhActivity;
import com.obbetor.jdd.frm.buyhall.DltxhlbActivity;
import com.obbetor.jdd.frm.buyhall.ElvYunDJActivity;
import com.obbetor.jdd.frm.buyhall.Fc3dListActivity;
import com.obbetor.jdd.frm.buyhall.Fc3dxhActivity;
import com.obbetor.jdd.frm.buyhall.GXKuai3Activity;
import com.obbetor.jdd.frm.buyhall.Kuai3Activity;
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

public class KaiJiangUtil {
	/**
	 * 根据胜分差代码获取显示文本
	 * @param trend
	 */
	public static String getWinMarginLabel(String trend){
		// Codes 01–06 are home-win margin bands and 11–16 away-win bands; any other value, null
		// included, gives the empty string.
		String strTrend = "";
		if("01".equals(trend)){
			strTrend = "主胜1-5";
		}else if("02".equals(trend)){
			strTrend = "主胜6-10";
		}else if("03".equals(trend)){
			strTrend = "主胜11-15";
		}else if("04".equals(trend)){
			strTrend = "主胜16-20";
		}else if("05".equals(trend)){
			strTrend = "主胜21-25";
		}else if("06".equals(trend)){
			strTrend = "主胜26+";
		}else if("11".equals(trend)){
			strTrend = "客胜1-5";
		}else if("12".equals(trend)){
			strTrend = "客胜6-10";
		}else if("13".equals(trend)){
			strTrend = "客胜11-15";
		}else if("14".equals(trend)){
			strTrend = "客胜16-20";
		}else if("15".equals(trend)){
			strTrend = "客胜21-25";
		}else if("16".equals(trend)){
			strTrend = "客胜26+";
		}
		return strTrend;
	}
	
	
    /**
     * 获取彩种购买的Activity
     * @param type
     */
    public static Class<?> getBuyActivityClass(int type){
    	// Several ids share a screen: 62, 72, 74 and 78 all open ElvYunDJActivity.
    	if(type==5){
			return SsqxhActivity.class;
		}else if(type==39){
			return DltxhActivity.class;
		}else if(type==6){
			return Fc3dxhActivity.class;
		}else if(type==13){
			return N7lxhActivity.class;
		}else if(type==63){
			return Pailie3xhActivity.class;
		}else if(type==64){
			return Pailie5xhActivity.class;
		}else if(type==3){
			return N7xxhActivity.class;
        }else if (type == 1) {
            return CtzqSfcActivity.class;
        }else if (type == 19) {
            return CtzqRx9Activity.class;
        }else if(type==90){
			return JcfootballActivity.class;
		}else if(type==91){
			return JcBasketballActivity.class;
		}else if (type == 45)
        {
            return BDActivity.class;
		}else if (type == 62 || type == 72 || type == 74 || type == 78)
        {
            return ElvYunDJActivity.class;
		}else if(type==28){
			return CQSSCActivity.class;
		}else if (type==67){
            return Kuai3Activity.class;
        }
        else if (type == 68)
        {
            return GXKuai3Activity.class;
        }
		// Any id not listed above gives null, so a caller has to test the result before using it
		// as an Activity class.
		return null;
	}
	
	/**
	 * 根据彩种获取对应的开奖列表
	 * @param lotteryId
	 */
	public static Class<?> getListActivityClass(int lotteryId){
		// Types without a list screen give null.
		if(lotteryId==5){
			// Covers the same seven ids as getXhActivityClass, each mapped to its list screen
			// instead.
			return SsqxhlbActivity.class;
		}else if(lotteryId==39){
			return DltxhlbActivity.class;
		}else if(lotteryId==6){
			return Fc3dListActivity.class;
		}else if(lotteryId==13){
			return N7lxhlbActivity.class;
		}else if(lotteryId==63){
			return Pailie3ListActivity.class;
		}else if(lotteryId==64){
			return Pailie5ListActivity.class;
		}else if(lotteryId==3){
			return N7xxhlbActivity.class;
        }else if(lotteryId == 13){
            return N7lxhlbActivity.class;
        }

        return null;
	}
	
	/**
	 * 根据彩种获取对应的号码分布列表
	 * @param lotteryId
	 */
	public static Class<?> getXhActivityClass(int lotteryId){
		// Uses the same ids and classes as the first seven branches of getBuyActivityClass. The
		// sports and other types handled there give null here.
		if(lotteryId==5){
			return SsqxhActivity.class;
		}else if(lotteryId==39){
			return DltxhActivity.class;
		}else if(lotteryId==6){
			return Fc3dxhActivity.class;
		}else if(lotteryId==13){
			return N7lxhActivity.class;
		}else if(lotteryId==63){
			return Pailie3xhActivity.class;
		}else if(lotteryId==64){
			return Pailie5xhActivity.class;
		}else if(lotteryId==3){
			return N7xxhActivity.class;
		}
		return null;
	}

}
