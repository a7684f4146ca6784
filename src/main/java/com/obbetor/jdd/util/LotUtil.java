/*
 * Maps integer lottery codes to a drawable icon, a display name and a page file name through three
 * separate switch lookups. Display names live in public static fields that start with built-in
 * defaults. setLotName overwrites these fields and getLotName reads them back, so a rename applies
 * to every later getLotName call in the process. Codes 70, 15 and 2 have names written as literals
 * inside getLotName, so they cannot be renamed. Unknown codes fall back differently in each
 * lookup: a generic icon, a null name, or an empty file name.
 */
package com.obbetor.jdd.util;

import com.obbetor.jdd.R;

/**
 * 
 * @Description 彩种信息
 */
public class LotUtil implements LotConstants {

	/**
	 * Default display names. Each is shared process-wide, replaced by setLotName for its matching
	 * code, and returned in its current form by getLotName.
	 */
	public static String ssqName = "双色球";
	public static String dltName = "大乐透";
	public static String jczqName = "竞彩足球";
	public static String jczqDgName = "竞足单关";
	public static String bjdcName = "北京单场";
	public static String jclqName = "竞彩篮球";
	public static String jclqDgName = "竞篮单关";
	public static String sfcName = "胜负彩";
	public static String rx9Name = "任选九";
	public static String fc3dName = "福彩3D";
	public static String qlcName = "七乐彩";
	public static String qxcName = "七星彩";
	public static String pl3Name = "排列3";
	public static String pl5Name = "排列5";
	public static String cqsscName = "重庆时时彩";
	public static String syydjName = "山东11选5";
	public static String gdEleven5Name = "广东11选5";
	public static String xjEleven5Name = "新疆11选5";
	public static String hbEleven5Name = "湖北11选5";
	public static String jxk3Name = "江西快3";
	public static String gxk3Name = "广西快3";

	/**
	 * Returns the icon resource for a code. Every branch assigns, so any code not listed, such as
	 * 99, gets jdd_lot_icon from the default branch.
	 */
	public static int getLotIcon(int lotno){
		int icon = R.drawable.buy_main_11five;
		switch (lotno) {
		case 5:
			icon = R.drawable.buy_main_ssq;
			break;
		case 39:
			icon = R.drawable.buy_main_dlt;
			break;
		case 45:
			icon = R.drawable.buy_main_bd;
			break;
		case 1:
			icon = R.drawable.buy_main_sfc;
			break;
		case 90:
			icon = R.drawable.buy_main_jc;
			break;
		case 91:
			icon = R.drawable.buy_main_jclq;
			break;
		case 6:
			icon = R.drawable.buy_main_3d;
			break;
		case 64:
			icon = R.drawable.buy_main_p5;
			break;
		case 63:
			icon = R.drawable.buy_main_p3;
			break;
		case 3:
			icon = R.drawable.buy_main_n7x;
			break;
		case 13:
			icon = R.drawable.buy_main_n7l;
			break;
		case 19:
			icon = R.drawable.buy_main_rx9;
			break;
		case 2:
			icon = R.drawable.buy_main_4jinqiu;
			break;
		case 15:
			icon = R.drawable.buy_main_6banquan;
			break;
		// Codes 62 and 70 share one icon, while 72, 74 and 78 each have their own.
		case 62:
		case 70:
			icon = R.drawable.buy_main_11five;
			break;
		case 72:
			icon = R.drawable.buy_main_gd11five;
			break;
		case 74:
			icon = R.drawable.buy_main_xj11five;
			break;
		case 78:
			icon = R.drawable.buy_main_hb11x5;
			break;
		case 28:
			icon = R.drawable.buy_main_ssc;
			break;
		case 67:
			icon = R.drawable.buy_main_kuai3;
			break;
		case 68:
			icon = R.drawable.buy_main_gxk3;
			break;
		case -90:
			icon = R.drawable.buy_main_jczq_dg;
			break;
		case -91:
			icon = R.drawable.buy_main_jclq_dg;
			break;
		default:
			icon = R.drawable.jdd_lot_icon;
			break;
		}
		return icon;
	}
	
	/**
	 * Overwrites the name field for a code. Codes without a case here, including 70, 15, 2 and any
	 * unknown value, are ignored with no exception. For example, setLotName(67, s) changes what
	 * getLotName(67) returns.
	 */
	public static void setLotName(int lotno,String s){
		switch(lotno){
		case 5:ssqName=s;break;
		case 39:dltName=s;break;
		case 90:jczqName=s;break;
		case 45:bjdcName=s;break;
		case 91:jclqName=s;break;
		case 1:sfcName=s;break;
		case 19:rx9Name=s;break;
		case 6:fc3dName=s;break;
		case 13:qlcName=s;break;
		case 3:qxcName=s;break;
		case 63:pl3Name=s;break;
		case 64:pl5Name=s;break;
		case 67:jxk3Name=s;break;
		case 68:gxk3Name=s;break;
		case 28:cqsscName=s;break;
		case 62:syydjName=s;break;
		case 72:gdEleven5Name=s;break;
		case 74:xjEleven5Name=s;break;
		case 78:hbEleven5Name=s;break;
		case -90:jczqDgName=s;break;
		case -91:jclqDgName=s;break;
		}
	}
	
	/**
	 * Reads the current field for a code, so the result reflects any earlier setLotName call.
	 * Codes with no case return null, so callers must handle a missing name.
	 */
	public static String getLotName(int lotno) {
		String title = null;
		switch (lotno) {
		case -90:
			title = jczqDgName;
			break;
		case 90:
			title = jczqName;
			break;
		case 45:
			title = bjdcName;
			break;
		case 1:
			title = sfcName;
			break;
		case 19:
			title = rx9Name;
			break;
		case 5:
			title = ssqName;
			break;
		case 39:
			title = dltName;
			break;
		case -91:
			title = jclqDgName;
			break;
		case 91:
			title = jclqName;
			break;
		case 6:
			title = fc3dName;
			break;
		case 13:
			title = qlcName;
			break;
		case 3:
			title = qxcName;
			break;
		case 63:
			title = pl3Name;
			break;
		case 64:
			title = pl5Name;
			break;
		case 67:
			title = jxk3Name;
			break;
		case 68:
			title = gxk3Name;
			break;
		case 28:
			title = cqsscName;
			break;
		case 62:
			title = syydjName;
			break;
		case 70:
			title = "11选5";
			break;
		case 72:
			title = gdEleven5Name;
			break;
		case 74:
			title = xjEleven5Name;
			break;
		case 78:
			title = hbEleven5Name;
			break;
		case 15:
			title = "六场半全场";
			break;
		case 2:
			title = "四场进球彩";
			break;
		}
		return title;
	}
	
	
	/**
	 * Starts from an empty string, so unknown codes and the listed -90, -91, 15 and 2 return no
	 * file name. Codes 67 and 68 both give k3zjzms.html, and 62, 72, 74 and 78 all give
	 * syydj.html, while 70 alone gets 11x5.html.
	 */
	public static String getLotPageFile(int lotno){
		String title = "";
		switch (lotno) {
		case 5:
			title = "ssq.html";
			break;
		case 39:
			title = "dlt.html";
			break;
		case 90:
			title = "jczq.html";
			break;
		case 45:
			title = "bjdc.html";
			break;
		case -90:
			break;
		case 91:
			title = "jclq.html";
			break;
		case -91:
			break;
		case 1:
			title = "sfc.html";
			break;
		case 19:
			title = "rx9c.html";
			break;
		case 6:
			title = "3d.html";
			break;
		case 13:
			title = "qlc.html";
			break;
		case 3:
			title = "qxc.html";
			break;
		case 63:
			title = "pl3.html";
			break;
		case 64:
			title = "pl5.html";
			break;
		case 67:
			title = "k3zjzms.html";
			break;
		case 68:
			title = "k3zjzms.html";
			break;
		case 28:
			title = "cqssc.html";
			break;
		case 62:
			title = "syydj.html";
			break;
		case 70:
			title = "11x5.html";
			break;
		case 72:
			title = "syydj.html";
			break;
		case 74:
			title = "syydj.html";
			break;
		case 78:
			title = "syydj.html";
			break;
		case 15:
			break;
		case 2:
			break;
		}
		
		return title;
	}
}
