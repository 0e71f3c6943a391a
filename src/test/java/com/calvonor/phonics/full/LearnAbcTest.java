/*
 * Exercises the practice page reached from Learn ABC. The tests cover what the page shows and
 * plays for a letter, its neighbour buttons at both ends of the alphabet, and how taps and
 * horizontal swipes move between letters. openLetter launches the app afresh and waits 4 s for the
 * page's chain of sounds. drag and swipe send a synthetic touch sequence and then also wait 4 s,
 * so every helper leaves the page settled before the next check.
 */
package com.calvonor.phonics.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LearnAbcTest extends AppHarness {
    /**
     * Set by openLetter so that tests can look up the shown fragment.
     */
    private MainActivity activity;

    /** Opens Learn ABC from the home screen, taps the letter at position, and lets its page's chain run. */
    private View openLetter(int position) {
        activity = start();
        GridView grid = (GridView) open(activity, 0).getView().findViewById(R.id.numberGridView);
        assertEquals(26, grid.getCount());
        // Discards the home screen's tap sound, so a later played() holds only the letter page's
        // sounds.
        played();
        grid.performItemClick(grid.getChildAt(position), position, position);
        // 4 s is long enough for the letter's sound and both word sounds to be recorded.
        idle(4000);
        return shown(activity).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void letterPageShowsTheLetterAndTwoOfItsWordsAndMovesOn() {
        View page = openLetter(2);
        assertTrue(shown(activity) instanceof AlphabetPracticeFragment);
        assertEquals("Cc", text(page, R.id.alphabetLetterTv));
        List<String> words = Arrays.asList("cabbage", "cake", "chair", "comb");
        String left = text(page, R.id.leftLetterText);
        String right = text(page, R.id.rightLetterText);
        assertTrue(words.contains(left));
        assertTrue(words.contains(right));
        assertNotEquals(left, right);
        assertNotNull(((ImageView) page.findViewById(R.id.leftImageView)).getDrawable());
        assertNotNull(((ImageView) page.findViewById(R.id.rightImageView)).getDrawable());
        // The order is the letter's own sound, then the left word, then the right word.
        assertEquals(Arrays.asList("c", left, right), played());
        assertEquals("Bb", text(page, R.id.previousLetterBtn));
        assertEquals("Dd", text(page, R.id.nextLetterBtn));

        View letter = page.findViewById(R.id.alphabetLetterTv);
        // A tap on the letter replays its sound, and a tap on the right picture plays only its
        // word, giving "c" and then right.
        drag(letter, letter.getWidth() / 2f, letter.getHeight() / 2f, letter.getWidth() / 2f, letter.getHeight() / 2f);
        page.findViewById(R.id.rightImageView).performClick();
        assertEquals(Arrays.asList("c", right), played());

        // The first click is handled; a second click before the new letter's words have played is
        // refused.
        assertTrue(page.findViewById(R.id.nextLetterBtn).performClick());
        // Navigation waits for the new letter's words.
        assertFalse(page.findViewById(R.id.nextLetterBtn).performClick());
        idle(4000);
        assertEquals("Dd", text(page, R.id.alphabetLetterTv));
        assertEquals("Ee", text(page, R.id.nextLetterBtn));
    }

    @Test
    public void neighbourButtonsAreBlankAndDisabledAtTheEnds() {
        View page = openLetter(0);
        assertEquals("Aa", text(page, R.id.alphabetLetterTv));
        // Position 0 has no previous letter, so the button shows a single space and is disabled.
        assertEquals(" ", text(page, R.id.previousLetterBtn));
        assertFalse(page.findViewById(R.id.previousLetterBtn).isEnabled());

        page = openLetter(25);
        assertEquals("Zz", text(page, R.id.alphabetLetterTv));
        assertEquals("Yy", text(page, R.id.previousLetterBtn));
        assertEquals(" ", text(page, R.id.nextLetterBtn));
        assertFalse(page.findViewById(R.id.nextLetterBtn).isEnabled());
        // A long leftward swipe on the last letter leaves Zz in place instead of moving past the
        // end.
        swipe(page, 400, 200);
        assertEquals("Zz", text(page, R.id.alphabetLetterTv));
        assertEquals("Yy", text(page, R.id.previousLetterBtn));
    }

    /** A finger's drag over view from (x1, y1) to (x2, y2) in 100 ms, a tap where they are the same. */
    private static void drag(View view, float x1, float y1, float x2, float y2) {
        // All three events share the down time t and come 0, 50 and 100 ms after it, with the move
        // at the midpoint of the path.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
        // The wait lets any letter change and its sounds finish before the caller checks.
        idle(4000);
    }

    /** A drag over the page from x1 to x2, dropping dy on the way. */
    private static void swipe(View page, float x1, float x2, float dy) {
        // Every swipe runs at height 260 on the page, and dy is how far it drops by its end.
        drag(page, x1, 260, x2, 260 + dy);
    }

    private static void swipe(View page, float x1, float x2) {
        swipe(page, x1, x2, 0);
    }

    @Test
    public void onlyALongEnoughLevelSwipeMovesALetter() {
        View page = openLetter(2);
        // 100 px to the left is too short, and 270 px to the left while dropping 260 px is not
        // level; neither moves. 150 px to the left moves to Dd, and 150 px to the right moves
        // back.
        swipe(page, 400, 300);
        swipe(page, 400, 130, 260);
        assertEquals("Cc", text(page, R.id.alphabetLetterTv));
        swipe(page, 400, 250);
        assertEquals("Dd", text(page, R.id.alphabetLetterTv));
        swipe(page, 250, 400);
        assertEquals("Cc", text(page, R.id.alphabetLetterTv));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "+xxhdpi")
    public void aSwipeWithinTheLetterMovesOnAndSaysTheNewLetterOnce() {
        // Text has its real size here, so the letter is wider than a swipe.
        View page = openLetter(2);
        View letter = page.findViewById(R.id.alphabetLetterTv);
        // Clears the record so that only this swipe's sounds are counted.
        played();
        // Starts at the letter's right edge and ends 121 px to its left at mid height. Both points
        // are on the letter, so the touch must count as a swipe and not as a tap.
        drag(letter, letter.getWidth() - 1, letter.getHeight() / 2f, letter.getWidth() - 122, letter.getHeight() / 2f);
        assertEquals("Dd", text(page, R.id.alphabetLetterTv));
        // Exactly one "d": the move plays the new letter once, and the same touch does not play it
        // again.
        assertEquals(1, Collections.frequency(played(), "d"));
    }
}
