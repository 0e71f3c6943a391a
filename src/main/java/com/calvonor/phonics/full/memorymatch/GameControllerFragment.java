/*
 * Runs the memory-match game. It picks six random letters and builds twelve card strings for the
 * chosen game type. The letter list and the string list are shuffled with one seed, so that
 * position i stays paired in both. Tapping two different cards flips them, and one second later
 * they are compared ignoring case. A match hides both cards and adds 2 to the score. A mismatch
 * turns both cards back. The game type is saved in the bundle, so the game can be rebuilt after
 * recreation.
 */
package com.calvonor.phonics.full.memorymatch;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calvonor.phonics.full.Letter;
import com.calvonor.phonics.full.MainActivity;
import com.calvonor.phonics.full.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class GameControllerFragment extends Fragment {
	/**
	 * Counts matched cards at 2 per pair. Six pairs reach finishScore, which is 12.
	 */
	private int score = 0;
	private int finishScore = 12;

	private GridView gameBoard;
	private List<Letter> lettersToBeUsed;
	private ArrayList<String> letterStringsToBeUsed;
    private int gameType;
	/**
	 * The two face-up cards of the current turn. Null means no card is chosen yet. While both are
	 * set, further taps are ignored.
	 */
	private MemoryCardView cardA;
	private MemoryCardView cardB;

 	/**
 	 * Sample id that SoundPool.load returns for the clap. loaded turns true in the load listener.
 	 */
 	private int clapping;
	private boolean loaded = false;
	private SoundPool soundPool;

	
	public GameControllerFragment(int gametype) {
        this.gameType = gametype;
	}

	/**
	 * Used when the system restores the game: the game type then comes from the saved state.
	 */
	public GameControllerFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A restored fragment has no constructor argument, so the saved type replaces the default
		// 0.
		if (savedInstanceState != null) {
			gameType = savedInstanceState.getInt("gameType");
		}

		View rootView = inflater.inflate(R.layout.fragment_game_controller,
				container, false);

		gameBoard = (GridView) rootView.findViewById(R.id.gameBoard);
        // Must run before the adapter is built, because the adapter sizes its card array from
        // lettersToBeUsed.
        createGameData();

		GridViewAdapter adapter = new GridViewAdapter(getActivity(),
				lettersToBeUsed, letterStringsToBeUsed);

		gameBoard.setAdapter(adapter);
        setupSound();
        manageGame();


		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("gameType", gameType);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// setupSound makes a new SoundPool in each onCreateView, so each one is released here when
		// its view is destroyed.
		soundPool.release();
	}

    private void createGameData() {
        lettersToBeUsed = getSixLetters();
        switch (gameType) {
            case MemoryMatchMenuFragment.GAMETYPE_JUST_SMALL_LETTERS:
                createSmallLetterGame();
                break;

            case MemoryMatchMenuFragment.GAMETYPE_JUST_BIG_LETTERS:
                createBigLetterGame();
                break;

            case MemoryMatchMenuFragment.GAMETYPE_SMALL_AND_BIG_LETTER:
                createSmallAndBigLetterGame();
                break;


        }

    }


    private void createSmallLetterGame() {
        letterStringsToBeUsed = getSixSmallLetterStrings(lettersToBeUsed);
        // ArrayList.addAll copies the source before appending, so adding the list to itself
        // doubles it: a..f becomes a..f followed by a..f, for twelve entries.
        letterStringsToBeUsed.addAll(letterStringsToBeUsed); // Twice repetition
        lettersToBeUsed.addAll(lettersToBeUsed); // Twice repetition
        shuffleLettersAndStrings();
    }


    private void createSmallAndBigLetterGame() {
        letterStringsToBeUsed = getSixSmallLetterStrings(lettersToBeUsed);
        // Position i and position i+6 hold the lowercase and uppercase forms of the same letter.
        // This lines up with the doubled letter list below.
        letterStringsToBeUsed.addAll(getSixBigLetterStrings(lettersToBeUsed)); // small and big
        lettersToBeUsed.addAll(lettersToBeUsed); // Twice repetition
        shuffleLettersAndStrings();
    }


    private void createBigLetterGame() {
        letterStringsToBeUsed = getSixBigLetterStrings(lettersToBeUsed);
        letterStringsToBeUsed.addAll(letterStringsToBeUsed); // Twice repetition
        lettersToBeUsed.addAll(lettersToBeUsed); // Twice repetition
        shuffleLettersAndStrings();
    }


    private void shuffleLettersAndStrings() {
        // We need this to be able to shuffle on same base
        long seed = System.nanoTime();
        // Both lists have the same size, and each Random built from the same seed yields the same
        // numbers, so both shuffles perform identical swaps and the pairs stay aligned.
        Collections.shuffle(lettersToBeUsed, new Random(seed));
        Collections.shuffle(letterStringsToBeUsed, new Random(seed));
    }

    private ArrayList<String> getSixBigLetterStrings(List<Letter> lettersToBeUsed) {
        ArrayList<String> letters = new ArrayList<String>();
        for (Letter letterToBeUsed : lettersToBeUsed) {
            letters.add(letterToBeUsed.getUpperCase());
        }
        return letters;
    }

    private ArrayList<String> getSixSmallLetterStrings(List<Letter> lettersToBeUsed) {
		ArrayList<String> letters = new ArrayList<String>();
		for (Letter letterToBeUsed : lettersToBeUsed) {
			letters.add(letterToBeUsed.getLowerCase());
		}
		return letters;
	}

	/**
	 * Also assigns the field. It removes 20 entries at random positions, so a list of 26 letters
	 * leaves six.
	 */
	private List<Letter> getSixLetters() {
		lettersToBeUsed = ((MainActivity) getActivity()).createLetterList();
		Random randomGenerator = new Random();

		for (int x = 0; x < 20; x++) {
			Log.d("tag", "" + x);
			lettersToBeUsed.remove(randomGenerator
					.nextInt(lettersToBeUsed.size()));
		}
		return lettersToBeUsed;
	}



    private void setupSound() {
        // Audio stuff
        this.getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Load the sounds
        // This is needed in order to avoid choppy sounds
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        soundPool
                .setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId,
                                               int status) {

                        // The clap is the only sample loaded here, so the first callback marks it
                        // ready. The status value is not checked.
                        loaded = true;
                    }
                });
        clapping = soundPool.load(getActivity(), R.raw.clap, 1);
    }


	private void manageGame() {

		gameBoard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int pos, long id) {

                // The first tap takes card A. A second tap on a different view takes card B. A tap
                // on card A again, or any tap while both cards are set, does nothing.
                if (cardA == null) {
                    cardA = (MemoryCardView) view;
                    cardA.flip();
                    playSoundEasily(cardA.getSound());
                } else if (cardB == null && !cardA.equals(view)) {
                    cardB = (MemoryCardView) view;
                    cardB.flip();
                    playSoundEasily(cardB.getSound());

                    // Give user change to check cards
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // A game left within the second has no cards to settle.
                            if (!isAdded()) {
                                return;
                            }

                            // Runs one second after card B was flipped.
                            if (equal(cardA, cardB)) {
                                takeTheScore();


                            } else {
                                flipback();
                            }
                        }


                        private boolean equal(MemoryCardView cardA, MemoryCardView cardB) {
                            // The comparison ignores case, so "a" matches "A" in the mixed
                            // small-and-big game.
                            return cardA.getLetter().equalsIgnoreCase(cardB.getLetter());
                        }

                        private void takeTheScore() {
                            cardA.disappear();
                            cardB.disappear();
                            playSound(clapping);

                            Handler handler = new Handler();
                            // The cards stay set until this second delay ends, so after a match,
                            // taps are blocked for about two seconds.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    cardA.setVisibility(View.GONE);
                                    cardB.setVisibility(View.GONE);
                                    cardA = null;
                                    cardB = null;
                                }
                            }, 1000);
                            // The score rises at once, before the cards are hidden, so a win is
                            // announced while the last pair is still shrinking.
                            score += 2;
                            if (score == finishScore) {
                                finishTheGame();

                            }
                        }

                        // Both cards are cleared at once after a mismatch, so the next tap starts
                        // a new turn.
                        private void flipback() {
                            cardA.flipback();
                            cardB.flipback();
                            cardA = null;
                            cardB = null;
                        }

                        private void finishTheGame() {
                            ((MainActivity) getActivity()).celebrateWin();
                        }
                    }, 1000);

                }
            }


        });
    }





    /**
     * Scales the music stream volume to the 0 to 1 range: a volume of 6 out of 15 plays at 0.4.
     * Until the clap has loaded, nothing plays.
     */
    private void playSound(int sound) {
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = actualVolume / maxVolume;
        // Is the sound loaded already?
        if (loaded) {
            soundPool.play(sound, volume, volume, 1, 0, 1f);

        }

    }

	/**
	 * Plays a card's letter sound on a new MediaPlayer, which is released when the sound ends.
	 */
	private void playSoundEasily(int sound) {
		MediaPlayer mp = MediaPlayer
				.create(getActivity(), sound);
		mp.start();
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
	}
}
