/*
 * Holds one order's detail as parsed by fastjson, with each field bound to a server key through
 * @JSONField. fromJson parses in two stages: first the top-level object, then three fields that
 * arrive as JSON text (LotNumber, ShopInfo, activityInfo) are parsed again into the nested
 * LotteryNumber, ShopInfo and ActivityInfo types. The query methods derive display state from the
 * raw fields. getOrderStatus maps the server's Chinese status text to an OrderStatus, and isWon,
 * isCancelled and isFinished build on it. Two static id sets classify the lottery.
 */
package com.obbetor.jdd.frm.yhzx.orderdetail;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashSet;
import java.util.Set;

public class OrderDetailData {
	@SuppressWarnings("unused")
	public static final String TAG = OrderDetailData.class.getSimpleName();

	/**
	 * Lottery ids grouped for isColorBallLottery; filled once in the static block and afterwards
	 * only read through contains.
	 */
	private static final Set<Integer> colorBallLotteryIds;
	/**
	 * Lottery ids grouped for isSingleLottery, filled the same way.
	 */
	private static final Set<Integer> singleLotteryIds;

	static {
		colorBallLotteryIds = new HashSet<>();
		colorBallLotteryIds.add(5); // ssq
		colorBallLotteryIds.add(39); // dlt
		colorBallLotteryIds.add(62);
		colorBallLotteryIds.add(72);
		colorBallLotteryIds.add(74);
		colorBallLotteryIds.add(67);
		colorBallLotteryIds.add(70);
		colorBallLotteryIds.add(28);
		colorBallLotteryIds.add(6);
		colorBallLotteryIds.add(63);
		colorBallLotteryIds.add(64);
		colorBallLotteryIds.add(3);
		colorBallLotteryIds.add(13);
		colorBallLotteryIds.add(68);
		colorBallLotteryIds.add(78);

		singleLotteryIds = new HashSet<>();
		singleLotteryIds.add(2);
		singleLotteryIds.add(15);
		singleLotteryIds.add(90);
		singleLotteryIds.add(91);
		singleLotteryIds.add(45);
		singleLotteryIds.add(19);
		singleLotteryIds.add(1);
	}
	
	@JSONField(name = "LottName")
	public String lotteryName;
	@JSONField(name = "Issue")
	public String issueNumber;
	@JSONField(name = "IsJoinBuy")
	public Boolean isGroupBuy;
	@JSONField(name = "StartTime")
	public String startTime;
	@JSONField(name = "InitUserName")
	public String initUserName;
	/**
	 * Money amounts stay as the server's text and are never parsed to numbers here, so formatting
	 * is left to whoever displays them.
	 */
	@JSONField(name = "Money")
	public String schemeMoney;
	@JSONField(name = "WinMoney")
	public String winMoney;
	@JSONField(name = "AM")
	public String minimumMoney;
	/**
	 * Primitive int, so a missing Share or BS key leaves 0 rather than null.
	 */
	@JSONField(name = "Share")
	public int totalShare;
	@JSONField(name = "BS")
	public int buyedShare;
	@JSONField(name = "Bonus")
	public String commissionPercentage;
	@JSONField(name = "Schedule")
	public String progress;
	@JSONField(name = "BuyEndTime")
	public String buyEndTime;
	@JSONField(name = "MC")
	public String participantNumber;
	@JSONField(name = "State")
	public String orderStatus;
	@JSONField(name = "Multiple")
	public String multiple;
	@JSONField(name = "SchemeNumber")
	public String schemeNumber;
	@JSONField(name = "LottID")
	public Integer lotteryId;
	@JSONField(name = "BetType")
	public Integer betType;
	@JSONField(name = "PlayTypeName")
	public String playTypeName;
	@JSONField(name = "IsCanSee")
	public Boolean isVisible;
	@JSONField(name = "SecState")
	public String secrecyState;
	@JSONField(name = "MyMoney")
	public String subscriptionAmount;
	@JSONField(name = "MyWinMoney")
	public String myWinMoney;
	@JSONField(name = "WinLotNumber")
	public String winningNumber;
	@JSONField(name = "SchemeType")
	public Integer schemeType;
	@JSONField(name = "Description")
	public String schemeDesc;
	@JSONField(name = "IsChase")
	public Integer isChase;
	@JSONField(name = "ChaseID")
	public String chaseId;
	@JSONField(name = "OrderCount")
	public Integer chaseOrderCount;
	@JSONField(name = "SuccCount")
	public Integer chaseSuccCount;
	@JSONField(name = "TotalMoney")
	public String chaseTotalMoney;
	@JSONField(name = "QuashStatus")
	public Integer quashStatus;
	/**
	 * Arrives as JSON text; fromJson parses it into shop only when the text contains '{'.
	 */
	@JSONField(name = "ShopInfo")
	public String shopInfo;
	/**
	 * Stays null unless fromJson parsed shopInfo; canShowTicket treats null as no ticket.
	 */
	public ShopInfo shop;
	@JSONField(name = "activityInfo")
	public String activityInfo;
	/**
	 * Stays null unless fromJson parsed activityInfo.
	 */
	public ActivityInfo activity;
	/**
	 * 是否已开奖
	 */
	@JSONField(name = "IsOpened")
	public Boolean isOpened;
	/**
	 * 是否已购买
	 */
	@JSONField(name = "Buyed")
	public Boolean hasBuyed;
	@JSONField(name = "RecommType")
	public Integer recommType;
	@JSONField(name = "RecomState")
	public String recomState;
	@JSONField(name = "IsRecomShow")
	public boolean isRecomShow;
	@JSONField(name = "RecomUserName")
	public String recomUserName;
	@JSONField(name = "RecomUserID")
	public long recomUserId;
	@JSONField(name = "RecommSchemeID")
	public long recommSchemeId;
	@JSONField(name = "approved")
	public boolean isApproved;

	/**
	 * 方案提佣显示 状态
	 */
	@JSONField(name = "RecomShowStatus")
	public int recomShowStatus;
	/**
	 * 提佣比例
	 */
	@JSONField(name = "CommissionRatio")
	public String commissionRatio;
	/**
	 * 奖金
	 */
	@JSONField(name = "PayoutMoney")
	public String payoutMoney;
	/**
	 * 提佣的钱
	 */
	@JSONField(name = "CommissionMoney")
	public String commissionMoney;

	/**
	 * 奖金类型
	 */
	@JSONField(name = "winningsType")
	public int winningsType;

	/**
	 * Either an object in JSON text form or plain text such as 未上传 ('not uploaded'), which
	 * hasUploadedNumber tests for.
	 */
	@JSONField(name = "LotNumber")
	public String lotteryNumberString;
	/**
	 * Set by fromJson only when lotteryNumberString contains '{'; stays null for plain-text
	 * values.
	 */
	public LotteryNumber lotteryNumber;
	@JSONField(name="IsDanShi")
	public int isDanShi;
	/**
	 * 是否详情有更多
	 */
	@JSONField(name="HasMore")
	public boolean hasMore;
	/**
	 * 推荐方案未公开时代替投注内容的提示
	 */
	@JSONField(name = "RecommTip")
	public String recommTip;
	/**
	 * 订单状态码，2 为已结束
	 */
	@JSONField(name = "StatusCode")
	public int statusCode;
	/**
	 * 是否有比分直播
	 */
	@JSONField(name = "IsLive")
	public boolean liveEnabled;
	/**
	 * 是否隐藏推荐人
	 */
	@JSONField(name = "HideOriginator")
	public boolean hideOriginator;

	/**
	 * Returns null for null, empty or "{}" input, and also when the top-level parse throws,
	 * because JSONException is caught and printed rather than rethrown.
	 */
	public static OrderDetailData fromJson(String jsonString) {
		if (TextUtils.isEmpty(jsonString) || "{}".equals(jsonString)) {
			return null;
		}
		OrderDetailData data = null;
		try {
			// Assigned before the nested parses, so if one of them throws, this object is still
			// returned with that nested field and every later one left null.
			data = JSON.parseObject(jsonString, OrderDetailData.class);
			if (data != null) {
				String ln = data.lotteryNumberString;
				// The '{' test keeps plain text out of the parser: LotNumber "未上传" leaves
				// lotteryNumber null while lotteryNumberString keeps the text.
				if (!TextUtils.isEmpty(ln) && ln.contains("{")) {
					data.lotteryNumber = JSON.parseObject(ln, LotteryNumber.class);
				}

				String shopInfo = data.shopInfo;
				if (!TextUtils.isEmpty(shopInfo) && shopInfo.contains("{")) {
					data.shop = JSON.parseObject(shopInfo, ShopInfo.class);
				}

				String activityInfo = data.activityInfo;
				if (!TextUtils.isEmpty(activityInfo) && activityInfo.contains("{")) {
					data.activity = JSON.parseObject(activityInfo, ActivityInfo.class);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * Bet content parsed from LotNumber, whose item array OrderDetailPages renders row by row.
	 */
	public static class LotteryNumber {
		@JSONField(name = "PlayTypeName")
		public String playTypeName;
		@JSONField(name = "Multiple")
		public Integer multiple;
		@JSONField(name = "PassWay")
		public String passWay;
		@JSONField(name = "PlayTypeID")
		public Integer playTypeId;
		/**
		 * Kept as an untyped JSONArray; OrderDetailPages reads its entries by key (PlayTypeName,
		 * ZhuShu, ColorNumber, LotNumber).
		 */
		@JSONField(name = "item")
		public JSONArray items;

		@Override
		public String toString() {
			return "LotteryNumber [playTypeName=" + playTypeName + ", multiple=" + multiple + ", passWay=" + passWay + ", playTypeID=" + playTypeId
					+ ", items=" + items + "]";
		}
	}

	/**
	 * Shop data parsed from the ShopInfo text; printTime decides canShowTicket.
	 */
	public static class ShopInfo {
		@JSONField(name = "id")
		public Integer shopId;
		@JSONField(name = "shopno")
		public String shopNo;
		@JSONField(name = "phone")
		public String phone;
		@JSONField(name = "address")
		public String address;
		@JSONField(name = "printtime")
		public String printTime;
		@JSONField(name = "receivetime")
		public String receiveTime;

		@Override
		public String toString() {
			return "ShopInfo{" +
					"id=" + shopId +
					", shopNo='" + shopNo + '\'' +
					", phone='" + phone + '\'' +
					", address='" + address + '\'' +
					", printtime='" + printTime + '\'' +
					", receivetime='" + receiveTime + '\'' +
					'}';
		}
	}

	/**
	 * Activity data parsed from the activityInfo text.
	 */
	public static class ActivityInfo {
		/**
		 * 彩金
		 */
		@JSONField(name = "sendMoney")
		public String sendMoney;

		/**
		 * 彩金领取时间
		 */
		@JSONField(name = "sendTime")
		public String sendTime;

		//已领取的彩金活动编号
		@JSONField(name = "activityCode")
		public int activityCode;

		@JSONField(name = "showStatus")
		public int showStatus;

		@JSONField(name = "activityTitle")
		public String activityTitle;
	}

	/**
	 * Tests substrings in a fixed order, so the first match wins; schemeType 3 is checked before
	 * the text and yields WAIT_PAY whatever the text says. Text containing 已满员 ('fully
	 * subscribed') or 认购中 ('subscribing') gives WAIT_TICKET, and text matching no phrase gives
	 * UNKNOWN carrying that text.
	 */
	public OrderStatus getOrderStatus() {
		if (Integer.valueOf(3).equals(schemeType)) {
			return OrderStatus.WAIT_PAY;
		}
		if (TextUtils.isEmpty(orderStatus)) {
			// The label is set on the UNKNOWN enum constant itself, so it holds whatever the
			// latest call that reached UNKNOWN gave it; here 未知 ('unknown').
			OrderStatus.UNKNOWN.setStatusText("未知");
			return OrderStatus.UNKNOWN;
		} else if (orderStatus.contains("已中奖")) {
			return OrderStatus.HAS_WIN;
		} else if (orderStatus.contains("未中奖")) {
			return OrderStatus.NOT_WIN;
		} else if (orderStatus.contains("待开奖")) {
			return OrderStatus.WAIT_KAIJIANG;
		} else if (orderStatus.contains("已满员") || orderStatus.contains("认购中")) {
			return OrderStatus.WAIT_TICKET;
		} else if (orderStatus.contains("延长认购")) {
			return OrderStatus.EXTEND_BUY;
		} else if (orderStatus.contains("系统撤单")) {
			return OrderStatus.SYSTEM_CANCEL;
		} else if (orderStatus.contains("用户撤单")) {
			return OrderStatus.USER_CANCEL;
		} else if (orderStatus.contains("已截止")) {
			return OrderStatus.CLOSED;
		} else if (orderStatus.contains("付款成功")) {
			return OrderStatus.PAID;
		} else {
			OrderStatus.UNKNOWN.setStatusText(orderStatus);
			return OrderStatus.UNKNOWN;
		}
	}

	/**
	 * A null lotteryId gives false here and in isColorBallLottery, since neither set holds null.
	 */
	public boolean isSingleLottery() {
		return singleLotteryIds.contains(lotteryId);
	}

	public boolean isColorBallLottery() {
		return colorBallLotteryIds.contains(lotteryId);
	}

	/**
	 * Recomputes getOrderStatus on every call, as isCancelled and isFinished also do.
	 */
	public boolean isWon() {
		return OrderStatus.HAS_WIN.equals(getOrderStatus());
	}

	public boolean isCancelled() {
		OrderStatus status = getOrderStatus();
		return OrderStatus.USER_CANCEL.equals(status) || OrderStatus.SYSTEM_CANCEL.equals(status);
	}

	/**
	 * Finished means won, not won, or cancelled by either side, or any status at all once isOpened
	 * is TRUE; a null isOpened counts as not opened.
	 */
	public boolean isFinished() {
		OrderStatus status = getOrderStatus();
		return OrderStatus.NOT_WIN.equals(status) || OrderStatus.HAS_WIN .equals(status)
				|| OrderStatus.USER_CANCEL.equals(status) || OrderStatus.SYSTEM_CANCEL.equals(status)
				|| Boolean.TRUE.equals(isOpened);
	}

	public boolean isPublic() {
		// True only when secrecyState is exactly 公开 ('public').
		return "公开".equals(secrecyState);
	}

	/**
	 * Tickets can be shown once the shop has printed them: a print time that is set and not the
	 * placeholder "1900-01-01 00:00:00".
	 */
	public boolean canShowTicket() {
		return shop != null && !TextUtils.isEmpty(shop.printTime) && !"1900-01-01 00:00:00".equals(shop.printTime);
	}

	/**
	 * False for empty text or exactly 未上传 ('not uploaded'); any other text, even one that is not
	 * JSON, counts as uploaded.
	 */
	public boolean hasUploadedNumber() {
		return !TextUtils.isEmpty(lotteryNumberString) && !"未上传".equals(lotteryNumberString);
	}

    @JSONField(name = "PreOpenTime")
	public String preOpenTime;

	/**
	 * Both pre-win amounts default to "0.00" and keep it when the JSON lacks their key.
	 */
	@JSONField(name = "PreWinMoney")
	public String preWinMoney = "0.00";

	@JSONField(name = "PreMinWinMoney")
	public String preMinWinMoney = "0.00";
	
	/**
	 * Lists the main order fields and lotteryNumber; later fields such as shop, activity and the
	 * recommendation and commission fields are left out.
	 */
	@Override
	public String toString() {
		return "OrderDetailData [lotteryName=" + lotteryName + ", issueNumber=" + issueNumber + ", isGroupBuy=" + isGroupBuy + ", startTime="
				+ startTime + ", initUserName=" + initUserName + ", schemeMoney=" + schemeMoney + ", winMoney=" + winMoney + ", minimumMoney="
				+ minimumMoney + ", totalShare=" + totalShare + ", buyedShare=" + buyedShare + ", commissionPercentage=" + commissionPercentage
				+ ", progress=" + progress + ", buyEndTime=" + buyEndTime + ", participantNumber=" + participantNumber + ", orderStatus="
				+ orderStatus + ", multiple=" + multiple + ", schemeNumber=" + schemeNumber + ", lotteryId=" + lotteryId + ", betType=" + betType
				+ ", playTypeName=" + playTypeName + ", isVisible=" + isVisible + ", secrecyState=" + secrecyState + ", subscriptionAmount="
				+ subscriptionAmount + ", myWinMoney=" + myWinMoney + ", winningNumber=" + winningNumber + ", schemeType=" + schemeType
				+ ", schemeDesc=" + schemeDesc + ", isChase=" + isChase + ", chaseId=" + chaseId + ", chaseOrderCount=" + chaseOrderCount
				+ ", chaseSuccCount=" + chaseSuccCount + ", chaseTotalMoney=" + chaseTotalMoney + ", quashStatus=" + quashStatus + ", isOpened="
				+ isOpened + ", hasBuyed=" + hasBuyed + ", lotteryNumberString=" + lotteryNumberString + ", lotteryNumber=" + lotteryNumber + "]";
	}
}
