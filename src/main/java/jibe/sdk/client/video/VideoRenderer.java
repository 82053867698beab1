/*
 * Wraps a SurfaceView as a video output, asks for a 32-bit RGBA surface format, and keeps a
 * started flag. The listener is told a picture is available only when the renderer moves from
 * stopped to started.
 */
package jibe.sdk.client.video;

import android.graphics.PixelFormat;
import android.view.SurfaceView;

public class VideoRenderer {

	public interface VideoRendererListener {
		void videoPictureAvailable();
	}

	private SurfaceView surfaceView;

	private VideoRendererListener listener;

	private boolean started = false;

	public VideoRenderer(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
		// Requests the RGBA_8888 pixel format for the view's surface at construction time.
		this.surfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
	}

	public SurfaceView getSurfaceView() {
		return surfaceView;
	}

	public boolean isStarted() {
		return this.started;
	}

	public void setVideoSinkListener(VideoRendererListener listener) {
		this.listener = listener;
	}

	public void start() {
		// A repeated start while already started does nothing. After stop, the next start notifies
		// the listener again, on the calling thread.
		if (!started) {
			started = true;
			if (listener != null) {
				listener.videoPictureAvailable();
			}
		}
	}

	public void stop() {
		started = false;
	}
}
