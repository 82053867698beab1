/*
 * Stand-in for the native video library behind DreamVideo (libdreamstream), which can't be had
 * under Robolectric: a shadow whose natives report success (0). Video is negotiated, but no frame
 * is captured, sent or shown; a bound RTP port is reported as a native bind would.
 */
package de.norraren.dreamstream;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DreamVideo.class)
public class ShadowDreamVideo {

	/** Even RTP ports handed out by bindLocalPortsNative, as a native bind of the next free pair would. */
	private static final AtomicInteger nextPort = new AtomicInteger(5000);

	private int boundPort = -1;

	@Implementation
	protected static void disposeAll() {
	}

	@Implementation
	protected int initialize(int activeRole) {
		return 0;
	}

	@Implementation
	protected void disposeNative() {
	}

	@Implementation
	protected int bindLocalPortsNative() {
		// No socket is bound here, unlike a native bind: the port is only taken from a counter
		// that every instance shares and that never goes back, so each call gets the next even
		// port, 5000 then 5002, and the reported port can be in use by another process.
		boundPort = nextPort.getAndAdd(2);
		return 0;
	}

	@Implementation
	protected int getBoundLocalRTPPortNative() {
		return boundPort;
	}

	@Implementation
	protected void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Implementation
	protected void onPreviewFrame(byte[] data, Camera cam) {
	}

	@Implementation
	protected int setRemoteVideoSurfaceNative(SurfaceHolder surfaceHolder, int type, int ownerId) {
		return 0;
	}

	@Implementation
	protected int setCameraNative(Camera cam, float[] defaultFocusDistances, int lensDirection, int displayRotation,
			int cameraSensorAttributes) {
		return 0;
	}

	@Implementation
	protected int setExtensionIdNative(int rtpHdrExtId, int encoderId) {
		return 0;
	}

	@Implementation
	protected int setRemoteIpAddrNative(String address) {
		return 0;
	}

	@Implementation
	protected int setRemotePortNative(int port) {
		return 0;
	}

	@Implementation
	protected int setLocalPortNative(int port) {
		return 0;
	}

	@Implementation
	protected int setRemoteRTCPPortNative(int port) {
		return 0;
	}

	@Implementation
	protected int setLocalRTCPPortNative(int port) {
		return 0;
	}

	@Implementation
	protected int setRtpPayloadTypeNative(int pt) {
		return 0;
	}

	@Implementation
	protected int setRtpPacketSizeNative(int pktsize) {
		return 0;
	}

	@Implementation
	protected int setEncoderParametersNative(int[] lambdaSpeed, float lambdaScale) {
		return 0;
	}

	@Implementation
	protected int setJitterParametersNative(int maxDelay, int minDelay, int maxDelayForMaxCorr) {
		return 0;
	}

	@Implementation
	protected int setRenderParametersNative(boolean repeatedFrameReuseEnabling, int initRepeatDelay, int nextRepeatDelay,
			int maxNumRepeatedFrames) {
		return 0;
	}

	@Implementation
	protected int setProcessOwnSsrcPacketsNative(boolean processMyPackets) {
		return 0;
	}

	@Implementation
	protected int getTxQualityLevelNative() {
		return 0;
	}

	@Implementation
	protected int getRxQualityLevelNative() {
		return 0;
	}

	@Implementation
	protected int prepareNative() {
		return 0;
	}

	@Implementation
	protected int startNative(boolean localReceive, boolean localSend) {
		return 0;
	}

	@Implementation
	protected int updateDirectionNative(boolean localReceive, boolean localSend) {
		return 0;
	}

	@Implementation
	protected void stopNative() {
	}
}
