/*
 * Loads the native audio library the first time the class is used, and on finalization releases
 * native state that was never disposed, logging an error first.
 */
package de.norraren.dreamstream;

import android.media.AudioManager;
import android.util.Log;

public class DreamAudio {


	static {
	    System.loadLibrary("dreamstream_audio");
	}
	
	@Override
	protected void finalize() throws Throwable {
	    try {
	        if (!disposed)
	        {
	            Log.e("DreamAudio", "finalize catches non-disposed instance");
	            disposeNative();
	            disposed = true;
	        }
	    }
	    finally {
	        super.finalize();
	    }
	}
    
    /**
     * Read by finalize; while it is false, finalize calls disposeNative before the object is
     * collected.
     */
    private boolean disposed;
    private long mNativeStruct;
    private AudioManager mAudioManager;

	private native void disposeNative();

}
