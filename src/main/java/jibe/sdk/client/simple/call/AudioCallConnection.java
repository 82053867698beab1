package jibe.sdk.client.simple.call;

import android.content.Context;

import jibe.sdk.client.simple.SimpleConnection;
import jibe.sdk.client.simple.SimpleConnectionStateListener;
import jibe.sdk.client.simple.videocall.VideoCallConnection;

/**
 * Audio call implementation of {@link SimpleConnection}: a {@link VideoCallConnection} without
 * camera and remote video surface, so its calls carry no video media.
 */
public class AudioCallConnection extends VideoCallConnection {

	/** Create an instance, with the provided listener */
	public AudioCallConnection(Context context, SimpleConnectionStateListener listener) {
		super(context, listener, null, null);
	}
}
