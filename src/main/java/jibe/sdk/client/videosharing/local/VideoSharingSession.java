package jibe.sdk.client.videosharing.local;

import android.hardware.Camera;
import android.os.RemoteException;
import android.util.Log;
import android.view.SurfaceHolder;

import de.norraren.dreamstream.DreamVideo;

import java.io.IOException;

import jibe.sdk.client.events.JibeEvent;
import jibe.sdk.client.session.Media;
import jibe.sdk.client.session.MediaBandwithScope;
import jibe.sdk.client.session.rtp.RtpMedia;
import jibe.sdk.client.video.CameraMediaSource;
import jibe.sdk.client.video.VideoRenderer;
import jibe.sdk.client.videosharing.IVideoSharing;

/**
 * One local video leg. It is either originating (camera source) or receiving (renderer), fixed by
 * the constructor used. setVideoSource and setVideoSink enforce that side.
 */
public class VideoSharingSession
{
	// Logger tag
	static final private String logTag = VideoSharingSession.class.getCanonicalName();
	
	/**
	 * Returned when the quality level cannot be read.
	 */
	static final public int QUALITY_LEVEL_UNDEFINED = -1;

	/**
	 * Nine ascending encoder bitrates, from 80000 to 256000, passed as-is to setEncoderParameters.
	 */
	private static final int[] encoderBitrates = { 80000, 112000, 128000, 144000, 160000, 176000, 192000, 224000, 256000 };

	// Extension URNs (order matters)
	private static final String[] extensionUrns = new String[] {
		"urn:gsma:video-orientation",
		"urn:jibe:video-quality-level"
	};
	
	// Extension types  (order matters)
	private static final int extensionTypes[] = new int[] {
		1,
		2
	};
	
	// Extension ids (order matters)
	private static final int[] extensionRtpIds = new int[] {
		1,
		14
	};
	
	/**
	 * DreamStream used for the transfer
	 */
	private DreamVideo dreamVideo;
	
	/**
	 * Session ID
	 */
	private long sessionId = 0;
	
	/**
	 * The vide share interface
	 */
	private IVideoSharing sharingInterface;
	
	/**
	 * The video share session listener
	 */
	private VideoSharingSessionListener sessionListener;
	
	/**
	 * Camera to use
	 */
	private Camera camera;

	/**
	 * Camera source
	 */
	private CameraMediaSource cameraSource;
	
	/**
	 * The surface holder callback
	 */
	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() 
	{
		public void surfaceDestroyed(SurfaceHolder holder) 
		{
			// Nothing to do
		}

		// The remote surface is attached when it is created and again on every change. Destruction
		// needs no action.
		public void surfaceCreated(SurfaceHolder holder) 
		{
			dreamVideo.attachRemoteVideoSurface(holder);

		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
		{
			dreamVideo.attachRemoteVideoSurface(holder);
		}
	};
	
	/**
	 * The renderer to use
	 */
	private VideoRenderer videoRenderer;
	
	/**
	 * The remote media
	 */
	private RtpMedia remoteMedia, localMedia;
	
	/**
	 * Local port 
	 */
	private int localPort = -1;

	/**
	 * Whether this is the terminating (receiving) side
	 */
	private boolean receiving = false;
	
	/**
	 * The camera source listener
	 */
	private CameraMediaSource.CameraSourceListener cameraListener = new CameraMediaSource.CameraSourceListener()
	{
	
		@Override
		public void cameraStarting(CameraMediaSource source, Camera camera) 
		{
		
		}
	
		// The current camera is detached with a null camera and zero framerate before the new one
		// is attached. Camera ID 2 counts as front and gets facing 0; any other ID gets 1,
		// matching startSharing.
		@Override
		public void cameraStarted(CameraMediaSource source, Camera camera) 
		{
			if (camera != VideoSharingSession.this.camera)
			{
				VideoSharingSession.this.camera = camera;
				try
				{
					dreamVideo.setCamera(null, CameraMediaSource.FRAMERATE_STEPS_ZERO, 0, 0, 0);
				}
				catch(Exception e)
				{
					// A failed detach is only logged; attaching the new camera is still attempted.
					Log.e(logTag, "Error while setting camera: " + e.getMessage());
				}
				if (camera != null)
				{
					int idCamera = source.getCameraId();
					int cameraRotation = source.getOrientation();
					boolean frontCamera = (idCamera == 2);
					dreamVideo.setCamera(camera, source.getFramerateSteps(), cameraRotation, frontCamera?0:1, 1);
				}
			}
		}
	
		@Override
		public void cameraStopping(CameraMediaSource source, Camera camera) 
		{
			// Detach the camera from dream video
			if (null != VideoSharingSession.this.camera) {
				// The field is cleared, so a later cameraStarted with the same camera attaches it
				// again.
				VideoSharingSession.this.camera = null;
				try
				{
					dreamVideo.setCamera(null, CameraMediaSource.FRAMERATE_STEPS_ZERO, 0, 0, 0);
				}
				catch(Exception e)
				{
					Log.e(logTag, "Error while setting camera: " + e.getMessage());
				}
			}		}
	
		@Override
		public void cameraStopped(CameraMediaSource source, Camera camera) 
		{
		
		}
	
		@Override
		public void cameraChanging(CameraMediaSource source, Camera camera) 
		{
			// Detach the camera from dream video
			if (null != VideoSharingSession.this.camera) {
				VideoSharingSession.this.camera = null;
				try
				{
					dreamVideo.setCamera(null, CameraMediaSource.FRAMERATE_STEPS_ZERO, 0, 0, 0);
				}
				catch(Exception e)
				{
					Log.e(logTag, "Error while setting camera: " + e.getMessage());
				}
			}		
		}
	
		@Override
		public void cameraChanged(CameraMediaSource source, Camera camera) 
		{
			if (camera != VideoSharingSession.this.camera)
			{
				VideoSharingSession.this.camera = camera;
				try
				{
					dreamVideo.setCamera(null, CameraMediaSource.FRAMERATE_STEPS_ZERO, 0, 0, 0);
				}
				catch(Exception e)
				{
					Log.e(logTag, "Error while setting camera: " + e.getMessage());
				}
				if (camera != null)
				{
					int idCamera = source.getCameraId();
					int cameraRotation = source.getOrientation();
					boolean frontCamera = (idCamera == 2);
					dreamVideo.setCamera(camera, source.getFramerateSteps(), cameraRotation, frontCamera?0:1, 1);
				}
			}			
		}
	
		
	};
	
	/**
	 * Constructor
	 * 
	 * @param sharingInterface The sharing interface
	 * @param sessionListener The session listener
	 * @param videoSource The video source
	 * @throws IOException If dream video cannot be instantiated
	 */
	public VideoSharingSession(IVideoSharing sharingInterface, VideoSharingSessionListener sessionListener, CameraMediaSource videoSource) throws IOException
	{
		// This must be set before setVideoSource, which checks it.
		receiving = false;
		
		this.sharingInterface = sharingInterface;
		this.sessionListener = sessionListener;
		
		try
		{
			dreamVideo = new DreamVideo();
		}
		catch(Exception e)
		{
			Log.e(logTag, "Error while creating dreamvideo instance: " + e.getMessage(), e);
			throw new IOException("Error while creating dreamvideo instance: " + e.getMessage(), e);
		}
		// This starts the camera immediately.
		setVideoSource(videoSource);
	}
	
	/**
	 * @param sharingInterface The sharing interface
	 * @param sessionListener The session listener
	 * @param videoSink The video sink
	 * @throws IOException If the dream video cannot be instantiated
	 */
	public VideoSharingSession(IVideoSharing sharingInterface, VideoSharingSessionListener sessionListener, VideoRenderer videoSink) throws IOException
	{
		receiving = true;
		
		this.sharingInterface = sharingInterface;
		this.sessionListener = sessionListener;
		
		try 
		{
			dreamVideo = new DreamVideo();
		} catch (Exception e) 
		{
			Log.e(logTag, "Error while creating dreamvideo instance: " + e.getMessage());
			throw new IOException("Error while creating dreamvideo instance: " + e.getMessage());
		}
		
		setVideoSink(videoSink);
	}
	
	public long getSessionId()
	{
		return sessionId;
	}
	
	public void setSessionId(long sessionId)
	{
		this.sessionId = sessionId;	
	}

	/**
	 * Get the local media for this session
	 * 
	 * @return Media or null if prepare has not been called yet
	 */
	public Media getLocalMedia() 
	{
		return localMedia;
	}


	/**
	 * Get the remote media connected to this session
	 * 
	 * @return Media
	 */
	public Media getRemoteMedia() 
	{
		return remoteMedia;
	}

	/**
	 * Dispose
	 */
	public void dispose() 
	{
		// After the first call dreamVideo is null, so further calls do nothing.
		if (dreamVideo != null)
		{
			dreamVideo.stop();
			dreamVideo.dispose();
			dreamVideo = null;
		}
	}
	
	/**
	 * Set the current video sink for this session
	 * 
	 * @param videoSink The video sink to use
	 */
	public final void setVideoSink(VideoRenderer videoSink) 
	{
		if (!receiving)
		{
			throw new IllegalStateException("Setting video source is not allowed for originating side!");
		}
		
		// Comparison is by reference; passing the current renderer again does nothing.
		if (this.videoRenderer != videoSink)
		{
			this.videoRenderer = videoSink;
			if (videoRenderer == null)
			{
				dreamVideo.attachRemoteVideoSurface(null);
			}
			else
			{
				SurfaceHolder surfaceHolder = videoRenderer.getSurfaceView().getHolder();
				// The callback attaches later surfaces. The surface is attached now only if it is
				// already valid; otherwise surfaceCreated does it.
				surfaceHolder.addCallback(surfaceCallback);
				if (!videoRenderer.isStarted())
				{
					videoRenderer.start();
				}
				if (surfaceHolder.getSurface().isValid())
				{
					dreamVideo.setRemoteVideoSurface(surfaceHolder);
				}
			}
		}
	}	

	/**
	 * Return the current video source
	 * @return the current camera source
	 */
	public CameraMediaSource getVideoSource() 
	{
		return cameraSource;
	}

	
	
	/**
	 * Set the current video source
	 * 
	 * @param source the camera source
	 */
	public final void setVideoSource(CameraMediaSource source) 
	{
		if (receiving)
		{ 
			throw new IllegalStateException("Setting video source is not allowed for terminating side!");
		}
		
		// Compare by rereference!
		if (this.cameraSource != source)
		{
			// Stop capturer if any
			if (this.cameraSource != null)
			{
				// The old source is stopped and unhooked before the new one starts, so only one
				// source drives cameraListener.
				if (cameraSource.isStarted())
				{
					cameraSource.stop();
				}
				cameraSource.setCameraSourceListener(null);
			}
			
			if (source != null)
			{
				// The listener is set before start() so this session receives cameraStarted.
				source.setCameraSourceListener(cameraListener);
				source.start();
			}	
			
			// Remember the new video source
			this.cameraSource = source;
		}
	}

	/**
	 * Prepare for origination
	 */
	public void prepare()
	{
		// Offer on payload type 96, H264 with a 90000 Hz RTP clock.
		RtpMedia media = new RtpMedia("video", 96);
		media.setDirection(Media.DIRECTION_SEND);
		media.addParameter("rtpmap", "96 H264/90000");
		media.addParameter("fmtp", "96 packetization-mode=1; level-asymmetry-allowed=1; profile-level-id=42900B");
		addExtensionMaps(media);
		// localMedia must be assigned before configureDreamVideo, which does nothing while it is
		// null and would leave localPort at -1.
		localMedia = media;
		
		configureDreamVideo();
	
		// This runs after configureDreamVideo so the media carries the port that was actually
		// bound.
		media.setLocalPort(localPort);
	}



	/**
	 * Prepare for accept
	 * 
	 * @param remote The remote media
	 */
	public void prepare(RtpMedia remote)
	{
		remoteMedia = remote;
		// The answer reuses the remote payload type; for example, remote 97 gives "97 H264/90000".
		RtpMedia media = new RtpMedia("video", remote.getPayload());
		
		// Set bandwidth to use
		media.setBandwith(MediaBandwithScope.APPLICATION_SPECIFIC, 160);
		
		media.addParameter("rtpmap", remote.getPayload() + " H264/90000");
		media.addParameter("fmtp", remote.getPayload() + " packetization-mode=1; level-asymmetry-allowed=1; profile-level-id=42900B");
		media.setDirection(Media.DIRECTION_RECEIVE);
		addExtensionMaps(media);
		localMedia = media;
		
		configureDreamVideo();
		
		media.setLocalPort(localPort);
	}
	
	/**
	 * Get the current video quality level
	 * 
	 * @return The encoded video quality level
	 */
	public int getVideoQualityLevel()
	{
		int level;
		try 
		{
			int txVideoQualityLevel = dreamVideo.getTxQualityLevel();
			int rxVideoQualityLevel = dreamVideo.getRxQualityLevel();

			if(receiving)
			{
				// Integer division truncates before Math.round; a raw level of 7 gives 42 / 8 = 5.
				level = Math.round((6 * rxVideoQualityLevel) / 8);
			}
			else
			{
				level = Math.round((6 * txVideoQualityLevel) / 8);
			}
		} 
		catch (Exception e) 
		{
			// Report getting quality level
			Log.e(logTag, "Error getting call quality level: " + e.getMessage(), e);
			level = QUALITY_LEVEL_UNDEFINED;
		}
		return level;
	}	

	/**
	 * Add extension maps
	 * 
	 * @param media
	 */
	private static void addExtensionMaps(RtpMedia media)
	{
		// The three extension arrays are read by the same index. This produces "1
		// urn:gsma:video-orientation" and "14 urn:jibe:video-quality-level".
		for (int i = 0; i< extensionUrns.length; i++)
		{
			media.addParameter("extmap", extensionRtpIds[i] + " " + extensionUrns[i]);
		}
	}
	
	/**
	 * Start session
	 */
	private void startSession() 
	{
		// Receiving side. The remote endpoint and extension IDs must be set before prepare() and
		// start(). RTCP uses the RTP port plus one, so 5004 gives 5005. Any failed step closes the
		// session.
		try 
		{
			if (remoteMedia != null) 
			{
				try 
				{
					String connectionString = remoteMedia.getLocalInterface();
					int port = remoteMedia.getLocalPort();
		
					checkResult("setRemotePort", dreamVideo.setRemotePort(port));
					checkResult("setRemoteRTCPPort", dreamVideo.setRemoteRTCPPort(port + 1));
					checkResult("setRemoteHost", dreamVideo.setRemoteIpAddr(connectionString));
					
					setExtensionIds();
		
					checkResult("prepare", dreamVideo.prepare());
					checkResult("start", dreamVideo.start(true, true));
		        } catch (Exception e) 
				{
		            Log.e(logTag, "Error while start sharign: " + e.getMessage(), e);
		            // Close VideoSharing session
		            closeSession();
		        }
	        }
		} 
		catch (Exception e) 
		{
			Log.e(logTag, "Error while complete session: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Start sending video from the camera source on the originating side
	 */
	private void startSharing() 
	{
		// Originating side. Same order as startSession, plus attaching the camera before
		// prepare().
		try 
		{
			if (remoteMedia != null) 
			{
				try 
				{
					String connectionString = remoteMedia.getLocalInterface();
					int port = remoteMedia.getLocalPort();
		
					checkResult("setRemotePort", dreamVideo.setRemotePort(port));
					checkResult("setRemoteRTCPPort", dreamVideo.setRemoteRTCPPort(port + 1));
					checkResult("setRemoteHost", dreamVideo.setRemoteIpAddr(connectionString));
					
					setExtensionIds();
					
					int cameraFacing = cameraSource.getCameraId() != 2 ? 1 : 0;
					int cameraRotation = cameraSource.getOrientation();
					checkResult("setCamera", dreamVideo.setCamera(cameraSource.getCamera(), cameraSource.getFramerateSteps(), cameraRotation, cameraFacing, 1));
		
					checkResult("prepare", dreamVideo.prepare());
					checkResult("start", dreamVideo.start(true, true));
		        } catch (Exception e) 
				{
		            Log.e(logTag, "Error while start sharing: " + e.getMessage(), e);
		            // Close VideoSharing session
		            closeSession();
		        }
	        }
		} 
		catch (Exception e) 
		{
			Log.e(logTag, "Error while complete session: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Configure dream video
	 */
	private void configureDreamVideo()
	{
		// Each step throws on a nonzero code and leaves the later steps undone. The bound RTP port
		// is read only after bindLocalPorts succeeds.
		if (localMedia != null)
		{
			checkResult("setRtpPacketSize", dreamVideo.setRtpPacketSize());
			checkResult("setJitterParameters", dreamVideo.setJitterParameters());
			checkResult("setRenderParameters", dreamVideo.setRenderParameters());			
			checkResult("setRtpPayloadType", dreamVideo.setRtpPayloadType(localMedia.getPayload()));
			checkResult("setLocalPort", dreamVideo.setLocalPort());
			checkResult("setLocalRTCPPort", dreamVideo.setLocalRTCPPort());
			checkResult("setEncoderParams", dreamVideo.setEncoderParameters(encoderBitrates));
			checkResult("setProcessOwnSSRC", dreamVideo.setProcessOwnSsrcPackets());
			checkResult("bindLocalPorts", dreamVideo.bindLocalPorts());
			
			localPort = dreamVideo.getBoundLocalRTPPort();
		}
	}
	
	/**
	 * Set negotiated the extension ids to dreamvideo if supported by both terminal
	 * 
	 */
	private void setExtensionIds()
	{
		for(int i = 0; i < extensionUrns.length; i ++)
		{
			int extensionRtpId = extensionRtpIds[i];
			// An extension ID is set only when the remote media carries that URN.
			if (Media.containsParameterValue(remoteMedia, extensionUrns[i]))
			{
				checkResult("setExtensionId", dreamVideo.setExtensionId(extensionTypes[i], extensionRtpId));
			}
		}
	}
	
	/**
	 * Close session
	 * 
	 */
	private void closeSession() 
	{
		// 1) Ensure dream video is stopped.
		dispose();
		
		// 2) Stop and dispose camera source or video renderer
		try
		{
			// The listener is detached before stop(), so cameraStopping does not call into the
			// already-disposed dreamVideo.
			if (cameraSource != null)
			{
				cameraSource.setCameraSourceListener(null);
				cameraSource.stop();
				cameraSource = null;				
			}
		}
		catch(Exception e)
		{
			Log.e(logTag, "Error while closing video source: " + e.getMessage(), e);
		}
		finally
		{
			// Ensure camera is null!
			cameraSource = null;
		}
		
		try
		{
			if (videoRenderer != null)
			{
				videoRenderer.setVideoSinkListener(null);
				// The callback is removed so later surface events do not reach the null
				// dreamVideo.
				videoRenderer.getSurfaceView().getHolder().removeCallback(surfaceCallback);
				videoRenderer.stop();
				videoRenderer = null;				
			}
		}
		catch(Exception e)
		{
			Log.e(logTag, "Error while closing video sink: " + e.getMessage(), e);
		}
		finally
		{
			videoRenderer = null;
		}
		
		// 3) Notify the session listener
		if (sessionListener != null)
		{
			// The service listener removes this session from its map and disposes it.
			sessionListener.sessionTerminated(this);
		}
	}
	
	private static void checkResult(String method, int errCode) 
	{
		// DreamVideo calls return 0 on success. Any other code becomes an IllegalStateException
		// naming the step.
		if (errCode != 0)
		{
			throw new IllegalStateException("Error while doing: " + method + " result: " + errCode);
		}
	}
	
	/**
	 * Process a video sharing event
	 * 
	 * @param event The event to process
	 * @return Whether processed or not
	 */
	public boolean processEvent(JibeEvent event)
	{
		// Events for other IDs are ignored but still reported as processed.
		if (event.getSource() == sessionId)
		{
			switch(event.getEventCode())
			{
				// Session started
				case 50002:
				{
					// Start sending video to the other terminal
					if (getRemoteMedia() == null)
					{
						// Get remote media
						try 
						{
							// The originating side has no remote media until the session starts.
							// Only the first entry is used.
							Media[] media = sharingInterface.getRemoteMedia(sessionId);
							remoteMedia = new RtpMedia(media[0]);
						} 
						catch (RemoteException e) 
						{
							Log.e(logTag, "Error while retrieving remote media: " + e.getMessage(), e);
							break;
						}
						
						startSharing();
						break;
					}
					
					// The receiving side already received its remote media in prepare(RtpMedia).
					startSession();
					break;
				}	
				
				// Session terminated or failed
				case 50003:
				case 50005:
				{
					boolean closed = false;
					try
					{
						// closeSession notifies the listener itself. The finally block notifies
						// only if closeSession throws.
						closeSession();
						closed = true;
					}
					finally
					{
						if (!closed && sessionListener != null)
						{
							sessionListener.sessionTerminated(this);
						}
					}
					break;
				}
			}
		}
		return true;
	}
}
