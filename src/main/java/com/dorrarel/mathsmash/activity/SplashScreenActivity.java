/*
 * Serves as the home screen. On create it resets the shared Game, tears down any connection left
 * by an earlier match and shows an optional toastMessage sent by other screens. Both play buttons
 * lead to GameSetupActivity; the multiplayer one first checks for a compatible realtime engine,
 * offers a download dialog if none is found, and creates a MyProfileHelper once. The helper's
 * callbacks feed mHandler: going online stops monitoring and cancels the pending timeout, while
 * going offline, or no online report within six seconds, shows a toast.
 */
package com.dorrarel.mathsmash.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dorrarel.mathsmash.R;
import com.dorrarel.mathsmash.ResourceManager;
import com.dorrarel.mathsmash.game.Game;
import com.dorrarel.util.Log;

import jibe.common.util.CommonStringUtil;
import jibe.sdk.client.JibeServiceListener;
import jibe.sdk.client.simple.SimpleApi;
import jibe.sdk.client.simple.SimpleApiStateListener;
import jibe.sdk.client.simple.arena.ArenaHelper;
import jibe.sdk.client.simple.myprofile.MyProfileHelper;

public class SplashScreenActivity extends Activity {

    private static final String TAG = SplashScreenActivity.class.getSimpleName();

    private Button singlePlayer;
    private Button multiPlayer;

    /**
     * The online message does nothing in the handler; only the timeout message leads to visible
     * output.
     */
    private static final int MSG_CONNECTION_ONLINE = 1;
    private static final int MSG_CONNECTION_TIMEOUT = 2;
    /**
     * Delay in milliseconds after which the startup timer posts MSG_CONNECTION_TIMEOUT, unless
     * going online removes that message first.
     */
    private static final int JIBE_CONNECTION_STARTUP_TIMEOUT_MILLIS = 6000;
    /**
     * Set by createDownloadDialog; destroyDownloadDialog dismisses it if it is showing and sets
     * the field back to null.
     */
    private Dialog mDownloadDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");

        setContentView(R.layout.splash_about);

        // Reset if we are returning from a game
        Game.getInstance().reset();
        ResourceManager.getInstance().tearDownResources();

        // See if we have a toast message
        String toastMessage = getIntent().getStringExtra("toastMessage");
        if (!CommonStringUtil.isEmpty(toastMessage)) {
            Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_LONG).show();
        }

        // Setup play button
        singlePlayer = (Button) findViewById(R.id.single_player);
        singlePlayer.setOnClickListener(singlePlayerListener);

        multiPlayer = (Button) findViewById(R.id.multi_player);
        multiPlayer.setOnClickListener(multiPlayerListener);
        multiPlayer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private View.OnClickListener singlePlayerListener = new View.OnClickListener() {
        public void onClick(View v) {
            Game.getInstance().setMultiplayer(false);
            Intent intent = new Intent(getApplicationContext(), GameSetupActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener multiPlayerListener = new View.OnClickListener() {
        public void onClick(View v) {

            // Check to see if Jibe Engine is installed
            boolean isInstalled = ArenaHelper.isCompatibleRealtimeEngineInstalled(getApplicationContext());
            ResourceManager.getInstance().setEngineInstalled(isInstalled);
            if (ResourceManager.getInstance().isEngineInstalled()) {
                // Remove dialog if present
                if (mDownloadDialog != null) {
                    destroyDownloadDialog();
                }

                // Initialize profile helper if needed
                if (ResourceManager.getInstance().getProfileHelper() == null) {
                    MyProfileHelper profileHelper = new MyProfileHelper(getApplicationContext(), mMyProfileHelperListener, mOnlineStateListener);
                    ResourceManager.getInstance().setProfileHelper(profileHelper);
                }

                // Sets the mode flag before GameSetupActivity opens.
                Game.getInstance().setMultiplayer(true);
                Intent intent = new Intent(getApplicationContext(), GameSetupActivity.class);
                startActivity(intent);
            } else {
                createDownloadDialog();
            }
        }
    };

    /**
     * Callback handler for MyProfile feature of the simple API.
     */
    private SimpleApiStateListener mMyProfileHelperListener = new SimpleApiStateListener() {
        // If the helper is already online, the case is handled like an online change; otherwise
        // state changes are monitored and the six-second timeout is armed, and an online report
        // cancels it.
        public void onInitialized(SimpleApi source) {
            try {
                if (ResourceManager.getInstance().getProfileHelper().isOnline()) {
                    handleOnlineStateChange( true );
                }
                else {
                    ResourceManager.getInstance().getProfileHelper().startMonitoringOnlineState();
                    // Start the connection timer
                    startConnectionStartupTimer();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Failure is only logged; no message is shown on screen.
        public void onInitializationFailed(SimpleApi source, JibeServiceListener.ConnectFailedReason reason) {
            Log.e(TAG, "Initialization of MyProfileHelper has failed. Reason=" + reason);
        }
    };
    /**
     * Callback handler for online state changes of the MyProfile feature of the simple API.
     */
    private MyProfileHelper.OnlineStateListener mOnlineStateListener = new MyProfileHelper.OnlineStateListener() {
        public void onOnlineStateChanged(boolean isOnline) {
            handleOnlineStateChange(isOnline);
        }
    };
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Messages that arrive after finish are dropped, so no toast appears for a closing
            // screen.
            if (!isFinishing()) {
                switch (msg.what) {
                    case MSG_CONNECTION_ONLINE:
                        break;
                    case MSG_CONNECTION_TIMEOUT:
                        onJibeConnectionTimeout();
                        break;
                }
            }
        }
    };

    /**
     * Create the download dialog in the event the Jibe Engine is not installed.
     */
    private void createDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_download_title);
        builder.setMessage(R.string.dlg_download_message);
        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ArenaHelper.openGooglePlayPage(SplashScreenActivity.this);
            }
        });
        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                destroyDownloadDialog();
            }
        });
        // A back press also closes the dialog but leaves mDownloadDialog set; the next cancel tap
        // or successful multiplayer tap clears it.
        builder.setCancelable(true);
        mDownloadDialog = builder.create();
        mDownloadDialog.show();
    }
    /**
     *  Destroy the download dialog if its showing and we don't want
     *  it to be visible any longer.
     */
    private void destroyDownloadDialog() {
        // The isShowing check skips dismissing a dialog that is already closed; callers must make
        // sure mDownloadDialog is not null.
        if (mDownloadDialog.isShowing()) {
            mDownloadDialog.dismiss();
        }

        mDownloadDialog = null;
    }

    @Override
    protected void onStop() {

        Log.d(TAG, "Stopping...");
        super.onStop();
    }

    /**
     * Stop monitoring once online and signal the handler; signal a connection timeout otherwise.
     *
     * @param isOnline whether the Jibe engine is online
     */
    private void handleOnlineStateChange(boolean isOnline) {
        if (isOnline) {
            // Stop monitoring now that the Jibe engine is online
            try {
                ResourceManager.getInstance().getProfileHelper().stopMonitoringOnlineState();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // We are connected
            mHandler.removeMessages(MSG_CONNECTION_TIMEOUT);
            mHandler.sendEmptyMessage(MSG_CONNECTION_ONLINE);
        }
        else {
            // We are no longer connected
            mHandler.sendEmptyMessage( MSG_CONNECTION_TIMEOUT);
        }
    }

    private void onJibeConnectionTimeout() {
        Toast.makeText(SplashScreenActivity.this, "Jibe Engine not connected", Toast.LENGTH_LONG).show();
    }

    private void startConnectionStartupTimer() {
        // Uses uptimeMillis because that is the clock Handler uses to schedule messages by time.
        mHandler.sendEmptyMessageAtTime(MSG_CONNECTION_TIMEOUT, SystemClock.uptimeMillis() + JIBE_CONNECTION_STARTUP_TIMEOUT_MILLIS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down the connection on destroy as well as on create, so nothing stays open after
        // this screen goes away.
        ResourceManager.getInstance().tearDownResources();
    }
}
