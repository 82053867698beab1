/*
 * Stand-in for the real-time engine app's file transfer service (IFileTransfer): the books of the
 * app's file transfers and image shares, their events (category 8), the incoming file-transfer and
 * image-sharing intents and the transfers' signalling to the friend's engine. An offer carries the
 * file's name, size, url and preview, not its content: an accepted transfer stays active until
 * one side cancels it.
 */
package jibe.sdk.service;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import jibe.sdk.client.filetransfer.FileTransferInfo;
import jibe.sdk.client.filetransfer.FileTransferServiceResult;
import jibe.sdk.client.filetransfer.IFileTransfer;
import jibe.sdk.client.filetransfer.IFileTransferFactory;

/**
 * A file (a FileTransferInfo) reaches the friend as a file transfer (FT_OFFER), an image by its
 * uri as image sharing (FT_IMAGE); both are answered with FT_ACCEPT, FT_REJECT or FT_CANCEL.
 */
final class FileTransfers extends IFileTransfer.Stub {

	/*
	 * The SDK names no file transfer event codes. These are chosen in the category pattern (code =
	 * category * 10000 + n), category 8, with n as for data sessions: 80002 started (accepted),
	 * 80003 start failed (info 2: the friend's engine can't be reached, 4: rejected, 5: canceled
	 * by the sender), 80005 terminated (info 0: canceled here, 8: by the friend).
	 */
	private static final int STARTED = 80002;
	private static final int START_FAILED = 80003;
	private static final int TERMINATED = 80005;
	/** Result code of an unknown transfer. */
	private static final int UNKNOWN_SESSION = 7;
	private static final int ERROR = 1;

	private static final class Transfer {
		final long id;
		final boolean incoming;
		/** The friend engine's id of this transfer; 0 until known. */
		long peerId;
		boolean started;

		Transfer(long id, boolean incoming) {
			this.id = id;
			this.incoming = incoming;
		}
	}

	private final Engine engine;
	private final Map<Long, Transfer> transfers = new LinkedHashMap<>();

	FileTransfers(Engine engine) {
		this.engine = engine;
	}

	/** The factory the engine hands out for the file transfer service's bind intent. */
	IFileTransferFactory.Stub factory() {
		return new IFileTransferFactory.Stub() {
			@Override
			public IFileTransfer getService(String appId, String appSecret) {
				return engine.signIn(appId, FileTransfers.this);
			}
		};
	}

	@Override
	public FileTransferServiceResult sendImageSharingRequest(int protocol, String contact, String uri) {
		if (contact == null || uri == null) {
			return new FileTransferServiceResult(-1, ERROR, "Contact and uri are needed");
		}
		Relay.Message offer = new Relay.Message("FT_IMAGE", engine.nextId(), 0);
		offer.url = uri;
		offer.text = Uri.parse(uri).getLastPathSegment();
		return offer(offer);
	}

	@Override
	public FileTransferServiceResult sendImageSharingRequestWithInfo(int protocol, String contact,
			FileTransferInfo file) {
		if (contact == null || file == null || file.getFilename() == null) {
			return new FileTransferServiceResult(-1, ERROR, "Contact and file are needed");
		}
		Relay.Message offer = new Relay.Message("FT_OFFER", engine.nextId(), 0);
		offer.text = new File(file.getFilename()).getName();
		offer.number = file.getSize();
		offer.data = file.getPreviewData();
		offer.contentType = file.getPreviewContentType();
		return offer(offer);
	}

	private FileTransferServiceResult offer(Relay.Message offer) {
		long id = offer.from;
		synchronized (this) {
			transfers.put(id, new Transfer(id, false));
		}
		if (!engine.send(offer)) {
			// The friend's engine can't be reached: offline.
			remove(id);
			engine.fire(START_FAILED, id, 2);
		}
		return new FileTransferServiceResult(id, 0, null);
	}

	@Override
	public FileTransferServiceResult acceptFileTransferRequest(long id) {
		Transfer t;
		synchronized (this) {
			t = transfers.get(id);
			if (t == null) {
				return new FileTransferServiceResult(id, UNKNOWN_SESSION, "Unknown transfer");
			}
			if (!t.incoming || t.started) {
				return new FileTransferServiceResult(id, ERROR, "Not an incoming offer");
			}
			t.started = true;
		}
		engine.send(new Relay.Message("FT_ACCEPT", id, t.peerId));
		engine.fire(STARTED, id, 0);
		return new FileTransferServiceResult(id, 0, null);
	}

	@Override
	public FileTransferServiceResult rejectFileTransferRequest(long id) {
		Transfer t;
		synchronized (this) {
			t = transfers.get(id);
			if (t == null) {
				return new FileTransferServiceResult(id, UNKNOWN_SESSION, "Unknown transfer");
			}
			if (!t.incoming || t.started) {
				return new FileTransferServiceResult(id, ERROR, "Not an incoming offer");
			}
			transfers.remove(id);
		}
		engine.send(new Relay.Message("FT_REJECT", id, t.peerId));
		return new FileTransferServiceResult(id, 0, null);
	}

	@Override
	public FileTransferServiceResult cancelFileTransfer(long id) {
		Transfer t = remove(id);
		if (t == null) {
			return new FileTransferServiceResult(id, UNKNOWN_SESSION, "Unknown transfer");
		}
		engine.send(new Relay.Message("FT_CANCEL", id, t.peerId));
		engine.fire(TERMINATED, id, 0);
		return new FileTransferServiceResult(id, 0, null);
	}

	/** What the friend's engine sent; runs on the main looper. */
	void receive(Relay.Message m) {
		if (m.type.equals("FT_OFFER") || m.type.equals("FT_IMAGE")) {
			Transfer t = new Transfer(engine.nextId(), true);
			t.peerId = m.from;
			synchronized (this) {
				transfers.put(t.id, t);
			}
			Intent intent = new Intent((m.type.equals("FT_IMAGE") ? "jibe.intent.action.incomingImageSharing."
					: "jibe.intent.action.incomingFileTransfer.") + m.appId);
			intent.putExtra("jibe.intent.extra.sessionid", t.id);
			intent.putExtra("jibe.intent.extra.userid", m.user);
			intent.putExtra("jibe.intent.extra.displayname", m.name);
			if (m.number > 0) {
				intent.putExtra("jibe.intent.extra.size", m.number);
			}
			intent.putExtra("jibe.intent.extra.filename", m.text);
			intent.putExtra("jibe.intent.extra.url", m.url);
			intent.putExtra("jibe.intent.extra.previewData", m.data);
			intent.putExtra("jibe.intent.extra.previewContentType", m.contentType);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			engine.startActivity(intent);
			engine.sendBroadcast(intent);
			return;
		}
		Transfer t = find(m);
		if (t == null) {
			return;
		}
		switch (m.type) {
		case "FT_ACCEPT":
			synchronized (this) {
				t.peerId = m.from;
				t.started = true;
			}
			engine.fire(STARTED, t.id, 0);
			break;
		case "FT_REJECT":
			remove(t.id);
			engine.fire(START_FAILED, t.id, 4);
			break;
		case "FT_CANCEL":
			remove(t.id);
			if (t.started) {
				engine.fire(TERMINATED, t.id, 8);
			} else {
				// Before the accept: the sender canceled (5), or the receiver declined (4).
				engine.fire(START_FAILED, t.id, t.incoming ? 5 : 4);
			}
			break;
		default:
			break;
		}
	}

	/** As DataSessions.find: by this engine's id, else the incoming offer the sender's id stands for. */
	private synchronized Transfer find(Relay.Message m) {
		if (m.to > 0) {
			return transfers.get(m.to);
		}
		for (Transfer t : transfers.values()) {
			if (t.incoming && t.peerId == m.from) {
				return t;
			}
		}
		return null;
	}

	private synchronized Transfer remove(long id) {
		return transfers.remove(id);
	}

	/** Every transfer, images and files alike. */
	@Override
	public synchronized long[] getActiveImageSharingSessions() {
		long[] ids = new long[transfers.size()];
		int i = 0;
		for (Long id : transfers.keySet()) {
			ids[i++] = id;
		}
		return ids;
	}
}
