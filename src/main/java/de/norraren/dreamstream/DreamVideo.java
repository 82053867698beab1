/*
 * Wraps a native video streaming engine: the constructor initializes it, and most public methods
 * forward one call to a private native method while holding a shared lock, returning the native
 * result code. Setters configure the surface, camera, addresses, ports and the RTP, encoder,
 * jitter and render options, several with fixed arguments, while bindLocalPorts, prepare, start,
 * updateDirection, stop and dispose drive the stream. Surface and camera preview callbacks are
 * also taken here.
 */
package de.norraren.dreamstream;

import android.hardware.Camera;
import android.view.SurfaceHolder;

public class DreamVideo implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Makes the wrappers' native calls from different threads reach the engine one at a time; the
	 * native callbacks and disposeAll do not take it.
	 */
	private Object lock;

	/**
	 * Static and outside the lock, so it is not serialized with calls on any instance.
	 */
	public static native void disposeAll();

	/**
	 * Initializes the native side with active role 3, and any nonzero code aborts construction; a
	 * return of 5, for example, throws "DreamVideo.initialize returned 5".
	 */
	public DreamVideo() throws Exception
	{
		lock = new Object();
		int err = initialize(3);
		if(err != 0)
			throw new Exception( "DreamVideo.initialize returned " + err );
	}

	public final int setRemoteVideoSurface(SurfaceHolder surfaceHolder)
	{
		// The -1 start value is replaced by the native result whenever the call returns, so the
		// caller receives the native code.
		int ret = -1;

		synchronized(lock)
		{
	        // Type 2 and owner id 1 are fixed here, so the caller chooses only the surface.
	        ret = setRemoteVideoSurfaceNative(surfaceHolder, 2, 1);
		}
        
		return ret;
	}
	
	/**
	 * Makes the same call as setRemoteVideoSurface under another name.
	 */
	public final int attachRemoteVideoSurface(SurfaceHolder surfaceHolder)
	{
		return setRemoteVideoSurface(surfaceHolder);
	}
	
	public final int setCamera(Camera cam, float[] defaultFocusDistances, int lensDirection, int displayRotation, int cameraSensorAttributes)
	{
		int ret = -1;
		
		synchronized(lock)
		{
			ret = setCameraNative(cam, defaultFocusDistances, lensDirection, displayRotation, cameraSensorAttributes);
		}
		
		return ret;
	}
	
	public final int setExtensionId(int rtpHdrExtId, int encoderId) 
	{ 
		int ret = -1;
		
		synchronized(lock)
		{
			ret = setExtensionIdNative(rtpHdrExtId, encoderId);
		}
		
		return ret;
		
	}

	public final int setRemoteIpAddr( final String Address )
	{
		int ret = -1;
		synchronized(lock)
		{
			ret = setRemoteIpAddrNative(Address);
		}
		return ret;
	}

	public final int setRemotePort(int port)
	{
		int ret = -1;
		synchronized(lock)
		{
			ret = setRemotePortNative(port);
		}
		return ret;
	}
	
	public final int setLocalPort()
	{
		int ret = -1;
		synchronized(lock)
		{
			// Passes -1 as the port, so no local RTP port can be chosen through this wrapper;
			// setLocalRTCPPort does the same for RTCP.
			ret = setLocalPortNative(-1);
		}
		return ret;
	}
	
	public final int setRemoteRTCPPort(int port)
	{
		int ret = -1;
		synchronized(lock)
		{
			ret = setRemoteRTCPPortNative(port);
		}
		return ret;
	}

	public final int setLocalRTCPPort()
	{
		int ret = -1;
		synchronized(lock)
		{
			ret = setLocalRTCPPortNative(-1);
		}
		return ret;
	}
	
	public final int getBoundLocalRTPPort()
	{
		int ret = -1;
		synchronized(lock)
		{
			ret = getBoundLocalRTPPortNative();
		}
		return ret;
	}

	public final int setRtpPayloadType(int pt)
	{
		int ret = -1;
		synchronized(lock)
		{
			ret = setRtpPayloadTypeNative(pt);
		}
		return ret;
	}
	
	public final int setRtpPacketSize()
	{
		int ret = -1;
		synchronized(lock)
		{
			// The packet size is fixed at 1350 for every caller.
			ret = setRtpPacketSizeNative(1350);
		}
		return ret;
	}
	
	public final int setEncoderParameters(int [] lambdaSpeed)
	{
		int ret = -1;
		synchronized(lock)
		{
			// The caller supplies the lambdaSpeed array, and the lambda scale is always 1.0.
			ret = setEncoderParametersNative(lambdaSpeed, 1.0F);
		}
		return ret;
	}
	
	public final int setJitterParameters()
	{
		int ret = -1;
		synchronized(lock)
		{
			// Fixed arguments in order: maxDelay 240, minDelay 1000, maxDelayForMaxCorr 1000.
			ret = setJitterParametersNative(240, 1000, 1000);
		}
		return ret;
	}

	public final int setRenderParameters()
	{
		int ret = -1;
		synchronized(lock)
		{
			// Turns on repeated-frame reuse with an initial repeat delay of 50, a next repeat
			// delay of 150 and at most 250 repeated frames.
			ret = setRenderParametersNative(true, 50, 150, 250);
		}
		return ret;	
	}

	public final int setProcessOwnSsrcPackets()
	{
		int ret = -1;
		synchronized(lock)
		{
			// Always passes false, so packets carrying the stream's own SSRC are not processed.
			ret = setProcessOwnSsrcPacketsNative(false); 
		}
		return ret;	
	}

	public final int getTxQualityLevel()
	{
		int ret = -1;
		synchronized(lock)
		{
			ret = getTxQualityLevelNative(); 
		}
		return ret;	
	}

	public final int getRxQualityLevel()
	{
		int ret = -1;
		synchronized(lock)
		{
			ret = getRxQualityLevelNative(); 
		}
		return ret;	
	}
	
	public final int bindLocalPorts()
	{
		int ret = -1;
		synchronized(lock)
		{
			ret = bindLocalPortsNative(); 
		}
		return ret;	
	}
	
	public final int prepare()
	{
		int ret = -1;
		synchronized(lock)
		{
			ret = prepareNative(); 
		}
		return ret;	
	}

	/**
	 * The two flags say whether the local side receives and sends; updateDirection passes the same
	 * pair to the native side to change them.
	 */
	public final int start(boolean localReceive, boolean localSend)
	{
		int ret = -1;
		synchronized(lock)
		{
			ret = startNative(localReceive, localSend); 
		}
		return ret;	
	}

	public final void stop()
	{
		synchronized(lock)
		{
			stopNative();
		}
	}

	public final int updateDirection(boolean localReceive, boolean localSend)
	{
		int ret = -1;
		synchronized(lock)
		{
			ret = updateDirectionNative(localReceive, localSend); 
		}
		return ret;	
	}
	
	/**
	 * Releases native state under the lock; the class keeps no flag of its own to record that this
	 * has run.
	 */
	public final void dispose()
	{
		synchronized(lock)
		{
			disposeNative();
		}
	}
	
    /**
     * Surface creation and destruction are ignored; only format and size changes reach native
     * code, through surfaceChanged.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
    }
	
    @Override
    public native void surfaceChanged(SurfaceHolder holder, int format, int width, int height);

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {	
    }    
    
    /**
     * Each camera preview frame goes straight to native code without taking the lock.
     */
    @Override
    public native void onPreviewFrame(byte[] data, Camera cam);

	private native int initialize(int activeRole);
	
	private native void disposeNative();

	private native int bindLocalPortsNative();

	private native int setRemoteVideoSurfaceNative(SurfaceHolder surfaceHolder, int type, int ownerId);
	
	private native int setCameraNative(Camera cam, float[] defaultFocusDistances, int lensDirection, int displayRotation, int cameraSensorAttributes);
	
	private native int setExtensionIdNative(int rtpHdrExtId, int encoderId);

	private native int setRemoteIpAddrNative( final String Address );
	
	private native int setRemotePortNative(int port);

	private native int setLocalPortNative(int port);

	private native int setRemoteRTCPPortNative(int port);
	
	private native int setLocalRTCPPortNative(int port);

	private native int getBoundLocalRTPPortNative();
	
	private native int setRtpPayloadTypeNative(int pt);
	
	private native int setRtpPacketSizeNative(int pktsize);

	private native int setEncoderParametersNative(int [] lambdaSpeed, float lambdaScale);

	private native int setJitterParametersNative(int maxDelay, int minDelay, int maxDelayForMaxCorr);

	private native int setRenderParametersNative(boolean repeatedFrameReuseEnabling, int initRepeatDelay, int nextRepeatDelay, int maxNumRepeatedFrames );

	private native int setProcessOwnSsrcPacketsNative(boolean processMyPackets);
	
	private native int getTxQualityLevelNative();

	private native int getRxQualityLevelNative();
	
	private native int prepareNative();

	private native int startNative( boolean localReceive, boolean localSend );

	private native int updateDirectionNative( boolean localReceive, boolean localSend );

	private native void stopNative();
}
