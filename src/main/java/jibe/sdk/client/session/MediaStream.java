package jibe.sdk.client.session;

import java.io.IOException;

/**
 * A stream of one session medium: the local media it offers or answers with, the remote media
 * it connects to, and the data that flows between them.
 */
public abstract class MediaStream {

	private Media localMedia;

	private Media remoteMedia;

	public Media getLocalMedia() {
		return localMedia;
	}

	public void setLocalMedia(Media media) {
		this.localMedia = media;
	}

	public Media getRemoteMedia() {
		return remoteMedia;
	}

	public void setRemoteMedia(Media media) {
		this.remoteMedia = media;
	}

	/**
	 * Accepts an incoming stream; sets the local media that answers the remote one.
	 */
	public abstract void accept();

	/**
	 * Connects the local media to the remote media.
	 */
	public abstract void connect();

	public abstract void disconnect();

	public abstract void write(byte[] data, int offset, int length) throws IOException;

	/**
	 * @return the number of bytes read into data
	 */
	public abstract int read(byte[] data, int offset, int length) throws IOException;
}
