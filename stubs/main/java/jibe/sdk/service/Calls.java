/*
 * Stand-in for the real-time engine app's call service (ICall): the books of the app's calls,
 * their events (category 10 and the call observer) and their signalling to the friend's engine.
 * Voice is the device's: no audio flows, and there is no video (no remote video media).
 */
package jibe.sdk.service;

import android.content.Intent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import jibe.sdk.client.call.CallServiceResult;
import jibe.sdk.client.call.ICall;
import jibe.sdk.client.call.ICallObserver;
import jibe.sdk.client.session.Media;

final class Calls extends ICall.Stub {

	private static final int STARTED = 100002;
	private static final int START_FAILED = 100003;
	private static final int TERMINATED = 100005;
	/** Result code of an unknown call. */
	private static final int UNKNOWN_SESSION = 7;
	private static final int ERROR = 1;
	/** CallState values. */
	private static final int OUTGOING = 1, INCOMING = 2, ESTABLISHED = 4;
	/** CallHoldState values. */
	private static final int HOLD_UNKNOWN = 0, HOLD_CONNECTED = 4;

	private static final class Call {
		final long id;
		final int community;
		final String remoteUser;
		int state;
		/** The friend engine's id of this call; 0 until known. */
		long peerId;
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
		synchronized (this) {
			calls.put(c.id, c);
		}
		if (!engine.send(new Relay.Message("CALL_INVITE", c.id, 0))) {
			remove(c.id);
			engine.fire(START_FAILED, c.id, 2);
		}
		return new CallServiceResult(c.id, 0);
	}

	@Override
	public CallServiceResult acceptCall(long id, Media media) {
		Call c;
		synchronized (this) {
			c = calls.get(id);
			if (c == null) {
				return new CallServiceResult(id, UNKNOWN_SESSION);
			}
			if (c.state != INCOMING) {
				return new CallServiceResult(id, ERROR, "Not an incoming call");
			}
			c.state = ESTABLISHED;
		}
		engine.send(new Relay.Message("CALL_ACCEPT", id, c.peerId));
		engine.fire(STARTED, id, 0);
		return new CallServiceResult(id, 0);
	}

	@Override
	public CallServiceResult rejectCall(long id) {
		Call c;
		synchronized (this) {
			c = calls.get(id);
			if (c == null) {
				return new CallServiceResult(id, UNKNOWN_SESSION);
			}
			if (c.state != INCOMING) {
				return new CallServiceResult(id, ERROR, "Not an incoming call");
			}
			calls.remove(id);
		}
		engine.send(new Relay.Message("CALL_REJECT", id, c.peerId));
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
			synchronized (this) {
				calls.put(c.id, c);
			}
			Intent intent = new Intent("jibe.intent.action.incomingCall." + m.appId);
			intent.putExtra("jibe.intent.extra.sessionid", c.id);
			intent.putExtra("jibe.intent.extra.userid", m.user);
			intent.putExtra("jibe.intent.extra.displayname", m.name);
			engine.sendBroadcast(intent);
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
				c.state = ESTABLISHED;
			}
			engine.fire(STARTED, c.id, 0);
			break;
		case "CALL_REJECT":
			remove(c.id);
			engine.fire(START_FAILED, c.id, 4);
			break;
		case "CALL_TERMINATE":
			remove(c.id);
			if (c.state == ESTABLISHED) {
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
		return c != null && c.state == ESTABLISHED ? HOLD_CONNECTED : HOLD_UNKNOWN;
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

	@Override
	public boolean isVideoCall(long id) {
		return false;
	}

	@Override
	public Media getRemoteVideoMedia(long id) {
		return null;
	}

	@Override
	public Media getRemoteVideoUpdateMedia(long id) {
		return null;
	}

	/** The stand-in neither updates, holds nor transfers calls. */
	private CallServiceResult unsupported(long id) {
		return new CallServiceResult(id, get(id) == null ? UNKNOWN_SESSION : ERROR, "Not supported");
	}

	@Override
	public CallServiceResult updateCall(long id, Media media) {
		return unsupported(id);
	}

	@Override
	public CallServiceResult hold(long id) {
		return unsupported(id);
	}

	@Override
	public CallServiceResult resume(long id) {
		return unsupported(id);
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
