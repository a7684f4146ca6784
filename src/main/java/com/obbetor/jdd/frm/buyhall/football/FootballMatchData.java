/*
 * Holds football match data as a Parcelable tree so it can pass between Android components.
 * FootballMatchData holds MatchGroup entries, each MatchGroup holds MatchItem entries, and a
 * MatchItem combines two MatchTeam objects carrying a HistoryRecord, its own HistoryRecord, five
 * MatchPlayType selections, two Option values and an optional PsDetailState. Each type writes its
 * fields in a fixed order in writeToParcel and reads them in that same order in its Parcel
 * constructor. Nested objects go through their own CREATOR, either via
 * writeParcelable/readParcelable with a class loader or via writeTypedList/createTypedArrayList.
 */
package com.obbetor.jdd.frm.buyhall.football;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Root of the tree; it parcels nothing but its group list.
 */
public class FootballMatchData implements Parcelable{
    /**
     * Three string values that default to "0"; they leave the object only through writeToParcel,
     * since the class has no getters.
     */
    public static class Option implements Parcelable {
        private String value1 = "0";
        private String value2 = "0";
        private String value3 = "0";

        public Option() {

        }

        /**
         * Reads the strings in the order writeToParcel writes them; reordering either side would
         * swap values after a round trip.
         */
        protected Option(Parcel in) {
            value1 = in.readString();
            value2 = in.readString();
            value3 = in.readString();
        }

        public void setValue1(String value1) {
            this.value1 = value1;
        }

        public void setValue2(String value2) {
            this.value2 = value2;
        }

        public void setValue3(String value3) {
            this.value3 = value3;
        }

        /**
         * Parcel looks up this public static field named CREATOR to rebuild instances, so its name
         * and modifiers must stay as they are.
         */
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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(value1);
            dest.writeString(value2);
            dest.writeString(value3);
        }
    }

    /**
     * One play type's option strings plus a selected flag. The two are stored independently, so a
     * type can hold selections while isSelected is false.
     */
    public static class MatchPlayType implements Parcelable {
        private List<String> selections;
        private boolean isSelected = false;

        public MatchPlayType() {
            selections = new ArrayList<>();
        }

        protected MatchPlayType(Parcel in) {
            // createStringArrayList returns null when a null list was written, so a null
            // selections list stays null after a round trip.
            selections = in.createStringArrayList();
            // The boolean travels as a byte, 1 for true and 0 for false; any nonzero byte reads
            // back as true.
            isSelected = in.readByte() != 0;
        }

        public static final Creator<MatchPlayType> CREATOR = new Creator<MatchPlayType>() {
            @Override
            public MatchPlayType createFromParcel(Parcel in) {
                return new MatchPlayType(in);
            }

            @Override
            public MatchPlayType[] newArray(int size) {
                return new MatchPlayType[size];
            }
        };

        public List<String> getSelections() {
            return selections;
        }

        /**
         * Stores the caller's list by reference, so later edits to it show up here and in
         * MatchItem.hasAnySelection.
         */
        public void setSelections(List<String> selections) {
            this.selections = selections;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public boolean isSelected() {
            return isSelected;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringList(selections);
            dest.writeByte((byte) (isSelected ? 1 : 0));
        }
    }

    /**
     * Team name, rank and a HistoryRecord. The history starts as a fresh record with all three
     * indices at -1.
     */
    public static class MatchTeam implements Parcelable {
        private String name = "";
        private int rank = 0;
        private HistoryRecord history = new HistoryRecord();

        public MatchTeam() {

        }

        protected MatchTeam(Parcel in) {
            name = in.readString();
            rank = in.readInt();
            // The HistoryRecord class loader lets readParcelable find its CREATOR. A null history
            // written by writeParcelable reads back as null.
            history = in.readParcelable(HistoryRecord.class.getClassLoader());
        }

        public static final Creator<MatchTeam> CREATOR = new Creator<MatchTeam>() {
            @Override
            public MatchTeam createFromParcel(Parcel in) {
                return new MatchTeam(in);
            }

            @Override
            public MatchTeam[] newArray(int size) {
                return new MatchTeam[size];
            }
        };

        public String getName() {
            return name;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setHistory(HistoryRecord history) {
            this.history = history;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getRank() {
            return rank;
        }

        public HistoryRecord getHistory() {
            return history;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(rank);
            dest.writeParcelable(history, flags);
        }
    }

    public static class HistoryRecord implements Parcelable {
        /** -1 未设置 */
        private int firstIndex = -1;
        private int secondIndex = -1;
        private int thirdIndex = -1;

        public HistoryRecord() {

        }

        protected HistoryRecord(Parcel in) {
            firstIndex = in.readInt();
            secondIndex = in.readInt();
            thirdIndex = in.readInt();
        }

        public static final Creator<HistoryRecord> CREATOR = new Creator<HistoryRecord>() {
            @Override
            public HistoryRecord createFromParcel(Parcel in) {
                return new HistoryRecord(in);
            }

            @Override
            public HistoryRecord[] newArray(int size) {
                return new HistoryRecord[size];
            }
        };

        public int getFirstIndex() {
            return firstIndex;
        }

        public void setFirstIndex(int firstIndex) {
            this.firstIndex = firstIndex;
        }

        public int getSecondIndex() {
            return secondIndex;
        }

        public void setSecondIndex(int secondIndex) {
            this.secondIndex = secondIndex;
        }

        public int getThirdIndex() {
            return thirdIndex;
        }

        public void setThirdIndex(int thirdIndex) {
            this.thirdIndex = thirdIndex;
        }

        /**
         * True only when all three indices differ from -1: (0, 2, -1) gives false and (0, 2, 1)
         * gives true. Any value other than -1, including other negative numbers, counts as set.
         */
        public boolean isComplete() {
            return firstIndex != -1 && secondIndex != -1 && thirdIndex != -1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(firstIndex);
            dest.writeInt(secondIndex);
            dest.writeInt(thirdIndex);
        }
    }

    /**
     * One match: display strings, start date, status, a record, tags, five play types, both teams,
     * two options and a detail state.
     */
    public static class MatchItem implements Parcelable {

        public String matchNumber = "";
        public String homeName = "";
        public String startTime = "";
        public String visitName = "";
        public String matchLabel = "";
        private String extra1 = "";
        private String extra2 = "";
        private String extra3 = "";

        private Date startDate = new Date();
        private int status = 0;

        private HistoryRecord record = new HistoryRecord();
        private List<String> tags = new ArrayList<>();

        // 玩法
        private MatchPlayType playType1 = new MatchPlayType();
        private MatchPlayType playType2 = new MatchPlayType();
        private MatchPlayType playType3 = new MatchPlayType();
        private MatchPlayType playType4 = new MatchPlayType();
        private MatchPlayType playType5 = new MatchPlayType();

        private MatchTeam homeTeam = new MatchTeam();
        private MatchTeam visitTeam = new MatchTeam();
        private Option option1 = new Option();
        private Option option2 = new Option();
        /**
         * Unlike the other object fields, detail starts null and is parceled as null until
         * setDetail is called.
         */
        private PsDetailState detail;

        public MatchItem() {

        }

        /**
         * The field order here mirrors writeToParcel exactly. A Parcel carries no field names, so
         * one mismatch shifts every read that follows.
         */
        protected MatchItem(Parcel in) {
            matchNumber = in.readString();
            homeName = in.readString();
            startTime = in.readString();
            visitName = in.readString();
            matchLabel = in.readString();
            extra1 = in.readString();
            extra2 = in.readString();
            extra3 = in.readString();
            long tmpStartDate = in.readLong();
            // -1 marks a missing date, so a Date whose getTime() is exactly -1 also reads back as
            // null.
            startDate = tmpStartDate == -1 ? null : new Date(tmpStartDate);
            status = in.readInt();
            record = in.readParcelable(HistoryRecord.class.getClassLoader());
            tags = in.createStringArrayList();
            // The five play types are read in numeric order, matching the write order;
            // hasAnySelected checks them in a different order, which does not affect its result.
            playType1 = in.readParcelable(MatchPlayType.class.getClassLoader());
            playType2 = in.readParcelable(MatchPlayType.class.getClassLoader());
            playType3 = in.readParcelable(MatchPlayType.class.getClassLoader());
            playType4 = in.readParcelable(MatchPlayType.class.getClassLoader());
            playType5 = in.readParcelable(MatchPlayType.class.getClassLoader());
            homeTeam = in.readParcelable(MatchTeam.class.getClassLoader());
            visitTeam = in.readParcelable(MatchTeam.class.getClassLoader());
            option1 = in.readParcelable(Option.class.getClassLoader());
            option2 = in.readParcelable(Option.class.getClassLoader());
            detail = in.readParcelable(PsDetailState.class.getClassLoader());
        }

        public static final Creator<MatchItem> CREATOR = new Creator<MatchItem>() {
            @Override
            public MatchItem createFromParcel(Parcel in) {
                return new MatchItem(in);
            }

            @Override
            public MatchItem[] newArray(int size) {
                return new MatchItem[size];
            }
        };

        public String getStartTime() {
            return startTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setRecord(HistoryRecord record) {
            this.record = record;
        }

        public void setPlayType1(MatchPlayType playType1) {
            this.playType1 = playType1;
        }

        public void setHomeTeam(MatchTeam homeTeam) {
            this.homeTeam = homeTeam;
        }

        public void setOption1(Option option1) {
            this.option1 = option1;
        }

        public void setDetail(PsDetailState detail) {
            this.detail = detail;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setStartDate(Date startDate) {
            this.startDate = startDate;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public String getVisitName() {
            return visitName;
        }

        public void setPlayType2(MatchPlayType playType2) {
            this.playType2 = playType2;
        }

        public void setVisitTeam(MatchTeam visitTeam) {
            this.visitTeam = visitTeam;
        }

        public void setOption2(Option option2) {
            this.option2 = option2;
        }

        public void setVisitName(String visitName) {
            this.visitName = visitName;
        }

        public String getMatchLabel() {
            return matchLabel;
        }

        public void setPlayType3(MatchPlayType playType3) {
            this.playType3 = playType3;
        }

        public void setMatchLabel(String matchLabel) {
            this.matchLabel = matchLabel;
        }

        public PsDetailState getDetail() {
            return detail;
        }

        public void setPlayType4(MatchPlayType playType4) {
            this.playType4 = playType4;
        }

        public void setExtra1(String extra1) {
            this.extra1 = extra1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getExtra1() {
            return extra1;
        }

        public void setPlayType5(MatchPlayType playType5) {
            this.playType5 = playType5;
        }

        public void setExtra2(String extra2) {
            this.extra2 = extra2;
        }

        public String getExtra2() {
            return extra2;
        }

        public void setExtra3(String extra3) {
            this.extra3 = extra3;
        }

        public String getExtra3() {
            return extra3;
        }

        public Date getStartDate() {
            return startDate;
        }

        public int getStatus() {
            return status;
        }

        public HistoryRecord getRecord() {
            return record;
        }

        public List<String> getTags() {
            return tags;
        }

        public MatchPlayType getPlayType1() {
            return playType1;
        }

        public MatchPlayType getPlayType2() {
            return playType2;
        }

        public MatchPlayType getPlayType3() {
            return playType3;
        }

        public MatchPlayType getPlayType4() {
            return playType4;
        }

        public MatchPlayType getPlayType5() {
            return playType5;
        }

        public MatchTeam getHomeTeam() {
            return homeTeam;
        }

        public MatchTeam getVisitTeam() {
            return visitTeam;
        }

        // 是否有任何选择
        public boolean hasAnySelected() {
            // Looks only at the isSelected flags. It returns false when all five are unselected,
            // even if some of them hold option strings.
            if (playType1.isSelected()
                    || playType2.isSelected()
                    || playType4.isSelected()
                    || playType3.isSelected()
                    || playType5.isSelected()) {
                return true;
            }
            return false;
        }

        // 是否有任何选项
        public boolean hasAnySelection() {
            // Looks only at list sizes, not at the selected flags. Every play type's selections
            // must be non-null here, since size() is called on each one until a non-empty list is
            // found.
            if (playType1.getSelections().size() > 0
                    || playType2.getSelections().size() > 0
                    || playType4.getSelections().size() > 0
                    || playType3.getSelections().size() > 0
                    || playType5.getSelections().size() > 0) {
                return true;
            }
            return false;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(matchNumber);
            dest.writeString(homeName);
            dest.writeString(startTime);
            dest.writeString(visitName);
            dest.writeString(matchLabel);
            dest.writeString(extra1);
            dest.writeString(extra2);
            dest.writeString(extra3);
            // The date is stored as epoch milliseconds, and a null date is written as -1 so the
            // constructor can tell it apart.
            dest.writeLong(startDate != null ? startDate.getTime() : -1);
            dest.writeInt(status);
            dest.writeParcelable(record, flags);
            dest.writeStringList(tags);
            dest.writeParcelable(playType1, flags);
            dest.writeParcelable(playType2, flags);
            dest.writeParcelable(playType3, flags);
            dest.writeParcelable(playType4, flags);
            dest.writeParcelable(playType5, flags);
            dest.writeParcelable(homeTeam, flags);
            dest.writeParcelable(visitTeam, flags);
            dest.writeParcelable(option1, flags);
            dest.writeParcelable(option2, flags);
            // detail is written last, matching the constructor's final read; a null detail is
            // written as null and read back as null.
            dest.writeParcelable(detail, flags);
        }
    }

    /**
     * A named, labeled group of matches; its whole match list is parceled as a typed list.
     */
    public static class MatchGroup implements Parcelable {
        private String groupName = "";
        private String groupLabel = "";
        private List<MatchItem> matches = new ArrayList<>();

        public MatchGroup() {
        }

        protected MatchGroup(Parcel in) {
            groupName = in.readString();
            groupLabel = in.readString();
            // createTypedArrayList rebuilds each MatchItem through MatchItem.CREATOR, pairing with
            // writeTypedList in writeToParcel.
            matches = in.createTypedArrayList(MatchItem.CREATOR);
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getGroupLabel() {
            return groupLabel;
        }

        public void setGroupLabel(String groupLabel) {
            this.groupLabel = groupLabel;
        }

        /**
         * Returns the live list, so adding or removing through it changes getMatchCount and what
         * gets parceled.
         */
        public List<MatchItem> getMatches() {
            return matches;
        }

        public static final Creator<MatchGroup> CREATOR = new Creator<MatchGroup>() {
            @Override
            public MatchGroup createFromParcel(Parcel in) {
                return new MatchGroup(in);
            }

            @Override
            public MatchGroup[] newArray(int size) {
                return new MatchGroup[size];
            }
        };

        /**
         * Count of the current list; 0 for a new group.
         */
        public int getMatchCount() {
            return matches.size();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(groupName);
            dest.writeString(groupLabel);
            dest.writeTypedList(matches);
        }
    }

    /**
     * Detail state: a code, a mode that defaults to 1, a code list, five labels that default to
     * "1" and five string lists. code, codes and the five lists start null and stay null after a
     * round trip.
     */
    public static class PsDetailState implements Parcelable {
        private String code;
        private int mode = 1;
        private List<String> codes;
        private String label1 = "1";
        private String label2 = "1";
        private String label3 = "1";
        private String label4 = "1";
        private String label5 = "1";
        private List<String> list1;
        private List<String> list2;
        private List<String> list3;
        private List<String> list4;
        private List<String> list5;

        public PsDetailState() {
        }

        /**
         * Reads code, mode, codes, the five labels and then the five lists, the same order
         * writeToParcel uses.
         */
        protected PsDetailState(Parcel in) {
            code = in.readString();
            mode = in.readInt();
            codes = in.createStringArrayList();
            label1 = in.readString();
            label2 = in.readString();
            label3 = in.readString();
            label4 = in.readString();
            label5 = in.readString();
            list1 = in.createStringArrayList();
            list2 = in.createStringArrayList();
            list3 = in.createStringArrayList();
            list4 = in.createStringArrayList();
            list5 = in.createStringArrayList();
        }

        public String getCode() {
            return code;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCodes(List<String> codes) {
            this.codes = codes;
        }

        public int getMode() {
            return mode;
        }

        public void setLabel1(String label1) {
            this.label1 = label1;
        }

        public void setList1(List<String> list1) {
            this.list1 = list1;
        }

        public String getLabel1() {
            return label1;
        }

        public void setLabel2(String label2) {
            this.label2 = label2;
        }

        public void setList2(List<String> list2) {
            this.list2 = list2;
        }

        public String getLabel2() {
            return label2;
        }

        public void setLabel3(String label3) {
            this.label3 = label3;
        }

        public void setList3(List<String> list3) {
            this.list3 = list3;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getLabel3() {
            return label3;
        }

        public void setLabel4(String label4) {
            this.label4 = label4;
        }

        public void setList4(List<String> list4) {
            this.list4 = list4;
        }

        public String getLabel4() {
            return label4;
        }

        public void setLabel5(String label5) {
            this.label5 = label5;
        }

        public void setList5(List<String> list5) {
            this.list5 = list5;
        }

        public String getLabel5() {
            return label5;
        }

        public List<String> getList1() {
            return list1;
        }

        public List<String> getList2() {
            return list2;
        }

        public List<String> getList3() {
            return list3;
        }

        public List<String> getList4() {
            return list4;
        }

        public List<String> getList5() {
            return list5;
        }

        public static final Creator<PsDetailState> CREATOR = new Creator<PsDetailState>() {
            @Override
            public PsDetailState createFromParcel(Parcel in) {
                return new PsDetailState(in);
            }

            @Override
            public PsDetailState[] newArray(int size) {
                return new PsDetailState[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the constructor: code, mode, codes, label1 to label5,
            // list1 to list5.
            dest.writeString(code);
            dest.writeInt(mode);
            dest.writeStringList(codes);
            dest.writeString(label1);
            dest.writeString(label2);
            dest.writeString(label3);
            dest.writeString(label4);
            dest.writeString(label5);
            dest.writeStringList(list1);
            dest.writeStringList(list2);
            dest.writeStringList(list3);
            dest.writeStringList(list4);
            dest.writeStringList(list5);
        }
    }

    public static final Creator<FootballMatchData> CREATOR = new Creator<FootballMatchData>() {
        @Override
        public FootballMatchData createFromParcel(Parcel in) {
            return new FootballMatchData(in);
        }

        @Override
        public FootballMatchData[] newArray(int size) {
            return new FootballMatchData[size];
        }
    };

    /**
     * Starts empty; after unparceling it is null only if a null list was written.
     */
    private List<MatchGroup> groups = new ArrayList<>();

    public List<MatchGroup> getGroups() {
        return groups;
    }

    public FootballMatchData() {
    }

    protected FootballMatchData(Parcel in) {
        // Rebuilds each group through MatchGroup.CREATOR, which in turn rebuilds that group's
        // matches.
        groups = in.createTypedArrayList(MatchGroup.CREATOR);
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes every group and, through them, every match, team, play type and detail below it.
        dest.writeTypedList(groups);
    }

}
