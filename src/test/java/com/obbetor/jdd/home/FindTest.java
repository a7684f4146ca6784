/*
 * Exercises screens reached from the home shell: the find tab's rows and what they open, a
 * home-feed news row that opens a web page and is then marked read, and the help page a buy
 * screen's menu opens. setUp turns the global ready flag on, which leaves the find tab with only
 * its news row; the first test reaches the network, so the shell turns the flag off and the full
 * list appears. Pages are checked by the URL they loaded and, through the server, by the HTML they
 * received.
 */
package com.obbetor.jdd.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.fragment.frm.KjinfoActivity;
import com.obbetor.jdd.frm.buyhall.SsqxhActivity;
import com.obbetor.jdd.frm.help.CaiPiaoHelp;
import com.obbetor.jdd.frm.wap.WebPageActivity;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** The find tab (9032) and its rows, a news item of the home feed, a lottery's help page. */
@RunWith(RobolectricTestRunner.class)
public class FindTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        GlobalState.getInstance().reset();
        GlobalState.getInstance().setReady(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ListView findTab(JddMainActivity main) throws Exception {
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(3).performClick();
        ListView rows = ((PullToRefreshListView) main.findViewById(R.id.lv_find)).getRefreshableView();
        // Rows fill in after the tab's load, so the list is waited on rather than read at once.
        Screens.waitUntil(() -> rows.getChildCount() > 0);
        return rows;
    }

    /**
     * Joins the shown rows' names with single spaces, so the expected order compares as one
     * string.
     */
    private static String names(ListView rows) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.append(((TextView) rows.getChildAt(i).findViewById(R.id.tv_module_name)).getText()).append(' ');
        }
        return out.toString().trim();
    }

    private static View row(ListView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Screens.withText(rows.getChildAt(i), name) != null) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void theFindTabListsItsRowsAndEachOpensItsPage() throws Exception {
        Screens.networkUp();
        JddMainActivity main = Screens.start(JddMainActivity.class);
        // The shell turns the flag off once it reaches the network, and the full row list depends
        // on that having happened.
        Screens.waitUntil(() -> !GlobalState.getInstance().isReady());
        ListView rows = findTab(main);
        assertEquals("资讯 活动中心 开奖信息 晒单广场", names(rows));
        row(rows, "活动中心").performClick();
        Activity page = Screens.next(main);
        assertEquals(WebPageActivity.class, page.getClass());
        assertEquals(server.origin() + "/h5/activity.html", Web.loadedUrl(page));
        assertEquals("活动中心", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle());
        row(rows, "开奖信息").performClick();
        assertEquals(KjinfoActivity.class, Screens.next(main).getClass());
    }

    @Test
    public void whileSalesAreClosedOnlyTheNewsRowShows() throws Exception {
        // No networkUp here, so the flag set in setUp stays on.
        JddMainActivity main = Screens.start(JddMainActivity.class);
        assertEquals("资讯", names(findTab(main)));
    }

    @Test
    public void aNewsItemOpensItsPageAndIsMarkedRead() throws Exception {
        JddMainActivity main = Screens.start(JddMainActivity.class);
        Screens.waitUntil(() -> Screens.withText(HomeList.list(main), "竞彩足球") != null);
        // Climbs three parents from the read count to the news row that handles the click.
        View row = (View) HomeList.scrollTo(main, null, R.id.tv_readcount).getParent().getParent().getParent();
        TextView title = row.findViewById(R.id.tv_title);
        // Colour before the click; once read, the title is drawn in another colour.
        int unread = title.getCurrentTextColor();
        row.performClick();
        Activity page = Screens.next(main);
        String url = Web.loadedUrl(page);
        assertTrue(url, url.matches(".*/common/news/detail\\.html\\?source=app&id=\\d+"));
        assertEquals("资讯", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle());
        assertTrue(unread != title.getCurrentTextColor());
        // The pattern checked above ensures the text after the last '=' is the numeric news id.
        String id = url.substring(url.lastIndexOf('=') + 1);
        // Read ids are kept in the "jdd" preferences under NEWS_LIST.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("jdd", 0).getString("NEWS_LIST", "").contains(id));
        assertTrue(Web.page(server, page).contains("<h3>"));
    }

    @Test
    public void aBuyScreensHelpMenuOpensTheLotterysHelpPage() throws Exception {
        SsqxhActivity ssq = Screens.start(SsqxhActivity.class);
        ((Toolbar) ssq.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_never_for, 0);
        Activity help = Screens.next(ssq);
        assertEquals(CaiPiaoHelp.class, help.getClass());
        assertEquals("双色球", ((Toolbar) help.findViewById(R.id.toolbar)).getTitle());
        assertEquals(server.origin() + "/common/rules/help/android/ssq.html?source=app", Web.loadedUrl(help));
        assertTrue(Web.page(server, help).contains("双色球玩法说明"));
        // The help screen offers no right-hand menu item.
        assertNull(((Toolbar) help.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_right_one));
    }
}
