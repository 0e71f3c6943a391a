/*
 * Holds one letter's lower- and upper-case text, sound resource id, example words and the view
 * currently showing it. InARowFragment reuses the same Letter objects across rounds, resetting the
 * container each time and comparing it by reference with the clicked view to decide whether an
 * answer was right.
 */
package com.calvonor.phonics.full;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Letter {
    private int index;
    private String lowerCase;
    private String upperCase;
    private int letterSound;
    private Object mContainer;//this points to the view (TextView or Button) currently showing the letter
    private List<Word> words;

    /**
     * The word list always starts empty, so words come only from addWords.
     */
    public Letter(int ind, String lower, String upper, int sound, Object obj){
        index = ind;
        lowerCase = lower;
        upperCase = upper;
        letterSound = sound;
        mContainer = obj;
        words = new ArrayList<Word>();
    }

    public int getIndex(){
        return index;
    }

    public String getLowerCase(){
        return lowerCase;
    }

    public int getLetterSound(){
        return letterSound;
    }

    public Object getContainer(){
        return mContainer;
    }

    /**
     * Overwritten each round, so the container points to whichever view showed the letter most
     * recently.
     */
    public void setContainer(Object obj){
        mContainer = obj;
    }

    public String getUpperCase(){
        return upperCase;
    }

    public List<Word> getWords(){
        return words;
    }

    /**
     * Appends rather than replaces, so calling it twice leaves eight words.
     */
    public void addWords(Context c, String word1, String word2, String word3, String word4){
        words.addAll(Arrays.asList(
                new Word(c, word1),
                new Word(c, word2),
                new Word(c, word3),
                new Word(c, word4)));
    }

}
