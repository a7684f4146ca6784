package com.obbetor.jdd.frm.godbet;

/**
 * The figures heading a certified expert's record (command 9054): totals, the last seven days,
 * streaks, follows and the last ten results.
 */
class RecommendSummary {
    int totalRecommended;
    int totalHits;
    int fansCount;
    double profit7Days;
    double fatalityRate7;
    double returnMultiple7;
    String nearly7Num;
    String nearly7RedNum;
    String nearly7BlackNum;
    String nearly7WinMoney;
    /** One character per result, newest last: '1' hit, '2' miss. */
    String trends10;
    String longestWinStreak;
    String grossAmount;
    String longestBlack;
    String totalDocumentary;
    String documentaryWinMoney;
    String updateTime;
    String identifyPoint;
}
