/*
 * Stand-in for the real-time engine app's call service (ICall): the books of the app's calls,
 * their video media, updates and hold, their events (category 10 and the call observer) and their
 * signalling to the friend's engine. Voice is the device's: no audio flows. Video is the app's
 * (DreamVideo): the engine only carries each side's video medium to the other.
 */
package jibe.sdk.service;

import android.content.Intent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import jibe.sdk.client.call.CallEvent;
import jibe.sdk.client.call.CallServiceResult;
import jibe.sdk.client.call.ICall;
import jibe.sdk.client.call.ICallObserver;
import jibe.sdk.client.session.Media;

final class Calls extends ICall.Stub {

	private static final int STARTED = 100002;
	private static final int START_FAILED = 100003;
	private static final int TERMINATED = 100005;
	private static final int UPDATE_RECEIVED = 100006;
	private static final int UPDATED = 100008;
	private static final int UPDATE_FAILED = 100009;
	private static final int HOLD = 100011;
	private static final int RESUMED = 100013;
	/** How often an unanswered incoming call is announced. */
	private static final int RINGS = 30;
	/** Result code of an unknown call. */
	private static final int UNKNOWN_SESSION = 7;
	private static final int ERROR = 1;
	/** CallState values. */
	private static final int OUTGOING = 1, INCOMING = 2, ESTABLISHED = 4, ADDING_VIDEO = 5, REMOVING_VIDEO = 6;
	/** CallHoldState values. */
	private static final int HOLD_UNKNOWN = 0, HOLD_HELD = 2, HOLD_CONNECTED = 4;

	private static final class Call {
		final long id;
		final int community;
		final String remoteUser;
		int state;
		/** The friend engine's id of this call; 0 until known. */
		long peerId;
		boolean held;
		/** This app's video medium and the friend's (host: engine.host); null without video. */
		Media localMedia;
		Media remoteMedia;
		/** The update this side offered, or the one the friend offered, until it is answered. */
		Media localUpdate;
		Media remoteUpdate;
		final Map<String, String> properties = new HashMap<>();

		Call(long id, int community, String remoteUser, int state) {
			this.id = id;
			this.community = community;
			this.remoteUser = remoteUser;
			this.state = state;
		}
	}

	private final Engine engine;
	private final Map<Long, Call> calls = new LinkedHashMap<>();
	private final Map<String, String> serviceProperties = new HashMap<>();
	private volatile boolean microphoneMute;
	volatile ICallObserver observer;

	Calls(Engine engine) {
		this.engine = engine;
	}

	@Override
	public CallServiceResult initiateCall(int callServiceId, String number, Media media) {
		if (number == null) {
			return new CallServiceResult(-1, ERROR, "No remote user");
		}
		Call c = new Call(engine.nextId(), callServiceId, number, OUTGOING);
		c.localMedia = media;
		synchronized (this) {
			calls.put(c.id, c);
		}
		if (!engine.send(message("CALL_INVITE", c.id, 0, media))) {
			remove(c.id);
			engine.fire(START_FAILED, c.id, 2);
		}
		return new CallServiceResult(c.id, 0);
	}

	/** Accepts an incoming call, or the friend's update of an established one. */
	@Override
	public CallServiceResult acceptCall(long id, Media media) {
		Call c;
		boolean update;
		synchronized (this) {
			c = calls.get(id);
			if (c == null) {
				return new CallServiceResult(id, UNKNOWN_SESSION);
			}
			update = c.remoteUpdate != null;
			if (c.state != INCOMING && !update) {
				return new CallServiceResult(id, ERROR, "Neither an incoming call nor an update");
			}
			if (update) {
				c.remoteMedia = c.remoteUpdate;
				c.remoteUpdate = null;
			}
			c.localMedia = media;
			c.state = ESTABLISHED;
		}
		engine.send(message(update ? "CALL_UPDATE_ACCEPT" : "CALL_ACCEPT", id, c.peerId, media));
		engine.fire(update ? UPDATED : STARTED, id, 0);
		return new CallServiceResult(id, 0);
	}

	/** Rejects an incoming call, or the friend's update of an established one. */
	@Override
	public CallServiceResult rejectCall(long id) {
		Call c;
		boolean update;
		synchronized (this) {
			c = calls.get(id);
			if (c == null) {
				return new CallServiceResult(id, UNKNOWN_SESSION);
			}
			update = c.remoteUpdate != null;
			if (c.state != INCOMING && !update) {
				return new CallServiceResult(id, ERROR, "Neither an incoming call nor an update");
			}
			if (update) {
				c.remoteUpdate = null;
				c.state = ESTABLISHED;
			} else {
				calls.remove(id);
			}
		}
		engine.send(new Relay.Message(update ? "CALL_UPDATE_REJECT" : "CALL_REJECT", id, c.peerId));
		if (update) {
			engine.fire(UPDATE_FAILED, id, 0);
		}
		return new CallServiceResult(id, 0);
	}

	@Override
	public CallServiceResult terminateCall(long id) {
		Call c = remove(id);
		if (c == null) {
			return new CallServiceResult(id, UNKNOWN_SESSION);
		}
		engine.send(new Relay.Message("CALL_TERMINATE", id, c.peerId));
		engine.fire(TERMINATED, id, 0);
		return new CallServiceResult(id, 0);
	}

	/** What the friend's engine sent; runs on the main looper. */
	void receive(Relay.Message m) {
		if (m.type.equals("CALL_INVITE")) {
			Call c = new Call(engine.nextId(), 0, m.user, INCOMING);
			c.peerId = m.from;
			c.remoteMedia = Relay.media(m.subject, engine.host);
			synchronized (this) {
				calls.put(c.id, c);
			}
			Intent intent = new Intent("jibe.intent.action.incomingCall." + m.appId);
			intent.putExtra("jibe.intent.extra.sessionid", c.id);
			intent.putExtra("jibe.intent.extra.userid", m.user);
			intent.putExtra("jibe.intent.extra.displayname", m.name);
			ring(c, intent, RINGS);
			return;
		}
		Call c = find(m);
		if (c == null) {
			return;
		}
		switch (m.type) {
		case "CALL_ACCEPT":
			synchronized (this) {
				c.peerId = m.from;
				c.remoteMedia = Relay.media(m.subject, engine.host);
				c.state = ESTABLISHED;
			}
			engine.fire(STARTED, c.id, 0);
			break;
		case "CALL_UPDATE":
			long info;
			synchronized (this) {
				c.remoteUpdate = Relay.media(m.subject, engine.host);
				c.state = c.remoteUpdate.getLocalPort() == 0 ? REMOVING_VIDEO : ADDING_VIDEO;
				info = changes(c.remoteMedia, c.remoteUpdate);
			}
			engine.fire(UPDATE_RECEIVED, c.id, info);
			break;
		case "CALL_UPDATE_ACCEPT":
			synchronized (this) {
				c.localMedia = c.localUpdate;
				c.localUpdate = null;
				c.remoteMedia = Relay.media(m.subject, engine.host);
				c.state = ESTABLISHED;
			}
			engine.fire(UPDATED, c.id, 0);
			break;
		case "CALL_UPDATE_REJECT":
			synchronized (this) {
				c.localUpdate = null;
				c.state = ESTABLISHED;
			}
			engine.fire(UPDATE_FAILED, c.id, 0);
			break;
		case "CALL_HOLD":
		case "CALL_RESUME":
			boolean hold = m.type.equals("CALL_HOLD");
			synchronized (this) {
				c.held = hold;
			}
			engine.fire(hold ? HOLD : RESUMED, c.id, 0);
			break;
		case "CALL_REJECT":
			remove(c.id);
			engine.fire(START_FAILED, c.id, 4);
			break;
		case "CALL_TERMINATE":
			remove(c.id);
			if (c.state != OUTGOING && c.state != INCOMING) {
				engine.fire(TERMINATED, c.id, 8);
			} else {
				// Before the accept: the caller canceled (5), or the called one declined (4).
				engine.fire(START_FAILED, c.id, c.state == INCOMING ? 5 : 4);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The incoming call rings: its intent is broadcast again each second while it is not answered,
	 * so that a receiver the app registers a little later still hears it.
	 */
	private void ring(final Call c, final Intent intent, final int rings) {
		synchronized (this) {
			if (rings == 0 || calls.get(c.id) != c || c.state != INCOMING) {
				return;
			}
		}
		engine.sendBroadcast(intent);
		engine.later(() -> ring(c, intent, rings - 1), 1000);
	}

	/** As DataSessions.find: by this engine's id, else the incoming call the sender's id stands for. */
	private synchronized Call find(Relay.Message m) {
		if (m.to > 0) {
			return calls.get(m.to);
		}
		for (Call c : calls.values()) {
			if (c.state == INCOMING && c.peerId == m.from) {
				return c;
			}
		}
		return null;
	}

	private synchronized Call remove(long id) {
		return calls.remove(id);
	}

	/** A message carrying this side's video medium (see Relay.sdp). */
	private static Relay.Message message(String type, long from, long to, Media media) {
		Relay.Message m = new Relay.Message(type, from, to);
		m.subject = Relay.sdp(media);
		return m;
	}

	/**
	 * The CallEvent info of the friend's update, as this side sees it: the friend sending is this
	 * side receiving, and the other way round.
	 */
	private static long changes(Media before, Media after) {
		int was = video(before), is = video(after);
		long info = 0;
		info |= (is & ~was & 1) != 0 ? CallEvent.INFO_ADD_VIDEO_SEND : 0;
		info |= (is & ~was & 2) != 0 ? CallEvent.INFO_ADD_VIDEO_RECEIVE : 0;
		info |= (was & ~is & 1) != 0 ? CallEvent.INFO_REMOVE_VIDEO_SEND : 0;
		info |= (was & ~is & 2) != 0 ? CallEvent.INFO_REMOVE_VIDEO_RECEIVE : 0;
		// Video that stays but changes direction.
		info |= was != 0 && is != 0 && was != is ? CallEvent.INFO_VIDEO_CHANGE : 0;
		return info;
	}

	/** This side's video directions for the friend's medium: 1 = send (the friend receives), 2 = receive. */
	private static int video(Media friend) {
		if (friend == null || friend.getLocalPort() == 0) {
			return 0;
		}
		return (friend.isReceiving() ? 1 : 0) | (friend.isSending() ? 2 : 0);
	}

	private synchronized Call get(long id) {
		return calls.get(id);
	}

	@Override
	public synchronized long[] getActiveCalls() {
		long[] ids = new long[calls.size()];
		int i = 0;
		for (Long id : calls.keySet()) {
			ids[i++] = id;
		}
		return ids;
	}

	@Override
	public int getCommunityId(long id) {
		Call c = get(id);
		return c == null ? -1 : c.community;
	}

	@Override
	public String getRemoteUserId(long id) {
		Call c = get(id);
		return c == null ? null : c.remoteUser;
	}

	@Override
	public synchronized int getCallState(long id) {
		Call c = calls.get(id);
		return c == null ? 0 : c.state;
	}

	@Override
	public synchronized int getCallHoldState(long id) {
		Call c = calls.get(id);
		if (c == null || c.state == OUTGOING || c.state == INCOMING) {
			return HOLD_UNKNOWN;
		}
		return c.held ? HOLD_HELD : HOLD_CONNECTED;
	}

	@Override
	public synchronized String getCallProperty(long id, String key) {
		Call c = calls.get(id);
		return c == null ? null : c.properties.get(key);
	}

	@Override
	public synchronized void setCallProperty(long id, String key, String value) {
		Call c = calls.get(id);
		if (c != null) {
			c.properties.put(key, value);
		}
	}

	@Override
	public synchronized String getCallServiceProperty(int callServiceId, String key) {
		return serviceProperties.get(callServiceId + ":" + key);
	}

	@Override
	public synchronized void setCallServiceProperty(int callServiceId, String key, String value) {
		serviceProperties.put(callServiceId + ":" + key, value);
	}

	/** True while video flows either way (a medium with a port and a direction). */
	@Override
	public synchronized boolean isVideoCall(long id) {
		Call c = calls.get(id);
		return c != null && (video(c.localMedia) != 0 || video(c.remoteMedia) != 0);
	}

	@Override
	public synchronized Media getRemoteVideoMedia(long id) {
		Call c = calls.get(id);
		return c == null ? null : c.remoteMedia;
	}

	@Override
	public synchronized Media getRemoteVideoUpdateMedia(long id) {
		Call c = calls.get(id);
		return c == null ? null : c.remoteUpdate;
	}

	/** Offers the friend a new video medium (port 0 removes video); the answer comes as 100008 or 100009. */
	@Override
	public CallServiceResult updateCall(long id, Media media) {
		Call c;
		synchronized (this) {
			c = calls.get(id);
			if (c == null) {
				return new CallServiceResult(id, UNKNOWN_SESSION);
			}
			if (c.state != ESTABLISHED || media == null) {
				return new CallServiceResult(id, ERROR, "Not an established call without update, or no media");
			}
			c.localUpdate = media;
			c.state = media.getLocalPort() == 0 ? REMOVING_VIDEO : ADDING_VIDEO;
		}
		engine.send(message("CALL_UPDATE", id, c.peerId, media));
		return new CallServiceResult(id, 0);
	}

	@Override
	public CallServiceResult hold(long id) {
		return hold(id, true);
	}

	@Override
	public CallServiceResult resume(long id) {
		return hold(id, false);
	}

	/** Holds or resumes an established call on both sides (100011 or 100013 to each). */
	private CallServiceResult hold(long id, boolean hold) {
		Call c;
		synchronized (this) {
			c = calls.get(id);
			if (c == null) {
				return new CallServiceResult(id, UNKNOWN_SESSION);
			}
			if (c.state != ESTABLISHED || c.held == hold) {
				return new CallServiceResult(id, ERROR, hold ? "Not established, or on hold already" : "Not on hold");
			}
			c.held = hold;
		}
		engine.send(new Relay.Message(hold ? "CALL_HOLD" : "CALL_RESUME", id, c.peerId));
		engine.fire(hold ? HOLD : RESUMED, id, 0);
		return new CallServiceResult(id, 0);
	}

	/** The stand-in does not transfer calls. */
	private CallServiceResult unsupported(long id) {
		return new CallServiceResult(id, get(id) == null ? UNKNOWN_SESSION : ERROR, "Not supported");
	}

	@Override
	public CallServiceResult transferTo(long id, String remoteUserId) {
		return unsupported(id);
	}

	@Override
	public CallServiceResult transferToAndReplace(long id, String remoteUserId, long replacedCallId) {
		return unsupported(id);
	}

	@Override
	public void setCallObserver(ICallObserver observer) {
		this.observer = observer;
	}

	@Override
	public String[] getCodecLibs() {
		return new String[0];
	}

	@Override
	public boolean isHeadsetRequiredForHandsfree() {
		return false;
	}

	@Override
	public void setMicrophoneMute(boolean mute) {
		microphoneMute = mute;
	}

	@Override
	public boolean isMicrophoneMute() {
		return microphoneMute;
	}

	/** No audio flows through the stand-in, so the quality is undefined (CallService's -1). */
	@Override
	public int getVoiceCallQualityLevel(long id) {
		return -1;
	}
}
