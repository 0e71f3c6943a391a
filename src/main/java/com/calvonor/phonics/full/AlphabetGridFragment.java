/*
 * Shows the lower-case form of every letter in a grid and, on a tap, replaces itself with the
 * practice page for the tapped position, handing over the same letter list. The list comes from
 * the one-argument constructor or, when the system rebuilt the fragment through the empty
 * constructor, from the activity inside onCreateView. onCreateView therefore has to run while the
 * fragment is attached to a MainActivity.
 */
package com.calvonor.phonics.full;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the letters in their order. Tapping one opens its practice page.
 */
public class AlphabetGridFragment extends Fragment {

    /**
     * Null only for a fragment built through the empty constructor; onCreateView fills it before
     * anything reads it.
     */
    private List<Letter> letters;

    public AlphabetGridFragment(List<Letter> letters) {
        this.letters = letters;
    }

    /**
     * Used when the system restores the screen: the letters then come from the activity.
     */
    public AlphabetGridFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The null check keeps a list passed to the constructor and asks the activity only after a
        // system restore.
        if (letters == null) {
            letters = ((MainActivity) getActivity()).createLetterList();
        }
        View rootView = inflater.inflate(R.layout.fragment_reciete, container, false);
        // The fade starts on every view creation, including when the page comes back from the back
        // stack.
        rootView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade));

        // Cells are added in list order, so a grid position is also an index into letters; the
        // click listener relies on this to pass position straight on.
        List<String> lowerCases = new ArrayList<String>();
        for (Letter letter : letters) {
            lowerCases.add(letter.getLowerCase());
        }
        GridView gridView = (GridView) rootView.findViewById(R.id.numberGridView);
        gridView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.grid_item, R.id.GridTV, lowerCases));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((MainActivity) getActivity()).showFragment(new AlphabetPracticeFragment(position, letters));
            }
        });
        return rootView;
    }
}
