/*
 * Runs one two-player math race over a peer session. It sets up a datagram session and sound
 * effects, shows a waiting or incoming-challenge dialog, and once the session starts it adds a
 * live audio call. Whether this side is the sender comes from the launch intent's action; that
 * choice decides who starts each connection and who builds and sends the first Game. Each answer
 * tap updates the shared Game singleton and sends it, and the last answer leads to the end screen.
 * Network events arrive through the GameListener methods and the connection listeners, which
 * either redraw through mHandler or release the shared ResourceManager state and return to the
 * splash screen.
 */
package com.dorrarel.mathsmash.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrarel.mathsmash.R;
import com.dorrarel.mathsmash.ResourceManager;
import com.dorrarel.mathsmash.game.Game;
import com.dorrarel.mathsmash.game.Item;
import com.dorrarel.mathsmash.game.MathSmashUtils;
import com.dorrarel.util.Log;

import java.util.HashMap;
import java.util.Map;

import jibe.sdk.client.JibeServiceListener;
import jibe.sdk.client.simple.ChallengeDialog;
import jibe.sdk.client.simple.SimpleApi;
import jibe.sdk.client.simple.SimpleConnectionStateListener;
import jibe.sdk.client.simple.call.AudioCallConnection;
import jibe.sdk.client.simple.session.DatagramSocketConnection;

/**
 * Registered with ResourceManager as a GameListener under the key "MultiPlayerActivity", so
 * incoming games, acks, new games and disconnects land in the callbacks at the end of the class.
 */
public class MultiPlayerActivity extends Activity implements GameListener {

    private static final String TAG = MultiPlayerActivity.class.getSimpleName();
    /**
     * What codes posted to mHandler; handleMessage acts on MSG_RENDER_GAME by calling renderGame.
     */
    private static final int MSG_INCOMING_GAME = 1;
    private static final int MSG_RENDER_GAME = 2;

    /**
     * Built only on the sender side in showSenderSideDialog; doWhenSessionStarted dismisses it
     * when mIsSender is true.
     */
    private ProgressDialog mWaitingForReceiverToAcceptDialog = null;
    /**
     * Built only on the receiver side in showReceiverSideDialog; doWhenSessionStarted dismisses it
     * when mIsSender is false.
     */
    private ChallengeDialog mIncomingChallengeDialog = null;
    /**
     * Sender side: the friend being challenged, read from the intent's display-name extra and used
     * in the waiting message and the busy toast.
     */
    private String mChallengeReceiverDisplayName = null;
    /**
     * Receiver side: the challenger's name from the same extra, used in the dialog message and the
     * cancel toast.
     */
    private String mChallengerDisplayName = null;
    /**
     * Set in onCreate from the launch intent's action; it picks which side starts the datagram and
     * audio connections and which side builds the first Game.
     */
    public boolean mIsSender;
    private AudioManager mAudioManager;
    private Button mMuteButton;
    /**
     * Whether the mute button shows the muted state; toggleMuteButton flips it together with the
     * voice-call volume and the microphone.
     */
    private boolean mIsMute;
    /**
     * Voice-call volume saved just before muting and restored on unmute; e.g. a volume of 5 is
     * saved, the stream drops to 0, and unmuting sets it back to 5.
     */
    private int mInitialAudioVolume;

    /**
     * Callbacks for the live audio call that doWhenSessionStarted creates after the datagram
     * session is up.
     */
    private SimpleConnectionStateListener mAudioConnStateListener = new SimpleConnectionStateListener() {
        @Override
        public void onInitialized(SimpleApi source) {
            Log.v(TAG, "onReady()");
            // Only the sender starts the audio call; on both sides the connection is created with
            // auto-accept set.
            if (mIsSender) {
                try {
                    ResourceManager.getInstance().getLiveAudioConnection().start(getIntent());

                } catch (Exception e) {
                    Log.e(TAG, "mLiveAudioConnection. Failed to open()", e);
                    // The error toast is posted with runOnUiThread rather than shown directly from
                    // this callback.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(MultiPlayerActivity.this,
                                    "Failed to open audio connection", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }

        @Override
        public void onInitializationFailed(SimpleApi source, JibeServiceListener.ConnectFailedReason reason) {
        }

        @Override
        public void onStarted(SimpleApi source) {
            Log.v(TAG, "onStarted()");
            showMessage("Audio connection started");
            // Once the call starts, audio goes through the speakerphone and the microphone is set
            // unmuted.
            ResourceManager.getInstance().getLiveAudioConnection().setSpeakerphoneOn(true);
            try {
                ResourceManager.getInstance().getLiveAudioConnection().setMicrophoneMute(false);
            } catch (Exception e) {
                Log.e(TAG, "unable to mute", e);
            }
        }

        @Override
        public void onStartFailed(SimpleApi source, int info) {
            Log.v(TAG, "onStartFailed(). Info:" + info);

            // Maps the failure info code to a toast; a code with no case, such as 3, gets the
            // generic message.
            switch (info) {
                case 4:
                    showMessage("The receiver has rejected the audio connection/is busy");
                    break;
                case 2:
                    showMessage("Receiver is not online");
                    break;
                case 1:
                    showMessage("This phone number is not known");
                    break;
                case 5:
                    showMessage("The sender has canceled the audio connection");
                    break;
                default:
                    showMessage("Connection start failed.");
                    break;
            }
        }

        @Override
        public void onTerminated(SimpleApi source, int info) {
            Log.v(TAG, "onTerminated(). Info:" + info);

            // Per the messages below, 0 is reported as a local hang-up and 8 as a remote one;
            // other codes get the generic text.
            switch (info) {
                case 0:
                    showMessage("You terminated the audio connection");
                    break;
                case 8:
                    showMessage("The remote party terminated the audio connection");
                    break;
                default:
                    showMessage("Audio connection terminated.");
                    break;
            }
            
            // Ending the call ends the whole match: the shared Game is reset, resources are
            // released and the splash screen replaces this one.
            Game.getInstance().reset();
            ResourceManager.getInstance().tearDownResources();
            Intent splashIntent = new Intent(getApplicationContext(),
                    SplashScreenActivity.class);
            startActivity(splashIntent);
            finish();
        }

    };

    /**
     * Callbacks for the datagram session that carries the Game data; its onStarted is what
     * triggers doWhenSessionStarted.
     */
    private SimpleConnectionStateListener mDatagramConnStateListener = new SimpleConnectionStateListener() {
        @Override
        public void onInitialized(SimpleApi source) {
            // The sender starts the session with the launch intent, while the receiver only
            // monitors it until the accept path in mChallengeDialogListener starts it.
            if (mIsSender) {
                Log.d(TAG, "onReady() isSender=true");
                try {
                    ResourceManager.getInstance().getDatagramConnection().start(getIntent());
                } catch (Exception e) {
                    Log.e(TAG, "Exception opening datagram", e);
                }
            } else {
                Log.d(TAG, "onReady() isSender=false");
                try {
                    ResourceManager.getInstance().getDatagramConnection().monitor(getIntent());
                } catch (Exception e) {
                    Log.e(TAG, "unable to monitor datagramConnection");
                }
            }
        }

        @Override
        public void onInitializationFailed(SimpleApi source, JibeServiceListener.ConnectFailedReason reason) {
        }

        @Override
        public void onStarted(SimpleApi source) {
            Log.d(TAG, "onStarted()");
            // The post-start setup runs on this callback's thread, including its two-second pause.
            doWhenSessionStarted();
        }

        @Override
        public void onStartFailed(SimpleApi source, int info) {
            Log.d(TAG, "onStartFailed(). Info:" + info);

            // Code 4 shows a busy toast naming the friend only on the sender; code 5 shows a
            // cancel toast naming the challenger only on the receiver, so each side sees the toast
            // that fits its role.
            switch (info) {
                case 4:
                    Log.d(TAG, "The receiver is busy or rejected the game");
                    showMessage("The receiver is busy or rejected the game");
                    if (mIsSender)
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(MultiPlayerActivity.this,
                                        mChallengeReceiverDisplayName + " is busy", Toast.LENGTH_LONG)
                                        .show();
                            }
                        });
                    break;
                case 5:
                    Log.d(TAG, "The sender has canceled the connection");
                    showMessage("The sender has canceled the game connection");
                    if (!mIsSender)
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(MultiPlayerActivity.this,
                                        mChallengerDisplayName + " has canceled the Instant Challenge",
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    break;
            }
            // Every start failure lets go of the session and closes this screen, whatever the info
            // code. Only codes 4 and 5 add a toast naming the other player.
            ResourceManager.getInstance().tearDownResources();
            finish();
        }

        @Override
        public void onTerminated(SimpleApi source, int info) {
            Log.d(TAG, "onTerminated(). Info:" + info);
            showMessage("Game connection terminated.");
            
            // Unlike the end of the audio call, this path resets the Game and releases resources
            // but leaves this screen open.
            Game.getInstance().reset();
            ResourceManager.getInstance().tearDownResources();
        }
    };

    /**
     * Receives the outcome of the receiver-side ChallengeDialog shown by showReceiverSideDialog.
     */
    private ChallengeDialog.Listener mChallengeDialogListener = new ChallengeDialog.Listener() {

        @Override
        public void onAccepted(ChallengeDialog source, Intent intent) {
            try {
                // Accepting starts the datagram session with this activity's launch intent, not
                // the dialog's intent argument; if the start throws, resources are released and
                // the screen closes.
                ResourceManager.getInstance().getDatagramConnection().start(getIntent());
            } catch (Exception e) {
                e.printStackTrace();
                ResourceManager.getInstance().tearDownResources();
                finish();
            }
        }

        @Override
        public void onRejected(ChallengeDialog source) {
            // Rejecting releases the session and closes the screen without a toast.
            ResourceManager.getInstance().tearDownResources();
            finish();
        }

        @Override
        public void onError(ChallengeDialog source, int reason) {
            // The dialog's connection can hear the sender's cancel (5) first, and tearing down here
            // would silence this screen's own connection, so its listener handles the cancel.
            if (reason == 5) {
                mDatagramConnStateListener.onStartFailed(null, reason);
                return;
            }
            // Any other error reason releases resources and closes the screen, just as a rejection
            // does.
            ResourceManager.getInstance().tearDownResources();
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_player_game);

        // The music-stream volume becomes a 0..1 fraction for ResourceManager; e.g. 7 of a maximum
        // of 15 gives about 0.47. Floats keep the division from being integer division, which
        // would give 0 for anything below the maximum.
        mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = streamVolumeCurrent / streamVolumeMax;
        ResourceManager.getInstance().setVolume(volume);

        final Intent intent = getIntent();

        boolean incomingChallenge = false;
        Log.d(TAG, "onCreate intent action=" + intent.getAction());
        // An action that begins with the challenge prefix marks this side as the sender and forces
        // a new session below; with any other action mIsSender stays false.
        if (intent != null && intent.getAction() != null
                && intent.getAction().startsWith("jibe.intent.action.challenge")) {
            mIsSender = true;
            ResourceManager.getInstance().setSender(mIsSender);
            incomingChallenge = true;
        }

        // Registered under the same name that removeListener later builds from the class's simple
        // name.
        ResourceManager.getInstance().addListener("MultiPlayerActivity", this);

        final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/chalkdustextended.ttf");

        final TextView equation = (TextView) findViewById(R.id.multi_equation);
        equation.setTypeface(tf);

        final TextView gameInfo = (TextView) findViewById(R.id.multi_gameInfo);
        gameInfo.setTypeface(tf);

        TextView gameCheer = (TextView) findViewById(R.id.multi_gameCheer);
        gameCheer.setTypeface(tf);

        // Shared by all four answer views: each tap grades the current item, advances the index
        // and sends the updated Game to the other player.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView tx = (TextView) v;
                Game game = Game.getInstance();
                // Once every item has been answered, further taps do nothing.
                if (game.getIndex() >= game.getCount()) {
                    return;
                }

                Item item = game.getItems().get(game.getIndex());
                // The index moves on before grading, so afterwards it equals the number of
                // answered items and can be compared with the count.
                game.setIndex(game.getIndex() + 1);

                // The tapped text is compared with the answer written as a decimal string, so an
                // answer of 12 matches only a view showing "12".
                if (tx.getText().equals(String.valueOf(item.getAnswer()))) {
                    item.setCorrect(true);
                    game.setCorrectInARow(game.getCorrectInARow() + 1);
                    // The happy sound plays exactly when the streak reaches five, not at six or
                    // more, and also on a correct last item; e.g. a streak of 4 plus a correct tap
                    // gives 5 and plays it.
                    if (game.getCorrectInARow() == 5 || game.getIndex() == game.getCount())
                        ResourceManager.getInstance().playHappySound();
                } else {
                    item.setCorrect(false);
                    // A wrong tap resets the streak to zero and plays the boo sound.
                    game.setCorrectInARow(0);
                    ResourceManager.getInstance().playBooSound();
                }

                if (game.getIndex() == game.getCount()) {
                    game.stopTimer();

                    try {
                        // A false return is turned into an exception so that both kinds of failure
                        // share the catch below; the mid-game send further down treats only a
                        // thrown exception as failure.
                        boolean success = ResourceManager.getInstance().sendGame();
                        if (!success)
                            throw new Exception();
                    } catch (Exception e) {
                        Log.e(TAG, "Error sending game", e);
                        Toast.makeText(getApplicationContext(),
                                "Oops, something went wrong, please try again!", Toast.LENGTH_LONG)
                                .show();
                        Intent intent = new Intent(getApplicationContext(),
                                SplashScreenActivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    }

                    // Unregisters under the same key used in addListener, then opens the end
                    // screen.
                    ResourceManager.getInstance().removeListener(
                            MultiPlayerActivity.class.getSimpleName());
                    Intent endGameIntent = new Intent(getApplicationContext(),
                            MultiPlayerEndActivity.class);
                    startActivity(endGameIntent);
                    finish();
                } else {
                    try {
                        ResourceManager.getInstance().sendGame();
                    } catch (Exception e) {
                        Log.e(TAG, "Error sending game", e);
                        Toast.makeText(getApplicationContext(),
                                "Oops, something went wrong, please try again!", Toast.LENGTH_LONG)
                                .show();
                        Intent intent = new Intent(getApplicationContext(),
                                SplashScreenActivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    }
                    // Redraws with the next item now that the index has moved on.
                    renderGame();
                }
            }
        };

        mMuteButton = (Button) findViewById(R.id.muteButton);

        // If an audio call exists, the button colour follows the microphone state: gray when
        // muted, blue when not. Without a call, mIsMute stays false and the background is left as
        // it is.
        try {
            if (ResourceManager.getInstance().getLiveAudioConnection() != null) {
                if (ResourceManager.getInstance().getLiveAudioConnection().isMicrophoneMute()) {
                    mIsMute = true;
                    mMuteButton.setBackgroundResource(R.drawable.btn_gray);
                } else {
                    mIsMute = false;
                    mMuteButton.setBackgroundResource(R.drawable.btn_blue);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "trouble detecting mute condition", e);
        }

        mMuteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMuteButton();
            }
        });

        TextView answer1 = (TextView) findViewById(R.id.multi_answer1);
        answer1.setOnClickListener(onClickListener);

        TextView answer2 = (TextView) findViewById(R.id.multi_answer2);
        answer2.setOnClickListener(onClickListener);

        TextView answer3 = (TextView) findViewById(R.id.multi_answer3);
        answer3.setOnClickListener(onClickListener);

        TextView answer4 = (TextView) findViewById(R.id.multi_answer4);
        answer4.setOnClickListener(onClickListener);

        // A new session is built when this side was launched as the sender or when no datagram
        // connection exists; otherwise the existing session is reused and the current Game is
        // drawn as a rematch.
        if (incomingChallenge || ResourceManager.getInstance().getDatagramConnection() == null) {

            Log.d(TAG, "New Game Init");
            // Old shared resources are released first, and the listener is registered again after
            // that release.
            ResourceManager.getInstance().tearDownResources();

            ResourceManager.getInstance().addListener("MultiPlayerActivity", this);

            DatagramSocketConnection datagramConnection = new DatagramSocketConnection(
                    getApplicationContext(), mDatagramConnStateListener);
            ResourceManager.getInstance().setDatagramConnection(datagramConnection);

            // Up to four sounds can play at once on the music stream; the map stores the sound IDs
            // returned by load under the keys "happy" and "boo".
            SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
            Map<String, Integer> soundsMap = new HashMap<String, Integer>();
            soundsMap.put("happy", soundPool.load(this, R.raw.happykids, 1));
            soundsMap.put("boo", soundPool.load(this, R.raw.boo, 1));

            ResourceManager.getInstance().setSoundPool(soundPool);
            ResourceManager.getInstance().setSoundMap(soundsMap);

            // The display-name extra names the friend being challenged on the sender side and the
            // challenger on the receiver side; either way it is also stored in ResourceManager.
            if (mIsSender) {
                mChallengeReceiverDisplayName = intent
                        .getStringExtra("jibe.intent.extra.displayname");
                ResourceManager.getInstance().setChallengeReceiverDisplayName(
                        mChallengeReceiverDisplayName);
                showSenderSideDialog();
            } else {
                String callerDisplayName = intent.getStringExtra("jibe.intent.extra.displayname");
                mChallengerDisplayName = callerDisplayName;
                ResourceManager.getInstance().setChallengerDisplayName(mChallengerDisplayName);
                showReceiverSideDialog();
            }
        } else {
            Log.d(TAG, "Rematch game=" + Game.getInstance());
            renderGame();
        }

    }

    /**
     * Toasts are shown from the main thread: a call from any other thread posts itself again with
     * runOnUiThread, and that second pass takes the else branch.
     */
    private void showMessage(final String message) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            runOnUiThread(new Runnable() {
                public void run() {
                    showMessage(message);
                }
            });
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs from the datagram session's onStarted. It closes this side's dialog, starts packet
     * flow, then creates the audio call and, on the sender, the first Game.
     */
    private void doWhenSessionStarted() {

        if (mIsSender) {
            mWaitingForReceiverToAcceptDialog.dismiss();
        } else {
            mIncomingChallengeDialog.dismiss();
        }

        // start sending/receiving packets
        ResourceManager.getInstance().startReceivingPackets();

        // Four dummy packets go out after receiving has started; this thread then waits two
        // seconds before it creates the audio call.
        ResourceManager.getInstance().sendDummyPackets();
        ResourceManager.getInstance().sendDummyPackets();
        ResourceManager.getInstance().sendDummyPackets();
        ResourceManager.getInstance().sendDummyPackets();

        try {
            Thread.sleep(2000);
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }

        AudioCallConnection liveAudioConnection = new AudioCallConnection(getApplicationContext(),
                mAudioConnStateListener);
        // Auto-accept is set on both sides, but only the sender starts the call, in
        // mAudioConnStateListener.onInitialized.
        liveAudioConnection.setAutoAccept(true);

        ResourceManager.getInstance().setLiveAudioConnection(liveAudioConnection);

        if (mIsSender) {
            // Only the sender generates and sends a Game here; the receiver builds none in this
            // method.
            Game.getInstance().generateGame();

            try {
                boolean success = ResourceManager.getInstance().sendGame();
                if (!success)
                    throw new Exception();
            } catch (Exception e) {
                Log.e(TAG, "Error sending game", e);
                // The toast is posted with runOnUiThread, as in the connection callbacks above.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Oops, something went wrong, please try again!", Toast.LENGTH_LONG).show();
                    }
                });
                Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
                startActivity(intent);
                finish();
                // Returning here means the heartbeat thread below is not started.
                return;
            }
        }

        // start heartbeat
        ResourceManager.getInstance().startHBThread();
    }

    /**
     * Sender-side waiting dialog: it shows the friend's name when the launch intent carried one,
     * and a search message when the name is null.
     */
    private void showSenderSideDialog() {

        mWaitingForReceiverToAcceptDialog = new ProgressDialog(this);

        if (mChallengeReceiverDisplayName != null) {
            mWaitingForReceiverToAcceptDialog.setMessage(getString(
                    R.string.outgoing_challenge_dialog_message, mChallengeReceiverDisplayName));
        } else {
            mWaitingForReceiverToAcceptDialog.setMessage(getString(R.string.outgoing_challenge_dialog_search_message));
        }

        mWaitingForReceiverToAcceptDialog.setIndeterminate(true);
        // The Cancel button and the back key both cancel the dialog, and the cancel listener
        // lets go of the session, which tells the friend, and closes the screen.
        mWaitingForReceiverToAcceptDialog.setCancelable(true);
        mWaitingForReceiverToAcceptDialog.setButton(ProgressDialog.BUTTON_POSITIVE,
                getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        mWaitingForReceiverToAcceptDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                ResourceManager.getInstance().tearDownResources();
                finish();
            }
        });

        mWaitingForReceiverToAcceptDialog.show();
    }

    /**
     * Receiver-side incoming challenge with ringtone and vibration; the message is the prompt
     * string, a space and the challenger's name, and the result arrives in
     * mChallengeDialogListener.
     */
    private void showReceiverSideDialog() {

        mIncomingChallengeDialog = new ChallengeDialog(MultiPlayerActivity.this);
        mIncomingChallengeDialog.setPlayRingtone(true);
        mIncomingChallengeDialog.setVibrate(true);
        mIncomingChallengeDialog.setMessage(getString(R.string.dlg_incoming_challenge) + " "
                + mChallengerDisplayName);

        mIncomingChallengeDialog.show(mChallengeDialogListener, getIntent());
    }

    /**
     * Fills the four answer views and the equation, info and cheer text through MathSmashUtils;
     * any exception while drawing shows a toast and returns to the splash screen.
     */
    private void renderGame() {

        try {
            TextView answer1 = (TextView) findViewById(R.id.multi_answer1);
            TextView answer2 = (TextView) findViewById(R.id.multi_answer2);
            TextView answer3 = (TextView) findViewById(R.id.multi_answer3);
            TextView answer4 = (TextView) findViewById(R.id.multi_answer4);
            MathSmashUtils.getAnswers(this, answer1, answer2, answer3, answer4);

            TextView equation = (TextView) findViewById(R.id.multi_equation);
            MathSmashUtils.setEquation(equation);

            TextView gameInfo = (TextView) findViewById(R.id.multi_gameInfo);
            MathSmashUtils.setGameInfo(gameInfo);

            TextView gameCheer = (TextView) findViewById(R.id.multi_gameCheer);
            MathSmashUtils.setGameCheer(gameCheer);

        } catch (Exception e) {
            Log.e(TAG, "Error rendering game", e);
            Toast.makeText(getApplicationContext(),
                    "Oops, something went wrong, please try again!", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The microphone is changed only when an audio call exists, so before the call starts the
     * button still changes the voice-call volume and its own colour.
     */
    private void toggleMuteButton() {
        if (mIsMute) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, mInitialAudioVolume, 0);
            try {
                if (ResourceManager.getInstance().getLiveAudioConnection() != null) {
                    ResourceManager.getInstance().getLiveAudioConnection().setMicrophoneMute(false);
                }
            } catch (Exception e) {
                Log.e(TAG, "can't unmute mic", e);
            }
            mMuteButton.setBackgroundResource(R.drawable.btn_blue);
            mIsMute = false;
        } else {
            mInitialAudioVolume = mAudioManager
                    .getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0, 0);
            try {
                if (ResourceManager.getInstance().getLiveAudioConnection() != null) {
                    ResourceManager.getInstance().getLiveAudioConnection().setMicrophoneMute(true);
                }
            } catch (Exception e) {
                Log.e(TAG, "can't mute mic", e);
            }
            mMuteButton.setBackgroundResource(R.drawable.btn_gray);
            mIsMute = true;
        }
    }
    
    @Override
    protected void onDestroy() {
        Log.d(TAG, "Destroying...");
        super.onDestroy();
    }
    
    @Override
    protected void onStop() {
        Log.d(TAG, "Stopping...");
        super.onStop();
    }
    
    @Override
    public void incomingGame(Game game) {
        Log.d(TAG, "incoming game=" + game);
        Game.getInstance().setOpponentGame(game);
        mHandler.sendEmptyMessage(MSG_INCOMING_GAME);
    }

    @Override
    public void gameDisconnect() {

        ResourceManager.getInstance()
                .removeListener(MultiPlayerActivity.class.getSimpleName());
        Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
        intent.putExtra("toastMessage", "Your opponent has disconnected.");
        startActivity(intent);
        finish();
    }

    @Override
    public void incomingAck() {
        Log.d(TAG, "incoming ACK");
        Game.getInstance().startTimer();
        mHandler.sendEmptyMessage(MSG_RENDER_GAME);
    }

    @Override
    public void newGame(Game game) {
        Log.d(TAG, "incoming new game=" + game);

        mHandler.sendEmptyMessage(MSG_RENDER_GAME);
    }

    /**
     * Created while the activity is constructed, so it is bound to that thread's looper and
     * handles its messages there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_RENDER_GAME:
                    renderGame();
                    break;
                default:
                    break;

            }
        }
    };
}
