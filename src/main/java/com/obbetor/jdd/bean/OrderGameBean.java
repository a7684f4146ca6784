/*
 * Carries a single OrderGameInfo as the data of a BaseBean; its four properties are read and
 * written unchanged.
 */
package com.obbetor.jdd.bean;

public class OrderGameBean extends BaseBean {
  private OrderGameInfo data;

  public OrderGameInfo getData() {
    return data;
  }

  public void setData(OrderGameInfo data) {
    this.data = data;
  }

  /**
   * Non-static inner class, so instances need an enclosing OrderGameBean; the setters assign the
   * capitalised fields directly because their parameter names differ in case.
   */
  public class OrderGameInfo {
    private String GameImageUrl;
    private int GameShow;
    private String GameUrl;
    private String GameUrlTitle;

    public String getGameImageUrl() {
      return GameImageUrl;
    }

    public int getGameShow() {
      return GameShow;
    }

    public String getGameUrl() {
      return GameUrl;
    }

    public String getGameUrlTitle() {
      return GameUrlTitle;
    }

    public void setGameImageUrl(String gameImageUrl) {
      GameImageUrl = gameImageUrl;
    }

    public void setGameShow(int gameShow) {
      GameShow = gameShow;
    }

    public void setGameUrl(String gameUrl) {
      GameUrl = gameUrl;
    }

    public void setGameUrlTitle(String gameUrlTitle) {
      GameUrlTitle = gameUrlTitle;
    }

  }
}
