/*
 * Holds one match's bet selection across five play types (spf, rq, zjq, bqc, bf) and passes it
 * between Android components as a Parcelable. For each play, an answer string of letters or digits
 * is paired with a pipe-separated options string. combineAnswers turns these pairs into
 * "label,value,letter/" segments stored in combinedAnswer, while buildPickSummary and
 * buildBfSummary turn them into comma lists stored in selectionSummary. The per-play counts decide
 * isSingleAllowed, and clearAnswers, hasNoAnswers, hasNoKey and isBlank track whether the entry is
 * empty. The Parcel constructor and writeToParcel must handle the fields, including the nested
 * PsDetailState and Option objects, in the same order.
 */
package com.obbetor.jdd.customview;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * 投注子类
 */
public class ChildDTO implements Parcelable {

    /**
     * Android looks this static field up by name when unparcelling. createFromParcel delegates to
     * the Parcel constructor, so a new field has to be added to both that constructor and
     * writeToParcel, or later values shift.
     */
    public static final Parcelable.Creator<ChildDTO> CREATOR = new Parcelable.Creator<ChildDTO>() {
        public ChildDTO createFromParcel(Parcel source) {
            return new ChildDTO(source);
        }


        public ChildDTO[] newArray(int size) {
            return new ChildDTO[size];
        }
    };

    /**
     * Rebuilt by combineAnswers as "label,value,letter/" segments in spf, rq, zjq, bqc, bf order,
     * one segment per matched answer character.
     */
    public String combinedAnswer;// 混合拼接的答案
    public String bfAnswer;// 拼接的比分答案(first)
    public String bqcAnswer;// 拼接的半全场答案(first)
    public String zjqAnswer;// 拼接的总进球答案(first)
    public String rqAnswer;// 拼接的让球胜平负答案(first)
    public String spfAnswer;// 拼接的胜平负的答案(first)
    /**
     * buildPickSummary maps these letters through bfOptions with a 25-letter pattern running from
     * a to y.
     */
    public String spfPicks;// 记录用户选的选项(abc...)
    public String bfDisplay;
    public String zjqDisplay;
    public String bqcDisplay;
    public String spfDisplay;
    public String rqDisplay;

    public String rqOdds;
    public String spfOdds;
    public String awayLogo;
    public String homeLogo;
    /**
     * isSingleAllowed reads these per-play counts: a play with a non-empty answer and a count of 0
     * makes it return false.
     */
    public int rqCount;
    public int spfCount;
    public int bfCount;
    public int bqcCount;
    public int zjqCount;
    public String leagueShort;
    public String leagueName;
    public String extraCode;
    public String extraInfo;


    public String getMatchStatus() {
        return matchStatus;
    }


    public void setMatchStatus(String matchStatus) {
        this.matchStatus = matchStatus;
    }


    public String matchStatus;

    /**
     * These nested Parcelables may be null; writeParcelable and readParcelable carry null through
     * unchanged.
     */
    private PsDetailState detailState;
    private Option spfOption;// 胜平负赔率
    private Option rqOption;// 让球胜平负的赔率

    public String orderNo;
    public String gameType;
    public String issueNo;
    public String issueStartTime;
    public String endTime;
    public String drawTime;
    public String playType;

    public void setSpfCount(int spfCount) {
        this.spfCount = spfCount;
    }


    public void setRqOptions(String rqOptions) {
        this.rqOptions = rqOptions;
    }


    public void setBfOptions(String bfOptions) {
        this.bfOptions = bfOptions;
    }


    public void setPlayType(String playType) {
        this.playType = playType;
    }


    public String betType;
    public String multiple;
    /**
     * Each *Options string is split on '|'. Token i lines up with character i of that play's
     * letter pattern in combineAnswers and in the summary builders.
     */
    public String rqOptions;
    public String sellerCode;
    public String spfOptions;
    public String bqcOptions;
    public String zjqOptions;
    public String bfOptions;
    /**
     * An empty string marks an entry not yet tied to a match; hasNoKey and isBlank test it, and
     * clearAnswers resets it.
     */
    public String matchKey;
    public String selectionSummary;


    public String getSelectionSummary() {
        return selectionSummary;
    }

    public String homeName;
    public String guestName;
    public String matchDate;

    public String matchTime;
    public boolean expanded;

    /**
     * Starts the answer, display, pick and key strings as "" because buildPrefixedCodes calls
     * source.length() on the answer strings, and so that isBlank is true until something is
     * selected.
     */
    public ChildDTO() {
        bfDisplay = "";
        zjqDisplay = "";
        spfDisplay = "";
        spfPicks = "";
        spfAnswer = "";
        rqDisplay = "";
        rqAnswer = "";
        combinedAnswer = "";
        bqcDisplay = "";
        bqcAnswer = "";
        zjqAnswer = "";
        bfAnswer = "";
        matchKey = "";
        guestName = "";
    }


    /**
     * A Parcel carries no field names, so this reads values in exactly the order writeToParcel
     * writes them; reading one out of place shifts every later value.
     */
    protected ChildDTO(Parcel in) {
        this.orderNo = in.readString();
        this.gameType = in.readString();
        this.issueNo = in.readString();
        this.issueStartTime = in.readString();
        this.endTime = in.readString();
        this.drawTime = in.readString();
        this.playType = in.readString();
        this.betType = in.readString();
        this.multiple = in.readString();
        this.rqOptions = in.readString();
        this.sellerCode = in.readString();
        this.spfOptions = in.readString();
        this.bqcOptions = in.readString();
        this.zjqOptions = in.readString();
        this.bfOptions = in.readString();
        this.matchKey = in.readString();
        this.selectionSummary = in.readString();

        this.homeName = in.readString();
        this.guestName = in.readString();
        this.matchDate = in.readString();

        this.matchTime = in.readString();
        // expanded comes back from a single byte, where any nonzero value means true.
        this.expanded = in.readByte() != 0;
        this.leagueName = in.readString();
        this.leagueShort = in.readString();
        this.homeLogo = in.readString();
        this.awayLogo = in.readString();
        this.spfOdds = in.readString();
        this.rqOdds = in.readString();
        this.matchStatus = in.readString();


        this.spfCount = in.readInt();
        this.rqCount = in.readInt();
        this.zjqCount = in.readInt();
        this.bfCount = in.readInt();
        this.bqcCount = in.readInt();
        // Each nested type's class loader is passed so the framework can create that type while
        // reading.
        this.detailState = in.readParcelable(PsDetailState.class.getClassLoader());
        this.spfOption = in.readParcelable(Option.class.getClassLoader());
        this.rqOption = in.readParcelable(Option.class.getClassLoader());
        this.extraInfo = in.readString();
        this.extraCode = in.readString();
        this.rqDisplay = in.readString();
        this.spfDisplay = in.readString();
        this.bqcDisplay = in.readString();
        this.zjqDisplay = in.readString();
        this.bfDisplay = in.readString();
        this.spfPicks = in.readString();
        this.spfAnswer = in.readString();
        this.rqAnswer = in.readString();
        this.bqcAnswer = in.readString();
        this.zjqAnswer = in.readString();
        this.bfAnswer = in.readString();
        this.combinedAnswer = in.readString();
    }

    /**
     * 遍历majorAnswer每个字符在pattern中的索引，再利用该索引去选项数组中取值，以逗号拼接后返回。
     * 
     * @param pattern
     *            选项字符
     * @param majorAnswer
     *            该玩法答案串
     * @param minorAnswer
     *            该玩法的选项
     */
    private String mapSelectionLetters(String pattern, String majorAnswer, String minorAnswer) {
        String answer = "";
        // A null or empty answer or options string yields "", so a play with nothing selected adds
        // nothing to the summary.
        if (TextUtils.isEmpty(minorAnswer) || TextUtils.isEmpty(majorAnswer)) {
            return answer;
        } else {
            // The '|' is escaped because split takes a regular expression, and a bare '|' would
            // split between every character.
            String[] optionString = minorAnswer.split("\\|");
            for (int j = 0; j < majorAnswer.length(); j++) {
                // Each answer character's position in the pattern picks the option token. For
                // example, pattern "abc", answer "ac" and options "1.5|3.2|4.8" give indexes 0
                // then 2, so the result is "1.5,4.8,", with a comma after each value.
                answer += optionString[pattern.indexOf(majorAnswer.charAt(j))];
                answer += ",";
            }
        }
        return answer;
    }


    /**
     * 将source中属于allowedChars的每个字符拼接为 "label,选项值,字符/"
     */
    private String buildPrefixedCodes(String label, String allowedChars, String source, String labelToCodeMap) {
        String results = "";
        // Without option values there is nothing to pair with the letters, so no segments are
        // produced.
        if (labelToCodeMap == null || labelToCodeMap.length() == 0) {
            return results;
        }

        String[] tokens = labelToCodeMap.split("\\|");
        // Requiring at least as many tokens as allowed characters keeps tokens[idx] in range,
        // because idx is always below allowedChars.length(). A shorter list yields "" rather than
        // partial output.
        if (tokens.length < allowedChars.length())
            return results;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < source.length(); i++) {
            // Characters not found in allowedChars are skipped. For example, label "spf", allowed
            // "310", source "30" and options "1.5|3.2|4.8" give "spf,1.5,3/spf,4.8,0/".
            int idx = allowedChars.indexOf(source.charAt(i));
            if (idx >= 0) {
                sb.append(label).append(",").append(tokens[idx]).append(",").append(source.charAt(i)).append("/");
            }
        }

        return sb.toString();
    }


    /**
     * After this call, hasNoAnswers, hasNoKey and isBlank return true. spfPicks, the display
     * strings, combinedAnswer and selectionSummary keep their values until they are rebuilt or set
     * again.
     */
    public void clearAnswers() {
        bfAnswer = "";
        bqcAnswer = "";
        zjqAnswer = "";
        spfAnswer = "";
        rqAnswer = "";
        matchKey = "";
    }


    /**
     * Each play's alphabet fixes which option token a character maps to; in rq, for example, '3'
     * is token 0, '1' is token 1 and '0' is token 2. A play whose options are missing or too short
     * contributes nothing. The result overwrites combinedAnswer and is also returned.
     */
    public String combineAnswers() {
        String spf = buildPrefixedCodes("spf", "310", spfAnswer, spfOptions);
        String rq = buildPrefixedCodes("rq", "310", rqAnswer, rqOptions);
        String zjq = buildPrefixedCodes("zjq", "01234567", zjqAnswer, zjqOptions);
        String bqc = buildPrefixedCodes("bqc", "abcdefghi", bqcAnswer, bqcOptions);
        String bf = buildPrefixedCodes("bf", "abcdefghijklmnopqrstuvwxyz12345", bfAnswer, bfOptions);
        // Segments from different plays are simply joined, since each segment already ends with
        // '/'.
        combinedAnswer = spf + rq + zjq + bqc + bf;
        return combinedAnswer;
    }


    /**
     * Writes the same selectionSummary field as buildBfSummary, so whichever of the two
     * runs last decides the stored value. Each part keeps its trailing comma.
     */
    public String buildPickSummary() {
        // The parts are joined in bf, bqc, zjq order. Each part is "" when its answer or options
        // are empty, so an untouched play leaves no gap.
        String bf = mapSelectionLetters("abcdefghijklmnopqrstuvwxy", spfPicks, bfOptions);
        String bqc = mapSelectionLetters("abcdefghi", bqcAnswer, bqcOptions);
        String zjq = mapSelectionLetters("01234567", zjqAnswer, zjqOptions);
        selectionSummary = bf + bqc + zjq;
        return selectionSummary;
    }


    /**
     * Works like buildPickSummary, except that the bf part comes from bfAnswer with the full
     * 31-character pattern of a to z followed by 1 to 5. For example, 'z' maps to bfOptions token
     * 25 and '1' maps to token 26.
     */
    public String buildBfSummary() {
        String bf = mapSelectionLetters("abcdefghijklmnopqrstuvwxyz12345", bfAnswer, bfOptions);
        String bqc = mapSelectionLetters("abcdefghi", bqcAnswer, bqcOptions);
        String zjq = mapSelectionLetters("01234567", zjqAnswer, zjqOptions);
        selectionSummary = bf + bqc + zjq;
        return selectionSummary;
    }


    public PsDetailState getDetailState() {
        return detailState;
    }


    public void setZjqCount(int zjqCount) {
        this.zjqCount = zjqCount;
    }


    public void setSpfOption(Option spfOption) {
        this.spfOption = spfOption;
    }


    public void setDetailState(PsDetailState detailState) {
        this.detailState = detailState;
    }


    public Option getSpfOption() {
        return spfOption;
    }


    public void setBfCount(int bfCount) {
        this.bfCount = bfCount;
    }


    public void setRqOption(Option rqOption) {
        this.rqOption = rqOption;
    }


    public void setLeagueName(String leagueName) {
        this.leagueName = leagueName;
    }


    public Option getRqOption() {
        return rqOption;
    }


    public void setBqcCount(int bqcCount) {
        this.bqcCount = bqcCount;
    }


    public void setLeagueShort(String leagueShort) {
        this.leagueShort = leagueShort;
    }


    public void setHomeLogo(String homeLogo) {
        this.homeLogo = homeLogo;
    }


    /**
     * 检查该已选按下一步或确认情况下是否应该提示无效，如不应提示则可继续bet操作
     */
    public boolean isSingleAllowed() {
        // An empty answer never blocks, so an entry with no selections returns true. The first
        // play found with a selection and a zero count returns false.
        if (!TextUtils.isEmpty(zjqAnswer) && zjqCount == 0)
            return false;
        if (!TextUtils.isEmpty(spfAnswer) && spfCount == 0)
            return false;
        if (!TextUtils.isEmpty(rqAnswer) && rqCount == 0)
            return false;
        if (!TextUtils.isEmpty(bfAnswer) && bfCount == 0)
            return false;
        if (!TextUtils.isEmpty(bqcAnswer) && bqcCount == 0)
            return false;
        return true;
    }


    @Override
    public int describeContents() {
        // Returns 0 because none of the parcelled fields is a file descriptor.
        return 0;
    }


    public int getSpfCount() {
        return spfCount;
    }


    public void setRqCount(int rqCount) {
        this.rqCount = rqCount;
    }


    public void setAwayLogo(String awayLogo) {
        this.awayLogo = awayLogo;
    }


    public int getRqCount() {
        return rqCount;
    }


    public void setSpfOdds(String spfOdds) {
        this.spfOdds = spfOdds;
    }


    public void setRqOdds(String rqOdds) {
        this.rqOdds = rqOdds;
    }


    public String getHomeLogo() {
        return homeLogo;
    }


    public void setMatchKey(String matchKey) {
        this.matchKey = matchKey;
    }


    public String getAwayLogo() {
        return awayLogo;
    }


    public void setGameType(String gameType) {
        this.gameType = gameType;
    }


    public String getSpfOdds() {
        return spfOdds;
    }


    public void setIssueNo(String issueNo) {
        this.issueNo = issueNo;
    }


    public String getRqOdds() {
        return rqOdds;
    }


    public void setIssueStartTime(String issueStartTime) {
        this.issueStartTime = issueStartTime;
    }


    public String getIssueNo() {
        return issueNo;
    }


    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }


    public String getIssueStartTime() {
        return issueStartTime;
    }


    public void setBetType(String betType) {
        this.betType = betType;
    }


    public String getPlayType() {
        return playType;
    }


    public String getMultiple() {
        return multiple;
    }


    public void setMultiple(String multiple) {
        this.multiple = multiple;
    }


    public String getSpfOptions() {
        return spfOptions;
    }


    public void setSpfOptions(String spfOptions) {
        this.spfOptions = spfOptions;
    }


    public String getRqOptions() {
        return rqOptions;
    }


    public String getMatchKey() {
        return matchKey;
    }


    public void setSellerCode(String sellerCode) {
        this.sellerCode = sellerCode;
    }


    public String getBqcOptions() {
        return bqcOptions;
    }


    public void setBqcOptions(String bqcOptions) {
        this.bqcOptions = bqcOptions;
    }


    public void setZjqOptions(String zjqOptions) {
        this.zjqOptions = zjqOptions;
    }


    public String getZjqOptions() {
        return zjqOptions;
    }


    public String getBfOptions() {
        return bfOptions;
    }


    public ChildDTO copy() {
        // Starting from the no-arg constructor means any field not assigned below keeps that
        // constructor's defaults.
        ChildDTO dto = new ChildDTO();
        dto.orderNo = orderNo;
        dto.gameType = gameType;
        dto.issueNo = issueNo;
        dto.issueStartTime = issueStartTime;
        dto.endTime = endTime;
        dto.drawTime = drawTime;
        dto.playType = playType;
        dto.betType = betType;
        dto.multiple = multiple;
        dto.rqOptions = rqOptions;
        dto.sellerCode = sellerCode;
        dto.spfOptions = spfOptions;
        dto.bqcOptions = bqcOptions;
        dto.zjqOptions = zjqOptions;
        dto.bfOptions = bfOptions;
        dto.matchKey = matchKey;
        dto.selectionSummary = selectionSummary;
        dto.homeName = homeName;
        dto.guestName = guestName;
        dto.matchDate = matchDate;
        dto.matchTime = matchTime;
        dto.expanded = expanded;
        dto.leagueName = leagueName;
        dto.leagueShort = leagueShort;
        dto.homeLogo = homeLogo;
        dto.awayLogo = awayLogo;
        dto.spfOdds = spfOdds;
        dto.rqOdds = rqOdds;
        dto.matchStatus = matchStatus;

        dto.extraInfo = extraInfo;
        dto.extraCode = extraCode;
        dto.rqDisplay = rqDisplay;
        dto.spfDisplay = spfDisplay;
        dto.bqcDisplay = bqcDisplay;
        dto.zjqDisplay = zjqDisplay;
        dto.bfDisplay = bfDisplay;
        dto.spfPicks = spfPicks;
        dto.spfAnswer = spfAnswer;
        dto.rqAnswer = rqAnswer;
        dto.bqcAnswer = bqcAnswer;
        dto.zjqAnswer = zjqAnswer;
        dto.bfAnswer = bfAnswer;
        dto.extraInfo = extraInfo;
        // detailState is shared by reference, so changing its levels through one object shows
        // through the other. The strings are immutable, so sharing them is harmless.
        dto.detailState = detailState;
        return dto;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderNo);
        dest.writeString(this.gameType);
        dest.writeString(this.issueNo);
        dest.writeString(this.issueStartTime);
        dest.writeString(this.endTime);
        dest.writeString(this.drawTime);
        dest.writeString(this.playType);
        dest.writeString(this.betType);
        dest.writeString(this.multiple);
        dest.writeString(this.rqOptions);
        dest.writeString(this.sellerCode);
        dest.writeString(this.spfOptions);
        dest.writeString(this.bqcOptions);
        dest.writeString(this.zjqOptions);
        dest.writeString(this.bfOptions);
        dest.writeString(this.matchKey);
        dest.writeString(this.selectionSummary);

        dest.writeString(this.homeName);
        dest.writeString(this.guestName);
        dest.writeString(this.matchDate);
        dest.writeString(this.matchTime);

        // expanded goes out as one byte, 1 for true and 0 for false, which matches readByte() != 0
        // on the way in.
        dest.writeByte(this.expanded ? (byte) 1 : (byte) 0);
        dest.writeString(this.leagueName);
        dest.writeString(this.leagueShort);
        dest.writeString(this.homeLogo);
        dest.writeString(this.awayLogo);
        dest.writeString(this.spfOdds);
        dest.writeString(this.rqOdds);
        dest.writeString(this.matchStatus);

        dest.writeInt(this.spfCount);
        dest.writeInt(this.rqCount);
        dest.writeInt(this.zjqCount);
        dest.writeInt(this.bfCount);
        dest.writeInt(this.bqcCount);
        // The three nested objects are written with their class names, and readParcelable uses
        // those names to recreate them.
        dest.writeParcelable(this.detailState, flags);
        dest.writeParcelable(this.spfOption, flags);
        dest.writeParcelable(this.rqOption, flags);
        dest.writeString(this.extraInfo);
        dest.writeString(this.extraCode);
        dest.writeString(this.rqDisplay);
        dest.writeString(this.spfDisplay);
        dest.writeString(this.bqcDisplay);
        dest.writeString(this.zjqDisplay);
        dest.writeString(this.bfDisplay);
        dest.writeString(this.spfPicks);
        dest.writeString(this.spfAnswer);
        dest.writeString(this.rqAnswer);
        dest.writeString(this.bqcAnswer);
        dest.writeString(this.zjqAnswer);
        dest.writeString(this.bfAnswer);
        dest.writeString(this.combinedAnswer);
    }


    public boolean hasNoAnswers() {
        // True only when all five answer strings are null or empty. spfPicks and the display
        // strings are not checked.
        return TextUtils.isEmpty(this.bfAnswer) && TextUtils.isEmpty(this.bqcAnswer)
            && TextUtils.isEmpty(this.zjqAnswer) && TextUtils.isEmpty(this.spfAnswer)
            && TextUtils.isEmpty(this.rqAnswer);
    }


    public boolean hasNoKey() {
        return TextUtils.isEmpty(this.matchKey);
    }


    /**
     * 比赛无key且答案为空，一般是新增ChildDTO()状态
     */
    public boolean isBlank() {
        return hasNoAnswers() && hasNoKey();
    }


    /**
     * Parcelable holder of a name, a sort order, five level strings and six string lists, carried
     * inside ChildDTO. Both directions of parcelling use the same fixed order.
     */
    public static class PsDetailState implements Parcelable {
        public static final Parcelable.Creator<PsDetailState> CREATOR = new Parcelable.Creator<PsDetailState>() {
            public PsDetailState createFromParcel(Parcel source) {
                return new PsDetailState(source);
            }


            public PsDetailState[] newArray(int size) {
                return new PsDetailState[size];
            }
        };

        private String stateName;
        private int sortOrder;
        /**
         * These "" initialisers never survive construction: the no-arg constructor sets each level
         * to "1", and the Parcel constructor takes the parcelled values.
         */
        private String levelOne = "";
        private String levelTwo = "";
        private String levelThree = "";
        private String levelFour = "";
        private String levelFive = "";
        private List<String> tagList;
        private List<String> levelOneList;
        private List<String> levelTwoList;
        private List<String> levelThreeList;
        private List<String> levelFourList;
        private List<String> levelFiveList;


        /**
         * The lists stay null until their setters are called.
         */
        public PsDetailState() {
            sortOrder = 1;
            levelOne = "1";
            levelTwo = "1";
            levelThree = "1";
            levelFour = "1";
            levelFive = "1";
        }


        protected PsDetailState(Parcel in) {
            this.stateName = in.readString();
            this.sortOrder = in.readInt();
            // createStringArrayList returns null when writeStringList was given null, so lists
            // that were never set come back null.
            this.tagList = in.createStringArrayList();
            this.levelOne = in.readString();
            this.levelTwo = in.readString();
            this.levelThree = in.readString();
            this.levelFour = in.readString();
            this.levelFive = in.readString();
            this.levelOneList = in.createStringArrayList();
            this.levelTwoList = in.createStringArrayList();
            this.levelThreeList = in.createStringArrayList();
            this.levelFourList = in.createStringArrayList();
            this.levelFiveList = in.createStringArrayList();
        }


        public String getLevelFive() {
            return levelFive;
        }


        public void setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
        }


        public void setLevelFive(String levelFive) {
            this.levelFive = levelFive;
        }


        public void setTagList(List<String> tagList) {
            this.tagList = tagList;
        }


        public String getLevelOne() {
            return levelOne;
        }


        public void setLevelOneList(List<String> levelOneList) {
            this.levelOneList = levelOneList;
        }


        public void setLevelOne(String levelOne) {
            this.levelOne = levelOne;
        }


        public String getLevelTwo() {
            return levelTwo;
        }


        public void setLevelTwoList(List<String> levelTwoList) {
            this.levelTwoList = levelTwoList;
        }


        public void setLevelTwo(String levelTwo) {
            this.levelTwo = levelTwo;
        }


        public String getLevelThree() {
            return levelThree;
        }


        public void setLevelThreeList(List<String> levelThreeList) {
            this.levelThreeList = levelThreeList;
        }


        public void setLevelThree(String levelThree) {
            this.levelThree = levelThree;
        }


        @Override
        public int describeContents() {
            return 0;
        }


        public String getLevelFour() {
            return levelFour;
        }


        public void setLevelFourList(List<String> levelFourList) {
            this.levelFourList = levelFourList;
        }


        public void setLevelFour(String levelFour) {
            this.levelFour = levelFour;
        }


        public String getStateName() {
            return stateName;
        }


        public void setLevelFiveList(List<String> levelFiveList) {
            this.levelFiveList = levelFiveList;
        }


        public void setStateName(String stateName) {
            this.stateName = stateName;
        }


        public int getSortOrder() {
            return sortOrder;
        }


        public List<String> getLevelOneList() {
            return levelOneList;
        }


        public List<String> getLevelTwoList() {
            return levelTwoList;
        }


        public List<String> getLevelThreeList() {
            return levelThreeList;
        }


        public List<String> getLevelFourList() {
            return levelFourList;
        }


        public List<String> getLevelFiveList() {
            return levelFiveList;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // tagList goes between sortOrder and the level strings here and in the Parcel
            // constructor, so the two must move together if it is repositioned.
            dest.writeString(this.stateName);
            dest.writeInt(this.sortOrder);
            dest.writeStringList(this.tagList);
            dest.writeString(this.levelOne);
            dest.writeString(this.levelTwo);
            dest.writeString(this.levelThree);
            dest.writeString(this.levelFour);
            dest.writeString(this.levelFive);
            dest.writeStringList(this.levelOneList);
            dest.writeStringList(this.levelTwoList);
            dest.writeStringList(this.levelThreeList);
            dest.writeStringList(this.levelFourList);
            dest.writeStringList(this.levelFiveList);
        }
    }

    /**
     * Parcelable triple of win, draw and loss rates kept as strings, each "0" until it is set;
     * ChildDTO keeps one for spf and one for rq.
     */
    public static class Option implements Parcelable {

        public static final Parcelable.Creator<Option> CREATOR = new Parcelable.Creator<Option>() {
            public Option createFromParcel(Parcel source) {
                return new Option(source);
            }


            public Option[] newArray(int size) {
                return new Option[size];
            }
        };
        private String winRate = "0";
        private String drawRate = "0";

        private String lossRate = "0";


        public Option() {
        }


        /**
         * Reads win, draw and loss in the order writeToParcel writes them.
         */
        protected Option(Parcel in) {
            this.winRate = in.readString();
            this.drawRate = in.readString();
            this.lossRate = in.readString();
        }


        public String getWinRate() {
            return winRate;
        }


        public void setWinRate(String winRate) {
            this.winRate = winRate;
        }


        public String getDrawRate() {
            return drawRate;
        }


        public void setDrawRate(String drawRate) {
            this.drawRate = drawRate;
        }


        public String getLossRate() {
            return lossRate;
        }


        public void setLossRate(String lossRate) {
            this.lossRate = lossRate;
        }

        @Override
        public int describeContents() {
            return 0;
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.winRate);
            dest.writeString(this.drawRate);
            dest.writeString(this.lossRate);
        }
    }
}
