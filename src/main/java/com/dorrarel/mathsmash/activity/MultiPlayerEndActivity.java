/*
 * Shows the end screen of a two-player match and waits for the opponent's result before it reveals
 * who won. onCreate counts the correct items and writes one analytics event and one history row.
 * It fills in the score and duration and keeps the home and rematch buttons disabled until the
 * shared Game singleton reports the opponent done. The reveal then runs either at once in onCreate
 * or later from mHandler, after incomingGame stores the opponent's game. Registered with
 * ResourceManager under a fixed key, the activity also reacts to acks, new games and disconnects
 * by moving to another screen. Win counters live in ResourceManager and go up each time the result
 * text is built.
 */
package com.dorrarel.mathsmash.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.dorrarel.mathsmash.R;
import com.dorrarel.mathsmash.ResourceManager;
import com.dorrarel.mathsmash.db.HistoryDatasource;
import com.dorrarel.mathsmash.db.HistoryRecord;
import com.dorrarel.mathsmash.game.Game;
import com.dorrarel.mathsmash.game.Item;
import com.dorrarel.mathsmash.game.MathSmashUtils;
import com.dorrarel.util.Log;

import java.util.HashMap;
import java.util.Map;

import jibe.common.util.CommonStringUtil;

/**
 * Of the GameListener callbacks, only incomingGame defers its view updates to mHandler;
 * incomingAck, gameDisconnect and newGame start activities and finish directly.
 */
public class MultiPlayerEndActivity extends Activity implements GameListener {

    private static final String TAG = MultiPlayerEndActivity.class.getSimpleName();

    /**
     * Message code posted by incomingGame once the opponent's game has been stored on the shared
     * Game.
     */
    private static final int MSG_INCOMING_GAME = 1;

    private Button homeButton;
    private Button rematchButton;
    private HistoryDatasource db = null;

    /**
     * Created as a field during activity construction, so it is bound to the main looper and
     * handleMessage may touch views.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_INCOMING_GAME:
                // If the opponent is not reported done, nothing changes and both buttons stay
                // disabled.
                if (Game.getInstance().isOpponentDone()) {
                    // Set happy or sad background
                    View rootView = findViewById(R.id.multi_gameEnd_rootView);
                    if (MathSmashUtils.isWinner(Game.getInstance())) {
                        rootView.setBackgroundResource(R.drawable.bg_matchsmash_happy);
                    } else {
                        rootView.setBackgroundResource(R.drawable.bg_matchsmash_sad);
                    }

                    // Enable buttons
                    rematchButton.setClickable(true);
                    rematchButton.setEnabled(true);
                    rematchButton.setBackgroundResource(R.drawable.btn_blue);
                    homeButton.setClickable(true);
                    homeButton.setEnabled(true);
                    homeButton.setBackgroundResource(R.drawable.btn_blue);

                    TextView gameWait = (TextView) findViewById(R.id.multi_gameWait);
                    // Building this text also adds one to a win counter in ResourceManager.
                    gameWait.setText(getGameResultString());
                    gameWait.setVisibility(View.VISIBLE);

                    // Set winning/loosing text
                    TextView winText = (TextView) findViewById(R.id.multi_gameEnd0);
                    boolean isWinner = MathSmashUtils.isWinner(Game.getInstance());
                    if (isWinner) {
                        winText.setText("You WIN!!!");
                    } else {
                        winText.setText("You LOSE!!!");
                    }
                    winText.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.multi_game_end);

        // This key routes incomingGame, incomingAck, newGame and gameDisconnect to this instance;
        // incomingAck, gameDisconnect and newGame remove it again before leaving.
        ResourceManager.getInstance().addListener("MultiPlayerEndActivity", this);

        Game game = Game.getInstance();
        // Counts the items flagged correct; for example 7 of 10 shows as "Correct 7 / 10" further
        // down.
        int correct = 0;
        for (Item item : game.getItems()) {
            if (item.isCorrect()) {
                correct++;
            }
        }

        // Persist game data
        db = new HistoryDatasource(this);
        // Analytics and history are written only on first creation, when the game has at least one
        // item.
        if (savedInstanceState == null && game.getItems() != null && game.getItems().size() > 0) {

            // Flurry
            Map<String, String> gameData = new HashMap<String, String>();
            gameData.put("gameType", game.getGameType().toString());
            gameData.put("gameDuration", String.valueOf(game.getDuration()));
            gameData.put("gameCount", String.valueOf(game.getCount()));
            // The list's toString is sent as is, so the logged value depends on how Item formats
            // itself.
            gameData.put("gameItems", game.getItems().toString());
            gameData.put("gameLevel", String.valueOf(game.getLevel()));
            gameData.put("gameMultiPlayer", "true");
            FlurryAgent.logEvent("game", gameData);

            // History
            HistoryRecord record = new HistoryRecord();
            record.setDuration(game.getDuration());
            record.setGameItems(game.getItems());
            record.setGameType(game.getGameType());
            record.setLevel(game.getLevel());
            // The datasource must be opened before create can write the record.
            db.open();
            db.create(record);
        }

        TextView tv = (TextView) findViewById(R.id.multi_gameEnd1);
        tv.setText("Correct " + correct + " / " + game.getCount());

        TextView tv2 = (TextView) findViewById(R.id.multi_gameEnd2);
        tv2.setText(game.getGameDurationString());

        Log.v(TAG, "GAME END game=" + Game.getInstance());
        Log.v(TAG, "GAME END opponent game=" + Game.getInstance().getOpponentGame());

        // User Actions
        homeButton = (Button) findViewById(R.id.multi_home);
        // Both buttons start disabled so the player cannot leave or rematch before the opponent's
        // result is known; they are enabled by the reveal block below or by mHandler.
        homeButton.setClickable(false);
        homeButton.setEnabled(false);
        homeButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Notifies the peer before tearing the connection down, then clears the shared
                // game before the splash screen opens.
                ResourceManager.getInstance().sendDisconnect();
                ResourceManager.getInstance().tearDownResources();

                Game.getInstance().reset();

                Intent homeIntent = new Intent(getApplicationContext(), SplashScreenActivity.class);
                startActivity(homeIntent);

                MultiPlayerEndActivity.this.finish();
            }
        });

        // Setup rematch button
        rematchButton = (Button) findViewById(R.id.multi_rematch);
        rematchButton.setClickable(false);
        rematchButton.setEnabled(false);
        rematchButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Generate new game
                Game.getInstance().generateGame();

                // Broadcast it
                boolean success = false;
                try {
                    // A false return is turned into an exception, so both failure modes share one
                    // handler that sends the player back to the splash screen.
                    success = ResourceManager.getInstance().sendGame();
                    if (!success) {
                        throw new Exception();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error sending game", e);
                    Toast.makeText(getApplicationContext(), "Your opponent has disconnected.", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
                    startActivity(intent);
                    MultiPlayerEndActivity.this.finish();
                    return;
                }

                // Init game
                Intent intent = new Intent(getApplicationContext(), MultiPlayerActivity.class);
                // The rematch flag is passed on to MultiPlayerActivity; this side's timer is
                // started later, by incomingAck.
                intent.putExtra("rematch", true);
                startActivity(intent);
                // The listener is not removed on this path, so the later incomingAck still reaches
                // this finishing instance.
                MultiPlayerEndActivity.this.finish();
            }
        });

        // If needed, indicate that we are waiting for opponent
        if (game.isOpponentDone()) {
            TextView gameWait = (TextView) findViewById(R.id.multi_gameWait);
            Game opponentGame = game.getOpponentGame();
            // If the opponent is done but no opponent game is stored, neither the result nor the
            // buttons are shown.
            if (opponentGame != null) {

                // Set happy or sad background
                View rootView = findViewById(R.id.multi_gameEnd_rootView);
                if (MathSmashUtils.isWinner(Game.getInstance())) {
                    rootView.setBackgroundResource(R.drawable.bg_matchsmash_happy);
                } else {
                    rootView.setBackgroundResource(R.drawable.bg_matchsmash_sad);
                }

                // After a restart the saved text is reused instead of calling getGameResultString
                // again, which would raise the win counters a second time.
                if (savedInstanceState != null && savedInstanceState.containsKey("gameResult")) {
                    gameWait.setText(savedInstanceState.getString("gameResult"));
                } else {
                    gameWait.setText(getGameResultString());
                }
                gameWait.setVisibility(View.VISIBLE);

                // Enable buttons
                homeButton.setClickable(true);
                homeButton.setEnabled(true);
                homeButton.setBackgroundResource(R.drawable.btn_blue);
                rematchButton.setClickable(true);
                rematchButton.setEnabled(true);
                rematchButton.setBackgroundResource(R.drawable.btn_blue);

                // Set winning/loosing text
                TextView winText = (TextView) findViewById(R.id.multi_gameEnd0);
                boolean isWinner = MathSmashUtils.isWinner(Game.getInstance());
                if (isWinner) {
                    winText.setText("You WIN!!!");
                } else {
                    winText.setText("You LOSE!!!");
                }
                winText.setVisibility(View.VISIBLE);
            }
        } else {
            // The opponent has not finished yet, so the result waits for incomingGame and
            // mHandler.
            TextView gameWait = (TextView) findViewById(R.id.multi_gameWait);
            gameWait.setText("Waiting for opponent");
            gameWait.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The text is saved only once the rematch button is enabled, that is after the result has
        // been revealed, so a waiting screen saves nothing.
        if (rematchButton != null && rematchButton.isEnabled()) {
            TextView gameWait = (TextView) findViewById(R.id.multi_gameWait);
            outState.putString("gameResult", gameWait.getText().toString());
        }
    }

    /**
     * Starts the analytics session that onStop ends.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Flurry
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    /**
     * Updates the win counts and generates output of the game result comparison
     */
    private String getGameResultString() {

        boolean isWinner = MathSmashUtils.isWinner(Game.getInstance());

        StringBuilder sb = new StringBuilder();
        if (isWinner) {
            // Each call adds one to exactly one of the two counters, so building this string twice
            // for the same game counts that game twice.
            ResourceManager.getInstance().incrementWin();
        } else {
            ResourceManager.getInstance().incrementOpponentWins();
        }

        // The opponent's name is the challenger's unless this device sent the challenge, in which
        // case it is the receiver's; an empty name falls back to "Their".
        String dn = ResourceManager.getInstance().getChallengerDisplayName();
        if (ResourceManager.getInstance().isSender()) {
            dn = ResourceManager.getInstance().getChallengeReceiverDisplayName();
        }
        if (CommonStringUtil.isEmpty(dn)) {
            dn = "Their";
        }

        sb.append("My Wins=").append(ResourceManager.getInstance().getWins()).append("\n");
        sb.append(dn).append(" Wins=").append(ResourceManager.getInstance().getOpponentWins()).append("\n");
        sb.append("--------------").append("\n");
        // The opponent's duration is divided by 1000 so that it is shown in seconds.
        sb.append(dn).append(" time=").append((Game.getInstance().getOpponentGame().getDuration() / 1000)).append(" seconds").append("\n");
        sb.append(dn).append(" score=").append(Game.getInstance().getOpponentGame().getGameResult()).append("\n");

        return sb.toString();
    }

    /**
     * Stores the opponent's game on the shared Game, where the winner check and
     * getGameResultString read it, then leaves the view updates to mHandler.
     */
    public void incomingGame(Game game) {

        Log.d(TAG, "incoming game=" + game);

        // Save off the game
        Game.getInstance().setOpponentGame(game);

        // Signal on opposite thread
        mHandler.sendEmptyMessage(MSG_INCOMING_GAME);
    }

    public void incomingAck() {

        ResourceManager.getInstance().removeListener("MultiPlayerEndActivity");
        // The acknowledgement of the rematch starts this side's timer, as it does on the game
        // screen.
        Game.getInstance().startTimer();
        // After a rematch tap the game screen is already open, so only the timer starts here.
        if (isFinishing()) {
            return;
        }

        Intent intent = new Intent(getApplicationContext(), MultiPlayerActivity.class);
        startActivity(intent);

        MultiPlayerEndActivity.this.finish();
    }

    /**
     * Unregisters and tears down the connection first, then passes the notice to the splash screen
     * in the toastMessage extra, which that screen shows on create.
     */
    public void gameDisconnect() {

        ResourceManager.getInstance().removeListener("MultiPlayerEndActivity");
        ResourceManager.getInstance().tearDownResources();

        // Back to main screen
        Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
        intent.putExtra("toastMessage", "Your opponent has disconnected.");
        startActivity(intent);

        MultiPlayerEndActivity.this.finish();
    }

    /**
     * The opponent has started a rematch: this side acknowledges it and opens the game screen, and
     * the game passed in is only logged here.
     */
    public void newGame(Game game) {
        Log.d(TAG, "incoming new game=" + game);

        ResourceManager.getInstance().removeListener("MultiPlayerEndActivity");
        ResourceManager.getInstance().sendAck();

        Intent intent = new Intent(getApplicationContext(), MultiPlayerActivity.class);
        startActivity(intent);

        MultiPlayerEndActivity.this.finish();
    }

    @Override
    protected void onStop() {

        Log.d(TAG, "Stopping...");

        super.onStop();

        // Flurry
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onDestroy() {
        // db is always assigned in onCreate, so closing it here does not need a null check.
        super.onDestroy();

        // Close connections
        db.close();
    }
}
