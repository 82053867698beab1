package jibe.sdk.client.videosharing;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.brasavik.rcs.platform.network.AndroidNetworkFactory;
import com.brasavik.rcs.platform.network.NetworkFactory;

import de.norraren.dreamstream.DreamVideo;

import java.io.IOException;
import java.util.HashMap;

import jibe.sdk.client.JibeServiceBase;
import jibe.sdk.client.JibeServiceException;
import jibe.sdk.client.JibeServiceListener;
import jibe.sdk.client.events.JibeEvent;
import jibe.sdk.client.session.Media;
import jibe.sdk.client.session.rtp.RtpMedia;
import jibe.sdk.client.video.CameraMediaSource;
import jibe.sdk.client.video.VideoRenderer;
import jibe.sdk.client.videosharing.local.VideoSharingSession;
import jibe.sdk.client.videosharing.local.VideoSharingSessionListener;

/**
 * Client side of the IVideoSharing service. The static sessionsById map lets the single shared
 * observer route each event to the local VideoSharingSession that owns that session ID.
 */
public class VideoSharingService extends JibeServiceBase<IVideoSharing> 
{
	// Logger tag
	private static final String logTag = VideoSharingService.class.getCanonicalName();
	
	// Make sure a network factory is available
	static
	{
		// Loads the Android network factory only if none is registered yet. Any failure is logged
		// and not rethrown, so loading this class still succeeds.
		if (NetworkFactory.getInstance() == null)
		{
			try
			{
				NetworkFactory.loadFactory(AndroidNetworkFactory.class.getName());
			}
			catch (Throwable e)
			{
				Log.e(logTag, "Error while loading networkfactory: " + e.getMessage(), e);
			}
		}
	}
	
	/**
	 * This observer is static and shared by every service instance. Events are routed through the
	 * static sessionsById map.
	 */
	private final static IVideoSharingObserver videoSharingObserver = new IVideoSharingObserver.Stub()
	{
		@Override
		public boolean videoSharingEvent(JibeEvent event) throws RemoteException 
		{
			// An event whose source has no local session is still reported as processed.
			boolean processed = true;
			long sourceId = event.getSource();
			VideoSharingSession session;
			synchronized (sessionsById)
			{
				session = sessionsById.get(sourceId);
			}
			if (session == null)
			{
				Log.w(logTag, "No session found for id: " + sourceId);
			}
			else
			{
				processed = session.processEvent(event);
			}
			
			return processed;
		}
	};	
	
	// Active sessions by session ID
	static HashMap<Long, VideoSharingSession> sessionsById = new HashMap<Long, VideoSharingSession>();
		
	/**
	 * Removes the session from the map and then disposes it. dispose() does nothing once
	 * dreamVideo is null, so repeated notifications have no further effect.
	 */
	private VideoSharingSessionListener sessionListener = new VideoSharingSessionListener()
	{
		@Override
		public void sessionTerminated(VideoSharingSession session)
		{
			synchronized (sessionsById)
			{
				sessionsById.remove(session.getSessionId());
			}
			session.dispose();
		}
	}; 	

	/**
	 * VideoSharing API service constructor
	 * 
	 * @param ctx Application context
	 * @param listener Service listener
	 */
	public VideoSharingService(Context ctx, JibeServiceListener listener)
	{
		super(IVideoSharing.class, ctx, listener);
	}
	
	/**
	 * Get the list of active video sharing sessions
	 * 
	 * @return List of session ID
	 * @throws JibeServiceException
	 */
	public long[] getActiveSessions() throws JibeServiceException 
	{
		checkPreconditions();
		try {
			return getInterface().getActiveSessions();
		} catch (RemoteException e) {
			Log.e(logTag, "Error getting active sessions: " + e.getMessage());
			throw new JibeServiceException("Error getting active sessions: " + e.getMessage()); 
		}
	}

	/**
	 * Initiate a new Video share session
	 * 
	 * @param destinationUserIdentifier Destination user identifier
	 * @param videoSource Video source to share (note: the camera is automatically started)
	 * @return Video share result
	 * @throws JibeServiceException
	 */
	public VideoSharingResult shareLiveVideo(int format, String destinationUserIdentifier, CameraMediaSource videoSource) 
		throws JibeServiceException 
	{
		// The null check runs before checkPreconditions(), so a null destination is rejected
		// before the service is contacted.
		if (destinationUserIdentifier == null)
		{
			throw new IllegalArgumentException("destinationUserIdentifier MUST NOT be null");
		}
		
		checkPreconditions();
		
		VideoSharingSession session = null;
		try
		{
			// The constructor already starts the camera through setVideoSource. A DreamVideo
			// creation failure comes back as a result with session ID 0 and code 1; it is not
			// thrown.
			session = new VideoSharingSession(getInterface(), sessionListener, videoSource);
		}
		catch(IOException e)
		{
			return new VideoSharingResult(0L, 1, e.getMessage());
		}
		
		VideoSharingResult result = null;
		try 
		{
			// prepare() must run before getLocalMedia(); until then local media is null. It also
			// binds the local ports that the offered media carries.
			session.prepare();
			Media local = session.getLocalMedia();
			result = getInterface().shareLiveVideo(format, destinationUserIdentifier, local);
			// Only successful sessions are registered. On failure the session's DreamVideo is
			// released.
			if (result.succeeded())
			{
				session.setSessionId(result.getSessionId());
				synchronized (sessionsById)
				{
					sessionsById.put(result.getSessionId(), session);
				}
			}
			else
			{
				session.dispose();
			}
		} 
		catch (Exception e) 
		{
			session.dispose();
			Log.e(logTag, "Error while sharing live video: " + e.getMessage(), e);
			throw new JibeServiceException("Error while sharing live video: " + e.getMessage()); 
		}

		return result;
	}

	/**
	 * Accept a video sharing
	 * 
	 * @param sessionId The session ID
	 * @param videoRenderer the video renderer to use
	 * @return Video share result
	 * @throws JibeServiceException
	 */
	public VideoSharingResult acceptVideoSharingSession(long sessionId, VideoRenderer videoRenderer) throws JibeServiceException 
	{
		checkPreconditions();
		
		Media[] remoteMedias = null;
		try 
		{
			// A failure to fetch remote media is returned as code 1, not thrown.
			remoteMedias = getInterface().getRemoteMedia(sessionId);
		} 
		catch (RemoteException e) 
		{
			return new VideoSharingResult(sessionId, 1, e.getMessage());
		}
		
		// Only the first remote media description is used.
		RtpMedia remoteMedia = new RtpMedia(remoteMedias[0]);
		VideoSharingSession session = null;
		try 
		{
			session = new VideoSharingSession(getInterface(), sessionListener, videoRenderer);
			session.setSessionId(sessionId);
			session.prepare(remoteMedia);
			Media localMedia = session.getLocalMedia();
			// The session is registered before the accept call, so observer events for this ID can
			// find it. It is removed again if the accept fails.
			synchronized (sessionsById)
			{
				sessionsById.put(sessionId, session);
			}
			VideoSharingResult result = getInterface().acceptVideoSharingSession(sessionId, localMedia);
			if (!result.succeeded())
			{
				synchronized (sessionsById)
				{
					sessionsById.remove(sessionId);
				}
				session.dispose();	
			}
			return result;
		} 
		catch (Exception e) 
		{
			if (session != null)
			{
				synchronized (sessionsById)
				{
					if (sessionsById.get(sessionId) == session)
					{
						sessionsById.remove(sessionId);
					}
				}
				session.dispose();
			}
			Log.e(logTag, "Error while accepting video: " + e.getMessage(), e);
			throw new JibeServiceException("Error while accpeting live video " + e.getMessage());
		}
	}	
	
	/**
	 * Terminate a video sharing
	 * 
	 * @param sessionId The session ID
	 * @return Video share result
	 * @throws JibeServiceException
	 */
	public VideoSharingResult terminateVideoSharingSession(long sessionId) throws JibeServiceException 
	{
		checkPreconditions();
		
		try 
		{
			// This only asks the service to terminate. The local session leaves the map later,
			// when the terminated or failed event reaches it.
			return getInterface().terminateVideoSharingSession(sessionId);
		} 
		catch (Exception e) 
		{
			Log.e(logTag, "Error while terminating video sharing session: " + e.getMessage());
			throw new JibeServiceException("Error while rejecting live video " + e.getMessage());
		}
	}

	/**
	 * Set the current video source to use
	 * 
	 * @param sessionId The session id
	 * @param videoSource The video source to use
	 * @return operation result
	 * @throws JibeServiceException
	 */
	public VideoSharingResult updateVideoSource(long sessionId, CameraMediaSource videoSource) throws JibeServiceException 
	{
		checkPreconditions();
		// Only locally registered sessions are found. An unknown ID yields code 7, not an
		// exception.
		VideoSharingSession session;
		synchronized (sessionsById)
		{
			session = sessionsById.get(sessionId);
		}
		VideoSharingResult result;
		if (session == null)
		{
			// Unknown session
			result = new VideoSharingResult(sessionId, 7);
		}
		else
		{
			// A receiving session throws IllegalStateException here, and it is not caught.
			session.setVideoSource(videoSource);
			result = VideoSharingResult.createSuccess(sessionId);
		}
		
		return result;
	}
	
	/**
	 * Set the current video sink to use
	 * 
	 * @param sessionId The session id
	 * @param videoSink The video sink to use
	 * @return operation result
	 * @throws JibeServiceException
	 */
	public VideoSharingResult updateVideoSink(long sessionId, VideoRenderer videoSink) throws JibeServiceException 
	{
		checkPreconditions();
		VideoSharingSession session;
		synchronized (sessionsById)
		{
			session = sessionsById.get(sessionId);
		}
		VideoSharingResult result;
		if (session == null)
		{
			// Unknown session
			result = new VideoSharingResult(sessionId, 7);
		}
		else
		{
			// An originating session throws IllegalStateException here, and it is not caught.
			session.setVideoSink(videoSink);
			result = VideoSharingResult.createSuccess(sessionId);
		}
		
		return result;
	}
	
	/**
	 * Get the current video quality level of a session
	 * 
	 * @param sessionId The session id
	 * @return The video quality level or QUALITY_LEVEL_UNDEFINED if the session is unknown
	 * @throws JibeServiceException
	 */
	public int getVideoQualityLevel(long sessionId) throws JibeServiceException 
	{
		checkPreconditions();
		VideoSharingSession session;
		synchronized (sessionsById)
		{
			session = sessionsById.get(sessionId);
		}
		return session != null ? session.getVideoQualityLevel() : VideoSharingSession.QUALITY_LEVEL_UNDEFINED;
	}
	
	/**
	 * Lifecycle service on API connected
	 * 
	 * @param serviceName Service name
	 */
	@Override
	protected void onConnected(String serviceName) 
	{
		// Observer registration and codec loading happen only for this service's name. For other
		// names the call goes straight to super.onConnected.
		if (VideoSharingService.class.getName().equals(serviceName))
		{
			try 
			{
				getInterface().setVideosharingObserver(videoSharingObserver);	
			}
			catch(RemoteException e)
			{
				// A failed observer registration is only logged; codec loading is still attempted.
				Log.e(logTag, "Could not set videosharing observer: " + e.getMessage(), e);
			}	
			
			String[] codecLibs;
			try 
			{
				codecLibs = getInterface().getCodecLibs();
			} 
			catch (RemoteException e) 
			{
				Log.e(logTag, "Error while loading coedc lib: " + e.getMessage());
				// Returning here also skips super.onConnected for this service.
				return;
			}
				
			for (int i = 0; i < codecLibs.length; i++) 
			{
				try 
				{
					// System.load needs absolute paths. Each failure is logged and the remaining
					// libraries are still loaded.
					System.load(codecLibs[i]);
				} 
				catch (Throwable e) 
				{
					Log.e(logTag, "Error while loading coedc lib: " + e.getMessage());
				}
			}
		}
		
		super.onConnected(serviceName);
	}

	/**
	 * This does not touch sessionsById; registered sessions stay in the map.
	 */
	public void disposeOfAllVideo() 
	{
	    DreamVideo.disposeAll();
	}
}
