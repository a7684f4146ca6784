/*
 * Checks the share-order square and the posting of a share, with tester04 logged in and back on
 * the main activity before each test. The square is reached from the find tab by its label.
 * Posting starts from the menu of a won order's detail and goes through PostOrderActivity. The
 * post is then checked three ways: in the server's posts, back on the square, and in the detail
 * page the server returns.
 */
package com.obbetor.jdd.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.yhzx.orderdetail.OrderDetailActivity;
import com.obbetor.jdd.frm.yhzx.orderdetail.PostOrderActivity;
import com.obbetor.jdd.frm.yhzx.orderdetail.PostOrderListActivity;
import com.obbetor.jdd.home.Web;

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

/** The share-order square (its shares, a like) and posting a share of a won order, then opening its detail. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private StandInServer server;
    private ActivityController<JddMainActivity> main;

    @Before
    public void setUp() throws Exception {
        Steps.freshApp();
        server = StandInServer.start();
        main = Steps.userTab();
        Steps.login("tester04", "abc12345");
        Steps.backTo(main);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theSquareFromTheFindTabShowsSharesAndTakesALike() throws Exception {
        Steps.tab(main.get(), "发现");
        Screens.pass(Duration.ofSeconds(1));
        Steps.tap(main.get(), "晒单广场");
        Activity square = Screens.next(main.get());
        assertTrue(square instanceof PostOrderListActivity);
        Screens.pass(Duration.ofSeconds(1));
        assertNotNull(Screens.withText(square, "三串一拿下"));
        // Liking the share shown with 12 likes raises it to 13 on screen and records one like for
        // share 900001 on the server.
        Steps.tap(square, "点赞12");
        assertEquals("点赞成功", Steps.toast());
        assertNotNull(Screens.withText(square, "点赞13"));
        assertEquals(Integer.valueOf(1), server.part(UserState.class).likes.get(900001L));
    }

    @Test
    public void aWonOrderIsSharedFromItsDetail() throws Exception {
        // tester04's seed order: a direct pick of the 福彩3D draw two days ago, which won 1040
        Steps.tap(main.get(), R.id.all_order_ly);
        Activity records = Screens.next(main.get());
        Screens.pass(Duration.ofSeconds(1));
        assertNotNull(Screens.withText(records, "中奖1040.00元"));
        Steps.tap(records, "福彩3D");
        Activity detail = Screens.next(records);
        Screens.pass(Duration.ofSeconds(1));
        assertEquals("中奖金额：1040.00元", Steps.text(detail, R.id.tv_detail_win));
        // Sharing is an options menu item on the detail, so it is clicked through the Robolectric
        // shadow rather than tapped as a view. The same menu item submits on PostOrderActivity.
        shadowOf(detail).clickMenuItem(R.id.action_right_one);
        Activity post = Screens.next(detail);
        assertTrue(post instanceof PostOrderActivity);
        Steps.type(post, R.id.ed_title, "中奖了");
        shadowOf(post).clickMenuItem(R.id.action_right_one);
        // 中奖了 has three characters and is refused. 福彩3D直选中奖, typed next, has eight and falls
        // within the 5 to 15 range.
        assertEquals("标题请在5~15个字符以内", Steps.toast());
        Steps.type(post, R.id.ed_title, "福彩3D直选中奖");
        Steps.type(post, R.id.ed_content, "守号一个月");
        shadowOf(post).clickMenuItem(R.id.action_right_one);
        Screens.settle();

        assertTrue(post.isFinishing());
        JSONObject share = server.part(UserState.class).posts.get(0);
        // The share points at tester04's first order by schemeid, a string on the order and a long
        // on the share. Its picture field must be above zero.
        assertEquals(Long.parseLong(server.part(Orders.class).of(server.part(Accounts.class).byName("tester04").id)
                .get(0).getString("schemeid")), share.getLongValue("schemeid"));
        assertTrue(share.getIntValue("picture") > 0);
        // the square shows it
        Steps.backTo(main);
        Steps.tab(main.get(), "发现");
        Steps.tap(main.get(), "晒单广场");
        Activity square = Screens.next(main.get());
        Screens.pass(Duration.ofSeconds(1));
        assertNotNull(Screens.withText(square, "福彩3D直选中奖"));
        // and opens its detail page from the stand-in
        Steps.tap(square, "福彩3D直选中奖");
        // Web.page gives the page opened from the square, which must carry the share's title and
        // text. The page is passed as the failure message so a mismatch shows what came back.
        String page = Web.page(server, Screens.next(square));
        assertTrue(page, page.contains("<title>福彩3D直选中奖</title>") && page.contains("守号一个月"));
    }
}
