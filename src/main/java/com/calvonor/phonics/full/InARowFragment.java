package com.calvonor.phonics.full;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Letter-sequence game. Five consecutive letters appear in clouds with one of them replaced by
 * "?", and the child picks the missing letter from four buttons. After QUESTION_LIMIT correct
 * answers, control passes to MainActivity.celebrateWin().
 */
public class InARowFragment extends Fragment{
    private static final int QUESTION_TIME_COUNTDOWN_STEP_MILLI = 100;
    /**
     * 12000 ms per question, ticking every 100 ms. The score is remaining ms minus penalty,
     * divided by 100, so a question is worth at most about 120 points.
     */
    private static final int QUESTION_TIME_LIMIT_MILLI = 12 * 1000;
    private static final int QUESTION_LIMIT = 10;

    private List<Letter> alphabet;
    private ArrayList<TextView>questionClouds;
    private ArrayList<Button>answerButtons;
    private ArrayList<Letter>question;
    /**
     * One shared placeholder for every question. Its container is overwritten with the hidden
     * cloud each time makeQuestion runs.
     */
    private Letter questionMark = new Letter(0, "?", "?", R.raw.marimba, null);
    private Letter answer;
    private ArrayList<Letter>answers;
    private ScoreCounter scoreCounter;
    private TextView congratulations;
    private TextView questionTV;

    public InARowFragment(List<Letter> alphabet){
        this.alphabet = alphabet;
    }

    /**
     * Used when the system restores the screen: the game starts again with the activity's letters.
     */
    public InARowFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if(alphabet == null){
            alphabet = ((MainActivity)getActivity()).createLetterList();
        }
        View rootView = inflater.inflate(R.layout.fragment_in_arow, container, false);
        congratulations = (TextView)rootView.findViewById(R.id.congratulationsTV);//the layout is gone, on animation it brings it gradually into view

        TextView cloud1 = (TextView)rootView.findViewById(R.id.missingCloud1);
        TextView cloud2 = (TextView)rootView.findViewById(R.id.missingCloud2);
        TextView cloud3 = (TextView)rootView.findViewById(R.id.missingCloud3);
        TextView cloud4 = (TextView)rootView.findViewById(R.id.missingCloud4);
        TextView cloud5 = (TextView)rootView.findViewById(R.id.missingCloud5);
        questionClouds = new ArrayList<TextView>(Arrays.asList(cloud1, cloud2, cloud3, cloud4, cloud5));

        Button answer1 = (Button)rootView.findViewById(R.id.missingAnswerBtn1);
        Button answer2 = (Button)rootView.findViewById(R.id.missingAnswerBtn2);
        Button answer3 = (Button)rootView.findViewById(R.id.missingAnswerBtn3);
        Button answer4 = (Button)rootView.findViewById(R.id.missingAnswerBtn4);
        answerButtons = new ArrayList<Button>(Arrays.asList(answer1, answer2, answer3, answer4));

        RelativeLayout scoreAndAnswerLayout = (RelativeLayout)rootView.findViewById(R.id.answerAndScoreLayout);
        AnimatorSet slideUp = (AnimatorSet)AnimatorInflater.loadAnimator(getActivity(), R.animator.missing_answer_btn_up);
        slideUp.setTarget(scoreAndAnswerLayout);
        slideUp.start();

        TextView scoreBoard = (TextView)rootView.findViewById(R.id.scoreBoard);
        ProgressBar timeRemainingBar = (ProgressBar)rootView.findViewById(R.id.timeRemainingBar);
        scoreCounter = new ScoreCounter(QUESTION_TIME_LIMIT_MILLI, QUESTION_TIME_COUNTDOWN_STEP_MILLI,
                scoreBoard, timeRemainingBar);

        createGame();
        return rootView;
    }

    private void createGame(){
        question = new ArrayList<Letter>();
        answers = new ArrayList<Letter>();
        // Must run before makeAnswerChoices, because that method excludes and then places this
        // answer. The answers list must be cleared first, since setButtonWithLetter appends to it.
        answer = makeQuestion();//creates question array and returns answer
        makeAnswerChoices();


        for(Button answerButton : answerButtons){
            // Animations only start while the fragment reports itself visible, so a call while it
            // is not shown skips them.
            if(isVisible()) {
                AnimatorSet slideUp = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.missing_answer_btn_up);
                assert slideUp != null;
                slideUp.setTarget(answerButton);
                slideUp.start();
            }
        }

        for(TextView cloud : questionClouds){
            if(isVisible()) {
                AnimatorSet scaleAndFade = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.missing_cloud_scale_fade_in);
                assert scaleAndFade != null;
                scaleAndFade.setTarget(cloud);
                scaleAndFade.start();
            }
        }

        // Restarts the per-question countdown. takePoints() cancels it when the answer is found.
        scoreCounter.start();
    }

    /**
     * answers ends up with five entries: four wrong letters plus the answer. One wrong letter's
     * button is taken over by the answer. Wrong letters are drawn without replacement, so each
     * button shows its own.
     */
    private void makeAnswerChoices() {
        //fill every button with a wrong letter, then put the answer on one random button

        for(Button button : answerButtons){
            setButtonWithLetter(button, getLetterThatsNotTheAnswer());
        }

        Button answerButton = answerButtons.get(new Random().nextInt(answerButtons.size()));
        setButtonWithLetter(answerButton, answer);
    }

    /**
     * Retries until the letter differs from answer and from the letters already on buttons. Letter
     * does not override equals, so this compares references. The alphabet needs at least five
     * letters or the recursion never ends.
     */
    private Letter getLetterThatsNotTheAnswer(){
        int random = new Random().nextInt(alphabet.size());
        Letter letter = alphabet.get(random);
        if(letter.equals(answer) || answers.contains(letter)){
            letter = getLetterThatsNotTheAnswer();
        }
        return letter;
    }

    private void setButtonWithLetter(Button answerButton, Letter letter) {
        answerButton.setText(letter.getLowerCase());
        answerButton.setEnabled(true);
        // Links the letter to its button so answerListener can find which letter a button shows.
        letter.setContainer(answerButton);
        answerButton.setOnClickListener(new answerListener());//attach listener to button
        answers.add(letter);// a copy of answer choices for later, in case they respond with i wrong answer
    }

    private Letter makeQuestion() {
        //lets select the first letter from the question
        //we want to go through the alphabet and find something that alphabetically seems to fit from a random starting position
        int startPoint = new Random().nextInt(alphabet.size() - 4);

        int i;
        for(i=0;i<5;i++){
            question.add(alphabet.get(startPoint + i));
        }

        //lets find the letter to omit
        int answerLocation = new Random().nextInt(question.size());

        Letter answer = question.get(answerLocation);
        // The real letter is kept in the local answer. The list now holds questionMark at that
        // slot.
        question.set(answerLocation, questionMark);//hide letter in the question sequence

        for(i=0;i<5;i++){
            // Must be final to be captured by the click listener. Tapping the "?" cloud plays
            // questionMark's marimba sound.
            final Letter questionLetter = question.get(i);
            TextView questionLetterTV = questionClouds.get(i);
            questionLetterTV.setText(questionLetter.getLowerCase());
            questionLetterTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnimatorSet scaleUpAndDown = (AnimatorSet)AnimatorInflater.loadAnimator(getActivity(), R.animator.missing_question_up_down);
                    scaleUpAndDown.setTarget(v);
                    scaleUpAndDown.start();
                    playSound(questionLetter.getLetterSound());
                }
            });
            questionLetter.setContainer(questionLetterTV);
        }

        // questionMark's container was just set to the cloud at answerLocation, so this is the "?"
        // cloud that celebrateWin later fills in.
        questionTV = (TextView)question.get(answerLocation).getContainer();

        return answer;
    }

    /**
     * Each call gets its own player, so sounds may overlap. Each player releases itself when done.
     */
    private void playSound(Integer sound){
        MediaPlayer mp = MediaPlayer.create(getActivity(), sound);
        mp.start();//play letter sound
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();//clean on completed
            }
        });
    }

    /**
     * Handles taps on the four answer buttons. The container check uses reference equality.
     */
    private class answerListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            Button clickedBtn = (Button)v;
            Button answerBtn = (Button)answer.getContainer();
            // Disabling the tapped button means each wrong button costs at most one penalty and
            // the correct one cannot score twice.
            clickedBtn.setEnabled(false);
            if(answerBtn == clickedBtn && isVisible()){
                celebrateWin();
            }else{
                // Penalises once for every tracked letter whose container is the tapped button.
                for(Letter wrongAnswer : answers){
                   Button wrongBtn = (Button)wrongAnswer.getContainer();
                    if(wrongBtn == clickedBtn){
                        playSound(wrongAnswer.getLetterSound());
                        scoreCounter.addPenalty();
                    }
                }
                playSound(R.raw.marimba);
            }
        }

        private void celebrateWin() {
            // Cancels the timer before reading the score, so the value is frozen and the question
            // count rises by one.
            scoreCounter.takePoints();

            // Reveals the answer in the cloud that showed "?".
            questionTV.setText(answer.getLowerCase());
            playSound(answer.getLetterSound());
            playSound(R.raw.clap);

            AnimatorSet scaleUpAndDown = (AnimatorSet)AnimatorInflater.loadAnimator(getActivity(), R.animator.missing_question_up_down);
            assert scaleUpAndDown != null;
            scaleUpAndDown.setTarget(questionTV);
            scaleUpAndDown.start();

            scaleUpAndDown.addListener(new Animator.AnimatorListener(){

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    //fade the question clouds out as congratulations is shown
                    for(TextView cloud : questionClouds){
                        if(isVisible()) {
                            AnimatorSet scaleAndFade = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.missing_cloud_scale_fade_out);
                            scaleAndFade.setTarget(cloud);
                            scaleAndFade.start();
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

            });

            for(Button answerButton : answerButtons){
                AnimatorSet slideDown = (AnimatorSet)AnimatorInflater.loadAnimator(getActivity(), R.animator.missing_answer_btn_down);
                slideDown.setTarget(answerButton);
                slideDown.start();
                answerButton.setEnabled(false);
            }

            AnimatorSet fadeInOut = (AnimatorSet)AnimatorInflater.loadAnimator(getActivity(), R.animator.missing_congratulations_fade_in_out);
            congratulations.setVisibility(View.VISIBLE);
            fadeInOut.setTarget(congratulations);
            fadeInOut.start();

            // The next question starts only after the congratulations fade ends. takePoints
            // already counted this question, so the tenth correct answer ends the game.
            fadeInOut.addListener(new Animator.AnimatorListener(){

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if(scoreCounter.getNumberOfQuestionsDone() == QUESTION_LIMIT){
                        // The host activity must be MainActivity. A game left during the last fade
                        // has none.
                        MainActivity mainAct = (MainActivity)getActivity();
                        if(mainAct != null) {
                            mainAct.celebrateWin();
                        }
                    }else
                        createGame();//create another
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

            });
        }
    }

    /**
     * Countdown whose remaining time, minus penalties, is the question's score. It is shared
     * across questions and restarted by createGame().
     */
    public class ScoreCounter extends CountDownTimer{
        private ProgressBar timeRemainingBar;
        private TextView scoreBoard;
        private boolean isCountingDown = false;
        private int mainScore = 0;
        private int questionScore = 0;
        private int penalty = 0;
        private int numberOfQuestionsDone = 0;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public ScoreCounter(long millisInFuture, long countDownInterval, TextView scoreBoard, ProgressBar timeRemainingBar){
            super(millisInFuture, countDownInterval);
            this.scoreBoard = scoreBoard;
            this.timeRemainingBar = timeRemainingBar;
            // The bar's range is in milliseconds, e.g. 0..12000.
            timeRemainingBar.setMax((int) millisInFuture);
        }

        @Override
        public void onFinish() {
            // questionScore is not reset here, so a late correct answer still earns the value from
            // the last tick.
            timeRemainingBar.setProgress(0);
            isCountingDown = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // With a large penalty this goes negative. The bar shows an empty value while the
            // score below becomes negative.
            timeRemainingBar.setProgress(((int)millisUntilFinished) - penalty);
            isCountingDown = true;
            // Example: 8000 ms left with one penalty gives (8000 - 1000) / 100 = 70 points. 2500
            // ms left with three penalties gives -5.
            questionScore = (((int)millisUntilFinished) - penalty) / 100 ;
        }

        public boolean isCountingDown(){
            return isCountingDown;
        }

        public int getQuestionScore(){
            return questionScore;
        }

        public void takePoints(){
            //take the last score from the question minus penalties , put on main score
            cancel();//stop counter from ticking down
            mainScore += getQuestionScore();
            scoreBoard.setText("Score : " + mainScore);
            numberOfQuestionsDone++;
            // Penalties apply only to the question they were earned in.
            penalty = 0;
        }

        public void addPenalty(){
            // 1000 ms off the remaining time, i.e. 10 points off the question score.
            penalty += 1000;
        }

        public int getNumberOfQuestionsDone(){
            return numberOfQuestionsDone;
        }
    }
}
