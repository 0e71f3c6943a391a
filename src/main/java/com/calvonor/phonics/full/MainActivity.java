/*
 * Hosts the game screens in one container, counts app launches, and animates decorative objects
 * across a sky layout through self-reposting handler chains. It also builds the letter list, plays
 * sounds through one tracked player, and ends a finished game by popping the back stack. A win
 * that arrives while paused is deferred to the next resume.
 */
package com.calvonor.phonics.full;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class MainActivity extends ActionBarActivity {
    private List<Letter> alphabet;
    private RelativeLayout sky;
    private List<Integer>cloudDrawables = new ArrayList<Integer>(Arrays.asList(R.drawable.sky_cloud1, R.drawable.sky_cloud2));
    private List<Integer>balloonDrawables = new ArrayList<Integer>(Arrays.asList(R.drawable.sky_hotair1, R.drawable.sky_hotair2, R.drawable.sky_hotair3,
            R.drawable.sky_hotair4, R.drawable.sky_hotair5, R.drawable.sky_hotair6));
    private List<Integer>otherSkyDrawables = new ArrayList<Integer>(Arrays.asList(R.drawable.sky_airplane1,
            R.drawable.sky_airplane2, R.drawable.sky_airplane3, R.drawable.sky_bird1, R.drawable.sky_bird2, R.drawable.sky_bird3,
            R.drawable.sky_bird3, R.drawable.sky_dino, R.drawable.sky_heli1, R.drawable.sky_heli2,
            R.drawable.sky_kite1,  R.drawable.sky_kite2, R.drawable.sky_microlite));
    private MediaPlayer mp;
    private final Handler skyHandler = new Handler();
    /**
     * A win that ends while the activity is paused returns home on the next resume, since its
     * state may already be saved.
     */
    private boolean paused;
    private boolean returnHomeOnResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before the findViewById calls below, or they return null.
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//full screen
        setContentView(R.layout.activity_main);

        // Lets the hardware volume keys change the media volume that the letter sounds play at.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The "counter" preference counts launches, starting from 0. commit writes it
        // synchronously before the screen is built.
        int starts = preferences.getInt("counter", 0);
        SharedPreferences.Editor editor = preferences.edit();
        starts++;
        editor.putInt("counter", starts).commit();

        // Built once here and shared through getLetterList.
        alphabet = createLetterList();

        ImageView sun = (ImageView)findViewById(R.id.sunImage);
        Animation sunRotation = AnimationUtils.loadAnimation(this, R.anim.shaking_sun);
        sun.startAnimation(sunRotation);

        sky = (RelativeLayout)findViewById(R.id.skyRL);
        // Three independent chains run at once. Clouds first appear after 5000 to 7999 ms and take
        // 40000 to 44999 ms to cross, so several clouds are on screen together.
        newSkyObject(cloudDrawables, 5000, 40000);
        newSkyObject(balloonDrawables, 20000, 20000);
        newSkyObject(otherSkyDrawables, 20000, 10000);

        // Adds the first screen only on a fresh start; on recreation the fragment manager restores
        // its own fragments, so adding again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }
    }

    /**
     * Each run posts the next one for the same list. The chain stops when the activity is
     * destroyed, and each added view leaves sky once it has crossed.
     */
    private void newSkyObject(final List<Integer> drawables, final int delay, final int transitionTime) {
        // Random 0 to 2999 ms is added to the base delay; for balloons that gives 20000 to 22999
        // ms between launches.
        int startDelay = new Random().nextInt(3000) + delay;
        skyHandler.postDelayed(new Runnable() {
            public void run() {
                int timeToCrossScreen = new Random().nextInt(5000) + transitionTime;
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                final ImageView newSkyObject = new ImageView(getApplicationContext());
                newSkyObject.setImageDrawable(getResources().getDrawable(drawables.get(new Random().nextInt(drawables.size()))));
                // Keeps objects in the top third of the screen; at 1920 px high, Y is drawn from 0
                // to 639.
                newSkyObject.setY(new Random().nextInt(metrics.heightPixels / 3));
                sky.addView(newSkyObject);
                // Starts 200 px left of the screen and ends 200 px past the right edge, so each
                // object enters and leaves out of sight.
                ObjectAnimator moveAcross = ObjectAnimator.ofFloat(newSkyObject, "translationX", -200f, metrics.widthPixels + 200f).setDuration(timeToCrossScreen);
                moveAcross.setInterpolator(new LinearInterpolator());//constant speed across the screen
                moveAcross.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removing the view after the crossing keeps sky from growing with every
                        // launch.
                        sky.removeView(newSkyObject);
                    }
                });
                moveAcross.start();
                // Schedules the next object as soon as this one starts, without waiting for it to
                // cross, which is why objects of one list can overlap.
                newSkyObject(drawables, delay, transitionTime);
            }
        }, startDelay);
    }

    /**
     * Called from InARowFragment once the last question's congratulations fade ends. It waits 1000
     * ms, then shows a toast, plays a cheer and leaves the game.
     */
    public void celebrateWin() {
        Handler delayer = new Handler();
        delayer.removeMessages(0);//safety checking though it is unlikely to be required
        delayer.postDelayed(new Runnable(){
            public void run() {
                Toast.makeText(getApplicationContext(), "Well done you finished the game", Toast.LENGTH_LONG).show();
                playSound(R.raw.hurray);
                // While paused, the fragment transaction is postponed by setting a flag that
                // onResume checks, instead of popping now.
                if (paused) {
                    returnHomeOnResume = true;
                } else {
                    returnHome();
                }
            }
        }, 1000);
    }

    private void returnHome() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry. This leaves only
        // the first fragment added in onCreate, which was never put on the back stack.
        getSupportFragmentManager().popBackStack(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Each call replaces mp; an earlier player keeps playing and releases itself when it
     * completes, but only the latest is reachable from onPause.
     */
    public void playSound(int soundResource){
        mp = MediaPlayer.create(getApplicationContext(), soundResource);
        mp.start();//play letter sound
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();//clean on completed
                // An older player finishing must not clear the reference to a newer one that is
                // still playing.
                if (MainActivity.this.mp == mp) {
                    MainActivity.this.mp = null;//a released player must not be queried later
                }
            }
        });
    }

    @Override
    public void onPause(){
        super.onPause();
        paused = true;
        PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
        // Sound is stopped only when the screen has gone off; pausing with the screen on lets the
        // current sound finish. The null check covers a player that has already completed and been
        // cleared.
        if (!powerManager.isScreenOn() && mp != null && mp.isPlaying()) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Cleared before the deferred check, so a celebrateWin delay that ends from here on
        // returns home at once.
        paused = false;
        if (returnHomeOnResume) {
            returnHomeOnResume = false;
            returnHome();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops all pending sky runnables, which ends every chain, so no views are added to a
        // destroyed activity.
        skyHandler.removeCallbacksAndMessages(null);
    }

    public void showFragment(Fragment frag){
        // replace with addToBackStack lets Back return to the previous screen, and returnHome can
        // pop all of them at once.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, frag).addToBackStack("TAG")
                .commit();
    }

    /**
     * Indexes run 1..26 in list order. InARowFragment needs at least five entries here.
     */
    public List<Letter> createLetterList(){
        // Creates new Letter objects on every call, so a restored InARowFragment gets letters
        // whose containers are separate from the activity's own list.
        List<Letter>letters = new ArrayList<Letter>();
        Letter a = new Letter(1, "a", "A", R.raw.a, null);
            a.addWords(MainActivity.this, "airplane", "angel", "ant", "apple");
        Letter b = new Letter(2, "b", "B", R.raw.b, null);
            b.addWords(MainActivity.this, "ball", "banana", "bed", "bird");
        Letter c = new Letter(3, "c", "C", R.raw.c, null);
            c.addWords(MainActivity.this, "cabbage", "cake", "chair", "comb");
        Letter d = new Letter(4, "d", "D", R.raw.d, null);
            d.addWords(MainActivity.this, "desk", "dog", "dress", "duck");
        Letter e = new Letter(5, "e", "E", R.raw.e, null);
            e.addWords(MainActivity.this, "eagle", "ear", "earth", "eggplant");
        Letter f = new Letter(6, "f", "F", R.raw.f, null);
            f.addWords(MainActivity.this, "face", "fish", "fork", "fruit");
        Letter g = new Letter(7, "g", "G", R.raw.g, null);
            g.addWords(MainActivity.this, "ghost", "goat", "grape", "guitar");
        Letter h = new Letter(8, "h", "H", R.raw.h, null);
            h.addWords(MainActivity.this, "heart", "hen", "horse", "hot");
        Letter i = new Letter(9, "i", "I", R.raw.i, null);
            i.addWords(MainActivity.this, "icecream", "insect", "iron", "island");
        Letter j = new Letter(10, "j", "J", R.raw.j, null);
            j.addWords(MainActivity.this, "jackolantern", "japan", "jellyfish", "juice");
        Letter k = new Letter(11, "k", "K", R.raw.k, null);
            k.addWords(MainActivity.this, "kangaroo", "kettle", "key", "kitten");
        Letter l = new Letter(12, "l", "L", R.raw.l, null);
            l.addWords(MainActivity.this, "ladybug", "leaf", "lightning", "lollipop");
        Letter m = new Letter(13, "m", "M", R.raw.m, null);
            m.addWords(MainActivity.this, "milk", "money", "moon", "mouse");
        Letter n = new Letter(14, "n", "N", R.raw.n, null);
            n.addWords(MainActivity.this, "nails", "nest", "newspaper", "numbers");
        Letter o = new Letter(15, "o", "O", R.raw.o, null);
            o.addWords(MainActivity.this, "ocean", "octopus", "onion", "oven");
        Letter p = new Letter(16, "p", "P", R.raw.p, null);
            p.addWords(MainActivity.this, "pancake", "panda", "peach", "pencil");
        Letter q = new Letter(17, "q", "Q", R.raw.q, null);
            q.addWords(MainActivity.this, "quack", "queen", "question", "quiet");
        Letter r = new Letter(18, "r", "R", R.raw.r, null);
            r.addWords(MainActivity.this, "rabbit", "rain", "rainbow", "robot");
        Letter s = new Letter(19, "s", "S", R.raw.s, null);
            s.addWords(MainActivity.this, "scissors", "shark", "snowflake", "star");
        Letter t = new Letter(20, "t", "T", R.raw.t, null);
            t.addWords(MainActivity.this, "taxi", "tent", "tiger", "turtle");
        Letter u = new Letter(21, "u", "U", R.raw.u, null);
        u.addWords(MainActivity.this, "umbrella", "unicycle", "uniform", "up");
        Letter v = new Letter(22, "v", "V", R.raw.v, null);
            v.addWords(MainActivity.this, "van", "vegetables", "violin", "volcano");
        Letter w = new Letter(23, "w", "W", R.raw.w, null);
            w.addWords(MainActivity.this, "walrus", "waterfall", "watermelon", "windmill");
        Letter x = new Letter(24, "x", "X", R.raw.x, null);
            x.addWords(MainActivity.this, "fox", "six", "xray", "xylophone");
        Letter y = new Letter(25, "y", "Y", R.raw.y, null);
            y.addWords(MainActivity.this, "yacht", "yellow", "yogurt", "yoyo");
        Letter z = new Letter(26, "z", "Z", R.raw.z, null);
            z.addWords(MainActivity.this, "zap", "zebra", "zero", "zoo");
        letters.addAll(Arrays.asList(a,b,c,d,e,f,g,h,i,j,k,l,m,n,o,p,q,r,s,t,u,v,w,x,y,z));
        return letters;
    }

    /**
     * Returns the list built in onCreate; callers share these Letter objects and their containers.
     */
    public List<Letter> getLetterList(){
        return alphabet;
    }
}
