/*
 * Drives the single-player screens through a simulated phone under Robolectric, starting at the
 * splash menu and tapping through setup, play, results and analytics. Each test checks screen
 * text, the state of the Game singleton, the sounds played and the rows of the history table. The
 * helpers setUpGame and answer read the current item from Game.getInstance(), so they rely on the
 * test and the activities sharing that one instance. setUp gives the engine a free port through a
 * system property before the Device starts, and tearDown removes it again.
 */
package com.dorrarel.mathsmash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;

import com.dorrarel.mathsmash.R;
import com.dorrarel.mathsmash.ResourceManager;
import com.dorrarel.mathsmash.db.HistoryDatasource;
import com.dorrarel.mathsmash.db.HistoryRecord;
import com.dorrarel.mathsmash.game.Game;
import com.dorrarel.mathsmash.game.GameType;
import com.dorrarel.mathsmash.game.Item;
import com.dorrarel.mathsmash.game.ItemResult;
import com.dorrarel.mathsmash.phone.Device;
import com.dorrarel.mathsmash.phone.PhoneProcess;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The single-player jobs, through the activities as the phone starts them. */
@RunWith(RobolectricTestRunner.class)
public class SinglePlayerTest {

	private Device phone;

	@Before
	public void setUp() throws Exception {
		// freePorts opens two datagram sockets and returns both port numbers, but only the first
		// is used here. The property is set before Device.start so that anything reading
		// engine.port during start-up sees it.
		System.setProperty("engine.port", String.valueOf(PhoneProcess.freePorts()[0]));
		// Game is a singleton shared by every test, so its count is reset to 10 so that a count
		// left behind by an earlier test does not carry over.
		Game.getInstance().setCount(10);
		phone = new Device().start();
	}

	@After
	public void tearDown() {
		System.clearProperty("engine.port");
	}

	/**
	 * The count is passed as text so that a test can type a value that is not a number. The
	 * assertion only proves that the game screen ended up on top.
	 */
	private void setUpGame(String count) {
		phone.tap("single_player");
		phone.type("count", count);
		phone.tap("play");
		assertTrue(phone.top() instanceof SinglePlayerActivity);
	}

	/**
	 * Taps the first of the four buttons whose text matches the current item's answer when right
	 * is true, or differs from it when right is false. The answer is read at the game's current
	 * index. If no button fits, nothing is tapped and no failure is raised here.
	 */
	private void answer(boolean right) {
		Game game = Game.getInstance();
		String answer = String.valueOf(game.getItems().get(game.getIndex()).getAnswer());
		for (String id : new String[] { "answer1", "answer2", "answer3", "answer4" }) {
			if (phone.text(id).equals(answer) == right) {
				phone.tap(id);
				return;
			}
		}
	}

	/**
	 * Reads the private soundPool field of the ResourceManager singleton by reflection so that the
	 * Robolectric shadow can report which raw resources were played. A rename of that field breaks
	 * this lookup at run time, not at compile time.
	 */
	private static SoundPool sounds() throws Exception {
		Field field = ResourceManager.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		return (SoundPool) field.get(ResourceManager.getInstance());
	}

	@Test
	public void launchShowsTheMenuAndTheGivenToast() {
		assertTrue(phone.top() instanceof SplashScreenActivity);
		assertEquals("Single Player", phone.text("single_player"));
		assertEquals("Multi Player", phone.text("multi_player"));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class);
		// A second splash activity is built directly with a toastMessage extra, and its text is
		// expected to be the latest toast shown.
		Robolectric.buildActivity(SplashScreenActivity.class, intent.putExtra("toastMessage", "Hello")).setup();
		assertEquals("Hello", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setupTakesTypeLevelAndCountAndKeepsTheStoredCountForText() {
		phone.tap("single_player");
		phone.check("radiotype4");
		phone.check("radiolevel3");
		phone.type("count", "4");
		phone.tap("play");
		// gameInfo shows the 1-based position of the current item over the count.
		assertEquals("1 / 4", phone.text("gameInfo"));
		assertEquals(GameType.DIVISION, Game.getInstance().getGameType());
		assertEquals(3, Game.getInstance().getLevel());
		assertTrue(phone.text("equation").contains(GameType.DIVISION.getSymbol()));

		phone.back();
		// The count "four" is not a number, yet "1 / 4" is still expected. This means the stored
		// count from the previous game is kept, not the 10 set in setUp.
		setUpGame("four");
		assertEquals("1 / 4", phone.text("gameInfo"));
	}

	@Test
	public void roundScoresEachAnswerCheersEveryFifthAndEndsAfterCount() throws Exception {
		setUpGame("7");
		for (int i = 1; i <= 5; i++) {
			// Before the third answer, for example, the screen must read "3 / 7".
			assertEquals(i + " / 7", phone.text("gameInfo"));
			answer(true);
		}
		assertEquals("5 in a row!!", phone.text("gameCheer"));
		assertTrue(shadowOf(sounds()).wasResourcePlayed(R.raw.happykids));
		assertFalse(shadowOf(sounds()).wasResourcePlayed(R.raw.boo));

		// The sixth answer is wrong. It must play the boo sound and clear the streak cheer, which
		// leaves 5 correct out of 6 answered.
		answer(false);
		assertTrue(shadowOf(sounds()).wasResourcePlayed(R.raw.boo));
		assertFalse(phone.screen().contains("in a row"));
		// The final answer tapped twice before the screen closes: the second tap is ignored.
		String last = String.valueOf(Game.getInstance().getItems().get(6).getAnswer());
		// Finds the button holding the seventh item's answer, at index 6.
		for (String id : new String[] { "answer1", "answer2", "answer3", "answer4" }) {
			if (phone.text(id).equals(last)) {
				phone.view(id).performClick();
				phone.tap(id);
				break;
			}
		}

		assertTrue(phone.top() instanceof EndActivity);
		// Five right, then one wrong, then one right gives 6 correct out of 7. This only holds if
		// exactly one of the two clicks above was counted.
		assertEquals("Correct 6 / 7", phone.text("gameEnd1"));
	}

	@Test
	public void resultsSaveTheGameShowTheLatestEightAndNavigate() {
		// History is emptied first so that the row counts below start from the header row alone.
		HistoryDatasource db = new HistoryDatasource(RuntimeEnvironment.getApplication());
		db.open();
		db.clearHistoryRecords();
		db.close();
		setUpGame("1");
		answer(true);
		// Turning the phone re-creates the results screen; the game stays stored once.
		phone.top().recreate();
		phone.settle();
		// The header plus the single saved game gives 2 rows; a third row would mean the recreated
		// screen saved the game again.
		assertEquals(2, rowsOfHistory());
		// Games 2 to 9 alternate between a right answer (even) and a wrong one (odd). Game 9 is
		// odd, which is why "Correct 0 / 1" is expected. Nine games are stored in total, but the
		// table keeps only eight below its header.
		for (int game = 2; game <= 9; game++) {
			phone.tap("replay");
			assertTrue(phone.top() instanceof SinglePlayerActivity);
			answer(game % 2 == 0);
		}
		assertEquals("Correct 0 / 1", phone.text("gameEnd1"));
		assertTrue(phone.text("gameEnd2").matches("\\d+ min \\d+ secs"));
		assertEquals("header and the 8 latest games", 9, rowsOfHistory());

		phone.tap("clearHistory");
		assertTrue(phone.screen().contains("Are you sure you want to clear history?"));
		// Declining the dialog leaves all 9 rows; confirming it afterwards leaves only the header.
		phone.dialogButton(false);
		assertEquals(9, rowsOfHistory());
		phone.tap("clearHistory");
		phone.dialogButton(true);
		assertEquals(1, rowsOfHistory());

		phone.tap("analytics");
		assertTrue(phone.top() instanceof AnalyticsActivity);
		phone.tap("home");
		assertTrue(phone.top() instanceof SplashScreenActivity);

		// Home reset the game; a results screen shown again without one still clears the history.
		phone.top().startActivity(new Intent(phone.top(), EndActivity.class));
		phone.settle();
		phone.tap("clearHistory");
		phone.dialogButton(true);
		// Clearing still works on this results screen, and only the header row remains.
		assertEquals(1, rowsOfHistory());
	}

	private int rowsOfHistory() {
		// The count includes the header row.
		return ((android.widget.TableLayout) phone.view("tableLayout1")).getChildCount();
	}

	/**
	 * Builds an unsaved record with only its level, its duration in milliseconds and its items
	 * set.
	 */
	private static HistoryRecord record(int level, long duration, Item... items) {
		HistoryRecord record = new HistoryRecord();
		record.setLevel(level);
		record.setDuration(duration);
		record.setGameItems(Arrays.asList(items));
		return record;
	}

	@Test
	public void analyticsSummariseTheSavedHistory() {
		HistoryDatasource db = new HistoryDatasource(RuntimeEnvironment.getApplication());
		db.open();
		db.clearHistoryRecords();
		// Both records hold addition items. Durations of 30000 and 50000 ms average to the
		// expected 40 secs, and levels 2 and 3 are expected to show as Medium. The items give 1
		// correct and 2 incorrect, and 7 is the first operand of both incorrect items, which is
		// the expected worst number.
		db.create(record(2, 30000, new Item(7, 3, GameType.ADDITION, ItemResult.INCORRECT),
				new Item(2, 2, GameType.ADDITION, ItemResult.CORRECT)));
		db.create(record(3, 50000, new Item(7, 1, GameType.ADDITION, ItemResult.INCORRECT)));
		db.close();

		phone.tap("single_player");
		phone.tap("analytics");
		String analytics = phone.text("gameAnalytics");
		assertTrue(analytics, analytics.startsWith("Addition Total Games: 2\nAvg Duration: 40 secs\n"
				+ "Avg Level: Medium\nTotal Correct: 1\t\t\tTotal Incorrect: 2\nWorst Number: 7\n"));
		// An operation with no saved games is reported as having no data.
		assertTrue(analytics.contains("Subtraction: No data found"));
	}
}
