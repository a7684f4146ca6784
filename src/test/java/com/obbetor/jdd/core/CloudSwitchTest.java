package com.obbetor.jdd.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.adapter.MainFragmentAdapter;
import com.obbetor.jdd.frm.DevelopingFragment;
import com.obbetor.jdd.frm.godbet.GodMainFragment;
import com.obbetor.jdd.service.cloud.CloudConfigManager;
import com.obbetor.jdd.service.cloud.CloudSwitchConfig;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The cloud switches (9008) fetched when the network comes up: they open sales (GlobalState.ready) or keep them closed. */
@RunWith(RobolectricTestRunner.class)
public class CloudSwitchTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // GlobalState is shared across tests, so ready and page index are reset each time; the
        // first test relies on ready starting true and waits for it to turn false.
        GlobalState.getInstance().setReady(true);
        GlobalState.getInstance().setPageIndex(0);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Drops what a test published, so a changed core.json does not carry into the next test.
        StandInData.clear();
    }

    /** The experts' tab: its hall while sales are open, a placeholder while they are closed. */
    private static Fragment expertsPage(JddMainActivity main) {
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(2).performClick();
        // Settled after the click, so the clicked tab's fragment exists before the adapter is
        // read.
        Screens.settle();
        MainFragmentAdapter tabs = (MainFragmentAdapter) ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_main)).getAdapter();
        // The content sits in page 2's own child fragment manager; if nothing was placed in
        // fragment_content this answers null and both instanceof checks fail.
        return tabs.getItem(2).getChildFragmentManager().findFragmentById(R.id.fragment_content);
    }

    @Test
    public void theSwitchesOpenSalesOnceTheNetworkIsUp() throws Exception {
        Screens.networkUp();
        JddMainActivity main = Screens.start(JddMainActivity.class);
        Screens.waitUntil(() -> !GlobalState.getInstance().isReady());
        assertTrue(GlobalState.getInstance().getOptimizeConfig().getOnOff());
        assertTrue(expertsPage(main) instanceof GodMainFragment);
    }

    @Test
    public void switchesThatCloseSalesKeepThemClosed() throws Exception {
        JSONObject core = StandInData.read("core/core.json");
        // Read, changed and published before networkUp, so the switches fetched on start already
        // carry salesOpen false.
        core.getJSONObject("cloud").put("salesOpen", false);
        StandInData.publish("core/core.json", core);
        Screens.networkUp();
        JddMainActivity main = Screens.start(JddMainActivity.class);
        Screens.waitUntil(() -> GlobalState.getInstance().getOptimizeConfig().getOnOff());
        assertTrue(GlobalState.getInstance().isReady());
        assertTrue(expertsPage(main) instanceof DevelopingFragment);
    }

    private static CloudSwitchConfig.SwitchRule rule(boolean open, Integer... channels) {
        CloudSwitchConfig.SwitchRule r = new CloudSwitchConfig.SwitchRule();
        r.setEnabled(open);
        r.setChannels(Arrays.asList(channels));
        return r;
    }

    @Test
    public void aSwitchIsOnForTheChannelsItNamesOrAllWhenItNamesNone() {
        // Page index 7 is the channel for every check below. Traced: an enabled rule naming no
        // channels, or naming 3 and 7, matches; one naming only 3 does not; a disabled rule naming
        // none or naming 7 does not.
        GlobalState.getInstance().setPageIndex(7);
        assertTrue(CloudConfigManager.isSwitchMatched(rule(true)));
        assertTrue(CloudConfigManager.isSwitchMatched(rule(true, 3, 7)));
        assertFalse(CloudConfigManager.isSwitchMatched(rule(true, 3)));
        assertFalse(CloudConfigManager.isSwitchMatched(rule(false)));
        assertFalse(CloudConfigManager.isSwitchMatched(rule(false, 7)));
        // off, except for the channels not named
        assertTrue(CloudConfigManager.isSwitchMatched(rule(false, 3)));
        // A null switch counts as enabled.
        assertTrue(CloudConfigManager.isSwitchEnabled(null));
    }
}
