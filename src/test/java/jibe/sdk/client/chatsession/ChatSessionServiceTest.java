/*
 * Drives one-to-one and group chats through a single ChatSessionService whose engine is its own
 * peer, so the same service plays both the starting user and the friend. Each side's session id
 * comes from the engine's start intents, and messages are read back from broadcast intents. Events
 * of category 7 are gathered in the shared events list, which event and groupState search by code
 * and session.
 */
package jibe.sdk.client.chatsession;

import static jibe.sdk.service.EngineRule.event;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.List;

import jibe.sdk.client.JibeServiceListenerAdapter;
import jibe.sdk.client.communitymanager.CommunityConstants;
import jibe.sdk.client.events.JibeEvent;
import jibe.sdk.client.group.GroupInfo;
import jibe.sdk.client.group.UserInfo;
import jibe.sdk.client.history.GroupStateType;
import jibe.sdk.service.EngineRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * S5: chats through ChatSessionService, the engine its own peer: what this user starts, the
 * friend's side receives through the engine's intents. Chat events are category 7.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSessionServiceTest {

	@Rule
	public final EngineRule engine = new EngineRule();

	private ChatSessionService chat;
	private List<JibeEvent> events;

	@Before
	public void connect() throws Exception {
		chat = engine.connect(new ChatSessionService(engine.app, new JibeServiceListenerAdapter()));
		// Opened before any test starts a chat, so the list can hold the chat events that follow.
		events = engine.events(7);
	}

	/** The text of the next incoming message, which must belong to the chat. */
	private String message(long chatId) throws Exception {
		// Waits for the next incoming chat message broadcast and checks that it belongs to the
		// given chat before returning its text.
		Intent intent = engine.broadcast("jibe.intent.action.incomingChatMessage.YOUR_APP_ID");
		assertEquals(chatId, intent.getLongExtra("jibe.intent.extra.sessionid", 0));
		return intent.getStringExtra("jibe.intent.extra.text");
	}

	@Test
	public void oneToOneChatCarriesMessagesBothWaysUntilEnded() throws Exception {
		// The first message travels with the invite, so the friend's first incoming message
		// carries its text.
		ChatSessionServiceResult start = chat.startChatSession(CommunityConstants.IMS_COMMUNITY_ID, "+15550002",
				"Rematch?");
		assertTrue(start.succeeded());
		long mine = start.getSessionId();
		Intent invite = engine.started();
		assertEquals("jibe.intent.action.incomingChatSession.YOUR_APP_ID", invite.getAction());
		// The friend sees this user, +15550001, as the inviter.
		assertEquals("+15550001", invite.getStringExtra("jibe.intent.extra.userid"));
		long theirs = invite.getLongExtra("jibe.intent.extra.sessionid", 0);
		assertEquals("Rematch?", message(theirs));
		// Event 70002 is awaited on both sides; for 70010, event returns a value equal to the
		// message id from the start result.
		event(events, 70002, mine);
		event(events, 70002, theirs);
		assertEquals(Long.parseLong(start.getMessageId()), event(events, 70010, mine));

		assertEquals("+15550002", chat.getRemoteUserId(mine));
		assertFalse(chat.isGroupChatSession(mine));
		assertEquals(mine, chat.getChatSessionByUser("+15550002").getSessionId());
		// The friend's side is established without any explicit accept call.
		assertEquals(ChatSessionServiceResult.CHATSESSION_STATE_ESTABLISHED, chat.getSessionState(theirs).getResultCode());
		ChatSessionServiceResult reply = chat.sendTextMessage(theirs, "Yes!");
		assertEquals("Yes!", message(mine));
		// The reply travels from theirs to mine, and its 70010 arrives on the sending side with
		// the reply's id.
		assertEquals(Long.parseLong(reply.getMessageId()), event(events, 70010, theirs));
		assertTrue(chat.sendIndicator(mine, 1).succeeded());
		// The indicator value 1 reaches the friend's session as the value of event 70011.
		assertEquals(1, event(events, 70011, theirs));
		// Adding a user to a one-to-one chat returns the not-a-conference error code instead of
		// succeeding.
		assertEquals(ChatSessionServiceResult.ERROR_NOT_A_CONFERERNCE, chat.addUserToChatSession(mine, "+15550003")
				.getResultCode());

		assertTrue(chat.endChatSession(mine).succeeded());
		// Ending gives 0 on the side that ended and 8 on the other. Afterwards no session is
		// active, and a send to the friend's old id returns code 7.
		assertEquals(0, event(events, 70005, mine));
		assertEquals(8, event(events, 70005, theirs));
		assertEquals(0, chat.getActiveChatSessions().length);
		assertEquals(7, chat.sendTextMessage(theirs, "Gone?").getResultCode());
	}

	@Test
	public void groupChatTakesJoinsMessagesAndParticipantChanges() throws Exception {
		ChatSessionServiceResult start = chat.startGroupChatSession(CommunityConstants.IMS_COMMUNITY_ID,
				new String[] { "+15550002", "+15550003" });
		long mine = start.getSessionId();
		event(events, 70002, mine);
		long theirs = engine.started().getLongExtra("jibe.intent.extra.sessionid", 0);
		// The friend learns of the group only from the start intent, and sending fails until the
		// friend joins.
		assertTrue(chat.isGroupChatSession(theirs));
		// The friend's view: the others and the one who invited.
		assertArrayEquals(new String[] { "+15550003", "+15550001" }, chat.getUsersInChatSession(theirs));
		assertFalse(chat.sendTextMessage(theirs, "Hi").succeeded());

		assertTrue(chat.joinChatSession(theirs).succeeded());
		event(events, 70002, theirs);
		// The join shows on the starting side as USER_CONNECTED for the friend, while the other
		// invitee stays pending.
		groupState(mine, GroupStateType.USER_CONNECTED, "+15550002");
		GroupInfo group = chat.getGroupChatSessionInfo(mine);
		assertEquals(UserInfo.STATE_CONNECTED, group.getUserById("+15550002").getConnectionState());
		assertEquals(UserInfo.STATE_PENDING, group.getUserById("+15550003").getConnectionState());

		chat.sendTextMessage(mine, "Round two");
		assertEquals("Round two", message(theirs));
		chat.sendTextMessage(theirs, "Ready");
		assertEquals("Ready", message(mine));

		// Adding and removing users on the starting side reach the friend as USER_JOINED and
		// USER_LEFT.
		assertTrue(chat.addUserToChatSession(mine, "+15550004").succeeded());
		groupState(theirs, GroupStateType.USER_JOINED, "+15550004");
		assertTrue(chat.removeUserFromChatSession(mine, "+15550003").succeeded());
		groupState(theirs, GroupStateType.USER_LEFT, "+15550003");
		// The friend's list has lost +15550003 and gained +15550004, with the inviter kept first.
		assertArrayEquals(new String[] { "+15550001", "+15550004" }, chat.getUsersInChatSession(theirs));

		// Leaving ends only the friend's session, with 0. The starter gets USER_LEFT for the
		// friend and keeps only +15550004.
		assertTrue(chat.leaveChatSession(theirs).succeeded());
		assertEquals(0, event(events, 70005, theirs));
		groupState(mine, GroupStateType.USER_LEFT, "+15550002");
		assertArrayEquals(new String[] { "+15550004" }, chat.getUsersInChatSession(mine));
		assertTrue(chat.endChatSession(mine).succeeded());
		assertEquals(0, event(events, 70005, mine));
	}

	/** Waits for the group state event of the chat about the user. */
	private void groupState(long chatId, int groupStateType, String user) throws Exception {
		// Polls the shared list until one event has code 70020, this chat as its source, the given
		// state type as its info, and this user. Because && short-circuits, the cast to
		// GroupChatSessionEvent runs only after code, source and info match.
		EngineRule.until(() -> {
			for (JibeEvent event : events) {
				if (event.getEventCode() == 70020 && event.getSource() == chatId && event.getInfo() == groupStateType
						&& ((GroupChatSessionEvent) event).getUser().getUserId().equals(user)) {
					return true;
				}
			}
			return false;
		});
	}
}
