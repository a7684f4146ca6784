package com.obbetor.jdd.service.winpull;

/**
 * An order of the user's order records.
 */
public class OrderItem {

    /**
     * Which orders a record list shows; its value is sent as RecordType with command 111.
     */
    public enum OrderType {
        /** 全部 */
        All(0),
        /** 待开奖 */
        WaitKaiJiang(1),
        /** 中奖 */
        Award(2);

        private final int value;

        OrderType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
