package com.obbetor.jdd.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.frm.buyhall.Kuai3Activity;
import com.obbetor.jdd.frm.buyhall.SsqxhActivity;
import com.obbetor.jdd.frm.wap.WebPageActivity;
import com.obbetor.jdd.home.Web;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The per-lottery menu icons (200104): a lottery with a current activity shows its icon, which opens the page. */
@RunWith(RobolectricTestRunner.class)
public class LotteryMenuTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Extras are shared across tests, so they are cleared first; the test then waits for key
        // 67 as the sign that the icon data has arrived.
        GlobalState.getInstance().getExtras().clear();
        Screens.networkUp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Activity open(JddMainActivity main, String lottery) throws Exception {
        Screens.waitUntil(() -> Screens.withText(main, lottery) != null);
        ((android.view.View) Screens.withText(main, lottery).getParent()).performClick();
        return Screens.next(main);
    }

    @Test
    public void aLotteryWithAnActivityShowsItsIconWhichOpensThePage() throws Exception {
        JddMainActivity main = Screens.start(JddMainActivity.class);
        Screens.waitUntil(() -> GlobalState.getInstance().getExtras().containsKey(67));
        Activity kuai3 = open(main, "江西快3");
        assertEquals(Kuai3Activity.class, kuai3.getClass());
        MenuItem icon = ((Toolbar) kuai3.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_right_one);
        assertTrue(icon.isVisible());
        icon.getActionView().performClick();
        Activity page = Screens.next(kuai3);
        assertEquals(WebPageActivity.class, page.getClass());
        assertEquals(server.origin() + "/h5/activity.html", Web.loadedUrl(page));
        assertEquals("快3活动", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle());

        Activity ssq = open(main, "双色球");
        assertEquals(SsqxhActivity.class, ssq.getClass());
        // A lottery without a current activity keeps the icon hidden.
        assertFalse(((Toolbar) ssq.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_right_one).isVisible());
    }
}
