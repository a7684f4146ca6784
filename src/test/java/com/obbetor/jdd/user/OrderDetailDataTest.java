/*
 * Builds OrderDetailData from short JSON texts and checks how the State text, SchemeType, IsOpened
 * and ShopInfo fields map to an OrderStatus and to the isWon, isFinished, isCancelled and
 * canShowTicket flags.
 */
package com.obbetor.jdd.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obbetor.jdd.frm.yhzx.orderdetail.OrderDetailData;
import com.obbetor.jdd.frm.yhzx.orderdetail.OrderStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The states of an order's detail: what the status text and the flags of the answer mean. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailDataTest {

    /**
     * SchemeType is fixed at 1, and more is appended as it stands, so it has to be empty or begin
     * with a comma.
     */
    private static OrderDetailData order(String state, String more) {
        return OrderDetailData.fromJson("{\"State\":\"" + state + "\",\"SchemeType\":1" + more + "}");
    }

    @Test
    public void theStateTextNamesTheStatusAndAnUnpaidSchemeComesFirst() {
        assertEquals(OrderStatus.HAS_WIN, order("已中奖", "").getOrderStatus());
        assertEquals(OrderStatus.NOT_WIN, order("未中奖", "").getOrderStatus());
        assertEquals(OrderStatus.WAIT_KAIJIANG, order("待开奖", "").getOrderStatus());
        assertEquals(OrderStatus.CLOSED, order("已截止", "").getOrderStatus());
        assertEquals(OrderStatus.USER_CANCEL, order("用户撤单", "").getOrderStatus());
        // With SchemeType 3 the result is WAIT_PAY even though the state reads 已中奖, so the scheme
        // type is checked before the state text.
        assertEquals(OrderStatus.WAIT_PAY,
                OrderDetailData.fromJson("{\"State\":\"已中奖\",\"SchemeType\":3}").getOrderStatus());
        OrderStatus other = order("出票中", "").getOrderStatus();
        assertEquals(OrderStatus.UNKNOWN, other);
        // An unrecognised state maps to UNKNOWN but keeps its own text, while an empty state falls
        // back to 未知.
        assertEquals("出票中", other.getStatusText());
        assertEquals("未知", order("", "").getOrderStatus().getStatusText());
    }

    @Test
    public void finishedMeansWonLostCancelledOrDrawn() {
        assertTrue(order("已中奖", "").isWon());
        assertTrue(order("已中奖", "").isFinished());
        assertFalse(order("未中奖", "").isWon());
        assertTrue(order("未中奖", "").isFinished());
        assertTrue(order("系统撤单", "").isCancelled());
        assertTrue(order("系统撤单", "").isFinished());
        assertFalse(order("待开奖", "").isFinished());
        // A 待开奖 order counts as finished only when IsOpened is true; a missing or false IsOpened
        // leaves it unfinished.
        assertFalse(order("待开奖", ",\"IsOpened\":false").isFinished());
        assertTrue(order("待开奖", ",\"IsOpened\":true").isFinished());
    }

    @Test
    public void theTicketsShowOnceTheShopHasPrintedThem() {
        // ShopInfo is a JSON string nested inside the JSON, hence the double escaping; an empty
        // value, or the first print time, hides the tickets, while the later print time shows
        // them.
        assertFalse(order("待开奖", ",\"ShopInfo\":\"\"").canShowTicket());
        assertFalse(order("待开奖", ",\"ShopInfo\":\"{\\\"printtime\\\":\\\"1900-01-01 00:00:00\\\"}\"").canShowTicket());
        assertTrue(order("待开奖", ",\"ShopInfo\":\"{\\\"printtime\\\":\\\"2026-05-01 10:00:00\\\"}\"").canShowTicket());
    }
}
