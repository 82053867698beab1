/*
 * Checks that HistoryDatabase records data sessions, chats, chat messages and file transfers from
 * both the engine's intents and the app's own calls. It also updates their state, read flags and
 * duration and reads each row back. Each test clears the table on open and closes the database
 * afterwards. The first test finds a row at position id minus one, which holds only while ids run
 * from 1 with no gaps. The engine is its own peer, so each outgoing action yields an incoming
 * intent from +15550001 that is stored as well.
 */
package jibe.sdk.client.history;

import static jibe.sdk.service.EngineRule.event;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

import java.util.List;

import jibe.sdk.client.JibeServiceListenerAdapter;
import jibe.sdk.client.chatsession.ChatSessionService;
import jibe.sdk.client.chatsession.ChatSessionServiceResult;
import jibe.sdk.client.communitymanager.CommunityConstants;
import jibe.sdk.client.events.JibeEvent;
import jibe.sdk.client.filetransfer.FileTransferInfo;
import jibe.sdk.client.filetransfer.FileTransferService;
import jibe.sdk.client.history.HistoryDatabaseConstants.BaseColumns;
import jibe.sdk.client.history.HistoryDatabaseConstants.Direction;
import jibe.sdk.client.history.HistoryDatabaseConstants.State;
import jibe.sdk.client.history.HistoryDatabaseConstants.Type;
import jibe.sdk.client.session.DataSessionService;
import jibe.sdk.client.session.Media;
import jibe.sdk.client.session.udp.UdpMedia;
import jibe.sdk.service.EngineRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S10: the history of what the engine's intents and the app's own calls tell, the engine its own peer. */
@RunWith(RobolectricTestRunner.class)
public class HistoryDatabaseTest {

	private static final String FRIEND = "+15550002";
	/**
	 * Passed to both the transfer request and the history entry, and expected back unchanged as
	 * the incoming row's preview blob.
	 */
	private static final byte[] PREVIEW = { 1, 2, 3 };

	@Rule
	public final EngineRule engine = new EngineRule();

	private HistoryDatabase history;

	@Before
	public void open() {
		history = new HistoryDatabase(engine.app);
		// Clearing gives each test an empty table to count and position in.
		history.clearDatabase();
	}

	@After
	public void close() {
		history.close();
	}

	@Test
	public void entriesFromIntentsAndCallsAreUpdatedAndReadBack() throws Exception {
		DataSessionService sessions = engine.connect(new DataSessionService(engine.app, new JibeServiceListenerAdapter()));
		ChatSessionService chat = engine.connect(new ChatSessionService(engine.app, new JibeServiceListenerAdapter()));
		FileTransferService files = engine.connect(new FileTransferService(engine.app, new JibeServiceListenerAdapter()));
		List<JibeEvent> chatEvents = engine.events(7);

		// Each outgoing action is followed by inserting its incoming intent, so the rows lie in
		// the order they are read back below.
		long session = sessions.createSession(CommunityConstants.IMS_COMMUNITY_ID, FRIEND, "A game?",
				new Media[] { new UdpMedia(null, EngineRule.freePort()) }).getSessionId();
		// The returned row id later serves, minus one, as the cursor position.
		long sessionRow = history.insertOutgoingDataSession(FRIEND, session);
		long incomingSession = history.insertIncomingHistoryEntry(engine.started());
		ChatSessionServiceResult chatStart = chat.startChatSession(CommunityConstants.IMS_COMMUNITY_ID, FRIEND, "gg");
		history.insertOutgoingChatMessage(FRIEND, "gg", chatStart.getSessionId(), chatStart.getMessageId());
		long incomingChat = history.insertIncomingHistoryEntry(engine.started());
		// The first message, sent with the chat start, arrives as an incomingChatMessage
		// broadcast.
		long incomingMessage = history.insertIncomingHistoryEntry(
				engine.broadcast("jibe.intent.action.incomingChatMessage"));
		long transfer = files.sendImageSharingRequest(0, FRIEND,
				new FileTransferInfo("/sdcard/score.png", 2048, PREVIEW, "image/png")).getSessionId();
		history.insertOutgoingFileTransfer(FRIEND, transfer, "/sdcard/score.png", 2048, PREVIEW, "image/png");
		Intent offer = engine.started();
		long incomingFile = history.insertIncomingHistoryEntry(offer);

		// Waits for the sent event of the first message, then marks that message confirmed by its
		// message id.
		assertEquals(Long.parseLong(chatStart.getMessageId()), event(chatEvents, 70010, chatStart.getSessionId()));
		assertTrue(history.updateOutgoingChatMessageState(chatStart.getMessageId(), State.CONFIRMED));
		// The incoming message is marked read by its row id, with null passed for the other key.
		assertTrue(history.updateChatReadState(null, incomingMessage, true));
		// A transfer's read flag is set by the session id taken from the offer intent, not by a
		// row id.
		assertTrue(history.updateFileTransferReadState(offer.getLongExtra("jibe.intent.extra.sessionid", 0), true));
		// The pause puts time between the session row's start and end, so the computed duration
		// comes out above zero.
		Thread.sleep(5);
		// The data session row is found by the engine's session id and marked succeeded before its
		// duration is calculated.
		assertTrue(history.updateState(session, State.SUCCEEDED));
		assertTrue(history.calculateDuration(session));

		// Ordering by _ID makes the cursor positions follow insertion order.
		try (Cursor rows = history.getReadableDatabase().query(HistoryDatabaseConstants.HISTORY_TABLE, null, null, null,
				null, null, BaseColumns._ID)) {
			// The seven rows are: the outgoing and incoming session, the outgoing message, the
			// incoming chat, the incoming message, and the outgoing and incoming transfer;
			// starting the chat adds no outgoing chat row.
			assertEquals(7, rows.getCount());
			rows.moveToPosition((int) sessionRow - 1);
			assertRow(rows, Type.DATA_SESSION, Direction.OUTGOING, State.SUCCEEDED, FRIEND);
			assertTrue(rows.getLong(rows.getColumnIndex(BaseColumns.DURATION)) > 0);
			rows.moveToPosition((int) incomingSession - 1);
			assertRow(rows, Type.DATA_SESSION, Direction.INCOMING, State.ONGOING, "+15550001");
			// The row right after the incoming session is the outgoing chat message.
			rows.moveToNext();
			assertRow(rows, Type.CHAT_MESSAGE, Direction.OUTGOING, State.CONFIRMED, FRIEND);
			assertEquals("gg", rows.getString(rows.getColumnIndex(ChatMessageColumns.MESSAGE)));
			rows.moveToPosition((int) incomingChat - 1);
			assertRow(rows, Type.CHAT_SESSION, Direction.INCOMING, State.ONGOING, "+15550001");
			rows.moveToPosition((int) incomingMessage - 1);
			assertRow(rows, Type.CHAT_MESSAGE, Direction.INCOMING, State.SUCCEEDED, "+15550001");
			assertEquals("gg", rows.getString(rows.getColumnIndex(ChatMessageColumns.MESSAGE)));
			assertEquals(1, rows.getInt(rows.getColumnIndex(ChatMessageColumns.READ)));
			// The row right after the incoming message is the outgoing transfer.
			rows.moveToNext();
			assertRow(rows, Type.FILE_TRANSFER, Direction.OUTGOING, State.ONGOING, FRIEND);
			rows.moveToPosition((int) incomingFile - 1);
			assertRow(rows, Type.FILE_TRANSFER, Direction.INCOMING, State.ONGOING, "+15550001");
			// The incoming entry keeps only the file name from the sent path, together with size,
			// preview and type.
			assertEquals("score.png", rows.getString(rows.getColumnIndex(FileTransferColumns.FILE_NAME)));
			assertEquals(2048, rows.getLong(rows.getColumnIndex(FileTransferColumns.FILE_SIZE)));
			assertArrayEquals(PREVIEW, rows.getBlob(rows.getColumnIndex(FileTransferColumns.PREVIEW_DATA)));
			assertEquals("image/png", rows.getString(rows.getColumnIndex(FileTransferColumns.PREVIEW_CONTENT_TYPE)));
			assertEquals(1, rows.getInt(rows.getColumnIndex(FileTransferColumns.READ)));
		}
	}

	/** A transfer's read flag goes to the transfer with that session id, not to the row with that id. */
	@Test
	public void fileTransferReadStateMatchesTheSessionNotTheRowId() {
		// The chat row's id is reused as the fake offer's session id, so a lookup by row id would
		// land on the chat row.
		long chatRow = history.insertIncomingChatMessage(FRIEND, "hi", 50, "m1");
		Intent offer = new Intent("jibe.intent.action.incomingFileTransfer.YOUR_APP_ID");
		offer.putExtra("jibe.intent.extra.sessionid", chatRow);
		offer.putExtra("jibe.intent.extra.userid", FRIEND);
		long fileRow = history.insertIncomingFileTransfer(offer);

		assertTrue(history.updateFileTransferReadState(chatRow, true));
		// The chat row whose id equals the session id stays unread, and only the transfer row is
		// marked.
		assertEquals(0, read(chatRow));
		assertEquals(1, read(fileRow));
	}

	/** An entry from a contact on the device gets its contact ids; one from an unknown number has none. */
	@Test
	public void entriesLookTheirContactUpByNumber() {
		// Both rows come back in id order, friend first.
		long friend = history.insertIncomingChatMessage(FRIEND, "hi", 51, "m2");
		long stranger = history.insertIncomingChatMessage("+15559999", "hi", 52, "m3");
		try (Cursor rows = history.getReadableDatabase().query(HistoryDatabaseConstants.HISTORY_TABLE,
				new String[] { BaseColumns.REMOTE_PARTY_RAW_CONTACT_ID, BaseColumns.REMOTE_PARTY_CONTACT_ID },
				BaseColumns._ID + " IN (?, ?)", new String[] { String.valueOf(friend), String.valueOf(stranger) }, null,
				null, BaseColumns._ID)) {
			rows.moveToFirst();
			// The friend's number resolves to contact and raw contact id 1 on this device, while
			// the unknown number leaves both columns null.
			assertEquals(1, rows.getLong(0));
			assertEquals(1, rows.getLong(1));
			rows.moveToNext();
			assertTrue(rows.isNull(0) && rows.isNull(1));
		}
	}

	private int read(long row) {
		// The generic column NUMBER3 is read for both the chat row and the transfer row.
		try (Cursor cursor = history.getReadableDatabase().query(HistoryDatabaseConstants.HISTORY_TABLE,
				new String[] { BaseColumns.NUMBER3 }, BaseColumns._ID + "=?", new String[] { String.valueOf(row) }, null,
				null, null)) {
			// Assumes that the row exists; with an empty cursor, getInt would fail.
			cursor.moveToFirst();
			return cursor.getInt(0);
		}
	}

	private static void assertRow(Cursor rows, int type, int direction, int state, String user) {
		// Compares type, direction, state and remote user of the cursor's current row, so the
		// caller must position the cursor first.
		assertEquals(type, rows.getInt(rows.getColumnIndex(BaseColumns.TYPE)));
		assertEquals(direction, rows.getInt(rows.getColumnIndex(BaseColumns.DIRECTION)));
		assertEquals(state, rows.getInt(rows.getColumnIndex(BaseColumns.STATE)));
		assertEquals(user, rows.getString(rows.getColumnIndex(BaseColumns.REMOTE_PARTY_USER_ID)));
	}
}
