/*
 * Static helpers used across the app: exact decimal multiplication, restoring the logged-in user
 * into GlobalState from an Intent or the saved account, dp/sp-to-pixel conversion, asset reading,
 * date-window checks, network and device queries, read-news tracking in preferences, click
 * throttling, text measuring and styling, and toolbar/tab setup. The methods are independent
 * except where they call each other: showToastResId delegates to showToast, getDisplayLength
 * builds on countDoubleByteChars, and dipToPxRounded builds on dipToPx. isFastClick and
 * isFastDoubleClick share one static last-click timestamp. Several methods catch exceptions and
 * return a default (an empty string or false), so callers cannot tell a failure from a real
 * negative answer.
 */
package com.obbetor.jdd.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.ColorRes;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ActionMenuView;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.bean.LottOpBean;
import com.obbetor.jdd.frm.wap.WebPageActivity;
import com.obbetor.jdd.frm.yhzx.AccountHelper;
import com.obbetor.jdd.util.sql.UserDao;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 程序相关工具类
 *
 */
public class AppUtils {

    /**
     * 价钱相乘
     *
     * @param moneyOne
     * @param moneyTwo
     * @return
     */
    public static String multiplyDecimal(String moneyOne, String moneyTwo){
        // Exact arithmetic with no rounding: the result's scale is the sum of both input scales,
        // e.g. "1.50" × "2" gives "3.00"; a string that is not a decimal number throws
        // NumberFormatException.
        BigDecimal result =  new BigDecimal(moneyOne).multiply(new BigDecimal(moneyTwo));
        return result.toString();
    }

    /**
     * 添加暂期资料
     *
     * @param intent
     */
    public static void setUserAcount(Intent intent) {
        if (intent != null) {
            // Acts only while GlobalState is not complete, so a session that is already set up is
            // never overwritten.
            if (!GlobalState.getInstance().isComplete()) {
                AccountHelper.AccountInfo accountInfo = AccountHelper.loadAccount(AppContext.getInstance());
                String iUserId = intent.getStringExtra("userid");
                String iUserName = intent.getStringExtra("username");
                // Both extras must be non-empty; otherwise nothing changes, even if a saved
                // account exists.
                if (!TextUtils.isEmpty(iUserId) && !TextUtils.isEmpty(iUserName)) {
                    // When the Intent names the saved account, its values are used together with
                    // the saved user type; the game name is set to the user id.
                    if (iUserId.equals(accountInfo.userId) && iUserName.equals(accountInfo.userName)) {
                        GlobalState.getInstance().setGameName(iUserId);
                        GlobalState.getInstance().setUserType(accountInfo.userType);
                        GlobalState.getInstance().setUserName(iUserName);
                    } else if (!TextUtils.isEmpty(accountInfo.userId) && !TextUtils.isEmpty(accountInfo.userName)) {
                        // The Intent names a different user: fall back to the saved account, but
                        // only if that account has both an id and a name.
                        GlobalState.getInstance().setGameName(accountInfo.userId);
                        GlobalState.getInstance().setUserType(accountInfo.userType);
                        GlobalState.getInstance().setUserName(accountInfo.userName);
                    }
                }
            }
        }
    }

    public static String getDeviceUuid(Context context){
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        // Prefixing with "" turns a null id or serial into the text "null", so hashCode never
        // throws and a UUID is still built.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();

        androidId = "" + android.provider.Settings.Secure.getString(
                context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // The Android id hash fills the high 64 bits; the low 64 bits hold the device id hash in
        // the upper half and the SIM serial hash in the lower. The int serial hash is
        // sign-extended when widened, so a negative one sets all of the upper 32 bits.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        return deviceUuid.toString();
    }

    /**
     * 从Assets中读取文本文件
     */
    public static String readAssetFile(Context context, String strFile) {
        String temp = "";
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            try {
                inputReader = new InputStreamReader(context.getResources()
                        .getAssets().open(strFile));
                bufReader = new BufferedReader(inputReader);
                String line = "";
                temp = "";
                // Lines are joined with their line breaks dropped; on any failure the text read so
                // far, or "", is returned.
                while ((line = bufReader.readLine()) != null)
                    temp = temp + line;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }finally {
            // Closing the BufferedReader also closes the reader it wraps; errors from either close
            // are ignored.
            try {
                if (bufReader != null) {
                    bufReader.close();
                }
                if (inputReader != null) {
                    inputReader.close();
                }
            } catch (IOException e) {
            }
        }

        return temp;
    }

    /**
     * dip转成px
     */
    public static int dipIntToPx(Context context, int dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest int: 3 dip at
        // density 1.5 is 4.5, giving 5.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * dip转成px
     */
    public static float dipToPx(Context context, float dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dipValue, context.getResources().getDisplayMetrics());
    }

    /**
     * dip转成px，截断取整
     */
    public static int dipToPxRounded(Context context, float dipValue) {
        // Truncates instead of rounding: 3 dip at density 1.5 gives 4, where dipIntToPx gives 5.
        return (int) dipToPx(context, dipValue);
    }

    /**
     * sp转成px
     */
    public static int spToPxRounded(Context context, float spValue) {
        // scaledDensity includes the user's font-size setting, so the same sp value grows with
        // larger system fonts.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * 获取颜色
     */
    public static int getColorCompat(Context context,@ColorRes int colorResid) {
        return ContextCompat.getColor(context,colorResid);
    }

    /**
     * 获取View
     * */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        // Unchecked cast: a T that does not match the view's class fails with ClassCastException
        // where the result is assigned, not here.
        return (T) parent.findViewById(id);
    }

    /**
     * 去掉输入法
     * */
    public static void hideSoftInput(Context context,View view){
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 显示文本
     * */
    public static void showToastResId(Context context,int resid) {
        showToast(context, context.getString(resid));
    }

    /**
     * 日期系列
     */
    public static boolean isBeforeDate(String dateString) {
        long nowLong = 0L;
        long dataLong = 0L;
        Date now = new Date();
        nowLong = now.getTime();
        // A new formatter on each call, parsing in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        try {
            Date d1 = sdf.parse(dateString);
            dataLong = d1.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing fails, dataLong stays 0 and the result is false; a time equal to now still
        // counts as not passed.
        if (nowLong <= dataLong)
            return true;
        else
            return false;
    }

    public static boolean isInDateRange(String startDate, String endDate) {
        long nowLong = 0L;
        long startData = 0L;
        long endData = 0L;
        Date now = new Date();
        nowLong = now.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d1 = sdf.parse(startDate);
            startData = d1.getTime();
            Date d2 = sdf.parse(endDate);
            endData = d2.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Both bounds are inclusive; if either string fails to parse, endData stays 0 and the
        // result is false.
        if (nowLong >= startData && nowLong <= endData) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isWorldCupDeadline(){
        return true;
    }

    /**
     * An empty keys array gives true.
     */
    public static boolean containsAllKeys(Map<String, ?> map, String[] keys){
        for (String key : keys) {
            if (!map.containsKey(key))
                return false;
        }
        return true;
    }

    /**
     * 在[min, max]中随机选取count个不重复的数并排序
     */
    public static int[] randomSortedNumbers(int min, int max, int count) {
        Random random = new Random();
        int[] result = new int[count];
        List<Integer> pool = new ArrayList<Integer>();
        for (int i = min; i <= max; i++) {
            pool.add(i);
        }
        for (int i = 0; i < count; i++) {
            // The bound shrinks by one on each pick because the pool loses the chosen value, so no
            // value repeats: for min 1, max 5, count 3 the bounds are 5, 4, 3. A count above max -
            // min + 1 makes the bound zero or negative, and nextInt throws
            // IllegalArgumentException.
            int index = random.nextInt(max - min + 1 - i);
            result[i] = pool.get(index);
            pool.remove(index);
        }
        // Sorted after the draw, so the order in which values were picked is not kept.
        Arrays.sort(result);
        return result;
    }

    /**
     * 网络是否连接正常
     * */
    public static boolean isNetworkConnected(Context context) {
        try{
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivityManager != null) {
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null) {
                    // Requires both isConnected and the CONNECTED state; any exception in this
                    // block yields false.
                    return mNetworkInfo.isConnected()&&mNetworkInfo.getState()==NetworkInfo.State.CONNECTED;
                }
            }
        }catch(Exception e){
            return false;
        }
        return false;
    }

    /**
     * 判断网络（Mobile,Wi-Fi）是否连接正常
     *
     */
    public static boolean isAnyNetworkConnected(Context ctx) {
        boolean result = false;
        // Scans every network the manager reports, not only the active one, and stops at the first
        // in the CONNECTED state.
        ConnectivityManager cm = (ConnectivityManager) ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null) {
                for (NetworkInfo ni : infos) {
                    if (ni.getState() == NetworkInfo.State.CONNECTED) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 判断wifi网络是否连接
     * */
    public static boolean isWifiConnected() {
        try{
            ConnectivityManager connectivity = (ConnectivityManager) AppContext
                    .getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    // A connection of any other type, e.g. mobile, returns false.
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        return true;
                    }
                }
            }
        }catch(Exception e){
            return false;
        }
        return false;
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isExistSDCard() {
        // Only MEDIA_MOUNTED counts; read-only mounts and all other states return false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;
    }

    public static boolean isNewsRead(long id, PreferencesUtils pr) {
        // Read ids are kept as a JSON array of longs under NEWS_LIST; saveNewsId writes the same
        // key.
        String list = pr.getString("NEWS_LIST", null);
        try {
            if (!TextUtils.isEmpty(list)) {
                List<Long> newsIdList = new Gson().fromJson(list, new TypeToken<List<Long>>() {}.getType());
                // contains compares boxed Long values, which Gson builds from the List<Long> type
                // token, so equal ids match.
                if (newsIdList != null && newsIdList.contains(id)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void saveNewsId(long id, PreferencesUtils pr) {
        String newsIdListStr = pr.getString("NEWS_LIST", null);
        try {
            List<Long> newsIdList;
            if (!TextUtils.isEmpty(newsIdListStr)) {
                newsIdList = new Gson().fromJson(newsIdListStr, new TypeToken<List<Long>>() {}.getType());
            } else {
                newsIdList = new ArrayList<Long>();
            }
            // Appends without checking for an existing entry, so saving the same id twice stores
            // it twice.
            newsIdList.add(id);
            newsIdListStr = new Gson().toJson(newsIdList);
            pr.putString("NEWS_LIST", newsIdListStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示Toast提示
     * @param message
     */
    public static void showToast(Context context, String message){
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * 判斷是否为空
     *
     * @param str
     * @return
     */
    public static boolean isBlank(String str) {
        int strLen;
        // Null, empty and whitespace-only strings all count as blank; Character.isWhitespace
        // decides what whitespace is.
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if ((Character.isWhitespace(str.charAt(i)) == false)) {
                return false;
            }
        }
        return true;
    }

    public static String getSystemTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // Short standard-time name of the default zone; daylight saving is not shown even while it
        // is in effect.
        return tz.getDisplayName(false, TimeZone.SHORT);
    }

    public static int getSDCardRemainingSpace() {
        String sdcard = Environment.getExternalStorageDirectory().getPath();
        StatFs statFs = new StatFs(new File(sdcard).getPath());
        long blockSize = statFs.getBlockSize();
        // Four blocks are held back from the free space: 10 free blocks of 4096 bytes give 6 ×
        // 4096 = 24576 bytes, and fewer than four free blocks give a negative value. Larger totals
        // are capped at Integer.MAX_VALUE so the int cast cannot wrap.
        long availableBlocks = statFs.getAvailableBlocks() - 4L;
        // 单位：字节
        return (int) Math.min(availableBlocks * blockSize, Integer.MAX_VALUE);
    }

    /**
     * Shared by isFastClick and isFastDoubleClick, so a click accepted by either method starts the
     * window for both.
     */
    private static long lastClickTime;

    public static boolean isFastClick(int interval){
        long time = System.currentTimeMillis();
        // interval is only tested for zero: 0 turns throttling off, and any other value uses the
        // fixed 2500 ms window. A rejected click does not move lastClickTime, so rapid taps are
        // measured from the last accepted one.
        if(interval != 0 && (0 < time - lastClickTime && time - lastClickTime < 2500)){
            return true;
        }
        lastClickTime = time;
        return false;
    }
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A gap of zero or less, such as after the clock moves back, counts as a normal click.
        if (0 < timeD && timeD < 2500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 转换样式为红色
     * @param text 输入参数
     * @return text所代表的样式
     */
    public static SpannableStringBuilder createRedText(String text) {
        ForegroundColorSpan fSpan = new ForegroundColorSpan(Color.rgb(255, 0, 0));
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // The span covers the whole text, so every character is red.
        builder.setSpan(fSpan, 0, text.length(), 0);
        return builder;
    }

    /**统计非单字节字符的个数*/
    public static int countDoubleByteChars(String str){
        int count = 0;
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Casting to byte keeps the low 8 bits, and casting back sign-extends, so only chars 0
            // to 127 survive the round trip. 'A' (0x41) is unchanged, while 'é' (0xE9) becomes
            // 0xFFE9 and a CJK char also changes, so each of those is counted.
            if ((char) (byte) chars[i] != chars[i]) {
                count += 1;
            }
        }

        return count;
    }

    /**
     * 求显示长度
     *
     * @param str
     *            String
     * @return 显示长度
     */
    public static int getDisplayLength(String str) {
        int length = 0;
        if (!TextUtils.isEmpty(str)) {
            for (int i = 0; i < str.length(); i++) {
                // Each char counts 1 if ASCII and 2 otherwise: "ab中" gives 1 + 1 + 2 = 4. Null or
                // empty gives 0.
                if (countDoubleByteChars(str.substring(i, i + 1)) != 0) {
                    length += 2;
                } else {
                    length += 1;
                }
            }
        }
        return length;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Width of the default display in pixels.
        return wm.getDefaultDisplay().getWidth();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static Point getScreenSize(Context context){
        Point size = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The test is strictly greater, so API level 13 itself also takes the width/height
        // fallback.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            windowManager.getDefaultDisplay().getSize(size);
        } else {
            Display d = windowManager.getDefaultDisplay();
            size.x = d.getWidth();
            size.y = d.getHeight();
        }
        return size;
    }

    /**
     * 判断APP是否退入后台
     * @param context
     * @return
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the top task; an empty list returns false, so the app is treated as in the
        // foreground.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if(!tasks.isEmpty()){
            ComponentName topActivity = tasks.get(0).topActivity;
            // True only when the top activity belongs to another package.
            if(!topActivity.getPackageName().equals(context.getPackageName())){
                return true;
            }
        }
        return false;
    }

    /***
     * 对某指定的TabLayout进行外边距设置
     * @param tabLayout 操作对象
     * @param left 与左边相隔距离
     * @param right 与右边相隔距离
     */
    public static void setTabIndicatorMargins(TabLayout tabLayout, int left, int right){
        Class<?> tabLayoutClazz = tabLayout.getClass();
        Field tabStripField = null;
        try {
            // the tab strip's field in the support library 28 TabLayout
            tabStripField = tabLayoutClazz.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // Depends on the TabLayout class declaring this private field; the strip's children are
        // the individual tab views.
        tabStripField.setAccessible(true);
        LinearLayout layout = null;
        try {
            layout = (LinearLayout) tabStripField.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Margins are given in dp, converted with the system display metrics, then truncated.
        int leftPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, left, Resources.getSystem().getDisplayMetrics());
        int rightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, right, Resources.getSystem().getDisplayMetrics());
        for (int i = 0; i < layout.getChildCount(); i++) {
            View tab = layout.getChildAt(i);
            tab.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 makes the tabs share the strip width equally, with padding
            // removed and the given margins on each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = leftPx;
            params.rightMargin = rightPx;
            tab.setLayoutParams(params);
            tab.invalidate();
        }
    }




    /**
     * 设置本期活动menu
     */
    public static void setupLottOpMenuItem(final LottOpBean.LottOpInfo lottOpInfo, MenuItem menuItem,final Context context) {

        // An empty link hides the item; otherwise the item shows a tappable image loaded from the
        // image URL.
        if (!TextUtils.isEmpty(lottOpInfo.getUrl())) {
            menuItem.setVisible(true);
            ImageView imageView = new ImageView(context);
            ActionMenuView.LayoutParams params = new ActionMenuView.LayoutParams(ActionMenuView.LayoutParams.WRAP_CONTENT,
                    ActionMenuView.LayoutParams.WRAP_CONTENT);
            // Sizes are raw pixels, not dp, so the icon's size on screen varies with screen
            // density.
            params.width = 88;
            params.height = 88;
            params.gravity = Gravity.CENTER;
            imageView.setLayoutParams(params);
            LoadingImgUtil.loadPlain(lottOpInfo.getImageUrl(),
                    imageView);

            menuItem.setActionView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records an action through UserDao, then opens the link in WebPageActivity
                    // under the short title.
                    UserDao.getInstance(context).addAction(15254, "");
                    WebPageActivity.navigate(context, lottOpInfo.getShortTitle(),
                            lottOpInfo.getUrl(), new WebPageActivity.NoActionBackClickListener());
                }
            });
        } else {
            menuItem.setVisible(false);
        }
    }
    public static boolean hasLoginInfo() {
        // Counts as logged in when play name and play code are both non-empty, or when the game
        // name alone is non-empty.
        return (!GlobalState.getInstance().getPlayName().equals("") && !GlobalState.getInstance()
                .getPlayCode().equals(""))
                || !GlobalState.getInstance().getGameName().equals("");
    }
}
