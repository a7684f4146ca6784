/*
 * Holds process-wide app state in one eagerly created instance: the account profile, the current
 * lottery play, and the ball-selection lists and counters used while building a bet. It also keeps
 * a match list with its index, cloud switch and optimize configs, and a few static counters and
 * strings. The private constructor runs init(), which swaps in fresh containers and then calls
 * initChildList() and initBalls() to set the selection defaults. reset() clears only the account
 * fields, and clearState() clears only the football play type and match list. The first-show flag
 * is not kept in a field; it is read from and written to the "jdd" shared preferences.
 */
package com.obbetor.jdd;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obbetor.jdd.customview.BallDTO;
import com.obbetor.jdd.customview.ChildDTO;
import com.obbetor.jdd.service.cloud.CloudConfigManager;
import com.obbetor.jdd.service.cloud.CloudSwitchConfig;
import com.obbetor.jdd.service.cloud.OptimizeConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局状态类 轻量封装全局状态 轻量级单例模式
 */
public class GlobalState {

	/**
	 * The class's simple name, fixed when the class loads.
	 */
	public static final String SIMPLE_NAME = GlobalState.class.getSimpleName();

	public static String versionName = "2.0.2"; // 版本名

	public static int sessionCount = 0;

	/**
	 * Created when the class is first loaded, so the constructor and init() run once at that
	 * moment and getInstance() never returns null.
	 */
	private static final GlobalState INSTANCE = new GlobalState();

	/**
	 * Static, so it lives apart from the instance; neither init() nor reset() touches it.
	 */
	public static Map<Integer, Integer> ballCounts = new HashMap<Integer, Integer>();

	/**
	 * isForeground() only asks whether this is above zero. setForegroundCount() stores an absolute
	 * value, so callers must keep the count themselves.
	 */
	private static int foregroundCount = 0;

	public static String imei = "";

	public static String pendingMessage = "";

	private boolean cloudConfigLoaded;

	private String lotteryCode;

	private int playType; // 设置玩法类型

	private CloudSwitchConfig cloudSwitchConfig;

	private OptimizeConfig optimizeConfig;

	/**
	 * Boxed, so it stays null until setHbShown() is called. It is separate from the first-show
	 * flag kept in preferences.
	 */
	private Boolean hbShown;

	private int redCount;

	private int blueCount;

	private int bonusCount;

	private int multiple;

	private int betCount;

	private String gameLabel;

	private int bankBound;

	private ArrayList<ChildDTO> childList;

	private int childIndex;

	private int navigationId;

	private int childPage;

	private int userLevel;

	private ArrayList<BallDTO> redBalls;

	private int ballCount;

	private ArrayList<BallDTO> blueBalls;

	private int ballTotal;

	private ArrayList<BallDTO> selectedBalls;

	private ArrayList<Integer> ballIndexes;

	private int allMoney;

	private int quickCount;

	private ArrayList<BallDTO> randomBalls;

	private int omitCount;

	private int minCount;

	private String ballLabel;

	private ArrayList<BallDTO> tuoBalls;

	private int unitCount;

	private int maxCount;

	private ArrayList<BallDTO> danBalls;

	private int danCount;

	private int tuoCount;

	private int quickBetCount;

	private int sortType;

	private int sortOrder;

	private int sortMode;

	private String playName;

	private String playCode;

	public int position;

	private String userType;

	private String balance;

	private String issueNumber;

	private String appChannel;

	private String channelId;

	private int payPwdSet;

	private String lotteryName;

	/**
	 * Field initializers run before the constructor body, so these defaults are in place when
	 * init() starts. Neither init() nor reset() changes enabled, ready, visible or showDialog.
	 */
	private boolean enabled = true;

	private String userName = "";

	private String gameName = "";

	private int pageIndex = 0;

	public boolean showDialog = true;

	/**
	 * These start null, but init() replaces rows, history and extras with empty containers, so
	 * after construction they are non-null unless setExtras(null) is called.
	 */
	public List<Map<String, Object>> rows = null;

	public List<Map<String, Object>> history = null;

	public HashMap<Integer, Object> extras = null;

	/**
	 * Zero both on a fresh instance and after reset().
	 */
	private long userId = 0;

	private String realName = "";

	private String mobile = "";

	private String bankName = "";

	private String bankCard = "";

	public int godStatus = 0;

	public int commissionRatio = 0;

	private String idCard = "";

	private String nickname = "";

	private int ticketCount = 0;

	private int cardCount = 0;

	private int integrals = 0;

	private String userFace = "";

	private boolean mobileBound = false;

	private String securityQuestion = "";

	private boolean ready = true;

	private boolean visible = true;

	/**
	 * The play type tag the football screen shows ("ZQHH", "SINGLE", ...); cleared by clearState().
	 */
	private String selectedPlayType = "";

	/**
	 * The bank card's state from the account data: 1 bound and verified, -1 or -2 under review or
	 * refused, 0 none.
	 */
	private int bankCardStatus;

	/**
	 * init() runs after the field initializers and overrides some of their values. For example,
	 * gameName is declared as "", set to null, and then set back to "".
	 */
	private GlobalState() {
		init();
	}

	/**
	 * Overwrites the count instead of adding to it; any positive value makes isForeground() true.
	 */
	public static void setForegroundCount(int count) {
		GlobalState.foregroundCount = count;
	}

	public static boolean isForeground() {
		return foregroundCount > 0;
	}

	public static GlobalState getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns the live list, not a copy, so changes made by a caller are seen by every other user.
	 * getBallList() returns this same list.
	 */
	public ArrayList<BallDTO> getSelectedBalls() {
		return selectedBalls;
	}

	public void setPayPwdSet(int payPwdSet) {
		this.payPwdSet = payPwdSet;
	}

	public ArrayList<BallDTO> getTuoBalls() {
		return tuoBalls;
	}

	public void setNavigationId(int navigationId) {
		this.navigationId = navigationId;
	}

	public ArrayList<BallDTO> getDanBalls() {
		return danBalls;
	}

	public void setChildPage(int p) {
		this.childPage = p;
	}

	public int getDanCount() {
		return danCount;
	}

	public void setCardCount(int cardCount) {
		this.cardCount = cardCount;
	}

	public String getPlayName() {
		return playName;
	}

	public void setIntegrals(int integrals) {
		this.integrals = integrals;
	}

	public String getPlayCode() {
		return playCode;
	}

	public int getBallCount() {
		return ballCount;
	}

	public int getBallTotal() {
		return ballTotal;
	}

	public int getAllMoney() {
		return allMoney;
	}

	public int getOmitCount() {
		return omitCount;
	}

	public int getUnitCount() {
		return unitCount;
	}

	public int getMinCount() {
		return minCount;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public String getRealName() {
		return realName;
	}

	public String getMobile() {
		return mobile;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBankCard() {
		return bankCard;
	}

	public int getRedCount() {
		return redCount;
	}

	public int getBonusCount() {
		return bonusCount;
	}

	public int getMultiple() {
		return multiple;
	}

	public String getBallLabel() {
		return ballLabel;
	}

	public String getIdCard() {
		return idCard;
	}

	public String getNickname() {
		return nickname;
	}

	public int getTicketCount() {
		return ticketCount;
	}

	public String getUserFace() {
		return userFace;
	}

	public boolean isMobileBound() {
		return mobileBound;
	}

	public void setOptimizeConfig(OptimizeConfig os) {
		optimizeConfig = os;
	}

	public void setHbShown(Boolean hbShown) {
		this.hbShown = hbShown;
	}

	/**
	 * t must not be null, because unboxing a null Long to the long field throws
	 * NullPointerException.
	 */
	public void setUserId(Long t) {
		this.userId = t;
	}

	public void setLotteryCode(String lotteryCode) {
		this.lotteryCode = lotteryCode;
	}

	public void setChildList(ArrayList<ChildDTO> childList) {
		this.childList = childList;
	}

	public void setExtras(HashMap<Integer, Object> extras) {
		this.extras = extras;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * False for both a null and an empty id card number.
	 */
	public boolean hasIdCard() {
		return !TextUtils.isEmpty(this.idCard);
	}

	public String getSecurityQuestion() {
		return securityQuestion;
	}

	public long getUserId() {
		return userId;
	}

	public int getBankBound() {
		return bankBound;
	}

	public int getUserLevel() {
		return userLevel;
	}

	public String getChannelId() {
		return channelId;
	}

	public int getPayPwdSet() {
		return payPwdSet;
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * Defaults to true both when the key "ifFirstShowHB" was never written and when no preferences
	 * object comes back. The value is stored in preferences, not in this object.
	 */
	public boolean isFirstShowHb() {
		SharedPreferences prefs = AppContext.getInstance()
				.getSharedPreferences("jdd", Context.MODE_PRIVATE);
		if (prefs != null) {
			return prefs.getBoolean("ifFirstShowHB", true);
		}
		return true;
	}

	public int getNavigationId() {
		return navigationId;
	}

	public int getCardCount() {
		return cardCount;
	}

	public int getIntegrals() {
		return integrals;
	}

	/** 重置 */
	public void reset() {
		// Clears per-order strings to empty and numbers to zero. Ball lists, play name and code,
		// rows, history and extras are kept. The non-zero defaults from initBalls() are not
		// restored. Because userName is cleared, isComplete() is false afterwards.
		this.gameName = "";
		this.userType = "";
		this.userName = "";
		this.realName = "";
		this.idCard = "";
		this.nickname = "";
		this.userFace = "";
		this.mobile = "";
		this.mobileBound = false;
		this.balance = "";
		this.securityQuestion = "";
		this.bankBound = 0;
		this.channelId = "";
		this.payPwdSet = 0;
		this.issueNumber = "";
		this.userLevel = 0;
		this.bankCard = "";
		this.bankName = "";
		this.userId = 0;
		this.ticketCount = 0;
		this.cardCount = 0;
		this.integrals = 0;
		this.godStatus = 0;
		this.commissionRatio = 0;
	}

	public void setPlayType(int t) {
		this.playType = t;
	}

	public void setLotteryName(String lotteryName) {
		this.lotteryName = lotteryName;
	}

	public void setRedBalls(ArrayList<BallDTO> redBalls) {
		this.redBalls = redBalls;
	}

	public void setCloudConfigLoaded(boolean cloudConfigLoaded) {
		this.cloudConfigLoaded = cloudConfigLoaded;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getPlayType() {
		return playType;
	}

	public void setPageIndex(int p) {
		this.pageIndex = p;
	}

	public void setUserName(String m) {
		this.userName = m;
	}

	public void setBlueBalls(ArrayList<BallDTO> blueBalls) {
		this.blueBalls = blueBalls;
	}

	public void setMobileBound(boolean mobileBound) {
		this.mobileBound = mobileBound;
	}

	public String getLotteryCode() {
		return this.lotteryCode;
	}

	public void setBetCount(int betCount) {
		this.betCount = betCount;
	}

	public void setGameName(String v) {
		this.gameName = v;
	}

	public void setSelectedBalls(ArrayList<BallDTO> selectedBalls) {
		this.selectedBalls = selectedBalls;

	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public OptimizeConfig getOptimizeConfig() {
		return optimizeConfig;
	}

	public void setChildIndex(int t) {
		this.childIndex = t;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public void setBallIndexes(ArrayList<Integer> indexes) {
		this.ballIndexes = indexes;

	}

	/**
	 * apply() updates the in-memory preferences at once and writes to disk in the background, so
	 * isFirstShowHb() sees the new value straight away. Nothing is written if no preferences
	 * object comes back.
	 */
	public void setFirstShowHb(boolean first){
		SharedPreferences prefs = AppContext.getInstance().getSharedPreferences("jdd",Context.MODE_PRIVATE);
		if(prefs!=null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("ifFirstShowHB", first);
			editor.apply();
		}
	}

	public void setSortOrder(int o) {
		this.sortOrder = o;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setRandomBalls(ArrayList<BallDTO> spare) {
		this.randomBalls = spare;
	}

	/**
	 * Everything is left to CloudConfigManager. cloudSwitchConfig is null until
	 * setCloudSwitchConfig() is called, and this method reads it as it stands.
	 */
	public boolean isBetValid() {
		return CloudConfigManager.isSwitchEnabled(cloudSwitchConfig);
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setQuickBetCount(int count) {
		this.quickBetCount = count;
	}

	public void setIssueNumber(String number) {
		this.issueNumber = number;
	}

	public void setTuoBalls(ArrayList<BallDTO> tuoBalls) {
		this.tuoBalls = tuoBalls;
	}

	public String getLotteryName() {
		return lotteryName;
	}

	public void setSortType(int t) {
		this.sortType = t;
	}

	public void setAppChannel(String appChannel) {
		this.appChannel = appChannel;
	}

	public void setDanBalls(ArrayList<BallDTO> danBalls) {
		this.danBalls = danBalls;
	}

	public Boolean getHbShown() {
		return hbShown;
	}

	public void setDanCount(int c) {
		this.danCount = c;
	}

	public void setGameLabel(String gameLabel) {
		this.gameLabel = gameLabel;
	}

	public void setTuoCount(int c) {
		this.tuoCount = c;
	}

	public void setPlayName(String playName) {
		this.playName = playName;
	}

	/** 初始化 */
	public void init() {
		// Temporarily null; setGameName("") below leaves it empty, so isComplete() is false after
		// init().
		this.gameName = null;
		// These are new containers, not cleared ones, so any reference to an old list or map keeps
		// its old contents.
		this.rows = new ArrayList<Map<String, Object>>();
		this.history = new ArrayList<Map<String, Object>>();
		this.extras = new HashMap<>();
		// The match list is reset first, then the ball lists and their counts with initBalls().
		this.initChildList();
		this.initBalls();
		this.setNickname("");
		this.setUserFace("");
		this.setPlayName("");
		this.setPlayCode("");
		this.setGameName("");
		this.setUserType("");
		// Gives optimizeConfig a fresh object on every init.
		this.setOptimizeConfig(new OptimizeConfig());
	}

	public void setSortMode(int order) {
		this.sortMode = order;
	}

	public void setPlayCode(String playCode) {
		this.playCode = playCode;
	}

	public HashMap<Integer, Object> getExtras() {
		return extras;
	}

	public void setBallCount(int c) {
		this.ballCount = c;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setBallTotal(int t) {
		this.ballTotal = t;

	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public boolean isComplete() {
		// True only when both gameName and userName are non-empty. That is never the case on a
		// fresh instance or after reset().
		return !TextUtils.isEmpty(this.gameName)
				&& !TextUtils.isEmpty(this.userName);
	}

	public String getUserName() {
		return userName;
	}

	public void setAllMoney(int c) {
		this.allMoney = c;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getGameName() {
		return gameName;
	}

	public void setOmitCount(int count) {
		this.omitCount = count;
	}

	public void setBankCard(String bankCard) {
		this.bankCard = bankCard;
	}

	public String getUserType() {
		return userType;
	}

	public void setUnitCount(int spare) {
		this.unitCount = spare;
	}

	public void setBallLabel(String label) {
		this.ballLabel = label;
	}

	public String getBalance() {
		return balance;
	}

	public void setQuickCount(int c) {
		this.quickCount = c;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getAppChannel() {
		return appChannel;
	}

	public void setMinCount(int c) {
		this.minCount = c;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getBetCount() {
		return betCount;
	}

	public void setMaxCount(int count) {
		this.maxCount = count;
	}

	public void setUserFace(String userFace) {
		this.userFace = userFace;
	}

	public String getGameLabel() {
		return gameLabel;
	}

	public void setRedCount(int count) {
		this.redCount = count;
	}

	public void setSecurityQuestion(String securityQuestion) {
		this.securityQuestion = securityQuestion;
	}

	/**
	 * Swaps in a new empty list instead of clearing the old one, so code still holding the
	 * previous list keeps its entries. The index goes back to 0 so it cannot point past the end of
	 * the empty list.
	 */
	public void initChildList() {
		this.childList = new ArrayList<ChildDTO>();
		// Stores the same new list through the setter; the field already refers to it.
		this.setChildList(this.childList);
		this.setChildIndex(0);
	}

	public void setBlueCount(int count) {
		this.blueCount = count;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	/**
	 * 初始化各组选球列表及对应的计数
	 */
	public void initBalls() {
		// Each group gets a new empty list. Every count is zeroed except quickBetCount, sortType,
		// sortOrder and sortMode.
		this.redBalls = new ArrayList<BallDTO>();
		this.setRedBalls(this.redBalls);
		// These four are the only non-zero defaults: quick bet 6, sort type 1, sort order 5, sort
		// mode 2. reset() does not restore them.
		this.setQuickBetCount(6);
		this.setSortType(1);
		this.setBallCount(0);
		this.blueBalls = new ArrayList<BallDTO>();
		this.setBlueBalls(this.blueBalls);
		this.setSortOrder(5);
		this.setSortMode(2);
		this.setBallTotal(0);
		this.selectedBalls = new ArrayList<BallDTO>();
		this.setSelectedBalls(this.selectedBalls);
		this.ballIndexes = new ArrayList<Integer>();
		this.setBallIndexes(this.ballIndexes);
		this.setQuickCount(0);
		this.setAllMoney(0);
		this.randomBalls = new ArrayList<BallDTO>();
		this.setRandomBalls(this.randomBalls);
		this.setMinCount(0);
		this.setOmitCount(0);
		this.setBallLabel("");
		this.tuoBalls = new ArrayList<BallDTO>();
		this.setTuoBalls(this.tuoBalls);
		this.setMaxCount(0);
		this.setUnitCount(0);
		this.danBalls = new ArrayList<BallDTO>();
		this.setDanBalls(this.danBalls);
		this.setTuoCount(0);
		this.setDanCount(0);
	}

	public void setBonusCount(int t) {
		this.bonusCount = t;
	}

	public ArrayList<BallDTO> getRedBalls() {
		return this.redBalls;
	}

	public void setMultiple(int c) {
		this.multiple = c;
	}

	public ArrayList<BallDTO> getBlueBalls() {
		return blueBalls;
	}

	public void setTicketCount(int count) {
		this.ticketCount = count;
	}

	/**
	 * Returns selectedBalls, the same live list as getSelectedBalls().
	 */
	public ArrayList<BallDTO> getBallList() {
		return this.selectedBalls;
	}

	public void setBankBound(int bankBound) {
		this.bankBound = bankBound;
	}

	public ArrayList<Integer> getBallIndexes() {
		return ballIndexes;
	}

	/**
	 * 设置用户等级
	 * 
	 * @param userLevel
	 */
	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}

	/**
	 * The screen's width in pixels.
	 */
	public int getScreenWidth() {
		// Read from the application's resources each time, so the value follows the current
		// orientation.
		return AppContext.getInstance().getResources().getDisplayMetrics().widthPixels;
	}

	public void setSelectedPlayType(String playType) {
		this.selectedPlayType = playType;
	}

	/**
	 * Clears what a match-betting screen left here when it closes: its play type and match list.
	 */
	public void clearState() {
		this.selectedPlayType = "";
		// Uses initChildList(), so childIndex also goes back to 0 and any old list reference is
		// left unchanged.
		this.initChildList();
	}

	public int getBankCardStatus() {
		return bankCardStatus;
	}

	public void setBankCardStatus(int status) {
		this.bankCardStatus = status;
	}

	/**
	 * Read only by isBetValid().
	 */
	public void setCloudSwitchConfig(CloudSwitchConfig cloudSwitchConfig) {
		this.cloudSwitchConfig = cloudSwitchConfig;
	}
}
