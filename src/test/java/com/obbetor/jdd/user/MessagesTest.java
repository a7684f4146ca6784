/*
 * Prepares server data before the app runs: a share post owned by tester02 is added to UserState,
 * and a second session logs in as tester01 over raw HTTP and likes that post. The app then logs in
 * as tester02, opens the news list and expects the like to appear as a message from tester01. It
 * then switches to the system notices, opens one, and checks both the server's read record and the
 * dot beside that notice.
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
import com.obbetor.jdd.frm.usercenter.NewsListActivity;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.Accounts;
import server.StandInServer;
import server.UserState;

/** The user's messages and the system notices, read and marked read. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        Steps.freshApp();
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What another user does on another phone: a command sent in that phone's own session. */
    private String otherPhone(String path, String action, String param) throws Exception {
        // The param is JSON, with braces, quotes and colons, so it is URL-encoded before going
        // into the form body.
        String form = "action=" + action + "&param=" + URLEncoder.encode(param, StandardCharsets.UTF_8.name());
        // The fixed JDDSESSION cookie gives these requests a session of their own, separate from
        // the app's.
        HttpRequest request = HttpRequest.newBuilder(URI.create(server.origin() + path))
                .header("Cookie", "JDDSESSION=other-phone")
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build();
        // The send is synchronous, so each command has reached the server before the next line
        // runs.
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
    }

    @Test
    public void aLikeFromAnotherUserIsAMessageAndASystemNoticeIsMarkedRead() throws Exception {
        Accounts.User tester = server.part(Accounts.class).byName("tester02");
        JSONObject share = new JSONObject();
        share.put("id", 700001L);
        // userID takes a number, so the account's string id is parsed; this makes tester02 the
        // owner who receives the like.
        share.put("userID", Integer.parseInt(tester.id));
        share.put("title", "福彩3D直选中奖");
        share.put("lotteryId", 6);
        share.put("schemeid", 0);
        share.put("likecount", 0);
        server.part(UserState.class).posts.add(share);
        // Sends tester01's name and password in the other session; the second command carries
        // newsid 700001, the id of the post added above, so it targets that post.
        otherPhone("/user/public/securityMobileHandler.do", "1011", "{\"name\":\"tester01\",\"pw\":\"abc12345\"}");
        otherPhone("/info/public/safeMobileHandler.do", "5003",
                "{\"orgtype\":\"1\",\"newsid\":700001,\"replyid\":0,\"liketype\":\"1\"}");

        ActivityController<JddMainActivity> main = Steps.userTab();
        Steps.login("tester02", "abc12345");
        Steps.backTo(main);
        // On the user tab this button opens the news list, as the assertion below checks.
        Steps.tap(main.get(), R.id.top_title_back);
        Activity news = Screens.next(main.get());
        assertTrue(news instanceof NewsListActivity);
        // A second is allowed to pass so the list can finish loading before it is searched.
        Screens.pass(Duration.ofSeconds(1));
        assertNotNull(Screens.withText(news, "tester01"));

        Steps.tap(news, R.id.tv_news_system);
        Screens.pass(Duration.ofSeconds(1));
        View title = Screens.withText(news, "系统维护通知");
        // The dot is looked up in the title's parent, which is the notice's own row.
        View dot = ((View) title.getParent()).findViewById(R.id.dot);
        assertEquals(View.VISIBLE, dot.getVisibility());
        title.performClick();
        Screens.pass(Duration.ofSeconds(1));
        // Opening the notice records notice 1 as read under tester02's id on the server.
        assertTrue(server.part(UserState.class).readNotices.get(tester.id).contains(1));
        dot = ((View) Screens.withText(news, "系统维护通知").getParent()).findViewById(R.id.dot);
        // The dot is looked up afresh, and once the notice is read it is expected to be INVISIBLE
        // rather than GONE.
        assertEquals(View.INVISIBLE, dot.getVisibility());
    }
}
