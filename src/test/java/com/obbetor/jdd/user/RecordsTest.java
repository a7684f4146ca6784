/*
 * Checks the records screens against what the server holds after a payment made in the same test.
 * Before each test tester02 logs in and the app returns to the main activity. Each test pays
 * through Steps.payChase, then walks from the user tab to the order or chase list and into one
 * entry's detail. Balances read from the server's user tie each screen to the money it moved.
 */
package com.obbetor.jdd.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.fragment.frm.OrderRecordActivity;
import com.obbetor.jdd.fragment.frm.ZhRecordActivity;
import com.obbetor.jdd.frm.yhzx.NewZhDetailActivity;
import com.obbetor.jdd.frm.yhzx.orderdetail.OrderDetailActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.Accounts;
import server.Orders;
import server.StandInServer;
import server.UserState;

/** Order records and an order's detail; chase records, a chase's detail, stopping a chase. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    private StandInServer server;
    /**
     * Kept so a test can come back to the user tab with Steps.backTo after the pay screens.
     */
    private ActivityController<JddMainActivity> main;

    @Before
    public void setUp() throws Exception {
        Steps.freshApp();
        server = StandInServer.start();
        main = Steps.userTab();
        Steps.login("tester02", "abc12345");
        Steps.backTo(main);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anOrderPaidIsListedAndShowsItsDetail() throws Exception {
        // one issue: an order, no chase
        Steps.payChase("1", "pay12345");
        Accounts.User u = server.part(Accounts.class).byName("tester02");
        // The balance falling below 1000 shows the payment went through. The order's issue name is
        // then read so the detail title can be matched against it.
        Screens.waitUntil(() -> u.balance < 1000);
        String issue = server.part(Orders.class).of(u.id).get(0).getString("issueName");
        Steps.backTo(main);

        Steps.tap(main.get(), R.id.all_order_ly);
        Activity records = Screens.next(main.get());
        assertTrue(records instanceof OrderRecordActivity);
        Screens.pass(Duration.ofSeconds(1));
        assertNotNull(Screens.withText(records, "自购10.00元"));
        Steps.tap(records, "福彩3D");
        Activity detail = Screens.next(records);
        assertTrue(detail instanceof OrderDetailActivity);
        assertEquals("福彩3D 第" + issue + "期", Steps.text(detail, R.id.tv_detail_lottery));
        assertEquals("方案金额：10.00元", Steps.text(detail, R.id.tv_detail_money));
        assertNotNull(Screens.withText(detail, "直选1注"));
        // A paid order's detail hides its pay button.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_detail_pay).getVisibility());
    }

    @Test
    public void aChaseIsListedShownAndStoppedWithItsRestRefunded() throws Exception {
        Steps.payChase("3", "pay12345");
        Screens.waitUntil(() -> !server.part(UserState.class).chases.isEmpty());
        Accounts.User u = server.part(Accounts.class).byName("tester02");
        // Three issues cost 30, so 1000 becomes 970.
        assertEquals(970.0, u.balance, 0.001);

        Steps.backTo(main);
        Steps.tap(main.get(), R.id.view_zh_record);
        Activity chases = Screens.next(main.get());
        assertTrue(chases instanceof ZhRecordActivity);
        Screens.pass(Duration.ofSeconds(1));
        Steps.tap(chases, "福彩3D");
        Activity detail = Screens.next(chases);
        assertTrue(detail instanceof NewZhDetailActivity);
        Screens.settle();
        Steps.tap(detail, R.id.tv_stop_zh);
        // Stopping asks for confirmation first, and the status text changes only after that, so
        // the test waits for it.
        Steps.confirm();
        Screens.waitUntil(() -> "用户撤单".equals(Steps.text(detail, R.id.tv_stop_status)));

        JSONObject chase = server.part(UserState.class).chases.get(0);
        assertEquals(1, chase.getIntValue("QuashStatus"));
        // Stopping returns 20 of the 30, leaving 990, which is two of the three issues at 10 each.
        // The chase on the server carries QuashStatus 1.
        assertEquals(990.0, u.balance, 0.001);
        assertEquals("用户撤单", Steps.text(detail, R.id.tv_stop_status));
    }
}
