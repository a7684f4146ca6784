/*
 * Extends HomeNewBaseBean with a list of InfoBean entries, each holding a lottery's code, name,
 * image URL, int flags, order and superScript. InfoBean implements Parcelable: writeToParcel
 * writes its nine fields in a fixed sequence, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same sequence. The outer class is not itself Parcelable.
 */
package com.obbetor.jdd.bean.home;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HomeNewCzBean extends HomeNewBaseBean {


    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    public static class InfoBean implements Parcelable{

        /**
         * Android uses CREATOR to rebuild InfoBean objects from a Parcel; createFromParcel
         * delegates to the Parcel constructor, and newArray returns an array of nulls of the
         * requested size.
         */
        public static final Creator<InfoBean> CREATOR = new Creator<InfoBean>() {
            @Override
            public InfoBean createFromParcel(Parcel in) {
                return new InfoBean(in);
            }

            @Override
            public InfoBean[] newArray(int size) {
                return new InfoBean[size];
            }
        };
        private String code;
        private String imageUrl;
        /**
         * isAddAwards, isSale and isShow are ints rather than booleans, so they travel through
         * writeInt and readInt like the other int fields.
         */
        private int isAddAwards;
        private int isSale;
        private int isShow;
        private int lotteryId;
        private String lotteryName;
        private int order;
        private String superScript;
        /**
         * This no-argument constructor builds an entry through the setters, separate from the
         * Parcel path.
         */
        public InfoBean(){}
        // Read order must match writeToParcel.
        protected InfoBean(Parcel in) {
            // Parcel values are positional: writeToParcel puts isSale first, so reading a String
            // here instead would misread every later field. A new field must be added to both
            // methods at the same position.
            isSale = in.readInt();
            lotteryName = in.readString();
            isAddAwards = in.readInt();
            order = in.readInt();

            code = in.readString();
            imageUrl =in.readString();
            lotteryId = in.readInt();
            superScript = in.readString();
            isShow = in.readInt();
        }

        public String getCode() {
            return code;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getIsAddAwards() {
            return isAddAwards;
        }

        public int getIsSale() {
            return isSale;
        }

        public int getIsShow() {
            return isShow;
        }

        public int getLotteryId() {
            return lotteryId;
        }

        public String getLotteryName() {
            return lotteryName;
        }

        public int getOrder() {
            return order;
        }

        public String getSuperScript() {
            return superScript;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setIsAddAwards(int isAddAwards) {
            this.isAddAwards = isAddAwards;
        }

        public void setIsSale(int isSale) {
            this.isSale = isSale;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }

        public void setLotteryId(int lotteryId) {
            this.lotteryId = lotteryId;
        }

        public void setLotteryName(String lotteryName) {
            this.lotteryName = lotteryName;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setSuperScript(String superScript) {
            this.superScript = superScript;
        }


        @Override
        public int describeContents() {
            // Returns 0 because no field is a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes in the order isSale, lotteryName, isAddAwards, order, code, imageUrl,
            // lotteryId, superScript, isShow, which is exactly the order the Parcel constructor
            // reads; flags is not used.
            dest.writeInt(isSale);
            dest.writeString(lotteryName);
            dest.writeInt(isAddAwards);
            dest.writeInt(order);

            dest.writeString(code);
            dest.writeString(imageUrl);
            dest.writeInt(lotteryId);
            dest.writeString(superScript);
            dest.writeInt(isShow);
        }
    }
}
