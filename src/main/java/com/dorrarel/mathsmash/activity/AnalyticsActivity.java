/*
 * Shows analytics computed from the stored game history. On creation it opens the history
 * datasource, reads its records, hands them to an AnalyticsEngine and puts the engine's result
 * text in the view. The home button resets the shared Game and returns to the splash screen. The
 * datasource stays open until onDestroy closes it.
 */
package com.dorrarel.mathsmash.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.dorrarel.mathsmash.R;
import com.dorrarel.mathsmash.db.HistoryDatasource;
import com.dorrarel.mathsmash.db.HistoryRecord;
import com.dorrarel.mathsmash.game.AnalyticsEngine;
import com.dorrarel.mathsmash.game.Game;
import com.dorrarel.util.Log;

import java.util.List;

public class AnalyticsActivity extends Activity{

    private static final String TAG = AnalyticsActivity.class.getSimpleName();

	private HistoryDatasource db = null;
	
	/** Home button to return to main menu */
	private Button homeButton;
	
	/** Analytics engine to analyze game historical results */
	private AnalyticsEngine eng;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the view.
        setContentView(R.layout.game_analytics);

        // initialize db
        db = new HistoryDatasource(this);
        // Opened here and closed only in onDestroy, so the datasource lives exactly as long as
        // this screen.
        db.open();
        
        // get all history records
        List<HistoryRecord> historyRecords = db.getHistoryRecords(0);
        Log.d(TAG, "db records found size=" + historyRecords.size());
        
        // initialize analytics engine
        this.eng = new AnalyticsEngine(historyRecords);
        
        // display analytics results
        final TextView tv = (TextView) findViewById(R.id.gameAnalytics);
        tv.setText(eng.getResults());
        
        homeButton = (Button) findViewById(R.id.home);
		homeButton.setOnClickListener(new View.OnClickListener() {
	    	@Override
			public void onClick(View v) {
				// Game is a process-wide singleton, so it is reset before going home; finish()
				// then drops this screen from the back stack so Back does not return to it.
				Game.getInstance().reset();
				final Intent homeIntent =
					new Intent(getApplicationContext(), SplashScreenActivity.class);
				startActivity(homeIntent);
				finish();
			}
			
		});        
    }
    
    @Override
	public void onStart() {
		super.onStart();
		// Each start opens a Flurry session that onStop ends, so sessions pair with the screen
		// being visible.
		FlurryAgent.onStartSession(this, Constants.FLURRY_ID);
	}
    
    @Override
	protected void onStop() {
		Log.d(TAG, "Stopping...");
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
    }

}
