package com.calvonor.phonics.full;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.calvonor.phonics.full.fancycoverflow.FancyCoverFlow;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the app as a phone would and records the sounds it plays, by their raw names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    private final Map<DataSource, String> soundNames = new HashMap<DataSource, String>();
    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
    /** The activity that start() launched, to pause, stop or recreate it. */
    protected static ActivityController<MainActivity> launched;

    @Before
    public void setUp() throws IllegalAccessException {
        // Frames wait for the clock, as on a phone, so that endless animations don't keep an idle looper busy.
        ShadowChoreographer.setPaused(true);
        for (Field field : R.raw.class.getFields()) {
            DataSource source = DataSource.toDataSource("android.resource://com.calvonor.phonics.full/" + field.getInt(null));
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(300, 0));
            soundNames.put(source, field.getName());
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** Names of the sounds played so far, in order; clears the record. */
    protected List<String> played() {
        List<String> names = new ArrayList<String>();
        for (ShadowMediaPlayer player : players) {
            names.add(soundNames.get(player.getDataSource()));
        }
        players.clear();
        return names;
    }

    protected ShadowMediaPlayer lastPlayer() {
        return players.get(players.size() - 1);
    }

    protected static MainActivity start() {
        launched = Robolectric.buildActivity(MainActivity.class).setup();
        idle(100);
        return launched.get();
    }

    /** Ends the activity and starts a new one from its saved state, as the system restores an app. */
    protected static MainActivity recreate() {
        Bundle state = new Bundle();
        launched.pause().stop().saveInstanceState(state).destroy();
        launched = Robolectric.buildActivity(MainActivity.class).setup(state);
        idle(100);
        return launched.get();
    }

    /** Lets app time pass a frame at a time, so that animations run as on a screen. */
    protected static void idle(long millis) {
        long frame = ShadowChoreographer.getFrameDelay().toMillis();
        for (long passed = 0; passed < millis; passed += frame) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(frame, millis - passed)));
        }
    }

    protected static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps a cover-flow entry of the home screen and lets its screen come up. */
    protected static Fragment open(MainActivity activity, int entry) {
        FancyCoverFlow coverFlow = (FancyCoverFlow) activity.findViewById(R.id.fancyCoverFlow);
        coverFlow.performItemClick(coverFlow.getChildAt(entry - coverFlow.getFirstVisiblePosition()), entry, entry);
        idle(1000);
        return shown(activity);
    }

    /** The first view under root that shows the given text. */
    protected static <T extends View> T withText(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                return (T) view;
            }
        }
        return null;
    }
}
