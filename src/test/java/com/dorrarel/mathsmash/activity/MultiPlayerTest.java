/*
 * Drives the game's multi-player flow end to end, with Anna's phone as a Device stepped in this
 * process and Ben's as a PhoneProcess driven by text commands and screen expectations. setUp picks
 * two free ports and publishes both identities and the engine ports as system properties before
 * any Device starts. tearDown clears those properties, the ResourceManager state and the child
 * process. Each phone advances only while it is stepped, so until and startBen keep the other
 * phone waiting in step. Tests then tap, type and compare screen text on both sides.
 */
package com.dorrarel.mathsmash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.dorrarel.mathsmash.ResourceManager;
import com.dorrarel.mathsmash.db.HistoryDatasource;
import com.dorrarel.mathsmash.game.Game;
import com.dorrarel.mathsmash.phone.Device;
import com.dorrarel.mathsmash.phone.PhoneProcess;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The multi-player jobs: this phone (Anna) runs here, the friend's phone (Ben) as a child
 * process, their engines talking over loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiPlayerTest {

	private Device anna;
	private PhoneProcess ben;
	private int[] ports;

	@Before
	public void setUp() throws Exception {
		// ports[0] is Anna's engine port and ports[1] Ben's; startBen passes them the other way
		// round, so each phone's peer port is the other's own port.
		ports = PhoneProcess.freePorts();
		System.setProperty("phone.user", "+15550001");
		System.setProperty("phone.name", "Anna");
		System.setProperty("friend.user", "+15550002");
		System.setProperty("friend.name", "Ben");
		System.setProperty("engine.port", String.valueOf(ports[0]));
		System.setProperty("engine.peerPort", String.valueOf(ports[1]));
	}

	@After
	public void tearDown() {
		// The app's singletons outlive this test's application: leave them as a new start finds them.
		ResourceManager.getInstance().tearDownResources();
		ResourceManager.getInstance().setProfileHelper(null);
		if (ben != null) {
			ben.close();
		}
		// Cleared here as well, so a test that fails before clearing it itself does not pass
		// "false" on to later tests.
		System.clearProperty("engine.installed");
		System.clearProperty("engine.port");
		System.clearProperty("engine.peerPort");
	}

	private void startBen() throws Exception {
		ben = PhoneProcess.start("+15550002", "Ben", "+15550001", "Anna", ports[1], ports[0]);
		ben.expect("== SplashScreenActivity");
		// Anna's phone goes on running while Ben's is waited for.
		ben.meanwhile(() -> anna.waitMs(200));
	}

	private void until(String what, BooleanSupplier condition) {
		// At most 600 rounds of 100 ms, about 60 s of waiting. The condition is checked before
		// each round, so one that already holds costs no wait.
		for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
			// Ben's phone goes on running while Anna's is waited for.
			if (ben != null) {
				ben.send("wait 100");
			}
			anna.waitMs(100);
		}
		// Checked once more after the loop, so a condition that became true on the last round
		// still passes; a failure prints Anna's whole screen.
		if (!condition.getAsBoolean()) {
			fail("Anna's phone never showed: " + what + "\n" + anna.screen());
		}
	}

	private void untilOn(Class<? extends Activity> activity) {
		until(activity.getSimpleName(), () -> activity.isInstance(anna.top()));
	}

	private void untilToast(String toast) {
		// Only the most recent toast counts, so the wait succeeds while this text is the latest
		// toast shown.
		until(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The count typed is the number of questions: "3" later shows as "1 / 3".
	 */
	private void challengeBen(String count) {
		anna.tap("multi_player");
		anna.type("count", count);
		anna.tap("play");
		untilOn(MultiPlayerActivity.class);
	}

	/** Ben accepts; both phones wait for the first question. */
	private void startMatch() throws Exception {
		startBen();
		anna = new Device().start();
		challengeBen("3");
		ben.expect("You have been challenged by Anna");
		ben.send("dialog positive");
		// The waiting dialog must be gone as well as the first question shown.
		until("the first question", () -> anna.dialog() == null && anna.text("multi_gameInfo").equals("1 / 3"));
		ben.expect("multi_gameInfo \"1 / 3\"");
	}

	private void answerAll(boolean right) {
		for (int i = 0; i < 3; i++) {
			// Answers come from the Game singleton in this process, which is Anna's game. With
			// right false, the first button whose text differs from the answer is tapped.
			String answer = String.valueOf(Game.getInstance().getItems().get(i).getAnswer());
			for (String id : new String[] { "multi_answer1", "multi_answer2", "multi_answer3", "multi_answer4" }) {
				if (anna.text(id).equals(answer) == right) {
					anna.tap(id);
					break;
				}
			}
		}
	}

	@Test
	public void multiPlayerAsksForTheEngineOrOpensSetupOnline() {
		// With the engine reported missing, the positive button opens the store page for the
		// service and the negative one stays on the splash screen.
		System.setProperty("engine.installed", "false");
		anna = new Device().start();
		anna.tap("multi_player");
		assertTrue(anna.screen().contains("alertTitle \"Game service needed\""));
		anna.dialogButton(true);
		assertEquals("market://details?id=jibe.sdk.service", anna.outsideIntent().getDataString());
		anna.tap("multi_player");
		anna.dialogButton(false);
		assertEquals(null, anna.dialog());
		assertTrue(anna.top() instanceof SplashScreenActivity);

		System.clearProperty("engine.installed");
		// A fresh Device, started after the property is cleared, finds the engine and goes
		// straight to setup.
		anna = new Device().start();
		anna.tap("multi_player");
		assertTrue(anna.top() instanceof GameSetupActivity);
		assertEquals("Challenge a Friend", anna.text("play"));
		untilToast("You are online.");
		assertTrue(anna.view("play").isEnabled());
	}

	@Test
	public void challengeWaitsForTheFriendUntilCancelled() {
		// Ben is never started, so the challenge stays pending; the dialog's positive button
		// cancels it back to setup.
		anna = new Device().start();
		challengeBen("3");
		assertTrue(anna.screen().contains("Waiting for Ben to accept your challenge"));
		anna.dialogButton(true);
		assertTrue(anna.top() instanceof GameSetupActivity);
	}

	@Test
	public void friendSeesTheChallengeAndDeclining() throws Exception {
		startBen();
		anna = new Device().start();
		challengeBen("3");
		ben.expect("alertTitle \"Incoming challenge\"\n.*\"You have been challenged by Anna\"");
		// Declining sends Ben home and shows Anna "Ben is busy".
		ben.send("dialog negative");
		ben.expect("== SplashScreenActivity");
		untilToast("Ben is busy");
		untilOn(GameSetupActivity.class);

		// A declined challenge does not stay with the friend: the next one rings. Anna's cancel
		// takes it off Ben's phone at once, and the one after that rings again.
		anna.tap("play");
		untilOn(MultiPlayerActivity.class);
		ben.expect("You have been challenged by Anna");
		anna.dialogButton(true);
		untilOn(GameSetupActivity.class);
		// [^=]* allows no other "==" screen header between the splash screen and the toast.
		ben.expect("== SplashScreenActivity\n[^=]*-- toast: Anna has canceled the Instant Challenge");
		assertFalse(ben.screen().contains("-- dialog"));
		anna.tap("play");
		untilOn(MultiPlayerActivity.class);
		ben.expect("You have been challenged by Anna");
		ben.send("dialog positive");
		until("the first question", () -> anna.dialog() == null && anna.text("multi_gameInfo").equals("1 / 3"));
		ben.expect("multi_gameInfo \"1 / 3\"");
	}

	@Test
	public void matchPlaysTheSameQuestionsOnBothPhonesAndRematches() throws Exception {
		// History is cleared and the win count read first, so the asserts below see exactly this
		// match's one record and one extra win.
		HistoryDatasource history = new HistoryDatasource(RuntimeEnvironment.getApplication());
		history.open();
		history.clearHistoryRecords();
		int wins = ResourceManager.getInstance().getWins();
		startMatch();
		// Both phones must show the same equation.
		assertTrue(ben.screen().contains("multi_equation \"" + anna.text("multi_equation") + "\""));

		answerAll(true);
		assertTrue(anna.top() instanceof MultiPlayerEndActivity);
		assertEquals("Waiting for opponent", anna.text("multi_gameWait"));
		for (int i = 0; i < 3; i++) {
			ben.expect("multi_gameInfo \"" + (i + 1) + " / 3\"");
			// Ben answers all three wrong, giving the "score=0 / 3" checked on Anna's side.
			ben.answer(false);
		}
		ben.expect("multi_gameEnd0 \"You LOSE!!!\"");
		ben.expect("My Wins=0\nAnna Wins=1\n");
		until("the win", () -> anna.screen().contains("You WIN!!!"));
		String result = anna.text("multi_gameWait");
		// The result text is the assertion message, so a failure shows what was actually on
		// screen.
		assertTrue(result, result.startsWith("My Wins=" + (wins + 1) + "\n") && result.contains("Ben score=0 / 3"));
		assertEquals("Correct 3 / 3", anna.text("multi_gameEnd1"));
		assertEquals(1, history.getHistoryRecords(0).size());

		anna.tap("multi_rematch");
		ben.expect("== MultiPlayerActivity");
		ben.expect("multi_gameInfo \"1 / 3\"");
		untilOn(MultiPlayerActivity.class);
		assertEquals("1 / 3", anna.text("multi_gameInfo"));
		answerAll(true);
		assertTrue(anna.text("multi_gameEnd2").matches("0 min \\d+ secs"));
		// The rematch opened one game screen: leaving the end screen finds none left behind it.
		anna.back();
		assertFalse(anna.top() instanceof MultiPlayerActivity);
	}

	@Test
	public void voiceCallStartsOnBothPhonesAndMutes() throws Exception {
		startMatch();
		untilToast("Audio connection started");
		ben.expect("-- toast: Audio connection started");

		anna.tap("muteButton");
		// Each tap flips the live audio connection's microphone mute.
		assertTrue(ResourceManager.getInstance().getLiveAudioConnection().isMicrophoneMute());
		anna.tap("muteButton");
		assertFalse(ResourceManager.getInstance().getLiveAudioConnection().isMicrophoneMute());
	}

	@Test
	public void friendLeavingSendsThisPhoneBackToTheMenu() throws Exception {
		startMatch();
		answerAll(true);
		for (int i = 0; i < 3; i++) {
			ben.expect("multi_gameInfo \"" + (i + 1) + " / 3\"");
			ben.answer(true);
		}
		// Ben's Home button is awaited in its enabled state before it is tapped.
		ben.expect("multi_home \"Home\" enabled");
		ben.send("tap multi_home");
		untilOn(SplashScreenActivity.class);
		// Ben going home ends the match for Anna: she is sent to the splash screen with a
		// disconnect toast.
		untilToast("Your opponent has disconnected.");
	}
}
