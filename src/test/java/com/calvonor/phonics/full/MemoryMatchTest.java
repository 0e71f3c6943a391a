/*
 * Plays the memory match games through their menu. Each of the three buttons must deal twelve
 * cards as six pairs; a mismatched pair turns back, matched pairs disappear, and clearing the
 * board ends the game with a toast and the home screen. deal() opens the menu from the cover flow
 * and expects the game fragment to replace the menu between 900 and 1100 ms after the press. The
 * other helpers read each card's letter and side from the board's child views, which works because
 * all twelve cards are laid out as children.
 */
package com.calvonor.phonics.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.calvonor.phonics.full.memorymatch.GameControllerFragment;
import com.calvonor.phonics.full.memorymatch.MemoryCardView;
import com.calvonor.phonics.full.memorymatch.MemoryMatchMenuFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MemoryMatchTest extends AppHarness {

    /** Chooses a game on the menu and returns its board once it is dealt. */
    private static GridView deal(MainActivity activity, int button) {
        open(activity, 3).getView().findViewById(button).performClick();
        // The menu still shows at 900 ms and the game shows by 1100 ms; the two checks pin down
        // that window.
        idle(900);
        assertTrue(shown(activity) instanceof MemoryMatchMenuFragment);
        idle(200);
        assertTrue(shown(activity) instanceof GameControllerFragment);
        GridView board = (GridView) shown(activity).getView().findViewById(R.id.gameBoard);
        // Twelve children means the whole board is laid out, so the child index equals the card
        // position.
        assertEquals(12, board.getChildCount());
        return board;
    }

    private static String faces(GridView board) {
        List<String> faces = new ArrayList<String>();
        for (int i = 0; i < board.getChildCount(); i++) {
            faces.add(((MemoryCardView) board.getChildAt(i)).getLetter());
        }
        // Sorting puts the two letters of a pair side by side for the regexes. "aabbccddeeff"
        // passes; "aaaabbccddee" fails the second pattern, which rejects any letter used in two
        // pairs.
        Collections.sort(faces);
        return String.join("", faces);
    }

    private static void tap(GridView board, int position) {
        board.performItemClick(board.getChildAt(position), position, position);
    }

    private static String letter(GridView board, int position) {
        return ((MemoryCardView) board.getChildAt(position)).getLetter();
    }

    /** The position after first of the card that matches it. */
    private static int partner(GridView board, int first) {
        // The search runs only after first, which is enough when pairs are taken from the lowest
        // position still showing. Letters are compared ignoring case, so "A" and "a" pair up in
        // the mixed game.
        int second = first + 1;
        while (!letter(board, second).equalsIgnoreCase(letter(board, first))) {
            second++;
        }
        return second;
    }

    private static boolean faceUp(GridView board, int position) {
        // Child 1 of the card's ViewSwitcher is its face side, and child 0 is its back.
        return ((ViewSwitcher) board.getChildAt(position).findViewById(R.id.cardHolder)).getDisplayedChild() == 1;
    }

    @Test
    public void eachGameDealsSixPairsAndFindingThemAllWins() {
        MainActivity activity = start();
        String small = faces(deal(activity, R.id.smallLetterGameBtn));
        assertTrue(small.matches("(([a-z])\\2){6}") && !small.matches(".*(.)\\1\\1.*"));
        // Popping the whole stack inclusively returns to the home screen, so the next deal() can
        // open the menu again.
        activity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        String big = faces(deal(activity, R.id.bigLetterGameBtn));
        assertTrue(big.matches("(([A-Z])\\2){6}") && !big.matches(".*(.)\\1\\1.*"));
        activity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        GridView board = deal(activity, R.id.smallAndBigLetterGameBtn);
        String mixed = faces(board);
        // In sorted String order, capitals come before small letters, so a valid mixed deal reads
        // like "ABCDEF" followed by "abcdef".
        assertEquals(mixed.substring(0, 6).toLowerCase(), mixed.substring(6));
        played();

        // Finds the first card whose letter differs from card 0's ignoring case, to make a
        // deliberately wrong pair.
        int other = 1;
        while (letter(board, other).equalsIgnoreCase(letter(board, 0))) {
            other++;
        }
        // A view handed back for another position, as on scrolling, shows that position's card.
        assertEquals(letter(board, other), ((MemoryCardView) board.getAdapter().getView(other, board.getChildAt(0), board)).getLetter());
        tap(board, 0);
        tap(board, other);
        assertTrue(faceUp(board, 0) && faceUp(board, other));
        idle(1100);
        assertTrue(!faceUp(board, 0) && !faceUp(board, other));
        // The third and fourth recorded sounds are the two "woosh" sounds of the cards turning
        // back.
        assertEquals(Arrays.asList("woosh", "woosh"), played().subList(2, 4));

        for (int first = 0; first < 12; first++) {
            if (board.getChildAt(first).getVisibility() == View.GONE) {
                continue;
            }
            int second = partner(board, first);
            // A mixed-game pair is one capital and one small letter, so partners never match
            // exactly.
            assertTrue(!letter(board, first).equals(letter(board, second)));
            tap(board, first);
            tap(board, second);
            // 2.1 s gives a found pair time to be removed and hidden.
            idle(2100);
            assertEquals(View.GONE, board.getChildAt(first).getVisibility());
            assertEquals(View.GONE, board.getChildAt(second).getVisibility());
        }
        assertEquals("Well done you finished the game", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof PlaceholderFragment);

        // The cards stop changing colour once the game is gone.
        TextView face = (TextView) board.getChildAt(0).findViewById(R.id.memoryCardTv);
        // The colour is read after the game has ended and must be the same 500 ms later.
        int colour = face.getCurrentTextColor();
        idle(500);
        assertEquals(colour, face.getCurrentTextColor());

        // A pair found just before the game is left settles nothing.
        board = deal(activity, R.id.smallLetterGameBtn);
        // A matching pair is tapped and the game is left at once; 1.1 s later the home screen must
        // still be showing.
        tap(board, 0);
        tap(board, partner(board, 0));
        activity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        idle(1100);
        assertTrue(shown(activity) instanceof PlaceholderFragment);
    }
}
