/*
 * Stand-in for the real-time engine app's live video sharing service (IVideoSharing): the books of
 * the app's one-way video shares, their events (category 5 and the video sharing observer) and
 * their signalling to the friend's engine. Video is the app's (DreamVideo): the engine only carries
 * each side's video medium to the other.
 */
package jibe.sdk.service;

import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

import jibe.sdk.client.session.Media;
import jibe.sdk.client.videosharing.IVideoSharing;
import jibe.sdk.client.videosharing.IVideoSharingObserver;
import jibe.sdk.client.videosharing.VideoSharingResult;

final class VideoShares extends IVideoSharing.Stub {

	private static final int STARTED = 50002;
	private static final int START_FAILED = 50003;
	private static final int TERMINATED = 50005;
	/** Result code of an unknown session. */
	private static final int UNKNOWN_SESSION = 7;
	private static final int ERROR = 1;

	private static final class Share {
		final long id;
		final boolean incoming;
		/** The friend engine's id of this share; 0 until known. */
		long peerId;
		/** The friend's video medium (host: engine.host); null until known. */
		Media remoteMedia;
		boolean started;

		Share(long id, boolean incoming) {
			this.id = id;
			this.incoming = incoming;
		}
	}

	private final Engine engine;
	private final Map<Long, Share> shares = new LinkedHashMap<>();
	volatile IVideoSharingObserver observer;

	VideoShares(Engine engine) {
		this.engine = engine;
	}

	@Override
	public VideoSharingResult shareLiveVideo(int format, String destination, Media localMedia) {
		if (destination == null || localMedia == null) {
			return new VideoSharingResult(-1, ERROR, "Destination and local media are needed");
		}
		Share s = new Share(engine.nextId(), false);
		synchronized (this) {
			shares.put(s.id, s);
		}
		Relay.Message invite = new Relay.Message("VS_INVITE", s.id, 0);
		invite.subject = Relay.sdp(localMedia);
		if (!engine.send(invite)) {
			// The friend's engine can't be reached: offline.
			remove(s.id);
			engine.fire(START_FAILED, s.id, 2);
		}
		return new VideoSharingResult(s.id, 0);
	}

	@Override
	public VideoSharingResult acceptVideoSharingSession(long id, Media localMedia) {
		Share s;
		synchronized (this) {
			s = shares.get(id);
			if (s == null) {
				return new VideoSharingResult(id, UNKNOWN_SESSION);
			}
			if (!s.incoming || s.started || localMedia == null) {
				return new VideoSharingResult(id, ERROR, "Not an incoming share with local media");
			}
			s.started = true;
		}
		Relay.Message accept = new Relay.Message("VS_ACCEPT", id, s.peerId);
		accept.subject = Relay.sdp(localMedia);
		engine.send(accept);
		engine.fire(STARTED, id, 0);
		return new VideoSharingResult(id, 0);
	}

	/** Ends a share; before the accept, the sharer cancels or the invited one declines. */
	@Override
	public VideoSharingResult terminateVideoSharingSession(long id) {
		Share s = remove(id);
		if (s == null) {
			return new VideoSharingResult(id, UNKNOWN_SESSION);
		}
		engine.send(new Relay.Message("VS_TERMINATE", id, s.peerId));
		engine.fire(TERMINATED, id, 0);
		return new VideoSharingResult(id, 0);
	}

	/** What the friend's engine sent; runs on the main looper. */
	void receive(Relay.Message m) {
		if (m.type.equals("VS_INVITE")) {
			Share s = new Share(engine.nextId(), true);
			s.peerId = m.from;
			s.remoteMedia = Relay.media(m.subject, engine.host);
			synchronized (this) {
				shares.put(s.id, s);
			}
			Intent intent = new Intent("jibe.intent.action.incomingVideoShare." + m.appId);
			intent.putExtra("jibe.intent.extra.sessionid", s.id);
			intent.putExtra("jibe.intent.extra.userid", m.user);
			intent.putExtra("jibe.intent.extra.displayname", m.name);
			engine.sendBroadcast(intent);
			return;
		}
		Share s = find(m);
		if (s == null) {
			return;
		}
		switch (m.type) {
		case "VS_ACCEPT":
			synchronized (this) {
				s.peerId = m.from;
				s.remoteMedia = Relay.media(m.subject, engine.host);
				s.started = true;
			}
			engine.fire(STARTED, s.id, 0);
			break;
		case "VS_TERMINATE":
			remove(s.id);
			if (s.started) {
				engine.fire(TERMINATED, s.id, 8);
			} else {
				// Before the accept: the sharer canceled (5), or the invited one declined (4).
				engine.fire(START_FAILED, s.id, s.incoming ? 5 : 4);
			}
			break;
		default:
			break;
		}
	}

	/** As DataSessions.find: by this engine's id, else the incoming share the sender's id stands for. */
	private synchronized Share find(Relay.Message m) {
		if (m.to > 0) {
			return shares.get(m.to);
		}
		for (Share s : shares.values()) {
			if (s.incoming && s.peerId == m.from) {
				return s;
			}
		}
		return null;
	}

	private synchronized Share remove(long id) {
		return shares.remove(id);
	}

	@Override
	public synchronized long[] getActiveSessions() {
		long[] ids = new long[shares.size()];
		int i = 0;
		for (Long id : shares.keySet()) {
			ids[i++] = id;
		}
		return ids;
	}

	/** The friend's video medium: the offer of an incoming share, the answer of an accepted one. */
	@Override
	public synchronized Media[] getRemoteMedia(long id) {
		Share s = shares.get(id);
		if (s == null) {
			return null;
		}
		return s.remoteMedia == null ? new Media[0] : new Media[] { s.remoteMedia };
	}

	@Override
	public void setVideosharingObserver(IVideoSharingObserver observer) {
		this.observer = observer;
	}

	@Override
	public String[] getCodecLibs() {
		return new String[0];
	}
}
