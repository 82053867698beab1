/*
 * Stand-in for the real-time engine app's data session service (IDataSession): the books of the
 * app's data sessions, their events (category 9) and their signalling to the friend's engine.
 * The app's data does not pass here: the engine only hands out the peer's medium (RTP, UDP or TCP,
 * as the peer offered or answered it) with its host and port.
 */
package jibe.sdk.service;

import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

import jibe.sdk.client.session.DataSessionServiceResult;
import jibe.sdk.client.session.IDataSession;
import jibe.sdk.client.session.Media;
import jibe.sdk.client.session.rtp.RtpMedia;
import jibe.sdk.client.session.tcp.TcpMedia;
import jibe.sdk.client.session.udp.UdpMedia;

final class DataSessions extends IDataSession.Stub {

	private static final int STARTED = 90002;
	private static final int START_FAILED = 90003;
	/** A session ending: sent to each side before TERMINATED, as calls send TERMINATING. */
	private static final int TERMINATING = 90004;
	private static final int TERMINATED = 90005;
	/** Result code of an unknown session. */
	private static final int UNKNOWN_SESSION = 7;
	private static final int ERROR = 1;

	private static final class Session {
		final long id;
		final boolean incoming;
		final int community;
		final String remoteUser;
		final String remoteName;
		/** The friend engine's id of this session; 0 until known. */
		long peerId;
		/** The friend app's media port; 0 until known. */
		int peerPort;
		/** The protocol of the friend app's medium. */
		String peerProtocol;
		Media[] localMedia;
		boolean started;

		Session(long id, boolean incoming, int community, String remoteUser, String remoteName) {
			this.id = id;
			this.incoming = incoming;
			this.community = community;
			this.remoteUser = remoteUser;
			this.remoteName = remoteName;
		}
	}

	private final Engine engine;
	private final Map<Long, Session> sessions = new LinkedHashMap<>();

	DataSessions(Engine engine) {
		this.engine = engine;
	}

	@Override
	public DataSessionServiceResult createSession(int communityId, String remoteUser, Media[] localMedia) {
		return createSessionWithInviteMessage(communityId, remoteUser, null, localMedia);
	}

	@Override
	public DataSessionServiceResult createSessionWithInviteMessage(int communityId, String remoteUser, String inviteMessage,
			Media[] localMedia) {
		if (remoteUser == null || localMedia == null || localMedia.length == 0) {
			return new DataSessionServiceResult(-1, ERROR, "Remote user and local media are needed");
		}
		Session s = new Session(engine.nextId(), false, communityId, remoteUser, engine.nameOf(remoteUser));
		s.localMedia = localMedia;
		synchronized (this) {
			sessions.put(s.id, s);
		}
		Relay.Message invite = new Relay.Message("DS_INVITE", s.id, 0);
		invite.subject = inviteMessage;
		invite.mediaPort = localMedia[0].getLocalPort();
		invite.text = localMedia[0].getProtocol();
		if (!engine.send(invite)) {
			// The friend's engine can't be reached: offline.
			remove(s.id);
			engine.fire(START_FAILED, s.id, 2);
		}
		return new DataSessionServiceResult(s.id, 0);
	}

	@Override
	public DataSessionServiceResult acceptSession(long id, Media[] localMedia) {
		Session s;
		synchronized (this) {
			s = sessions.get(id);
			if (s == null) {
				return new DataSessionServiceResult(id, UNKNOWN_SESSION);
			}
			if (!s.incoming || s.started || localMedia == null || localMedia.length == 0) {
				return new DataSessionServiceResult(id, ERROR, "Not an incoming invite with local media");
			}
			s.localMedia = localMedia;
			s.started = true;
		}
		Relay.Message accept = new Relay.Message("DS_ACCEPT", id, s.peerId);
		accept.mediaPort = localMedia[0].getLocalPort();
		accept.text = localMedia[0].getProtocol();
		engine.send(accept);
		engine.fire(STARTED, id, 0);
		return new DataSessionServiceResult(id, 0);
	}

	@Override
	public DataSessionServiceResult rejectSession(long id) {
		Session s;
		synchronized (this) {
			s = sessions.get(id);
			if (s == null) {
				return new DataSessionServiceResult(id, UNKNOWN_SESSION);
			}
			if (!s.incoming || s.started) {
				return new DataSessionServiceResult(id, ERROR, "Not an incoming invite");
			}
			sessions.remove(id);
		}
		engine.send(new Relay.Message("DS_REJECT", id, s.peerId));
		return new DataSessionServiceResult(id, 0);
	}

	@Override
	public DataSessionServiceResult terminateSession(long id) {
		Session s = remove(id);
		if (s == null) {
			return new DataSessionServiceResult(id, UNKNOWN_SESSION);
		}
		engine.send(new Relay.Message("DS_TERMINATE", id, s.peerId));
		engine.fire(TERMINATING, id, 0);
		engine.fire(TERMINATED, id, 0);
		return new DataSessionServiceResult(id, 0);
	}

	/** What the friend's engine sent; runs on the main looper. */
	void receive(Relay.Message m) {
		if (m.type.equals("DS_INVITE")) {
			Session s = new Session(engine.nextId(), true, 0, m.user, m.name);
			s.peerId = m.from;
			s.peerPort = m.mediaPort;
			s.peerProtocol = m.text;
			synchronized (this) {
				sessions.put(s.id, s);
			}
			Intent intent = new Intent("jibe.intent.action.incomingDataSession." + m.appId);
			intent.putExtra("jibe.intent.extra.sessionid", s.id);
			intent.putExtra("jibe.intent.extra.userid", m.user);
			intent.putExtra("jibe.intent.extra.displayname", m.name);
			intent.putExtra("jibe.intent.extra.subject", m.subject);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			engine.startActivity(intent);
			engine.sendBroadcast(intent);
			return;
		}
		Session s = find(m);
		if (s == null) {
			return;
		}
		switch (m.type) {
		case "DS_ACCEPT":
			synchronized (this) {
				s.peerId = m.from;
				s.peerPort = m.mediaPort;
				s.peerProtocol = m.text;
				s.started = true;
			}
			engine.fire(STARTED, s.id, 0);
			break;
		case "DS_REJECT":
			remove(s.id);
			engine.fire(START_FAILED, s.id, 4);
			break;
		case "DS_TERMINATE":
			remove(s.id);
			if (s.started) {
				engine.fire(TERMINATING, s.id, 8);
				engine.fire(TERMINATED, s.id, 8);
			} else {
				// Before the accept: the inviter canceled (5), or the invited one declined (4).
				engine.fire(START_FAILED, s.id, s.incoming ? 5 : 4);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The session a message is about: by this engine's id when the sender knows it, else the
	 * incoming session the sender's id stands for.
	 */
	private synchronized Session find(Relay.Message m) {
		if (m.to > 0) {
			return sessions.get(m.to);
		}
		for (Session s : sessions.values()) {
			if (s.incoming && s.peerId == m.from) {
				return s;
			}
		}
		return null;
	}

	private synchronized Session remove(long id) {
		return sessions.remove(id);
	}

	private synchronized Session get(long id) {
		return sessions.get(id);
	}

	@Override
	public int getCommunityId(long id) {
		Session s = get(id);
		return s == null ? -1 : s.community;
	}

	@Override
	public synchronized long[] getActiveSessions() {
		long[] ids = new long[sessions.size()];
		int i = 0;
		for (Long id : sessions.keySet()) {
			ids[i++] = id;
		}
		return ids;
	}

	@Override
	public String getRemoteUserId(long id) {
		Session s = get(id);
		return s == null ? null : s.remoteUser;
	}

	@Override
	public String getRemoteUserDisplayName(long id) {
		Session s = get(id);
		return s == null ? null : s.remoteName;
	}

	/** The friend's offer of an incoming session. */
	@Override
	public Media[] getProposal(long id) {
		Session s = get(id);
		return s == null || !s.incoming ? null : getRemoteMedia(id);
	}

	@Override
	public Media[] getMedia(long id) {
		Session s = get(id);
		return s == null ? null : s.localMedia;
	}

	/** One medium of the friend app's protocol: its host (engine.host) and port, once known. */
	@Override
	public Media[] getRemoteMedia(long id) {
		Session s = get(id);
		if (s == null) {
			return null;
		}
		if (s.peerPort <= 0) {
			return new Media[0];
		}
		Media media;
		if ("UDP".equals(s.peerProtocol)) {
			media = new UdpMedia(engine.host, s.peerPort);
		} else if ("TCP".equals(s.peerProtocol)) {
			media = new TcpMedia(null, 0);
		} else {
			media = new RtpMedia("application", 96);
		}
		media.setLocalInterface(engine.host);
		media.setLocalPort(s.peerPort);
		return new Media[] { media };
	}

	/** The stand-in does not renegotiate media. */
	@Override
	public DataSessionServiceResult updateSession(long id, Media[] media) {
		return new DataSessionServiceResult(id, get(id) == null ? UNKNOWN_SESSION : ERROR, "Updates are not supported");
	}

	@Override
	public DataSessionServiceResult acceptUpdate(long id, Media[] media) {
		return updateSession(id, media);
	}

	@Override
	public DataSessionServiceResult rejectUpdate(long id) {
		return updateSession(id, null);
	}
}
