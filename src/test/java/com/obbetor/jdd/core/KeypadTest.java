/*
 * Tests the app's own keypads on a bet list opened from the home quick pick. betList starts the
 * main shell, waits for the feed, scrolls to the lottery name, clicks the submit button in the
 * same card and answers the activity that click started. tap sends a down and an up touch to a
 * field and answers the content of the latest popup window, which must be showing. The tests then
 * press keypad keys and check the field's text, the keypad's tip line and the list's total.
 */
package com.obbetor.jdd.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.Screens;
import com.obbetor.jdd.home.HomeList;
import com.obbetor.jdd.widget.softkey.SafeEdit;
import com.obbetor.jdd.widget.softkey.SafeEditIssue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The app's own keypads for the bet multiple and the chase issues, on a bet list reached from the home quick pick. */
@RunWith(RobolectricTestRunner.class)
public class KeypadTest {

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

    private static Activity betList() throws Exception {
        JddMainActivity main = Screens.start(JddMainActivity.class);
        // The quick pick is only there once the feed has loaded, so the test waits for the
        // football entry first.
        Screens.waitUntil(() -> Screens.withText(HomeList.list(main), "竞彩足球") != null);
        // The answered name view's grandparent is the card that holds the submit button, so this
        // relies on that layout nesting.
        View title = HomeList.scrollTo(main, null, R.id.tv_lotname);
        ((View) title.getParent().getParent()).findViewById(R.id.bt_submit).performClick();
        return Screens.next(main);
    }

    /** The user's tap on a field, which opens its keypad; answers the keypad's view. */
    private static View tap(View field) {
        // Down and up share one down time, the up 50 ms later, both at (5, 5) inside the field, so
        // the field sees one tap.
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0);
        field.dispatchTouchEvent(down);
        field.dispatchTouchEvent(up);
        Screens.settle();
        // The latest popup window is taken to be the keypad the tap opened; the assertion fails if
        // it is not showing.
        PopupWindow keypad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(keypad.isShowing());
        return keypad.getContentView();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void theMultipleKeypadSetsTheMultipleAndTheTotal() throws Exception {
        Activity list = betList();
        // The multiple field is found by its initial text, 1.
        SafeEdit multiple = (SafeEdit) Screens.withText(list, "1");
        View keypad = tap(multiple);
        assertEquals("投1倍", text(keypad.findViewById(R.id.softKeyBoard_tip)));
        // The preset sets the multiple to 50 and the total to 100; traced, one bet at multiple 1
        // costs 2, so 50 × 2 = 100.
        keypad.findViewById(R.id.tv_three_bt).performClick();
        assertEquals("50", multiple.getText().toString());
        assertNotNull(Screens.withText(list, "共100元"));
        Screens.withText(keypad.findViewById(R.id.softkeyBoard_Number), "确定").performClick();
        // Confirm closes the keypad.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // typed keys start over, a leading 0 is refused, delete takes the last digit back
        keypad = tap(multiple);
        View keys = keypad.findViewById(R.id.softkeyBoard_Number);
        Screens.withText(keys, "0").performClick();
        Screens.withText(keys, "3").performClick();
        Screens.withText(keys, "0").performClick();
        assertEquals("30", multiple.getText().toString());
        Screens.withText(keys, "删除").performClick();
        // Delete turned 30 into 3, and the tip follows the field at once.
        assertEquals("投3倍", text(keypad.findViewById(R.id.softKeyBoard_tip)));
        Screens.withText(keys, "确定").performClick();
        assertEquals("3", multiple.getText().toString());
        // Confirm keeps 3, and the total is 3 × 2 = 6.
        assertNotNull(Screens.withText(list, "共6元"));
    }

    @Test
    public void theChaseKeypadSetsTheIssuesAndCapsItsTipAtFifty() throws Exception {
        Activity list = betList();
        SafeEditIssue issues = list.findViewById(R.id.buy_ssqxhlb_zhuihao);
        View keypad = tap(issues);
        // The preset sets 14 issues, shown in the field and the tip.
        keypad.findViewById(R.id.shiqi).performClick();
        assertEquals("14", issues.getText().toString());
        assertEquals("追14期", text(keypad.findViewById(R.id.softKeyBoard_tip)));
        View keys = keypad.findViewById(R.id.softkeyBoard_Number);
        Screens.withText(keys, "删除").performClick();
        Screens.withText(keys, "删除").performClick();
        // Traced: the first delete takes 14 to 1, the second leaves 1, so the field does not drop
        // below one issue.
        assertEquals("1", issues.getText().toString());
        Screens.withText(keys, "6").performClick();
        // Whatever 6 and then 0 make of the 1, the result exceeds 50, which triggers the cap.
        Screens.withText(keys, "0").performClick();
        // at most 50 issues are chased
        assertEquals("追50期", text(keypad.findViewById(R.id.softKeyBoard_tip)));
        assertEquals("50", issues.getText().toString());
        assertEquals("最多只能追50期", ShadowToast.getTextOfLatestToast());
    }
}
