package com.obbetor.jdd.frm.yhzx.orderdetail;

/**
 * The state of an order as the detail page shows it, each with its display text. UNKNOWN carries
 * the server's own text, set when the state is worked out.
 */
public enum OrderStatus {
    WAIT_PAY("等待付款"),
    UNKNOWN("未知"),
    HAS_WIN("已中奖"),
    NOT_WIN("未中奖"),
    WAIT_KAIJIANG("等待开奖"),
    WAIT_TICKET("等待出票"),
    EXTEND_BUY("延长认购"),
    SYSTEM_CANCEL("系统撤单"),
    USER_CANCEL("用户撤单"),
    CLOSED("已截止"),
    PAID("付款成功");

    private String statusText;

    OrderStatus(String statusText) {
        this.statusText = statusText;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
}
