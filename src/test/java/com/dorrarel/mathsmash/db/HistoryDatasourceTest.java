/*
 * Saves one multiplayer history record through HistoryDatasource and reads it back, checking its
 * scalar fields, its own items and the opponent's items. The datasource is opened against
 * Robolectric's application before each test and is neither closed nor cleared here.
 */
package com.dorrarel.mathsmash.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrarel.mathsmash.game.GameType;
import com.dorrarel.mathsmash.game.Item;
import com.dorrarel.mathsmash.game.ItemResult;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryDatasourceTest {

	private final HistoryDatasource db = new HistoryDatasource(RuntimeEnvironment.getApplication());

	@Before
	public void open() {
		db.open();
	}

	/**
	 * Every record saved here has level 3, a duration of 65000 ms and the same opponent name. The
	 * returned record supplies the id that the read-back is compared with.
	 */
	private HistoryRecord save(List<Item> items, List<Item> opponent, boolean winner) {
		HistoryRecord record = new HistoryRecord();
		record.setLevel(3);
		record.setDuration(65000);
		record.setGameItems(items);
		record.setOpponentItems(opponent);
		record.setOpponent("Ben");
		record.setWinner(winner);
		return db.create(record);
	}

	@Test
	public void savedGameReadsBackWithItsItemsOpponentAndResult() {
		HistoryRecord saved = save(Arrays.asList(new Item(12, 4, GameType.DIVISION, ItemResult.CORRECT),
				new Item(9, 3, GameType.DIVISION, ItemResult.INCORRECT)),
				Arrays.asList(new Item(12, 4, GameType.DIVISION, ItemResult.UNANSWERED)), true);

		// Reads at most 8 records and takes the first, which must be the one just saved.
		HistoryRecord read = db.getHistoryRecords(8).get(0);
		assertEquals(saved.getId(), read.getId());
		// No game type is set on the record, so DIVISION can only come from the saved items.
		assertEquals(GameType.DIVISION, read.getGameType());
		assertEquals("Div", read.getGameTypeString());
		assertEquals(3, read.getLevel());
		assertEquals(65000, read.getDuration());
		assertEquals("Ben", read.getOpponent());
		assertTrue(read.isWinner());
		// One correct item out of two own items is shown as "1 / 2".
		assertEquals("1 / 2", read.getGameResultsString());
		assertEquals(3, read.getGameItems().get(0).getAnswer());
		assertEquals(ItemResult.INCORRECT, read.getGameItems().get(1).getResult());
		assertEquals(ItemResult.UNANSWERED, read.getOpponentItems().get(0).getResult());
	}
}
