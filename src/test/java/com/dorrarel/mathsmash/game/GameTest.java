/*
 * Tests the Game singleton's byte format and its item generation without Android. The output of
 * serialize is read back the way a receiver reads it, as two ack bytes followed by deserialize.
 * Hand-built streams check that deserialize rejects bad values with an exact IOException message.
 * Generation is checked on 200 items per operation and level. setUp resets the shared instance and
 * its count, because every test changes it.
 */
package com.dorrarel.mathsmash.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorrarel.mathsmash.ResourceManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;

public class GameTest {

	private final Game game = Game.getInstance();

	@Before
	public void setUp() {
		game.reset();
		game.setCount(10);
	}

	/** Reads a datagram the way ResourceManager's receive loop does. */
	private static Game receive(byte[] datagram) throws IOException {
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(datagram));
		// Both leading bytes must equal BYTE_ACK1 before the game itself is read.
		assertEquals(ResourceManager.BYTE_ACK1, dis.readByte());
		assertEquals(ResourceManager.BYTE_ACK1, dis.readByte());
		return Game.deserialize(dis);
	}

	@Test
	public void serializedGameIsReadBackAsTheReceiverReadsIt() throws IOException {
		game.setGameType(GameType.DIVISION);
		game.setLevel(2);
		game.setCount(6);
		game.generateGame();
		game.setDuration(4321);

		Game fresh = receive(Game.serialize(game));
		// With no item answered, the received game counts as new.
		assertTrue("an unanswered game starts a new game on the receiver", fresh.isNew());

		// Once two results are set, the copy that is read back is marked multiplayer and in play,
		// and each item keeps its operands, answer and result.
		game.getItems().get(0).setResult(ItemResult.CORRECT);
		game.getItems().get(1).setResult(ItemResult.INCORRECT);
		Game played = receive(Game.serialize(game));

		assertEquals(GameType.DIVISION, played.getGameType());
		assertEquals(2, played.getLevel());
		assertEquals(6, played.getCount());
		assertEquals(4321, played.getDuration());
		assertTrue(played.isMultiplayer());
		assertTrue(played.isInPlay());
		assertEquals(6, played.getItems().size());
		for (int i = 0; i < 6; i++) {
			Item sent = game.getItems().get(i);
			Item got = played.getItems().get(i);
			assertEquals(sent.getFirst(), got.getFirst());
			assertEquals(sent.getSecond(), got.getSecond());
			assertEquals(sent.getAnswer(), got.getAnswer());
			assertEquals(sent.getResult(), got.getResult());
		}
	}

	/**
	 * Writes the type id, two ints of 1, a long 0 and an int 1, then the first operand, the second
	 * operand and the result id of one item.
	 */
	private static byte[] oneItemGame(int typeId, int first, int second, int resultId) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		dos.writeInt(typeId);
		dos.writeInt(1);
		dos.writeInt(1);
		dos.writeLong(0);
		dos.writeInt(1);
		dos.writeInt(first);
		dos.writeInt(second);
		dos.writeInt(resultId);
		return baos.toByteArray();
	}

	/**
	 * Passes only when deserialize throws an IOException whose message equals the given text
	 * exactly; any other message fails the assertEquals.
	 */
	private static void assertRefused(byte[] data, String message) {
		try {
			Game.deserialize(new DataInputStream(new ByteArrayInputStream(data)));
			fail("accepted: " + message);
		} catch (IOException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void deserializeRefusesBadData() throws IOException {
		int unanswered = ItemResult.UNANSWERED.getId();
		assertRefused(oneItemGame(99, 1, 2, unanswered), "Unknown game type");
		assertRefused(oneItemGame(GameType.ADDITION.getId(), 1, 2, 99), "Unknown item result");
		// A zero second operand is refused for division only. 6 × 0 is accepted, and its answer is
		// 0.
		assertRefused(oneItemGame(GameType.DIVISION.getId(), 6, 0, unanswered), "Invalid divisor");
		// a zero second operand is fine for the other operations
		Game ok = Game.deserialize(new DataInputStream(new ByteArrayInputStream(
				oneItemGame(GameType.MULTIPLICATION.getId(), 6, 0, unanswered))));
		assertEquals(0, ok.getItems().get(0).getAnswer());
	}

	/**
	 * Each call overwrites the singleton's type, level and count, and produces 200 items.
	 */
	private void generate(GameType type, int level) {
		game.setGameType(type);
		game.setLevel(level);
		game.setCount(200);
		game.generateGame();
		assertEquals(200, game.getItems().size());
	}

	@Test
	public void generatedItemsFollowTheRulesOfEachOperationAndLevel() {
		// Both arrays are indexed by level - 1. For example, level 2 additions use operands from 0
		// to 20, and level 2 multiplications use operands from 1 to 12.
		int[] addMax = { 10, 20, 100 };
		int[] mulMax = { 5, 12, 20 };
		for (int level = 1; level <= 3; level++) {
			generate(GameType.ADDITION, level);
			for (Item item : game.getItems()) {
				assertTrue(item.getFirst() >= 0 && item.getFirst() <= addMax[level - 1]);
				assertTrue(item.getSecond() >= 0 && item.getSecond() <= addMax[level - 1]);
				assertEquals(item.getFirst() + item.getSecond(), item.getAnswer());
			}
			generate(GameType.SUBTRACTION, level);
			for (Item item : game.getItems()) {
				// For subtraction, only a non-negative answer and the first operand's upper bound
				// are checked.
				assertTrue("never negative: " + item, item.getAnswer() >= 0);
				assertTrue(item.getFirst() <= addMax[level - 1]);
			}
			generate(GameType.MULTIPLICATION, level);
			for (Item item : game.getItems()) {
				assertTrue(item.getFirst() >= 1 && item.getFirst() <= mulMax[level - 1]);
				assertTrue(item.getSecond() >= 1 && item.getSecond() <= mulMax[level - 1]);
			}
			generate(GameType.DIVISION, level);
			for (Item item : game.getItems()) {
				assertTrue(item.getSecond() >= 1 && item.getSecond() <= mulMax[level - 1]);
				// Division items must divide exactly, so first = answer × second. For example, 12
				// ÷ 4 must give an answer of 3.
				assertEquals("exact: " + item, item.getFirst(), item.getAnswer() * item.getSecond());
			}
		}
		// Generating items alone leaves the game new and not in play.
		assertFalse(game.isInPlay());
		assertTrue(game.isNew());
	}
}
