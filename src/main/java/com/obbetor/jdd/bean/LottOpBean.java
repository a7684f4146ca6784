/*
 * Wraps a list of LottOpInfo entries as the data of a BaseBean; the entries are plain accessor
 * objects with no checks.
 */
package com.obbetor.jdd.bean;

import java.util.ArrayList;

public class LottOpBean extends BaseBean {
  /**
   * Null until set; getData returns this same list, so callers that add or remove entries change
   * the bean.
   */
  private ArrayList<LottOpInfo> data;

  public ArrayList<LottOpInfo> getData() {
    return data;
  }

  public void setData(ArrayList<LottOpInfo> data) {
    this.data = data;
  }

  /**
   * Inner rather than static: each LottOpInfo belongs to an enclosing LottOpBean, so code outside
   * must create one as outer.new LottOpInfo().
   */
  public class LottOpInfo {
    private int lotteryId;
    private String actionDesc;
    private String url;
    private String shortTitle;
    private String imageUrl;
    private String oldImageUrl;

    public String getActionDesc() {
      return actionDesc;
    }

    public String getImageUrl() {
      return imageUrl;
    }

    public int getLotteryId() {
      return lotteryId;
    }

    public String getOldImageUrl() {
      return oldImageUrl;
    }

    public String getShortTitle() {
      return shortTitle;
    }

    public String getUrl() {
      return url;
    }

    public void setActionDesc(String actionDesc) {
      this.actionDesc = actionDesc;
    }

    public void setImageUrl(String imageUrl) {
      this.imageUrl = imageUrl;
    }

    public void setLotteryId(int lotteryId) {
      this.lotteryId = lotteryId;
    }

    public void setOldImageUrl(String oldImageUrl) {
      this.oldImageUrl = oldImageUrl;
    }

    public void setShortTitle(String shortTitle) {
      this.shortTitle = shortTitle;
    }

    public void setUrl(String url) {
      this.url = url;
    }

  }
}
