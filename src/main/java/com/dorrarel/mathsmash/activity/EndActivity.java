/*
 * Shows the result of a finished single-player round read from the shared Game instance: correct
 * items against the total, and the duration text. When the round has at least one item, it logs
 * the game's parameters to Flurry, stores a HistoryRecord in the local history database and fills
 * a table with recent records. The Flurry event and the insert are skipped when savedInstanceState
 * is non-null, while the table is still redrawn. Buttons lead to replay, analytics or home, each
 * finishing this screen, and a confirm dialog clears the history and redraws the table.
 */
package com.dorrarel.mathsmash.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.dorrarel.mathsmash.R;
import com.dorrarel.mathsmash.db.HistoryDatasource;
import com.dorrarel.mathsmash.db.HistoryRecord;
import com.dorrarel.mathsmash.game.Game;
import com.dorrarel.mathsmash.game.Item;
import com.dorrarel.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EndActivity extends Activity {

    private static final String TAG = EndActivity.class.getSimpleName();

    /** Replay button to play again */
	private Button replayButton;
	
	/** Analytics button to show analytics of past games */
	private Button analyticsButton;
	
	/** Home button to return to main menu */
	private Button homeButton;
	
	/** Clear History button to clear all history records */
	private Button clearHistoryButton;
	/**
	 * Configured once in onCreate and shown on every Clear History click, so the same Yes/No
	 * handlers are reused each time.
	 */
	private AlertDialog.Builder builder;
	
	private HistoryDatasource db = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the view.
        setContentView(R.layout.game_end);

        final Game game = Game.getInstance();
        final TextView tv1 = (TextView) findViewById(R.id.gameEnd1);

        // initialize db
        db = new HistoryDatasource(this);
        
        // display correct/total count
    	int correct = 0;
    	// Counts only items whose isCorrect is true; with 3 of 5 items correct and getCount
    	// returning 5, the text reads "Correct 3 / 5".
    	for (final Item item : game.getItems()){
    		if (item.isCorrect())
    			correct++;
    	}
    	tv1.setText("Correct " + correct + " / " + game.getCount());

        final TextView tv2 = (TextView) findViewById(R.id.gameEnd2);
        tv2.setText(game.getGameDurationString());

        // Send game parms to Flurry server for stats processing
        if (game.getItems() != null && game.getItems().size() > 0){
        	
	        // Every value is sent as a string; the items list goes in its toString form and the
	        // level as its number.
	        Map<String, String> gameData = new HashMap<String, String>();
	        gameData.put("gameType", game.getGameType().toString());
	        gameData.put("gameDuration", String.valueOf(game.getDuration()));
	        gameData.put("gameCount", String.valueOf(game.getCount()));
	        gameData.put("gameItems", game.getItems().toString());
	        gameData.put("gameLevel", String.valueOf(game.getLevel()));
	        // Fixed at "false" here, since this screen reports the single-player round.
	        gameData.put("gameMultiPlayer", "false");
	        // A screen re-created (the phone turned) has logged and stored this game already.
	        if (savedInstanceState == null) {
	        	FlurryAgent.logEvent("game", gameData);
	        }
	        
	        // insert history into db
        	HistoryRecord record = new HistoryRecord();
        	record.setDuration(game.getDuration());
        	record.setGameItems(game.getItems());
        	record.setGameType(game.getGameType());
        	record.setLevel(game.getLevel());
        	
        	// Must come before both the insert and displayHistory, which read and write through
        	// the datasource.
        	db.open();
        	if (savedInstanceState == null) {
        		db.create(record);
        	}
        	
        	// Runs on every creation, including a re-created screen that skipped the insert, so
        	// the table is always rebuilt from what is stored.
        	displayHistory();
        }
        
        // handle click on Play Again button
        replayButton = (Button) findViewById(R.id.replay);
        replayButton.setOnClickListener(new View.OnClickListener() {
	    	@Override
			public void onClick(View v) {
				final Intent replayIntent =
					new Intent(getApplicationContext(), SinglePlayerActivity.class);
				// The replay button keeps the Game as it is, unlike the home button, which resets
				// it before leaving.
				replayIntent.putExtra("nextActivity", "SinglePlayerActivity");
				startActivity(replayIntent);
				finish();
			}
			
		});
        
        // handle click on Analytics button
		analyticsButton = (Button) findViewById(R.id.analytics);
		analyticsButton.setOnClickListener(new View.OnClickListener() {
	    	@Override
			public void onClick(View v) {
				final Intent analyticsIntent =
					new Intent(getApplicationContext(), AnalyticsActivity.class);
				startActivity(analyticsIntent);
				finish();
			}
			
		});
        
        // handle click on Home button
		homeButton = (Button) findViewById(R.id.home);
		homeButton.setOnClickListener(new View.OnClickListener() {
	    	@Override
			public void onClick(View v) {
				Game.getInstance().reset();
				final Intent homeIntent =
					new Intent(getApplicationContext(), SplashScreenActivity.class);
				homeIntent.putExtra("nextActivity", "SplashScreenActivity");
				startActivity(homeIntent);
				finish();
			}
			
		});
        
        // create a confirm clear history dialog
        builder = new AlertDialog.Builder(this);
        // setCancelable(false) means Back does not dismiss the dialog; the user must pick Yes or
        // No.
        builder.setMessage("Are you sure you want to clear history?")
               .setCancelable(false)
               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                   public void onClick(final DialogInterface dialog, final int id) {
            	       // A game with no items never opened the db above.
            	       db.open();
            	       db.clearHistoryRecords();
        	       	   // Redrawn right after clearing, so the table drops the cleared rows at
        	       	   // once.
        	       	   displayHistory();
                   }
               })
               .setNegativeButton("No", new DialogInterface.OnClickListener() {
                   public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                   }
               });
        builder.create();

        // handle click on Clear History button
        clearHistoryButton = (Button) findViewById(R.id.clearHistory);
        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
	    	@Override
			public void onClick(View v) {
				// Shows the confirmation first; history is cleared only from the Yes handler.
				builder.show();
			}
			
		});
    }
    
    @Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Constants.FLURRY_ID);
	}
    
    /**
     * Update the history list from the DB
     */
    private void displayHistory(){
        // display 8 recent history records
        final List<HistoryRecord> records = db.getHistoryRecords(8);
        final TableLayout t1 = (TableLayout) findViewById(R.id.tableLayout1);
        // Clearing first lets displayHistory be called again after a clear without stacking a
        // second header and duplicate rows.
        t1.removeAllViews();
        
        // Create table headers
        final TableRow header = new TableRow(this);
        header.addView(createTextView("Date"));
        header.addView(createTextView("Type"));
        header.addView(createTextView("Level"));
        header.addView(createTextView("Result"));
        header.addView(createTextView("Time"));
        t1.addView(header);
        
        // Create table columns
        for (final HistoryRecord rec : records){
        	
            final TableRow tr = new TableRow(this);
            tr.addView(createTextView(rec.getDateString(this)));
            tr.addView(createTextView(rec.getGameTypeString()));
            
            // display game level
            String level = "Easy";
            // Level 2 shows Medium and 3 shows Hard; any other value, including 1, falls back to
            // Easy.
            if (rec.getLevel() == 2){
            	level = "Medium";
            } else if (rec.getLevel() == 3){
            	level = "Hard";
            }
            tr.addView(createTextView(level));
            // The result column comes next, then the time column, which divides getDuration by
            // 1000 with integer division: 65400 shows as 65, and the remainder is dropped.
            tr.addView(createTextView(rec.getGameResultsString()));
            
            // game time duration in seconds
            tr.addView(createTextView(rec.getDuration()/1000 + ""));
            t1.addView(tr);
        }
        
        t1.refreshDrawableState();
        t1.setVisibility(View.VISIBLE);
    }
    
    private TextView createTextView(final String str){
        final TextView tx = new TextView(this);
        
        final int color = Color.BLACK;
        // Every cell gets weight 1f, so the row's spare width is shared evenly among the five
        // columns.
        final TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f);
        tx.setPadding(10, 5, 5, 5);
        tx.setLayoutParams(params);
        tx.setTextSize(10f);
        tx.setTextColor(color);
        tx.setText(str);
        return tx;
    }

    @Override
	protected void onStop() {
		Log.d(TAG, "Stopping...");
		super.onStop();
		// Ends the Flurry session that onStart opened.
		FlurryAgent.onEndSession(this);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the datasource that onCreate or the clear-history handler opened.
        db.close();
    }

}
