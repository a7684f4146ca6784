/*
 * Checks that the home feed drops modules whose time window has passed, and that the floating icon
 * module takes no row from the list wherever it sits in the feed. A first start loads the feed and
 * saves it; the saved JSON is then rewritten and the server stopped, so the second start can only
 * show the edited copy.
 */
package com.obbetor.jdd.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** The rules by which the home feed shows its modules: their windows, and the floating icon anywhere in the feed. */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        GlobalState.getInstance().reset();
        Screens.networkUp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void modulesOutsideTheirWindowAreLeftOutAndTheFloatingIconHidesNoModule() throws Exception {
        JddMainActivity first = Screens.start(JddMainActivity.class);
        Screens.waitUntil(() -> Screens.withText(HomeList.list(first), "竞彩足球") != null);
        // the kept feed, as a server might also have sent it: the floating icon second, the quick pick
        // over, every hot match closed
        SharedPreferences cache = RuntimeEnvironment.getApplication().getSharedPreferences("HOME_DATA_CACHE", 0);
        // The cache already holds the feed here because the wait above lasts until a row of it
        // shows.
        JSONObject feed = JSON.parseObject(cache.getString("jddNewHomeCache", null));
        JSONArray modules = feed.getJSONArray("data");
        JSONObject icon = null;
        for (int i = 0; i < modules.size(); i++) {
            JSONObject m = modules.getJSONObject(i);
            if (m.getIntValue("moduleId") == 9) {
                icon = m;
            } else if (m.getIntValue("moduleId") == 3) {
                // A past offLine time puts the quick pick outside its window.
                m.getJSONObject("info").put("offLine", "2000-01-01 00:00:00");
            } else if (m.getIntValue("moduleId") == 4) {
                for (Object match : m.getJSONArray("info")) {
                    ((JSONObject) match).put("endTime", "2000-01-01 00:00:00");
                }
            }
        }
        modules.remove(icon);
        modules.add(1, icon);
        // commit writes synchronously, so the next start reads the edited feed.
        cache.edit().putString("jddNewHomeCache", feed.toJSONString()).commit();
        // With the server gone, the next start cannot fetch a fresh feed and must use the cache.
        server.stop();

        JddMainActivity next = Screens.start(JddMainActivity.class);
        assertNotNull(Screens.withText(HomeList.list(next), "竞彩足球"));
        assertEquals(View.VISIBLE, next.findViewById(R.id.newer_img).getVisibility());
        // Neither the quick pick's title nor a hot match's team appears anywhere in the list.
        assertNull(HomeList.scrollTo(next, null, R.id.tv_lotname));
        assertNull(HomeList.scrollTo(next, "曼城", 0));
        // the news, the feed's last module, is still there
        assertNotNull(HomeList.scrollTo(next, null, R.id.tv_readcount));
    }
}
