/*
 * Plays Recite ABC. The grid shows the 26 letters shuffled, the letter due next gets a hint
 * animation after a pause, and a letter tapped out of turn shakes and plays "marimba". Tapping a
 * to z in order plays each letter's sound and ends with the toast and the home screen.
 */
package com.calvonor.phonics.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReciteTest extends AppHarness {

    @Test
    public void tappingTheShuffledLettersFromAToZWinsAndAWrongTapShakes() {
        MainActivity activity = start();
        View page = open(activity, 1).getView();
        GridView grid = (GridView) page.findViewById(R.id.numberGridView);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            shown.append(((TextView) grid.getChildAt(i)).getText());
        }
        assertEquals(26, shown.length());
        assertNotEquals("abcdefghijklmnopqrstuvwxyz", shown.toString());
        played();

        // The grid came up a second ago, in open.
        TextView a = withText(page, "a");
        // With 1 s in open and 3.8 s here, "a" has no animation at 4.8 s, but it has one by 5.1 s.
        idle(3800);
        assertNull(a.getAnimation());
        idle(300);
        assertNotNull(a.getAnimation());

        TextView b = withText(page, "b");
        // "b" is tapped while "a" is still due, so it counts as a wrong tap.
        b.performClick();
        assertNotNull(b.getAnimation());
        assertEquals(Arrays.asList("marimba"), played());

        List<String> letters = new ArrayList<String>();
        for (char letter = 'a'; letter <= 'z'; letter++) {
            letters.add("" + letter);
            withText(page, "" + letter).performClick();
        }
        // Each correct tap records its own letter in order; the earlier "marimba" was cleared by
        // played().
        assertEquals(letters, played());
        idle(1100);
        assertEquals("Well done you finished the game", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof PlaceholderFragment);
    }
}
