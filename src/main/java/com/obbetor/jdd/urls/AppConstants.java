/*
 * Holds web page addresses as public static fields that other code reads directly; they are not
 * final, so any code can reassign them at runtime. All but the last share one host, and most carry
 * a source=app query parameter.
 */
package com.obbetor.jdd.urls;

/**
 * App常量类
 */
public class AppConstants {
    // App帮助文档网址
    public static String helpAndroidUrl = "https://h5.app.example/common/rules/help/android/";

    // 玩法规则网址
    public static String rulesUrl = "https://h5.app.example/common/rules/rule/";

    /**
     * Unlike the two fields above, which end in a slash and name no page, this field and the ones
     * below are complete page addresses.
     */
    public static String bonusHelpUrl = "https://h5.app.example/common/bonusyh/help.html?source=app";

    public static String cjkRecordUrl = "https://h5.app.example/common/cjk/record.html?source=app";

    public static String cardRuleUrl = "https://h5.app.example/common/rules/rule/card.html?source=app";

    public static String welfareUrl = "https://h5.app.example/common/welfare/index.html?source=app";

    public static String jfscUrl = "https://h5.app.example/common/jfsc/index.html?source=app";

    public static String jfrwUrl = "https://h5.app.example/common/jfrw/index.html?source=app";

    public static String memberUrl = "https://h5.app.example/common/member/index.html?source=app";

    public static String successUrl = "https://h5.app.example/common/success/index.html?source=app";

    public static String znzhHelpUrl = "https://h5.app.example/common/rules/help/android/znzh.html?source=app";

    public static String helpIndexUrl = "https://h5.app.example/common/help/index.html?source=app";

    public static String homeUrl = "https://www.site.example/home";

}
