/*
 * Drives MainActivity's lifecycle through a Robolectric controller to check that pausing leaves a
 * started sound playing while the screen is interactive, and ends it once the power service
 * reports the screen off.
 */
package com.calvonor.phonics.full;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class SoundTest extends AppHarness {

    @Test
    public void pauseStopsTheSoundOnlyWhenTheScreenIsOff() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());

        activity.playSound(R.raw.hurray);
        ShadowMediaPlayer sound = lastPlayer();
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());

        controller.resume();
        // The screen-off flag is set after resuming and before the second pause, so only that
        // pause sees a non-interactive device.
        shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, sound.getState());
    }
}
