/*
 * Robolectric tests for the views laid over the game: the backup web ad card, and the floating
 * button with its popup menu. Each test starts MainActivity through startGame and drives the main
 * looper with idle. It reads opened links from the activity starts the application has recorded.
 */
package com.velsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velsavex.common.BackUpWebAdView;
import com.velsavex.floatView.FloatUtils;
import com.velsavex.floatView.MenuViewPopupWindow;
import com.velsavex.floatView.MoveView;
import com.velsavex.host.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest extends TestSupport {
    /**
     * Pops the next recorded activity start, so each call consumes one. Null means nothing was
     * started since the last call, which proves that a click opened no link.
     */
    private static String openedLink() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void backupWebAdOpensTheConfiguredLinkAndCloses() throws Exception {
        MainActivity game = startGame().get();
        BackUpWebAdView backup = new BackUpWebAdView(game);
        // Runs the main-looper tasks posted while the view was built, before the ad is shown.
        idle(0);
        backup.showAd();
        idle(0);
        assertTrue(screen(game).contains("立即体验"));
        View card = game.findViewById(R.id.ad_call_to_action);
        card.performClick();
        idle(0);
        // The call-to-action button opens the link, and the card is hidden afterwards.
        assertEquals("https://games.example/more.html", openedLink());
        assertFalse(card.isShown());

        backup.showAd();
        idle(0);
        ((View) card.getParent()).performClick();
        idle(0);
        assertEquals("the whole card is a link", "https://games.example/more.html", openedLink());

        backup.showAd();
        idle(0);
        // The close button hides the card and starts nothing.
        game.findViewById(R.id.native_close_btn).performClick();
        idle(0);
        assertFalse(card.isShown());
        assertNull(openedLink());
    }

    @Test
    public void backupWebAdCardCanLeaveOnlyTheButtonAsLink() throws Exception {
        // Turns off whole-card clicks and removes web_ad_url; after that only the button opens a
        // link, and it opens a different address than in the test above.
        setConfig("backup_ad_full_click", false);
        setConfig("web_ad_url", org.json.JSONObject.NULL);
        MainActivity game = startGame().get();
        new BackUpWebAdView(game).showAd();
        idle(0);
        View button = game.findViewById(R.id.ad_call_to_action);
        ((View) button.getParent()).performClick();
        assertNull(openedLink());
        button.performClick();
        assertEquals("https://games.example/index.html", openedLink());
    }

    /**
     * A down and an up at the same point and the same time: a tap with no movement and no hold.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void floatingButtonComesAfterEightSecondsOpensTheLinkAndItsMenu() {
        MainActivity game = startGame().get();
        FloatUtils.addFloat(game);
        // At 7.9 s no MoveView is on screen, and 100 ms more brings it, which pins the
        // eight-second delay from both sides.
        idle(7900);
        assertTrue(shown(game.getWindow().getDecorView(), MoveView.class).isEmpty());
        idle(100);
        MoveView button = shown(game.getWindow().getDecorView(), MoveView.class).get(0);
        assertEquals(R.drawable.ic_float_3, shadowOf(button.getBackground()).getCreatedFromResId());

        final List<String> picked = new ArrayList<String>();
        // Replaces the menu entries with two titles and icons, then records each pick as "position
        // title".
        button.setList(Arrays.asList("更多游戏", "客服"), Arrays.asList(R.drawable.ic_float_3, R.drawable.ad_close));
        button.OnPopupClick(new MenuViewPopupWindow.OnPopupClickListener() {
            @Override
            public void OnPopupClick(int pos, String title) {
                picked.add(pos + " " + title);
            }
        });
        // One tap both opens the link and shows the popup menu.
        tap(button);
        assertEquals("https://games.example/more.html", openedLink());
        MenuViewPopupWindow menu = MenuViewPopupWindow.getInstance(game);
        assertTrue(menu.isShowing());
        ViewGroup items = (ViewGroup) menu.getContentView();
        assertEquals(Arrays.asList("更多游戏", "客服"), texts(items));
        // Clicking the second item reports position 1 and closes the menu.
        items.getChildAt(1).performClick();
        assertEquals(Arrays.asList("1 客服"), picked);
        assertFalse(menu.isShowing());
    }
}
