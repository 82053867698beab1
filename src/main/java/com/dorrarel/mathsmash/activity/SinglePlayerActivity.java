/*
 * Runs a single-player round. onCreate loads the two feedback sounds into ResourceManager,
 * generates the shared Game and starts its timer, then wires all four answer views to one click
 * listener. Each tap grades the current item against the tapped text, advances the index, updates
 * the streak and plays sound feedback. It then either redraws the screen through renderGame or,
 * after the last item, stops the timer and opens EndActivity. All game state lives in the Game
 * singleton, and the MathSmashUtils calls in renderGame fill the views.
 */
package com.dorrarel.mathsmash.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.dorrarel.mathsmash.R;
import com.dorrarel.mathsmash.ResourceManager;
import com.dorrarel.mathsmash.game.Game;
import com.dorrarel.mathsmash.game.Item;
import com.dorrarel.mathsmash.game.MathSmashUtils;
import com.dorrarel.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SinglePlayerActivity extends Activity {

    private static final String TAG = SinglePlayerActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game);

        // Create sound pool with up to 4 streams
        SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        Map<String, Integer> soundsMap = new HashMap<String, Integer>();
        soundsMap.put("happy", soundPool.load(this, R.raw.happykids, 1));
        soundsMap.put("boo", soundPool.load(this, R.raw.boo, 1));

        ResourceManager.getInstance().setSoundPool(soundPool);
        ResourceManager.getInstance().setSoundMap(soundsMap);

        // Compute volume
        AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Both values are floats, so this gives a fraction; for example 6 of 15 gives 0.4, which
        // is stored for sound playback.
        float volume = streamVolumeCurrent / streamVolumeMax;
        ResourceManager.getInstance().setVolume(volume);

        // Start the game
        Game.getInstance().generateGame();
        Game.getInstance().startTimer();

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/chalkdustextended.ttf");

        TextView equation = (TextView) findViewById(R.id.equation);
        equation.setTypeface(tf);

        TextView gameInfo = (TextView) findViewById(R.id.gameInfo);
        gameInfo.setTypeface(tf);

        TextView gameCheer = (TextView) findViewById(R.id.gameCheer);
        gameCheer.setTypeface(tf);

        // Add listener
        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View v) {

                TextView tx = (TextView)v;
                Game game = Game.getInstance();
                // Ignores taps that arrive once every item is answered, such as a second quick tap
                // before finish takes effect, so the index never passes the item count.
                if (game.getIndex() >= game.getCount()) {
                    return;
                }
                Item item = game.getItems().get(game.getIndex());
                // The index moves on before grading, so from here getIndex counts answered items;
                // with 10 items the tenth answer leaves it at 10.
                game.setIndex(game.getIndex() + 1);
                // Compares the tapped view's text with the answer as a decimal string, so any
                // other formatting of the shown answer counts as wrong.
                if (tx.getText().equals(String.valueOf(item.getAnswer()))) {

                    // Correct answer
                    item.setCorrect(true);
                    game.setCorrectInARow(game.getCorrectInARow() + 1);

                    // Add some cheer
                    if (game.getCorrectInARow() % 5 == 0 || game.getIndex() == game.getCount()) {
                        ResourceManager.getInstance().playHappySound();
                    }
                } else {
                    // Wrong answer
                    item.setCorrect(false);
                    // A wrong answer resets the streak, so the next cheer needs five more correct
                    // answers in a row.
                    game.setCorrectInARow(0);
                    ResourceManager.getInstance().playBooSound();
                }

                // Check if we are done
                if (game.getIndex() == game.getCount()) {
                    // Done with the game
                    game.stopTimer();

                    // Show end page
                    Intent endGame = new Intent(getApplicationContext(), EndActivity.class);
                    startActivity(endGame);

                    SinglePlayerActivity.this.finish();
                } else {
                    // Render new game screen
                    renderGame();
                }
            }
        };

        // Listen to answer 1
        TextView answer1 = (TextView) findViewById(R.id.answer1);
        answer1.setOnClickListener(onClickListener);

        // Listen to answer 2
        TextView answer2 = (TextView) findViewById(R.id.answer2);
        answer2.setOnClickListener(onClickListener);

        // Listen to answer 3
        TextView answer3 = (TextView) findViewById(R.id.answer3);
        answer3.setOnClickListener(onClickListener);

        // Listen to answer 4
        TextView answer4 = (TextView) findViewById(R.id.answer4);
        answer4.setOnClickListener(onClickListener);

        // Render game screen display
        renderGame();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Flurry
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    /**
     * Refills the four answers, the equation, the info and the cheer text from the shared Game; it
     * runs once at start and after every tap that is not the last.
     */
    private void renderGame() {
        TextView answer1 = (TextView) findViewById(R.id.answer1);
        TextView answer2 = (TextView) findViewById(R.id.answer2);
        TextView answer3 = (TextView) findViewById(R.id.answer3);
        TextView answer4 = (TextView) findViewById(R.id.answer4);
        MathSmashUtils.getAnswers(this, answer1, answer2, answer3, answer4);

        TextView equation = (TextView) findViewById(R.id.equation);
        MathSmashUtils.setEquation(equation);

        TextView gameInfo = (TextView) findViewById(R.id.gameInfo);
        MathSmashUtils.setGameInfo(gameInfo);

        TextView gameCheer = (TextView) findViewById(R.id.gameCheer);
        MathSmashUtils.setGameCheer(gameCheer);
    }

    @Override
    protected void onDestroy() {

        Log.d(TAG, "Destroying...");

        super.onDestroy();
    }

    /**
     * Ends the analytics session that onStart began.
     */
    @Override
    protected void onStop() {

        Log.d(TAG, "Stopping...");

        super.onStop();

        // Flurry
        FlurryAgent.onEndSession(this);
    }
}
