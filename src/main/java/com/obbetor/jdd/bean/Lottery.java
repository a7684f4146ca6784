package com.obbetor.jdd.bean;

/**
 * A lottery of the order-record filter: its id (0 = all) and name.
 */
public class Lottery {
    private int lotId;
    private String lotName;

    public Lottery(int lotId, String lotName) {
        this.lotId = lotId;
        this.lotName = lotName;
    }

    public int getLotId() {
        return lotId;
    }

    public String getLotName() {
        return lotName;
    }
}
