/*
 * Stand-in for the real-time engine app's chat service (IChatSession): the books of the app's 1-1
 * and group chats, their participants and messages, their events (category 7), the incoming chat
 * intents and the chats' signalling to the friend's engine. Only the friend's engine can be
 * reached: the other participants of a group are kept in the books, and what goes to them alone
 * goes nowhere.
 */
package jibe.sdk.service;

import android.content.Intent;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jibe.sdk.client.authentication.IAuthenticationListener;
import jibe.sdk.client.chatsession.ChatSessionServiceResult;
import jibe.sdk.client.chatsession.GroupChatSessionEvent;
import jibe.sdk.client.chatsession.IChatSession;
import jibe.sdk.client.chatsession.IChatSessionFactory;
import jibe.sdk.client.group.GroupInfo;
import jibe.sdk.client.group.UserInfo;
import jibe.sdk.client.history.GroupStateType;

/**
 * A 1-1 chat is taken by the friend's engine as it arrives; a group chat is up at once for the
 * one who starts it, and the friend joins it with joinChatSession. Relay messages: CHAT_INVITE,
 * CHAT_GROUP_INVITE (with the friend's view of the participants), CHAT_ACCEPT, CHAT_JOIN,
 * CHAT_MESSAGE, CHAT_DELIVERED, CHAT_INDICATOR, CHAT_ADD, CHAT_REMOVE, CHAT_LEAVE, CHAT_END.
 */
final class Chats extends IChatSession.Stub {

	/*
	 * The SDK names no chat event codes. These are chosen in the category pattern (code =
	 * category * 10000 + n), category 7, with n as for data sessions and calls where they match:
	 * 70002 started, 70003 start failed (info 2: the friend's engine can't be reached, 4: declined,
	 * 5: canceled), 70005 terminated (info 0: here, 8: by the friend), 70010 message delivered
	 * (info: the message id), 70011 indicator (info: its value), 70020 group state changed (a
	 * GroupChatSessionEvent with the user; info: the GroupStateType).
	 */
	private static final int STARTED = 70002;
	private static final int START_FAILED = 70003;
	private static final int TERMINATED = 70005;
	private static final int DELIVERED = 70010;
	private static final int INDICATOR = 70011;
	private static final int GROUP_STATE = 70020;
	/** Result code of an unknown chat. */
	private static final int UNKNOWN_SESSION = 7;
	private static final int ERROR = 1;
	private static final String TEXT = "text/plain";

	private static final class Chat {
		final long id;
		final boolean incoming;
		final boolean group;
		final int community;
		/** The user behind the friend's engine: the friend invited, or the one who invited. */
		final String peerUser;
		final String peerName;
		/** The other participants, with their UserInfo connection states. */
		final Map<String, Integer> users = new LinkedHashMap<>();
		/** The friend engine's id of this chat; 0 until known, -1 while its user is not in it. */
		long peerId;
		/** A ChatSessionServiceResult state. */
		int state;

		Chat(long id, boolean incoming, boolean group, int community, String peerUser, String peerName, int state) {
			this.id = id;
			this.incoming = incoming;
			this.group = group;
			this.community = community;
			this.peerUser = peerUser;
			this.peerName = peerName;
			this.state = state;
		}
	}

	private final Engine engine;
	private final Map<Long, Chat> chats = new LinkedHashMap<>();

	Chats(Engine engine) {
		this.engine = engine;
	}

	/** The factory the engine hands out for the chat service's bind intent. */
	IChatSessionFactory.Stub factory() {
		return new IChatSessionFactory.Stub() {
			@Override
			public IChatSession getService(String appId, String appSecret) {
				return engine.signIn(appId, Chats.this);
			}

			@Override
			public void startAuthentication(String userId, IAuthenticationListener listener) {
				engine.authenticate(listener);
			}
		};
	}

	@Override
	public ChatSessionServiceResult startChatSession(int communityId, String remoteUserId) {
		return startChatSessionWithMessage(communityId, remoteUserId, null);
	}

	@Override
	public synchronized ChatSessionServiceResult startChatSessionWithMessage(int communityId, String remoteUserId,
			String text) {
		if (remoteUserId == null) {
			return new ChatSessionServiceResult(-1, ERROR, "No remote user");
		}
		Chat c = new Chat(engine.nextId(), false, false, communityId, remoteUserId, engine.nameOf(remoteUserId),
				ChatSessionServiceResult.CHATSESSION_STATE_ESTABLISHING);
		c.users.put(remoteUserId, UserInfo.STATE_PENDING);
		return open(c, text);
	}

	@Override
	public ChatSessionServiceResult startGroupChatSession(int communityId, String[] userList) {
		return startGroupChatSessionWithMessage(communityId, userList, null);
	}

	@Override
	public synchronized ChatSessionServiceResult startGroupChatSessionWithMessage(int communityId, String[] userList,
			String text) {
		if (userList == null || userList.length == 0) {
			return new ChatSessionServiceResult(-1, ERROR, "No users");
		}
		Chat c = new Chat(engine.nextId(), false, true, communityId, engine.friendUser, engine.friendName,
				ChatSessionServiceResult.CHATSESSION_STATE_ESTABLISHED);
		for (String user : userList) {
			c.users.put(user, UserInfo.STATE_PENDING);
		}
		engine.fire(STARTED, c.id, 0);
		return open(c, text);
	}

	/** Books a chat this engine starts and invites the friend's engine, if its user is in it. */
	private ChatSessionServiceResult open(Chat c, String text) {
		chats.put(c.id, c);
		long messageId = text == null ? 0 : engine.nextId();
		if (c.users.containsKey(c.peerUser)) {
			invite(c, text, messageId);
		} else {
			c.peerId = -1;
		}
		return new ChatSessionServiceResult(c.id, text == null ? null : String.valueOf(messageId), 0);
	}

	private void invite(Chat c, String text, long messageId) {
		Relay.Message invite = new Relay.Message(c.group ? "CHAT_GROUP_INVITE" : "CHAT_INVITE", c.id, 0);
		if (c.group) {
			// The friend's view: the others and this engine's user.
			List<String> view = new ArrayList<>(c.users.keySet());
			view.remove(c.peerUser);
			view.add(engine.user);
			invite.users = view.toArray(new String[0]);
		}
		if (text != null) {
			content(invite, TEXT, text.getBytes(StandardCharsets.UTF_8), messageId);
		}
		c.peerId = 0;
		if (engine.send(invite)) {
			return;
		}
		// The friend's engine can't be reached: offline.
		c.peerId = -1;
		if (c.group) {
			c.users.put(c.peerUser, UserInfo.STATE_DISCONNECTED);
			groupState(c, c.peerUser, GroupStateType.USER_INVITE_FAILED);
		} else {
			chats.remove(c.id);
			engine.fire(START_FAILED, c.id, 2);
		}
	}

	private static void content(Relay.Message m, String contentType, byte[] content, long messageId) {
		m.contentType = contentType;
		m.data = content;
		m.number = messageId;
	}

	@Override
	public synchronized ChatSessionServiceResult joinChatSession(long id) {
		Chat c = chats.get(id);
		if (c == null) {
			return new ChatSessionServiceResult(id, UNKNOWN_SESSION);
		}
		if (!c.group) {
			return new ChatSessionServiceResult(id, ChatSessionServiceResult.ERROR_NOT_A_CONFERERNCE);
		}
		if (!c.incoming || c.state == ChatSessionServiceResult.CHATSESSION_STATE_ESTABLISHED) {
			return new ChatSessionServiceResult(id, ERROR, "Not an invitation");
		}
		c.state = ChatSessionServiceResult.CHATSESSION_STATE_ESTABLISHED;
		engine.send(new Relay.Message("CHAT_JOIN", id, c.peerId));
		engine.fire(STARTED, id, 0);
		return new ChatSessionServiceResult(id, 0);
	}

	/** Ends the chat for both engines; for a group's host the friend only left it. */
	@Override
	public synchronized ChatSessionServiceResult endChatSession(long id) {
		return close(id, "CHAT_END", false);
	}

	/** Leaves a group: the friend's engine goes on without this user. */
	@Override
	public synchronized ChatSessionServiceResult leaveChatSession(long id) {
		return close(id, "CHAT_LEAVE", true);
	}

	private ChatSessionServiceResult close(long id, String type, boolean groupOnly) {
		Chat c = chats.get(id);
		if (c == null) {
			return new ChatSessionServiceResult(id, UNKNOWN_SESSION);
		}
		if (groupOnly && !c.group) {
			return new ChatSessionServiceResult(id, ChatSessionServiceResult.ERROR_NOT_A_CONFERERNCE);
		}
		chats.remove(id);
		if (c.peerId >= 0) {
			engine.send(new Relay.Message(type, id, c.peerId));
		}
		engine.fire(TERMINATED, id, 0);
		return new ChatSessionServiceResult(id, 0);
	}

	@Override
	public synchronized ChatSessionServiceResult addUserToChatSession(long id, String user) {
		Chat c = chats.get(id);
		if (c == null) {
			return new ChatSessionServiceResult(id, UNKNOWN_SESSION);
		}
		if (!c.group) {
			return new ChatSessionServiceResult(id, ChatSessionServiceResult.ERROR_NOT_A_CONFERERNCE);
		}
		if (user == null || c.users.containsKey(user)) {
			return new ChatSessionServiceResult(id, ERROR, "No user or already in the chat");
		}
		c.users.put(user, UserInfo.STATE_PENDING);
		groupState(c, user, GroupStateType.USER_JOINED);
		if (user.equals(c.peerUser) && c.peerId < 0) {
			invite(c, null, 0);
		} else if (c.peerId >= 0) {
			Relay.Message add = new Relay.Message("CHAT_ADD", id, c.peerId);
			add.users = new String[] { user };
			engine.send(add);
		}
		return new ChatSessionServiceResult(id, 0);
	}

	@Override
	public synchronized ChatSessionServiceResult removeUserFromChatSession(long id, String user) {
		Chat c = chats.get(id);
		if (c == null) {
			return new ChatSessionServiceResult(id, UNKNOWN_SESSION);
		}
		if (!c.group) {
			return new ChatSessionServiceResult(id, ChatSessionServiceResult.ERROR_NOT_A_CONFERERNCE);
		}
		if (!c.users.containsKey(user)) {
			return new ChatSessionServiceResult(id, ERROR, "Not in the chat");
		}
		groupState(c, user, GroupStateType.USER_LEFT);
		c.users.remove(user);
		if (c.peerId >= 0 && user.equals(c.peerUser)) {
			// The friend is out: its engine's chat ends.
			engine.send(new Relay.Message("CHAT_END", id, c.peerId));
			c.peerId = -1;
		} else if (c.peerId >= 0) {
			Relay.Message remove = new Relay.Message("CHAT_REMOVE", id, c.peerId);
			remove.users = new String[] { user };
			engine.send(remove);
		}
		return new ChatSessionServiceResult(id, 0);
	}

	@Override
	public ChatSessionServiceResult sendTextMessage(long id, String text) {
		return send(id, null, TEXT, text == null ? null : text.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public ChatSessionServiceResult sendMessage(long id, String mimeType, byte[] content) {
		return send(id, null, mimeType, content);
	}

	@Override
	public ChatSessionServiceResult sendPrivateTextMessage(long id, String user, String text) {
		return send(id, user, TEXT, text == null ? null : text.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public ChatSessionServiceResult sendPrivateMessage(long id, String user, String mimeType, byte[] content) {
		return send(id, user, mimeType, content);
	}

	/** A message to everyone in the chat, or to one participant (to). */
	private synchronized ChatSessionServiceResult send(long id, String to, String contentType, byte[] content) {
		Chat c = chats.get(id);
		if (c == null) {
			return new ChatSessionServiceResult(id, UNKNOWN_SESSION);
		}
		if (content == null || contentType == null || (to != null && !c.users.containsKey(to))) {
			return new ChatSessionServiceResult(id, ERROR, "No content, or the user is not in the chat");
		}
		if (c.incoming && c.state != ChatSessionServiceResult.CHATSESSION_STATE_ESTABLISHED) {
			return new ChatSessionServiceResult(id, ERROR, "Not joined");
		}
		long messageId = engine.nextId();
		if (c.peerId >= 0 && (to == null || to.equals(c.peerUser))) {
			Relay.Message message = new Relay.Message("CHAT_MESSAGE", id, c.peerId);
			content(message, contentType, content, messageId);
			engine.send(message);
		}
		return new ChatSessionServiceResult(id, String.valueOf(messageId), 0);
	}

	@Override
	public ChatSessionServiceResult sendIndicator(long id, int indicatorValue) {
		return indicate(id, null, indicatorValue);
	}

	@Override
	public ChatSessionServiceResult sendPrivateIndicator(long id, String toUserId, int indicatorValue) {
		return indicate(id, toUserId, indicatorValue);
	}

	private synchronized ChatSessionServiceResult indicate(long id, String to, int value) {
		Chat c = chats.get(id);
		if (c == null) {
			return new ChatSessionServiceResult(id, UNKNOWN_SESSION);
		}
		if (to != null && !c.users.containsKey(to)) {
			return new ChatSessionServiceResult(id, ERROR, "Not in the chat");
		}
		if (c.peerId >= 0 && (to == null || to.equals(c.peerUser))) {
			Relay.Message indicator = new Relay.Message("CHAT_INDICATOR", id, c.peerId);
			indicator.number = value;
			engine.send(indicator);
		}
		return new ChatSessionServiceResult(id, 0);
	}

	/** There is no server to take reports: the stand-in logs them. */
	@Override
	public ChatSessionServiceResult sendReport(int reportType, String reportTarget, String extraInfo, int errorCode) {
		Log.i(Engine.TAG, "Chat report " + reportType + " on " + reportTarget + ": " + extraInfo + " (" + errorCode + ")");
		return new ChatSessionServiceResult(0);
	}

	/** What the friend's engine sent; runs on the main looper. */
	synchronized void receive(Relay.Message m) {
		if (m.type.equals("CHAT_INVITE") || m.type.equals("CHAT_GROUP_INVITE")) {
			invited(m);
			return;
		}
		Chat c = find(m);
		if (c == null) {
			return;
		}
		switch (m.type) {
		case "CHAT_ACCEPT":
			c.peerId = m.from;
			c.state = ChatSessionServiceResult.CHATSESSION_STATE_ESTABLISHED;
			c.users.put(c.peerUser, UserInfo.STATE_CONNECTED);
			engine.fire(STARTED, c.id, 0);
			break;
		case "CHAT_JOIN":
			c.peerId = m.from;
			c.users.put(c.peerUser, UserInfo.STATE_CONNECTED);
			groupState(c, c.peerUser, GroupStateType.USER_CONNECTED);
			break;
		case "CHAT_MESSAGE":
			deliver(c, m);
			break;
		case "CHAT_DELIVERED":
			engine.fire(DELIVERED, c.id, m.number);
			break;
		case "CHAT_INDICATOR":
			engine.fire(INDICATOR, c.id, m.number);
			break;
		case "CHAT_ADD":
			c.users.put(m.users[0], UserInfo.STATE_PENDING);
			groupState(c, m.users[0], GroupStateType.USER_JOINED);
			break;
		case "CHAT_REMOVE":
			groupState(c, m.users[0], GroupStateType.USER_LEFT);
			c.users.remove(m.users[0]);
			break;
		case "CHAT_LEAVE":
		case "CHAT_END":
			if (c.group && (m.type.equals("CHAT_LEAVE") || !c.incoming)) {
				// The friend left a group that goes on.
				groupState(c, c.peerUser, GroupStateType.USER_LEFT);
				c.users.remove(c.peerUser);
				c.peerId = -1;
			} else {
				chats.remove(c.id);
				boolean started = c.state == ChatSessionServiceResult.CHATSESSION_STATE_ESTABLISHED;
				engine.fire(started ? TERMINATED : START_FAILED, c.id, started ? 8 : c.incoming ? 5 : 4);
			}
			break;
		default:
			break;
		}
	}

	/** An invitation: a 1-1 chat is taken at once, a group waits for joinChatSession. */
	private void invited(Relay.Message m) {
		boolean group = m.type.equals("CHAT_GROUP_INVITE");
		Chat c = new Chat(engine.nextId(), true, group, 0, m.user, m.name, group
				? ChatSessionServiceResult.CHATSESSION_STATE_ESTABLISHING
				: ChatSessionServiceResult.CHATSESSION_STATE_ESTABLISHED);
		c.peerId = m.from;
		for (String user : group ? m.users : new String[] { m.user }) {
			c.users.put(user, user.equals(m.user) ? UserInfo.STATE_CONNECTED : UserInfo.STATE_PENDING);
		}
		chats.put(c.id, c);
		Intent intent = intent("jibe.intent.action.incomingChatSession.", c, m.appId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		engine.startActivity(intent);
		engine.sendBroadcast(intent);
		if (!group) {
			engine.send(new Relay.Message("CHAT_ACCEPT", c.id, c.peerId));
			engine.fire(STARTED, c.id, 0);
		}
		if (m.data != null) {
			deliver(c, m);
		}
	}

	/** Hands a message from the friend to the app and tells the friend's engine it arrived. */
	private void deliver(Chat c, Relay.Message m) {
		Intent intent = intent("jibe.intent.action.incomingChatMessage.", c, m.appId);
		if (TEXT.equals(m.contentType)) {
			intent.putExtra("jibe.intent.extra.text", new String(m.data, StandardCharsets.UTF_8));
		} else {
			intent.putExtra("jibe.intent.extra.contentType", m.contentType);
			intent.putExtra("jibe.intent.extra.content", m.data);
		}
		engine.sendBroadcast(intent);
		Relay.Message delivered = new Relay.Message("CHAT_DELIVERED", c.id, c.peerId);
		delivered.number = m.number;
		engine.send(delivered);
	}

	private static Intent intent(String action, Chat c, String appId) {
		Intent intent = new Intent(action + appId);
		intent.putExtra("jibe.intent.extra.sessionid", c.id);
		intent.putExtra("jibe.intent.extra.userid", c.peerUser);
		intent.putExtra("jibe.intent.extra.displayname", c.peerName);
		return intent;
	}

	private void groupState(Chat c, String user, int groupStateType) {
		engine.fire(new GroupChatSessionEvent(c.id, GROUP_STATE, groupStateType, userInfo(c, user)));
	}

	private UserInfo userInfo(Chat c, String user) {
		UserInfo info = new UserInfo();
		info.setCommunityId(c.community);
		info.setUserId(user);
		info.setDisplayName(user.equals(c.peerUser) ? c.peerName : engine.nameOf(user));
		Integer state = c.users.get(user);
		info.setConnectionState(state == null ? UserInfo.STATE_DISCONNECTED : state);
		return info;
	}

	/** As DataSessions.find: by this engine's id, else the incoming chat the sender's id stands for. */
	private Chat find(Relay.Message m) {
		if (m.to > 0) {
			return chats.get(m.to);
		}
		for (Chat c : chats.values()) {
			if (c.incoming && c.peerId == m.from) {
				return c;
			}
		}
		return null;
	}

	@Override
	public synchronized int getCommunityId(long id) {
		Chat c = chats.get(id);
		return c == null ? -1 : c.community;
	}

	@Override
	public synchronized boolean isGroupChatSession(long id) {
		Chat c = chats.get(id);
		return c != null && c.group;
	}

	@Override
	public synchronized long[] getActiveChatSessions() {
		long[] ids = new long[chats.size()];
		int i = 0;
		for (Long id : chats.keySet()) {
			ids[i++] = id;
		}
		return ids;
	}

	/** The remote user of a 1-1 chat; a group's are getUsersInChatSession's. */
	@Override
	public synchronized String getRemoteUserId(long id) {
		Chat c = chats.get(id);
		return c == null || c.group ? null : c.peerUser;
	}

	@Override
	public synchronized String[] getUsersInChatSession(long id) {
		Chat c = chats.get(id);
		return c == null ? null : c.users.keySet().toArray(new String[0]);
	}

	@Override
	public synchronized GroupInfo getGroupChatSessionInfo(long id) {
		Chat c = chats.get(id);
		if (c == null || !c.group) {
			return null;
		}
		GroupInfo info = new GroupInfo();
		for (String user : c.users.keySet()) {
			info.addUser(userInfo(c, user));
		}
		return info;
	}

	/** The chat's state as the result code. */
	@Override
	public synchronized ChatSessionServiceResult getChatSessionState(long id) {
		Chat c = chats.get(id);
		return new ChatSessionServiceResult(id, c == null ? UNKNOWN_SESSION : c.state);
	}

	@Override
	public synchronized ChatSessionServiceResult getChatSessionByUser(String remoteUserId) {
		for (Chat c : chats.values()) {
			if (!c.group && c.peerUser.equals(remoteUserId)) {
				return new ChatSessionServiceResult(c.id, 0);
			}
		}
		return new ChatSessionServiceResult(-1, UNKNOWN_SESSION, "No chat with " + remoteUserId);
	}
}
