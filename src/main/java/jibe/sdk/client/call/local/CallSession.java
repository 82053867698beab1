/*
 * Drives one video call session over an ICall service. It negotiates RTP video media descriptions
 * and runs a DreamVideo engine that captures from a CameraMediaSource and renders into a
 * VideoRenderer. A prepare method builds or answers local media and binds RTP ports. A
 * CALL_STARTED event then points the engine at the remote address and starts the streams. Update
 * events repeat this prepare/complete cycle on separate update media and pending devices, which
 * applyUpdate promotes. Camera and surface listeners keep the engine's camera and render surface
 * in step with the attached source and sink. Service events enter through processEvent.
 */
package jibe.sdk.client.call.local;

import android.hardware.Camera;
import android.os.RemoteException;
import android.util.Log;
import android.view.SurfaceHolder;

import com.brasavik.rcs.rtp.format.h264.H264Format;

import de.norraren.dreamstream.DreamVideo;

import java.io.IOException;
import java.util.Set;

import jibe.sdk.client.call.CallEvent;
import jibe.sdk.client.call.CallMediaInfo;
import jibe.sdk.client.call.CallServiceResult;
import jibe.sdk.client.call.ICall;
import jibe.sdk.client.events.JibeEvent;
import jibe.sdk.client.session.Format;
import jibe.sdk.client.session.Media;
import jibe.sdk.client.session.rtp.RtpMedia;
import jibe.sdk.client.video.CameraMediaSource;
import jibe.sdk.client.video.VideoRenderer;

public class CallSession
{
	/**
	 * Passed unchanged to the engine's setEncoderParameters when RTP is first configured.
	 */
	private static final int[] encoderBitrates = { 80000, 112000, 128000, 144000, 160000, 176000, 192000, 224000, 256000 };

	/**
	 * Entry i of this array, extensionIndexes and extensionIds describes the same header
	 * extension, so all three arrays must keep the same length and order.
	 */
	private static final String[] extensionUris = new String[] { "urn:gsma:video-orientation",
			"urn:jibe:video-quality-level" };

	// extension slots in the video engine and the RTP extension ids announced in "extmap"
	private static final int[] extensionIndexes = new int[] { 1, 2 };
	private static final int[] extensionIds = new int[] { 1, 14 };

	public enum State
	{
		INITIAL, PREPARING, PREPARED, COMPLETING, CONNECTED, ERROR
	}

	/**
	 * Steps check this through checkState, which throws IllegalStateException on a mismatch. Calls
	 * must therefore follow INITIAL, PREPARING, PREPARED, COMPLETING, CONNECTED.
	 */
	private State state = State.INITIAL;

	private ICall call;
	private long sessionId;
	private CameraMediaSource videoSource;
	private VideoRenderer videoSink;

	private RtpMedia localMedia;
	private RtpMedia remoteMedia;

	/**
	 * Offer and answer for an in-call update. applyUpdate or completeUpdate promote them to
	 * localMedia and remoteMedia; unprepareUpdate discards them.
	 */
	private RtpMedia localUpdateMedia;
	private RtpMedia remoteUpdateMedia;

	private H264Format codecs = new H264Format();

	private DreamVideo dreamVideo;

	private Camera camera;

	private CallSessionListener listener;

	/**
	 * Stays -1 until configureRtp stores the port the engine bound. Media built before then carry
	 * -1 and are rewritten by configureRtp.
	 */
	private int localPort = -1;

	/**
	 * Set after the first engine start; from then on startRemoteStream only switches directions.
	 */
	private boolean videoReceiveStarted = false;

	/**
	 * Source and sink chosen during an update. applyUpdate installs them only once the update is
	 * confirmed.
	 */
	private CameraMediaSource pendingVideoSource;

	private VideoRenderer pendingVideoSink;

	/**
	 * Limits configureRtp to one run per session, so the engine's ports are bound once.
	 */
	private boolean rtpConfigured = false;

	/**
	 * A null service is rejected before the engine is built. An engine that fails to construct is
	 * reported as an IOException carrying the original message.
	 */
	public CallSession(ICall service, CallSessionListener listener)
			throws IOException
	{
		if (service == null)
		{
			throw new IllegalArgumentException("call MUST NOT be null!");
		}
		this.call = service;
		this.listener = listener;
		try
		{
			this.dreamVideo = new DreamVideo();
		}
		catch (Exception e)
		{
			throw new IOException("Failed to initialize dreamstream: "
					+ e.getMessage());
		}
	}

	/**
	 * Stops and frees the engine. A second call does nothing because the field is nulled.
	 */
	public void dispose()
	{
		if (this.dreamVideo != null)
		{
			this.dreamVideo.stop();
			this.dreamVideo.dispose();
			this.dreamVideo = null;
		}
	}

	public long getSessionId()
	{
		return sessionId;
	}

	public void setSessionId(long sessionId)
	{
		this.sessionId = sessionId;
	}

	public State getState()
	{
		return state;
	}

	/**
	 * Maps camera lifecycle callbacks to updateCamera. A camera that has started or changed is
	 * attached to the engine. A camera that is stopping or about to change is detached by passing
	 * null, so the engine drops it before the source releases it.
	 */
	private CameraMediaSource.CameraSourceListener cameraListener = new CameraMediaSource.CameraSourceListener()
	{
		@Override
		public void cameraChanged(CameraMediaSource source, Camera camera)
		{
			updateCamera(source, camera);
		}

		@Override
		public void cameraChanging(CameraMediaSource source, Camera oldCamera)
		{
			updateCamera(source, null);
		}

		@Override
		public void cameraStarting(CameraMediaSource videoCaptureSource,
				Camera camera)
		{
		}

		@Override
		public void cameraStarted(CameraMediaSource videoCaptureSource,
				Camera camera)
		{
			updateCamera(videoCaptureSource, camera);
		}

		@Override
		public void cameraStopping(CameraMediaSource videoCaptureSource,
				Camera camera)
		{
			updateCamera(videoCaptureSource, null);
		}

		@Override
		public void cameraStopped(CameraMediaSource videoCaptureSource,
				Camera camera)
		{
		}

	};

	public CameraMediaSource getVideoSource()
	{
		return videoSource;
	}

	/**
	 * Switching sources stops the old source and unhooks its listener, then hooks and starts the
	 * new one. The listener is set before start, so the callbacks from start reach updateCamera.
	 * Passing the current source again does nothing.
	 */
	public final void setVideoSource(CameraMediaSource vc)
	{
		if (videoSource != vc)
		{
			if (videoSource != null)
			{
				if (videoSource.isStarted())
				{
					videoSource.stop();
				}
				videoSource.setCameraSourceListener(null);
			}
			if (vc != null)
			{
				vc.setCameraSourceListener(cameraListener);
				vc.start();
			}

			this.videoSource = vc;
		}
	}

	/**
	 * Acts only when the camera object differs from the last one seen. It first detaches the
	 * engine's current camera, logging and ignoring any failure there. It then attaches the new
	 * camera with the source's framerate steps and orientation. Source camera id 2 maps to engine
	 * id 0, and any other id maps to 1.
	 */
	private void updateCamera(CameraMediaSource vc, Camera camera)
	{
		if (camera != this.camera)
		{
			this.camera = camera;

			try
			{
				this.dreamVideo.setCamera(null,
						CameraMediaSource.FRAMERATE_STEPS_ZERO, 0, 0, 0);
			}
			catch (Exception e)
			{
				Log.e("[RCS]", "Error while setting camera: " + e.getMessage());
			}

			if (camera != null)
			{
				int cameraId = 0;
				if (vc.getCameraId() == 2)
				{
					cameraId = 0;
				}
				else
				{
					cameraId = 1;
				}

				int rotation = vc.getOrientation();

				this.dreamVideo.setCamera(camera, vc.getFramerateSteps(),
						rotation, cameraId, 1);
			}
		}
	}

	public VideoRenderer getVideoSink()
	{
		return videoSink;
	}

	/**
	 * Hands the render surface to the engine again whenever it is created or resized. Destruction
	 * of the surface is ignored.
	 */
	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback()
	{
		public void surfaceDestroyed(SurfaceHolder holder)
		{
		}

		public void surfaceCreated(SurfaceHolder holder)
		{
			if (dreamVideo != null)
			{
				dreamVideo.attachRemoteVideoSurface(holder);
			}
			else
			{
				Log.w("[RCS]",
						"Ignoring surface created callback - dreamstream is not initialized!");
			}
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			if (dreamVideo != null)
			{
				dreamVideo.attachRemoteVideoSurface(holder);
			}
			else
			{
				Log.w("[RCS]",
						"Ignoring surface changed callback - dreamstream is not initialized!");
			}
		}

	};

	/**
	 * Replacing a sink unregisters the surface callback from the old sink and stops it. A null
	 * sink detaches the engine's render surface. A new sink gets the callback and is started if
	 * needed. Its surface goes to the engine at once if it is already valid, which covers a
	 * surface that existed before the callback was added.
	 */
	public final void setVideoSink(VideoRenderer vr)
	{
		if (this.videoSink != null && this.videoSink != vr)
		{
			this.videoSink.getSurfaceView().getHolder().removeCallback(this.surfaceCallback);
			if (this.videoSink.isStarted())
			{
				this.videoSink.stop();
			}
		}
		this.videoSink = vr;
		if (this.videoSink == null)
		{
			this.dreamVideo.attachRemoteVideoSurface(null);
		}
		else
		{
			SurfaceHolder holder = vr.getSurfaceView().getHolder();
			holder.addCallback(this.surfaceCallback);

			if (!videoSink.isStarted())
			{
				videoSink.start();
			}

			if (holder.getSurface().isValid())
			{
				this.dreamVideo.setRemoteVideoSurface(holder);
			}
		}
	}

	public Media getLocalMedia()
	{
		return localMedia;
	}

	public Media getLocalUpdateMedia()
	{
		return localUpdateMedia;
	}

	public Media getRemoteMedia()
	{
		return remoteMedia;
	}

	/**
	 * Non-RTP media are wrapped in a new RtpMedia so later code can read RTP fields. RtpMedia
	 * instances are kept as they are.
	 */
	private void setRemoteMedia(Media remoteMedia)
	{
		if (remoteMedia == null)
		{
			this.remoteMedia = null;
		}
		else if (remoteMedia instanceof RtpMedia)
		{
			this.remoteMedia = (RtpMedia) remoteMedia;
		}
		else
		{
			this.remoteMedia = new RtpMedia(remoteMedia);
		}
	}

	public Media getRemoteUpdateMedia()
	{
		return remoteUpdateMedia;
	}

	public void setRemoteUpdateMedia(Media remoteUpdateMedia)
	{
		if (remoteUpdateMedia == null)
		{
			this.remoteUpdateMedia = null;
		}
		else if (remoteUpdateMedia instanceof RtpMedia)
		{
			this.remoteUpdateMedia = (RtpMedia) remoteUpdateMedia;
		}
		else
		{
			this.remoteUpdateMedia = new RtpMedia(remoteUpdateMedia);
		}
	}

	/**
	 * Builds the offer side. With no source and no sink there is no local media. With only a sink
	 * the offer is receive only. With a source the offer is send only when there is no sink;
	 * otherwise its direction is left as constructed. Payload type 96 is fixed here. configureRtp
	 * then binds the ports and replaces the port of -1 with the bound port. Any failure sets ERROR
	 * and returns session id 0 with code 1.
	 */
	public CallServiceResult prepare(CameraMediaSource vc, VideoRenderer vr)
	{
		checkState(State.INITIAL);
		this.state = State.PREPARING;
		try
		{
			setVideoSource(vc);
			setVideoSink(vr);

			RtpMedia lm = null;

			int payload = 96;

			String[] fmtp = this.codecs.getFormatParameters();

			// directions: 1 = send only, 2 = receive only
			if (videoSource == null)
			{
				if (videoSink == null)
				{
					lm = null;
				}
				else
				{
					lm = new RtpMedia("video", payload);
					lm.setLocalPort(this.localPort);
					lm.addParameter("rtpmap", payload + " " + this.codecs.getCodecName()
							+ "/" + this.codecs.getClockRate());

					if (fmtp != null && fmtp.length > 0)
					{
						lm.addParameter("fmtp", payload + " " + fmtp[0]);
					}
					addExtensionMappings(lm);
					lm.setDirection(2);
				}
			}
			else
			{
				lm = new RtpMedia("video", payload);
				lm.setLocalPort(this.localPort);
				lm.addParameter("rtpmap", payload + " " + codecs.getCodecName() + "/"
						+ codecs.getClockRate());
				addExtensionMappings(lm);

				if (fmtp != null && fmtp.length > 0)
				{
					lm.addParameter("fmtp", payload + " " + fmtp[0]);
				}

				if (videoSink == null)
				{
					lm.setDirection(1);
				}

			}

			this.localMedia = lm;

			configureRtp();

			this.state = State.PREPARED;

			return new CallServiceResult(this.sessionId, 0);
		}
		catch (Exception e)
		{
			Log.e("[RCS]", "Error while preparing session: " + e.getMessage(), e);
			this.state = State.ERROR;
			return new CallServiceResult(0L, 1,
					e.getMessage());
		}
	}

	/**
	 * Builds the answer side for a received offer. A null offer clears local media and detaches
	 * source and sink, which also detaches the engine surface. Otherwise the offer is stored and
	 * the devices are attached. If either device exists, an answer is negotiated and the ports are
	 * bound; with neither device, localMedia keeps its earlier value.
	 */
	public CallServiceResult prepare(Media rm, CameraMediaSource vc,
			VideoRenderer vr)
	{
		checkState(State.INITIAL);
		this.state = State.PREPARING;
		try
		{
			if (rm == null)
			{
				this.localMedia = null;
				this.setVideoSource(null);
				this.setVideoSink(null);
				this.videoSink = null;
				this.videoSource = null;
			}
			else
			{
				setRemoteMedia(rm);
				setVideoSource(vc);
				setVideoSink(vr);

				if (this.videoSource != null || this.videoSink != null)
				{
					localMedia = createNegotiatedMedia(remoteMedia,
							this.videoSource, this.videoSink);

					configureRtp();
				}
			}
			this.state = State.PREPARED;
			return new CallServiceResult(this.sessionId, 0);
		}
		catch (Exception e)
		{
			Log.e("[RCS]", "Error while preparing media: " + e.getMessage(), e);
			this.state = State.ERROR;
			return new CallServiceResult(0L, 1,
					e.getMessage());
		}
	}

	private void completeSession()
	{
		checkState(State.PREPARED);
		this.state = State.COMPLETING;

		try
		{

			if (this.remoteMedia != null)
			{
				// On a remote description, getLocalInterface and getLocalPort supply the peer's
				// host and port used as the stream target.
				startRemoteStream(remoteMedia.getLocalInterface(),
						remoteMedia.getLocalPort());
			}

			this.state = State.CONNECTED;
		}
		catch (Exception e)
		{
			// Errors while starting streams set ERROR here instead of propagating to processEvent.
			Log.e("[RCS]", "Error while complete session: " + e.getMessage(), e);
			this.state = State.ERROR;
		}
	}

	/**
	 * Works like completeSession but first stores the remote media fetched from the service. A
	 * null media starts no stream and still reaches CONNECTED.
	 */
	private void completeWithRemoteMedia(Media rm)
	{
		checkState(State.PREPARED);
		this.state = State.COMPLETING;

		setRemoteMedia(rm);

		try
		{

			if (this.remoteMedia != null)
			{
				startRemoteStream(remoteMedia.getLocalInterface(),
						remoteMedia.getLocalPort());
			}

			this.state = State.CONNECTED;
		}
		catch (Exception e)
		{
			Log.e("[RCS]", "Error while complete session: " + e.getMessage(), e);
			this.state = State.ERROR;
		}
	}

	/**
	 * Only notifies the listener; no engine or device state is released here.
	 */
	public void unprepare()
	{
		listener.callTerminated(this);
	}

	/**
	 * Builds a local re-offer while CONNECTED. If there is no current media, or it was rejected
	 * with port 0, a fresh video description with extensions is built; otherwise the current one
	 * is copied. No source and no sink gives port 0. Otherwise the direction bits depend on cs and
	 * vr alone: cs set and vr null gives 1, and both set gives 3. The devices are parked as
	 * pending until the update succeeds. A failure result keeps the session id.
	 */
	public CallServiceResult prepareUpdate(CameraMediaSource cs, VideoRenderer vr)
	{
		checkState(State.CONNECTED);

		this.state = State.PREPARING;
		try
		{
			RtpMedia m = this.localMedia;

			RtpMedia lm;

			if (m == null || m.getLocalPort() == 0)
			{
				lm = new RtpMedia("video", this.codecs.getPayloadType());
				lm.addParameter("rtpmap", "96 "
						+ this.codecs.getCodecName() + "/" + this.codecs.getClockRate());
				lm = new RtpMedia(lm);

				String[] fmtp = this.codecs.getFormatParameters();

				if (fmtp != null && fmtp.length > 0)
				{
					lm.addParameter("fmtp", this.codecs.getPayloadType() + " " + fmtp[0]);
				}

				addExtensionMappings(lm);
			}
			else
			{
				lm = new RtpMedia(m);
			}

			if (cs == null && vr == null)
			{
				lm.setLocalPort(0);
			}

			else
			{
				lm.setLocalPort(this.localPort);

				// bit 1 = send, bit 2 = receive
				int direction = 0;

				if ((this.videoSource == null && cs != null)
						|| (this.videoSource != null && cs != null))
				{
					direction |= 1;
				}

				if ((this.videoSink == null && vr != null)
						|| (this.videoSink != null && vr != null))
				{
					direction |= 2;
				}

				lm.setDirection(direction);
			}

			this.localUpdateMedia = lm;

			this.configureRtp();

			this.pendingVideoSource = cs;
			this.pendingVideoSink = vr;

			this.state = State.PREPARED;
			return new CallServiceResult(this.sessionId, 0);
		}
		catch (Exception e)
		{
			this.state = State.ERROR;
			Log.e("[RCS]", "Error while preparing session: " + e.getMessage(), e);
			return new CallServiceResult(this.sessionId,
					1, e.getMessage());
		}
	}

	/**
	 * Answers a remote update and requires PREPARING, which handleUpdateEvent sets before calling.
	 * The answer is negotiated against remoteUpdateMedia, so that field must already hold the
	 * offer. m only decides whether there is an answer at all.
	 */
	public CallServiceResult prepareUpdate(Media m, CameraMediaSource cs,
			VideoRenderer vr)
	{
		checkState(State.PREPARING);
		try
		{
			if (m == null)
			{
				this.localUpdateMedia = null;
			}
			else
			{
				this.localUpdateMedia = createNegotiatedMedia(
						this.remoteUpdateMedia, cs, vr);
			}

			configureRtp();
			
			this.pendingVideoSource = cs;
			this.pendingVideoSink = vr;

			this.state = State.PREPARED;
			return new CallServiceResult(this.sessionId, 0);
		}
		catch (Exception e)
		{
			Log.e("[RCS]", "Error while preparing media: " + e.getMessage(), e);
			this.state = State.ERROR;
			return new CallServiceResult(0L, 1,
					e.getMessage());
		}
	}

	/**
	 * Averages the transmit and receive levels when both are non-negative, otherwise uses
	 * whichever one is, and rescales by 6/8 in integer arithmetic. For example, tx 8 and rx 6 give
	 * 7, then 7*6/8 = 42/8 = 5. Returns -1 when neither level is available or the engine throws.
	 */
	public int getVideoQualityLevel()
	{
		try
		{
			int qualityTx = dreamVideo.getTxQualityLevel();
			int qualityRx = dreamVideo.getRxQualityLevel();

			int quality = -1;

			if (qualityTx >= 0 && qualityRx >= 0)
			{
				quality = (qualityTx + qualityRx) / 2;
			}
			else if (qualityTx >= 0)
			{
				quality = qualityTx;
			}
			else if (qualityRx >= 0)
			{
				quality = qualityRx;
			}

			if (quality >= 0)
			{
				quality = Math.round(quality * 6 / 8);

			}

			return quality;
		}
		catch (Exception e)
		{
			Log.e("[RCS]", "Error getting call quality level: " + e.getMessage(), e);
			return -1;
		}
	}

	/**
	 * Promotes the update offer to remoteMedia and clears the update slot before the stream is
	 * started or redirected.
	 */
	private void completeUpdate()
	{
		checkState(State.PREPARED);
		this.state = State.COMPLETING;

		setRemoteMedia(this.remoteUpdateMedia);
		this.setRemoteUpdateMedia(null);

		try
		{

			if (this.remoteMedia != null)
			{
				startRemoteStream(remoteMedia.getLocalInterface(),
						remoteMedia.getLocalPort());
			}

			this.state = State.CONNECTED;
		}
		catch (Exception e)
		{
			Log.e("[RCS]", "Error while complete session: " + e.getMessage(), e);
			this.state = State.ERROR;
		}
	}

	/**
	 * Drops all update state and returns to CONNECTED from any state, without touching the engine.
	 */
	public void unprepareUpdate()
	{
		this.localUpdateMedia = null;
		this.remoteUpdateMedia = null;
		this.pendingVideoSink = null;
		this.pendingVideoSource = null;
		this.state = State.CONNECTED;
	}

	/**
	 * Only the first call made with some local media does any work. It applies the engine
	 * settings, the payload type of the chosen media and the encoder bitrates, then binds the
	 * ports and stores the bound RTP port. Any non-zero engine result throws through checkResult.
	 * For example, prepare builds media with port -1; if this binds 5000, the media's port becomes
	 * 5000. Media with port 0 keep 0.
	 */
	private void configureRtp()
	{
		RtpMedia m = null;

		if (this.localMedia != null || this.localUpdateMedia != null)
		{
			if (this.rtpConfigured)
			{
				return;
			}

			// localMedia wins when both are set; the bound port is written back into whichever
			// media is used, unless that media rejects video with port 0.
			if (this.localMedia == null)
			{
				m = localUpdateMedia;
			}
			else
			{
				m = this.localMedia;
			}

			this.rtpConfigured = true;
			checkResult("setRtpPacketSize", dreamVideo.setRtpPacketSize());
			checkResult("setJitterParameters", dreamVideo.setJitterParameters());
			checkResult("setRenderParameters", dreamVideo.setRenderParameters());
			checkResult("setRtpPayloadType",
					dreamVideo.setRtpPayloadType(Integer.valueOf(m.getPayload())
							.intValue()));
			checkResult("setLocalPort", dreamVideo.setLocalPort());
			checkResult("setLocalRTCPPort", dreamVideo.setLocalRTCPPort());
			checkResult("setEncoderParams",
					dreamVideo.setEncoderParameters(encoderBitrates));
			checkResult("setProcessOwnSSRC", dreamVideo.setProcessOwnSsrcPackets());
			checkResult("bindLocalPorts", dreamVideo.bindLocalPorts());

			this.localPort = dreamVideo.getBoundLocalRTPPort();

			if (m.getLocalPort() != 0)
			{
				m.setLocalPort(this.localPort);
			}
		}
	}

	/**
	 * On the first call this sets the remote address and ports, enables the extensions the remote
	 * media lists, and prepares and starts the engine. Later calls only switch directions. A
	 * remote port of 0 turns both receiving and sending off.
	 */
	private void startRemoteStream(String remoteHost, int remotePort)
	{

		boolean videoSinkAvailable = this.videoSink != null;
		boolean videoSourceAvailable = this.videoSource != null;

		if (remoteMedia.getLocalPort() == 0)
		{
			videoSinkAvailable = false;
			videoSourceAvailable = false;
		}

		if (this.videoReceiveStarted)
		{
			try
			{
				dreamVideo.updateDirection(videoSinkAvailable,
						videoSourceAvailable);
			}
			catch (Exception e)
			{
				Log.e("[RCS]", "Error while updating direction: " + e.getMessage());
			}
		}
		else
		{
			// set the remote IP
			checkResult("setRemoteIpAddr", this.dreamVideo.setRemoteIpAddr(remoteHost));

			// set the remote RTP port
			checkResult("setRemotePort", this.dreamVideo.setRemotePort(remotePort));

			// RTCP uses the port after the RTP port
			checkResult("setRemoteRTCPPort", this.dreamVideo.setRemoteRTCPPort(remotePort
					+ 1));

			// Extension i is enabled in engine slot extensionIndexes[i] with id extensionIds[i],
			// and only when the remote media contains its URI.
			for (int i = 0; i < extensionUris.length; i++)
			{
				int id = extensionIds[i];
				if (Media.containsParameterValue(remoteMedia, extensionUris[i]))
				{
					checkResult(
							"setExtensionId",
							dreamVideo.setExtensionId(extensionIndexes[i], id));
				}
			}

			checkResult("prepare", dreamVideo.prepare());

			checkResult(
					"start",
					dreamVideo.start(videoSinkAvailable,
							videoSourceAvailable));
			this.videoReceiveStarted = true;
		}
	}

	/**
	 * Builds an answer for remote media rm. No local devices gives port 0, a rejection. A remote
	 * port of 0 is answered with port 0 and direction 3. Otherwise the first remote format whose
	 * codec matches the local codec name is searched for, and no match means rejection with port
	 * 0. A match reuses the remote payload type with the bound local port, the local rtpmap and
	 * fmtp.
	 */
	private RtpMedia createNegotiatedMedia(RtpMedia rm,
			CameraMediaSource vc, VideoRenderer vr) throws IOException,
			RemoteException
	{
		RtpMedia lm;

		int payload = rm.getPayload();
		lm = new RtpMedia("video", payload);

		if (vc == null && vr == null)
		{
			lm.setLocalPort(0);
		}
		else if (rm.getLocalPort() == 0)
		{
			lm.setLocalPort(0);
			lm.setDirection(3);

		}
		else
		{
			Format[] formats = rm.getFormats();

			String mappedCodec = null;

			for (int i = 0; i < formats.length; i++)
			{
				Format format = formats[i];
				// A format string that is not numeric throws NumberFormatException, which the
				// calling prepare method turns into ERROR.
				String codec = rm.getCodec(Integer.parseInt(format.getFormat()));
				if (this.codecs.getCodecName().equals(codec))
				{
					mappedCodec = codec;
					break;
				}
			}

			if (mappedCodec == null)
			{
				lm.setLocalPort(0);
				return lm;
			}

			lm.setLocalPort(this.localPort);
			lm.addParameter("rtpmap",
					lm.getPayload() + " " + codecs.getCodecName() + "/"
							+ codecs.getClockRate());

			String[] fmtp = codecs.getFormatParameters();

			if (fmtp != null && fmtp.length > 0)
			{
				lm.addParameter("fmtp", lm.getPayload() + " " + fmtp[0]);
			}

			// Only extensions the offer lists are copied. A send-receive offer becomes receive
			// only with no camera and a sink, send only with a camera and no renderer, and keeps
			// its constructed direction when both exist. A receive-only offer with a camera
			// becomes send only, a send-only offer with a renderer becomes receive only, and
			// anything else is inactive.
			copyExtensionMappings(rm, lm);

			// directions: 0 = inactive, 1 = send only, 2 = receive only, 3 = send and receive
			if (rm.getDirection() == 3)
			{
				if (vc == null && videoSink != null)
				{
					lm.setDirection(2);
				}
				else if (vr == null && vc != null)
				{
					lm.setDirection(1);
				}
			}
			else if (rm.getDirection() == 2 && vc != null)
			{
				lm.setDirection(1);
			}
			else if (rm.getDirection() == 1 && vr != null)
			{
				lm.setDirection(2);
			}
			else
			{
				lm.setDirection(0);
			}

		}
		return lm;
	}

	/**
	 * Handles a remote update request, rejecting it outside CONNECTED. Otherwise it fetches the
	 * update offer. If video changed, it prepares an answer and sends it with acceptCall, or
	 * rejects the update. A RemoteException while answering discards the update. Returns true only
	 * when video did not change, in which case the state stays PREPARING.
	 */
	private boolean handleUpdateEvent(JibeEvent event) throws RemoteException
	{
		if (this.state != State.CONNECTED)
		{
			call.rejectCall(this.sessionId);
			return false;
		}

		this.state = State.PREPARING;

		Set<CallMediaInfo> changes = CallMediaInfo.parse(event.getInfo());
		this.setRemoteUpdateMedia(call.getRemoteVideoUpdateMedia(sessionId));

		if (changes.contains(CallMediaInfo.VIDEO_CHANGED))
		{
			CallServiceResult result = prepareUpdate(this.remoteUpdateMedia,
					this.videoSource, this.videoSink);
			try
			{
				if (result.succeeded())
				{
					call.acceptCall(this.sessionId, this.localUpdateMedia);
				}
				else
				{
					call.rejectCall(this.sessionId);
				}
			}
			catch (RemoteException e)
			{
				Log.e("[RCS]", "Error while answering update: " + e.getMessage(), e);
				unprepareUpdate();
			}
		}
		else
		{
			return true;
		}
		return false;
	}

	/**
	 * Runs on CALL_UPDATED. The update answer becomes localMedia and the pending devices are
	 * installed. With no stored update offer, as after prepareUpdate(cs, vr), the current remote
	 * media is fetched from the service and streaming is started or redirected inline. Otherwise
	 * completeUpdate promotes the stored offer. Both paths require PREPARED.
	 */
	private void applyUpdate() throws RemoteException
	{

		if (this.localUpdateMedia == null)
		{
			this.localMedia = null;
		}
		else if (this.localUpdateMedia instanceof RtpMedia)
		{
			this.localMedia = this.localUpdateMedia;
		}
		else
		{
			this.localMedia = new RtpMedia(localUpdateMedia);
		}

		this.setVideoSource(this.pendingVideoSource);
		this.pendingVideoSource = null;
		this.setVideoSink(this.pendingVideoSink);
		this.pendingVideoSink = null;

		if (this.getRemoteUpdateMedia() == null)
		{
			Media rm = call.getRemoteVideoMedia(this.sessionId);

			checkState(State.PREPARED);
			this.state = State.COMPLETING;

			setRemoteMedia(rm);
			setRemoteUpdateMedia(null);

			try
			{

				if (this.remoteMedia != null)
				{
					startRemoteStream(remoteMedia.getLocalInterface(),
							remoteMedia.getLocalPort());
				}

				this.state = State.CONNECTED;
			}
			catch (Exception e)
			{
				Log.e("[RCS]", "Error while complete session: " + e.getMessage(), e);
				this.state = State.ERROR;
			}

		}
		else
		{
			completeUpdate();
		}
	}

	private void checkState(State expected)
	{
		if (this.state != expected)
		{
			throw new IllegalStateException("Expected state: " + expected
					+ " but was: " + state);
		}
	}

	/**
	 * Announces every supported extension for offers, while answers use copyExtensionMappings.
	 */
	private static void addExtensionMappings(RtpMedia media)
	{
		for (int i = 0; i < extensionUris.length; i++)
		{
			media.addParameter("extmap", extensionIds[i] + " "
					+ extensionUris[i]);
		}
	}

	private static void copyExtensionMappings(Media src, RtpMedia dst)
	{
		for (int i = 0; i < extensionUris.length; i++)
		{
			if (Media.containsParameterValue(src, extensionUris[i]))
			{
				dst.addParameter("extmap", extensionIds[i] + " "
						+ extensionUris[i]);
			}
		}
	}

	/**
	 * Engine calls return 0 on success. Any other value aborts the current step with
	 * IllegalStateException, which the prepare and complete methods turn into ERROR.
	 */
	private static void checkResult(String op, int result)
	{
		if (result != 0)
		{
			throw new IllegalStateException("Error while doing: " + op
					+ " result: " + result);
		}
	}

	/**
	 * Entry point for service events. Events for other sessions are ignored. All exceptions are
	 * logged and swallowed. The result is true except for CALL_UPDATE_RECEIVED, whose result comes
	 * from handleUpdateEvent.
	 */
	public boolean processEvent(JibeEvent event)
	{

		try
		{
			if (event.getSource() != this.sessionId)
			{
				return true;
			}

			switch (event.getEventCode())
			{
			case CallEvent.CALL_STARTED:
			{
				// complete the session and start streaming to the remote side
				if (this.getRemoteMedia() == null)
				{
					// With no remote media stored yet, it is fetched from the service first.
					this.completeWithRemoteMedia(call.getRemoteVideoMedia(this.sessionId));
				}
				else
				{
					this.completeSession();
				}
			}
				break;

			case CallEvent.CALL_START_FAILED:
			case CallEvent.CALL_TERMINATED:
			{
				// release the video engine, renderer and camera
				try
				{
					// The engine is disposed first, then the sink and source are unhooked and
					// stopped. The listener is told in finally, so termination is reported even if
					// cleanup throws.
					this.dispose();
					if (videoSink != null)
					{
						videoSink.setVideoSinkListener(null);
						videoSink.getSurfaceView().getHolder()
								.removeCallback(surfaceCallback);
						videoSink.stop();
						videoSink = null;
					}
					if (videoSource != null)
					{
						videoSource.setCameraSourceListener(null);
						videoSource.stop();
						videoSource = null;
					}
				}
				finally
				{
					listener.callTerminated(this);
				}
			}
				break;

			case CallEvent.CALL_UPDATE_RECEIVED:
			{
				return this.handleUpdateEvent(event);
			}

			case CallEvent.CALL_UPDATED:
				applyUpdate();
				break;
			case CallEvent.CALL_UPDATE_FAILED:
			{
				this.unprepareUpdate();
			}
				break;
			case CallEvent.CALL_HOLD:
				// pause the camera and both stream directions
				if (localMedia != null)
				{
					dreamVideo.setCamera(null,
							CameraMediaSource.FRAMERATE_STEPS_ZERO, 0, 0, 0);
					dreamVideo.updateDirection(false, false);
				}
				break;
			case CallEvent.CALL_RESUMED:
				// restore the camera and stream directions
				if (localMedia != null)
				{
					if (videoSource != null)
					{
						// Clearing the cached camera makes updateCamera see a change and reattach
						// the same camera that the hold step detached.
						Camera c = this.camera;
						this.camera = null;

						updateCamera(videoSource, c);
					}

					boolean sendVideo = videoSource != null;
					boolean receiveVideo = videoSink != null;

					// The arguments are receive then send, the same order startRemoteStream uses.
					dreamVideo.updateDirection(receiveVideo, sendVideo);
				}
				break;

			default:
				break;
			}
		}
		catch (Exception e)
		{
			Log.e("[RCS]", "Error while handling jibe event: " + e.getMessage(), e);
		}
		return true;
	}
}
