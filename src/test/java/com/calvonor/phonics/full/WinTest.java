/*
 * Tests how a game ends after celebrateWin. About a second later a toast and the hurray sound
 * come, and the home placeholder replaces the game with an empty back stack. If that second ends
 * while the activity is stopped, home returns only once it is restarted.
 */
package com.calvonor.phonics.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class WinTest extends AppHarness {

    @Test
    public void winToastsPlaysHurrayAndReturnsHomeAfterASecond() {
        MainActivity activity = start();
        open(activity, 2);
        played();
        activity.celebrateWin();
        // Idling 900 ms and then 200 ms brackets the one-second delay: nothing has changed before
        // it, and the win has finished after it.
        idle(900);
        assertNull(ShadowToast.getLatestToast());
        assertTrue(shown(activity) instanceof InARowFragment);
        idle(200);
        assertEquals("Well done you finished the game", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("hurray"), played());
        assertTrue(shown(activity) instanceof PlaceholderFragment);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aWinThatEndsWhileTheAppIsAwayReturnsHomeWhenItIsBack() {
        MainActivity activity = start();
        open(activity, 2);
        activity.celebrateWin();
        launched.pause().saveInstanceState(new Bundle()).stop();
        idle(1100);
        assertTrue(shown(activity) instanceof InARowFragment);
        launched.restart().resume();
        idle(100);
        assertTrue(shown(activity) instanceof PlaceholderFragment);
    }
}
