/*
 * Runs the main menu screen. onCreateView starts the rating badge, fills the cover flow, and loads
 * a banner ad each time the view is built. A tap on a cover-flow item plays a wood sound and then
 * maps the tapped position to a game screen, which MainActivity shows, or to another app. The
 * letter list comes from the activity once per view and is handed to every game fragment.
 * ReciteFragment shuffles the list it gets in place, so this list's order changes after that game
 * starts.
 */
package com.calvonor.phonics.full;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.calvonor.phonics.full.fancycoverflow.FancyCoverFlow;
import com.calvonor.phonics.full.memorymatch.MemoryMatchMenuFragment;

import java.util.List;

public class PlaceholderFragment extends Fragment {

    /**
     * Cover-flow positions that startGame handles. Any other position only shows a short "Nothing"
     * toast.
     */
    private static final int LEARN_ABC = 0;
    private static final int RECITE_ABC = 1;
    private static final int IN_A_ROW_ABC = 2;
    private static final int MEMORY_ABC = 3;
    private static final int NUMBERS = 4;

    private List<Letter> letters;
    private RateMe rateMe;

    public PlaceholderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);


        rateMe = (RateMe) rootView.findViewById(R.id.rateMe);
        // start must come before the badge is used, because the badge reads its context field when
        // it decides whether to show itself.
        rateMe.start(getActivity());

        Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade);
        // The same list object goes to each game started from this view, so any reordering a game
        // makes is seen here too.
        letters = ((MainActivity) getActivity()).createLetterList();
        FancyCoverFlow fancyCoverFlow = (FancyCoverFlow) rootView.findViewById(R.id.fancyCoverFlow);
        fancyCoverFlow.startAnimation(fadeIn);
        // getDimension returns pixels as a float, and the cast drops the fraction (for example,
        // 120.75 becomes 120).
        int size = (int) getResources().getDimension(R.dimen.coverflow_sign_post_size);

        fancyCoverFlow.setAdapter(new FancyCoverFlowSampleAdapter(size));
        fancyCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The sound starts first, and startGame replaces this screen while the sound keeps
                // playing on its own player.
                playSound(R.raw.touchwood);
                startGame(position);
            }


            private void startGame(int position) {
                switch (position) {
                    case LEARN_ABC:
                        showFragment(new AlphabetGridFragment(letters));
                        break;

                    case RECITE_ABC:
                        showFragment(new ReciteFragment(letters));
                        break;

                    case IN_A_ROW_ABC:
                        showFragment(new InARowFragment(letters));
                        break;

                    case MEMORY_ABC:
                        showFragment(new MemoryMatchMenuFragment(letters));
                        break;

                    case NUMBERS:
                        startNumbersApp();
                        break;

                    default:
                        Toast.makeText(getActivity(), "Nothing", Toast.LENGTH_SHORT).show();
                }
            }

            private void startNumbersApp() {
                String packageToLaunch = "com.calvonor.numbers.lite";
                Intent intent = getActivity().getApplication().getPackageManager().getLaunchIntentForPackage(packageToLaunch);
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {

                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("market://details?id=" + packageToLaunch));
                    startActivity(intent);
                }


            }


        });

        AdView adView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        return rootView;
    }


    /**
     * Each call makes its own MediaPlayer on the application context, and the completion listener
     * releases that player once the sound ends.
     */
    private void playSound(int sound) {
        MediaPlayer mp = MediaPlayer.create(getActivity().getApplicationContext(), sound);
        mp.start();
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
    }

    /**
     * Hands the fragment to MainActivity, so the activity decides how screens are swapped.
     */
    public void showFragment(Fragment frag) {
        ((MainActivity) getActivity()).showFragment(frag);
    }


}
