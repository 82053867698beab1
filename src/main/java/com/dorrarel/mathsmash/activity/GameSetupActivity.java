/*
 * Setup screen that copies the chosen game count, level and arithmetic type into the shared Game
 * instance, then either opens a single-player game or, in multiplayer, starts a friend picker
 * through an ArenaHelper. In multiplayer it swaps the ResourceManager's profile helper for one
 * wired to this activity's listeners. Once that helper initializes, the code either reports online
 * at once or watches the online state and arms a ten-second timeout. Online, offline and timeout
 * events all reach the UI through mHandler, which enables or disables the play button and shows a
 * toast.
 */
package com.dorrarel.mathsmash.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dorrarel.mathsmash.R;
import com.dorrarel.mathsmash.ResourceManager;
import com.dorrarel.mathsmash.game.Game;
import com.dorrarel.mathsmash.game.GameType;
import com.dorrarel.util.Log;

import jibe.sdk.client.JibeServiceException;
import jibe.sdk.client.JibeServiceListener;
import jibe.sdk.client.simple.SimpleApi;
import jibe.sdk.client.simple.SimpleApiStateListener;
import jibe.sdk.client.simple.arena.ArenaHelper;
import jibe.sdk.client.simple.myprofile.MyProfileHelper;

public class GameSetupActivity extends Activity {
	
	private static final String TAG = GameSetupActivity.class.getSimpleName();
	private Button play = null;
	private Button analyticsButton = null;
	private RadioGroup gameType;
	private RadioGroup level;
	private View.OnClickListener playListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			
			try {
				// Empty or non-numeric text throws NumberFormatException, which is swallowed, so
				// setCount is skipped and the game goes on with whatever count Game already holds.
				int count = Integer.parseInt(countView.getText().toString());
				Game.getInstance().setCount(count);
			} catch (Exception e){}
			
			Game.getInstance().reset();
			
			// With no button checked, getCheckedRadioButtonId returns -1, no case matches and
			// setLevel is not called; the type switch below behaves the same way.
			switch (level.getCheckedRadioButtonId()){
			case R.id.radiolevel1:
				Game.getInstance().setLevel(1);
				break;
			case R.id.radiolevel2:
				Game.getInstance().setLevel(2);
				break;
			case R.id.radiolevel3:
				Game.getInstance().setLevel(3);
				break;
			}
			
			switch (gameType.getCheckedRadioButtonId()){
			case R.id.radiotype1:
				Game.getInstance().setGameType(GameType.ADDITION);
				break;
			case R.id.radiotype2:
				Game.getInstance().setGameType(GameType.SUBTRACTION);
				break;
			case R.id.radiotype3:
				Game.getInstance().setGameType(GameType.MULTIPLICATION);
				break;
			case R.id.radiotype4:
				Game.getInstance().setGameType(GameType.DIVISION);
				break;
			}
			Log.v(TAG, "isMultiplayer=" + Game.getInstance().isMultiplayer());
			// The single-player path finishes this activity so Back does not return here; the
			// multiplayer path keeps it alive, because the arena listener below still needs it.
			if (!Game.getInstance().isMultiplayer()) {
				final Intent intent = new Intent(getApplicationContext(), SinglePlayerActivity.class);
				startActivity(intent);
				finish();			
			}
			else {
				onClickLaunchFriendPicker(v);
			}
			
		}
		
	};
	private EditText countView = null;
	
    @Override
    public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_setup);
		// The multiplayer flag is read before reset and set again after it, so the mode chosen
		// before this screen survives the reset.
		boolean isMultiplayer = Game.getInstance().isMultiplayer();
		Game.getInstance().reset();
		Game.getInstance().setMultiplayer(isMultiplayer);
        play = (Button)findViewById(R.id.play);
        play.setOnClickListener(playListener);
    	if (isMultiplayer) 
    	{
    		play.setText("Challenge a Friend");
    		// This screen watches the online state through its own listeners, in place of the
    		// menu's helper.
    		MyProfileHelper menuHelper = ResourceManager.getInstance().getProfileHelper();
    		// The old helper is disposed before a new one replaces it in ResourceManager, so only
    		// one profile helper is active at a time.
    		if (menuHelper != null) {
    			menuHelper.dispose();
    		}
    		ResourceManager.getInstance().setProfileHelper(new MyProfileHelper(getApplicationContext(),
    				mMyProfileHelperListener, mOnlineStateListener));
    	}
        if (!isMultiplayer) {
        	analyticsButton = (Button)findViewById(R.id.analytics);
        	analyticsButton.setVisibility(View.VISIBLE);
        	analyticsButton.setOnClickListener(new View.OnClickListener(){

    			@Override
    			public void onClick(View v) {
    				
    				final Intent intent = new Intent(getApplicationContext(), AnalyticsActivity.class);
    				startActivity(intent);
    				finish();
    			}
    			
    		});
        }
        gameType = (RadioGroup)findViewById(R.id.radioGameType);
        level = (RadioGroup)findViewById(R.id.radioGroupLevel);
        countView = (EditText)findViewById(R.id.count);
        // The field is pre-filled from Game, so a count entered in an earlier round shows up
        // again.
        countView.setText(String.valueOf(Game.getInstance().getCount()));
	}


	
	public void onClickLaunchFriendPicker(final View view) {
		// Creating the helper only starts its initialization; the friend picker opens later, in
		// mArenaHelperListener.onInitialized.
		final ArenaHelper arenaHelper = new ArenaHelper(GameSetupActivity.this, mArenaHelperListener);
		ResourceManager.getInstance().setArenaHelper(arenaHelper);
	}
	
	private SimpleApiStateListener mMyProfileHelperListener = new SimpleApiStateListener() {

		@Override
		public void onInitialized(final SimpleApi source) {
			try {
				 // check if we are already "online"
				if (ResourceManager.getInstance().getProfileHelper().isOnline()) {
					handleOnlineStateChange(true);
				} else {
					// Add a listener so we are notified of any online state changes
					ResourceManager.getInstance().getProfileHelper().startMonitoringOnlineState();
					// The timeout is armed only on this path, after monitoring has started.
					startConnectionStartupTimer();
				}
				
			}
			catch (final Exception ex){
				Log.e(TAG, "Failed to start MyProfileHelper", ex);
			}
		}

		@Override
		public void onInitializationFailed(final SimpleApi source, final JibeServiceListener.ConnectFailedReason reason) {
			Log.e(TAG, "Initialization of MyProfileHelper has failed. Reason=" + reason);
		}
	};
	
	private MyProfileHelper.OnlineStateListener mOnlineStateListener = new MyProfileHelper.OnlineStateListener () {
		@Override
		public void onOnlineStateChanged(boolean isOnline) {
			handleOnlineStateChange(isOnline);			
		}
	};
	
	private void handleOnlineStateChange(boolean isOnline) {
		if (isOnline) {
			try {
				// Monitoring stops once online is seen. A failure here is only printed, and the
				// online message is still sent.
				ResourceManager.getInstance().getProfileHelper().stopMonitoringOnlineState();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Handing off to mHandler moves the button and toast work onto the thread that built
			// the handler, which is the main thread for this activity's fields.
			mHandler.sendEmptyMessage(MSG_CONNECTION_ONLINE);
		} else {
			mHandler.sendEmptyMessage(MSG_CONNECTION_OFFLINE);
		}
		
	}

	private static final int MSG_CONNECTION_ONLINE = 1;
	private static final int MSG_CONNECTION_OFFLINE = 2;
	private static final int MSG_CONNECTION_TIMEOUT = 3;
	
	/**
	 * 10,000 milliseconds, which is ten seconds.
	 */
	private static final int JIBE_CONNECTION_STARTUP_TIMEOUT_MILLIS = 10000;
	
	private Handler mHandler  = new Handler()
	{
		@Override
		public void handleMessage(final Message msg)
		{
			// Messages that arrive after finish() has been called are dropped, so no toast appears
			// for a closing screen.
			if (!isFinishing())
			{
				switch (msg.what)
				{
				case MSG_CONNECTION_ONLINE:
					((Button) findViewById(R.id.play)).setEnabled(true);
					Toast.makeText(GameSetupActivity.this, R.string.connection_online, Toast.LENGTH_LONG).show();
					break;
				case MSG_CONNECTION_OFFLINE:
					((Button) findViewById(R.id.play)).setEnabled(false);
					Toast.makeText(GameSetupActivity.this, R.string.connection_offline, Toast.LENGTH_LONG).show();
					break;		
				case MSG_CONNECTION_TIMEOUT:
					// If Jibe is already online this might actually be a false error that will 
					// happen in the background. The "online" change event will happen present soon.
					try {
						// The timeout message is still delivered even if the online event came
						// first, so the state is checked again here. Otherwise a late timeout
						// would disable a button that was already enabled.
						if (!ResourceManager.getInstance().getProfileHelper().isOnline()) {
							((Button) findViewById(R.id.play)).setEnabled(false);
							Toast.makeText(GameSetupActivity.this, R.string.connection_failed, Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						// Online state unavailable; leave the button as it is
					}
					break;				 
				}
			}
		}
	};
	
	private void startConnectionStartupTimer() {
		// The delivery time is on the uptimeMillis clock. For example, an uptime of 50,000 ms
		// schedules delivery at 60,000 ms.
		mHandler.sendEmptyMessageAtTime(MSG_CONNECTION_TIMEOUT, SystemClock.uptimeMillis() + JIBE_CONNECTION_STARTUP_TIMEOUT_MILLIS);
	}
	
	private SimpleApiStateListener mArenaHelperListener = new SimpleApiStateListener() {

		@Override
		public void onInitialized(final SimpleApi source) {
			try {
				ResourceManager.getInstance().getArenaHelper().startFriendPicker();
			} catch (JibeServiceException e) {
				Log.e(TAG, "Failed to startFriendPicker()", e);
			}
			// The helper is disposed right after startFriendPicker, whether that call worked or
			// threw, and ResourceManager's reference is then cleared.
			ResourceManager.getInstance().getArenaHelper().dispose();
			ResourceManager.getInstance().setArenaHelper(null);
		}

		@Override
		public void onInitializationFailed(final SimpleApi source, final JibeServiceListener.ConnectFailedReason reason) {
			Log.e(TAG, "Failed to initialize ArenaHelper. Reason=" + reason);
			// When initialization fails, the helper is disposed through the callback's source and
			// the stored reference is cleared, so the next click builds a new one.
			source.dispose();
			ResourceManager.getInstance().setArenaHelper(null);
		}
	};
	

	
	/**
	 * Only logs the lifecycle step; the profile helper in ResourceManager is not disposed here.
	 */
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
}
