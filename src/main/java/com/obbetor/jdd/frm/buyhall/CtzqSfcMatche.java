/*
 * Holds one football match row: number, teams, time, league, ranks, three outcome flags (win,
 * draw, lose), rescheduled and selected flags, several strings, a string list and a nested Option.
 * It is carried between screens through Android's Parcel, and CtzqSfcSubmitActivity reads a list
 * of them from its Intent. The parcel constructor and writeToParcel must handle fields in one
 * fixed order, with Option last. Several setters store into fields whose names differ from the
 * setter's, so each value has to be read back through the getter of the field it actually lands
 * in.
 */
package com.obbetor.jdd.frm.buyhall;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CtzqSfcMatche implements Parcelable {
    /**
     * Android looks up this static CREATOR to rebuild instances: createFromParcel delegates to the
     * parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<CtzqSfcMatche> CREATOR = new Creator<CtzqSfcMatche>() {
        @Override
        public CtzqSfcMatche createFromParcel(Parcel in) {
            return new CtzqSfcMatche(in);
        }

        @Override
        public CtzqSfcMatche[] newArray(int size) {
            return new CtzqSfcMatche[size];
        }
    };
    private String matchNo;
    private String homeTeam;
    private String awayTeam;
    private String matchTime;
    private String leagueName;
    private String homeRank;
    private String awayRank;
    /**
     * These three flags record which outcomes were picked for this match. The submit screen
     * multiplies their counts into the bet total and encodes them as 3, 1 and 0.
     */
    private boolean win;
    private boolean draw;
    private boolean lose;
    private boolean rescheduled;
    private boolean selected;
    private String firstHalfScore;
    private String fullScore;
    private String oddsWin;
    private String oddsDraw;
    private String oddsLose;
    /**
     * Per-outcome values. A new Option starts with "0" for each, but this field stays null until
     * setOption is called.
     */
    private Option option;
    private String handicap;
    private String bonusInfo;
    /**
     * Parcelled as a string list, immediately before option.
     */
    private List<String> options;

    /**
     * Reads in exactly the order writeToParcel writes: seven strings, five bytes, seven strings,
     * the list, then Option. Each boolean is one byte, where any nonzero value means true. Moving
     * a read on either side shifts every later field.
     */
    protected CtzqSfcMatche(Parcel in) {
        matchNo = in.readString();
        homeTeam = in.readString();
        awayTeam = in.readString();
        matchTime = in.readString();
        leagueName = in.readString();
        homeRank = in.readString();
        awayRank = in.readString();
        win = in.readByte() != 0;
        draw = in.readByte() != 0;
        lose = in.readByte() != 0;
        rescheduled = in.readByte() != 0;
        selected = in.readByte() != 0;
        firstHalfScore = in.readString();
        fullScore = in.readString();
        oddsWin = in.readString();
        oddsDraw = in.readString();
        oddsLose = in.readString();
        handicap = in.readString();
        bonusInfo = in.readString();
        options = in.createStringArrayList();
        // Read with Option's own class loader so the nested Creator can be found.
        option = in.readParcelable(Option.class.getClassLoader());
    }

    public String getBonusInfo() {
        return bonusInfo;
    }

    /**
     * Leaves every field at its Java default: strings, list and option null, flags false.
     */
    public CtzqSfcMatche() {
    }

    public void setOption(Option option) {

        this.option = option;
    }

    /** The match's id (MatchID), the mid of its H5 analysis page. */
    public void setMatchId(String bonusInfo) {
        // Kept in bonusInfo, so getBonusInfo is the matching getter.
        this.bonusInfo = bonusInfo;
    }

    public void setOptions(List<String> options) {

        this.options = options;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getHandicap() {
        return handicap;
    }

    /** The league (NMm), shown as the row's label and the analysis page's title. */
    public void setMatchName(String handicap) {
        // Kept in handicap, so getHandicap returns it.
        this.handicap = handicap;
    }

    public void setWin(boolean win) {
        this.win = win;
    }

    public List<String> getOptions() {
        return options;
    }

    /** The home team's rank, shown in brackets before its name. */
    public void setHomeTeamRank(String firstHalfScore) {
        // Kept in firstHalfScore, so getFirstHalfScore returns it.
        this.firstHalfScore = firstHalfScore;
    }

    public void setDraw(boolean draw) {
        this.draw = draw;
    }

    public String getFirstHalfScore() {
        return firstHalfScore;
    }

    /** The away team's rank, shown in brackets after its name. */
    public void setAwayTeamRank(String fullScore) {
        // Kept in fullScore, so getFullScore returns it.
        this.fullScore = fullScore;
    }

    public void setLose(boolean lose) {
        this.lose = lose;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    public String getFullScore() {
        return fullScore;
    }

    /** Head-to-head record "w,d,l" (HAHistory), the analysis list's second row. */
    public void setHeadToHeadHistory(String oddsWin) {
        // Kept in oddsWin, so getOddsWin returns it.
        this.oddsWin = oddsWin;
    }

    public void setRescheduled(boolean rescheduled) {
        this.rescheduled = rescheduled;
    }

    public String getOddsWin() {
        return oddsWin;
    }

    /** The home team's recent form "w,d,l" (HomeHistory), first half of the analysis list's first row. */
    public void setHomeHistory(String oddsDraw) {
        // Kept in oddsDraw, so getOddsDraw returns it.
        this.oddsDraw = oddsDraw;
    }

    public String getOddsDraw() {
        return oddsDraw;
    }

    /** The away team's recent form "w,d,l" (AwayHistory), second half of the analysis list's first row. */
    public void setAwayHistory(String oddsLose) {
        // Kept in oddsLose, so getOddsLose returns it.
        this.oddsLose = oddsLose;
    }

    public String getOddsLose() {
        return oddsLose;
    }

    public void setMatchNo(String matchNo) {
        this.matchNo = matchNo;
    }

    public Option getOption() {

        return option;
    }

    public void setHomeTeam(String homeTeam) {
        this.homeTeam = homeTeam;
    }

    public void setAwayTeam(String awayTeam) {
        this.awayTeam = awayTeam;
    }

    public boolean getSelected() {
        return this.selected;
    }

    public String getMatchNo() {
        return matchNo;
    }

    public void setMatchTime(String matchTime) {
        this.matchTime = matchTime;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public void setLeagueName(String leagueName) {
        this.leagueName = leagueName;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public void setHomeRank(String homeRank) {
        this.homeRank = homeRank;
    }

    public String getMatchTime() {
        return matchTime;
    }

    public void setAwayRank(String awayRank) {
        this.awayRank = awayRank;
    }

    public String getLeagueName() {
        return leagueName;
    }

    public String getHomeRank() {
        return homeRank;

    }

    public String getAwayRank() {
        return awayRank;
    }

    public boolean getWin() {
        return win;
    }


    public boolean getDraw() {
        return draw;
    }

    public boolean getLose() {
        return lose;
    }


    /**
     * Must mirror the parcel constructor field for field: seven strings, five flag bytes, seven
     * more strings, the string list, then the option.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(matchNo);
        dest.writeString(homeTeam);
        dest.writeString(awayTeam);
        dest.writeString(matchTime);
        dest.writeString(leagueName);
        dest.writeString(homeRank);
        dest.writeString(awayRank);
        dest.writeByte((byte) (win ? 1 : 0));
        dest.writeByte((byte) (draw ? 1 : 0));
        dest.writeByte((byte) (lose ? 1 : 0));
        dest.writeByte((byte) (rescheduled ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(firstHalfScore);
        dest.writeString(fullScore);
        dest.writeString(oddsWin);
        dest.writeString(oddsDraw);
        dest.writeString(oddsLose);
        dest.writeString(handicap);
        dest.writeString(bonusInfo);
        dest.writeStringList(options);
        // The flags are passed through to Option.writeToParcel, which writes its three strings
        // without reading them.
        dest.writeParcelable(option, flags);
    }

    /**
     * Three string values for win, draw and lose. They are parcelled as three strings in that
     * order, and the no-arg constructor starts each at "0".
     */
    public static class Option implements Parcelable {

        public static final Creator<Option> CREATOR = new Creator<Option>() {
            @Override
            public Option createFromParcel(Parcel in) {
                return new Option(in);
            }

            @Override
            public Option[] newArray(int size) {
                return new Option[size];
            }
        };
        private String winValue;
        private String drawValue;
        private String loseValue;

        public Option() {
            winValue = "0";
            drawValue = "0";
            loseValue = "0";
        }

        /**
         * Must read in the same win, draw, lose order that writeToParcel below writes.
         */
        protected Option(Parcel in) {
            winValue = in.readString();
            drawValue = in.readString();
            loseValue = in.readString();
        }

        public String getWinValue() {
            return winValue;
        }

        public void setWinValue(String winValue) {
            this.winValue = winValue;
        }

        public String getDrawValue() {
            return drawValue;
        }

        public void setDrawValue(String drawValue) {
            this.drawValue = drawValue;
        }

        public String getLoseValue() {
            return loseValue;
        }

        public void setLoseValue(String loseValue) {
            this.loseValue = loseValue;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(winValue);
            dest.writeString(drawValue);
            dest.writeString(loseValue);
        }
    }

}
