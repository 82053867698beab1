package jibe.sdk.client.simple;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceView;

import jibe.sdk.client.JibeServiceListener;
import jibe.sdk.client.simple.filetransfer.FileTransferConnection;
import jibe.sdk.client.simple.session.DatagramSocketConnection;
import jibe.sdk.client.simple.videocall.VideoCallConnection;
import jibe.sdk.client.simple.videosharing.OneWayVideoSharingConnection;

/**
 * A modal dialog with standard buttons based on the AlertDialog.
 * This dialog plays a ringtone, vibrates, asks for user response and reports the result.
 * All the strings and timing parameters can be customized using the corresponding setters.
 */
public class ChallengeDialog
{
    private static final String TAG = ChallengeDialog.class.getCanonicalName();
    private Context context;
    private Vibrator vibrator;
    private SimpleConnection connection;
    
    private Listener listener;
    
    private Intent intent;
    
    private AlertDialog dialog;
    /**
     * The player is created once per instance and released by dismiss(), so it cannot ring again
     * after a dismiss.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();

    private boolean playRingtone   = false;
    private boolean vibrate        = false;
    
    private String acceptButtonText = "Accept";
    private String declineButtonText   = "Decline";
    private String message  = "Do you want to accept?";
    private String title    = "Incoming challenge";

    /**
     * The default pattern is 500 ms off, then 500 ms on. With repeat index 0, it loops from the
     * start until cancel() is called.
     */
    private long[] vibrationPattern = {500, 500};
    private int vibrationRepeat = 0;
    
    private Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

    /**
     * @param context The context to be used by the dialog.
     * @see AlertDialog#AlertDialog(Context)
     */
    public ChallengeDialog(Context context)
    {
        this.context = context;
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * @param value If set to true, the dialog plays a ringtone during its whole life cycle.
     */
    public void setPlayRingtone(boolean value)
    {
        this.playRingtone = value;
    }

    /**
     * @param value If set to true, the dialog vibrates according to the parameters
     *        set in {@link #setVibrationPattern(long[], int)} during its whole life cycle.
     */
    public void setVibrate(boolean value)
    {
        this.vibrate = value;
    }

    /**
     * @param value Sets the title of the dialog.
     */
    public void setTitle(String value)
    {
        this.title = value;
    }

    /**
     * @param value Sets the message of the dialog.
     */
    public void setMessage(String value)
    {
        this.message = value;
    }

    /**
     * @param value Sets the text on the accept button of the dialog.
     */
    public void setAcceptButtonText(String value)
    {
        this.acceptButtonText = value;
    }

    /**
     * @param value Sets the text on the decline button of the dialog.
     */
    public void setDeclineButtonText(String value)
    {
        this.declineButtonText = value;
    }

    /**
     * Sets the vibration parameters of the dialog.
     * @param pattern The pattern of vibration in milliseconds. <br/>
     * Format for <b>pattern</b> is like this: <br/>value1: remain inactive time <br/>
     * value2: active time <br/>value3: inactive time <br/>
     * value4: active time <br/>value5: inactive time
     * @param repeat Index into pattern at which to repeat, or -1 if you don't want to repeat.
     *        This index is where the vibration sequence starts in pattern.
     */
    public void setVibrationPattern(long[] pattern, int repeat)
    {
        this.vibrationPattern = pattern;
        this.vibrationRepeat = repeat;
    }

    /**
     * @param value Sets the URI of the ringtone used when playing the ringtone.
     */
    public void setRingtoneUri(Uri value)
    {
        this.ringtoneUri = value;
    }

    /**
     * Starts the vibration and ringtone, shows the dialog and waits for the user response.
     * Then, it calls the right callback in the listener on your behalf and stops the
     * vibration/ringtone.
     * @param listener The listener.
     * @param intent The incoming jibe intent.
     * @throws IllegalStateException If the dialog is already showing.
     * @throws IllegalArgumentException If either the intent is not a supported incoming
     *         jibe intent or if no listener is passed.
     */
    public synchronized void show(Listener listener, Intent intent)
            throws IllegalArgumentException, IllegalStateException
    {
        if(listener == null)
        {
            throw new IllegalArgumentException("Challenge dialog listener must not be null");
        }
        
        if(dialog != null && dialog.isShowing())
        {
            throw new IllegalStateException("Challenge dialog is already showing");
        }

        this.listener = listener;
        this.intent = intent;

        // A null intent or action raises NullPointerException here, not IllegalArgumentException.
        // Actions are matched by prefix, so actions that extend these names are accepted too.
        if(intent.getAction().startsWith("jibe.intent.action.incomingCall"))
        {
            // The connection reports back through stateListener. monitor(intent) is called from
            // onInitialized, not here.
            connection = new VideoCallConnection(context, stateListener, null, null);
        }
        else if(intent.getAction().startsWith("jibe.intent.action.incomingDataSession"))
        {
            connection = new DatagramSocketConnection(context, stateListener);
        }
        else if(intent.getAction().startsWith("jibe.intent.action.incomingFileTransfer"))
        {
            connection = new FileTransferConnection(context, stateListener);
        }
        else if (intent.getAction().startsWith("jibe.intent.action.incomingVideoShare"))
        {
            connection = new OneWayVideoSharingConnection(context, stateListener, (SurfaceView) null);
        }
      
        else
        {
            throw new IllegalArgumentException("Intent cannot be processed: " + intent
                    + ". Supported intents are: jibe.intent.action.incomingCall"
                    + ", jibe.intent.action.incomingDataSession"
                    + ", jibe.intent.action.incomingFileTransfer"
                    + ", jibe.intent.action.incomingVideoShare");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Because the dialog is not cancelable, it closes only through a button or dismiss().
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        // Both buttons share clickListener, which tells them apart by the button id.
        builder.setPositiveButton(acceptButtonText, clickListener);
        builder.setNegativeButton(declineButtonText, clickListener);
        
        dialog = builder.create();
        dialog.show();
        
        if(playRingtone)
        {
            try
            {
                if(playRingtone)
                {
                    mediaPlayer.setDataSource(context, ringtoneUri);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                }    
            }
            catch(Exception e)
            {
                // A ringtone failure is only logged; the dialog stays up without sound.
                Log.w(TAG, "Unable to start media player", e);
            }
        }

        if(vibrate)
        {
            if(vibrate)
            {
                // With repeat 0, vibration continues until cancel() runs in onClick or dismiss().
                vibrator.vibrate(vibrationPattern, vibrationRepeat);
            }
        }
    }
    
    /**
     * Stops the vibration, releases the ringtone player and disposes the connection
     * associated with the dialog.
     */
    public synchronized void dismiss()
    {
        // dismiss() can run from onClick and from state callbacks. Cancelling vibration and
        // checking isShowing both tolerate a repeated call.
        vibrator.cancel();
        
        if(dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }

        if(connection != null)
        {
            // The connection is disposed on every close, including after the user accepts.
            connection.dispose();
        }
        
        mediaPlayer.release();
        
        // After this, context and intent are null, so an instance serves one challenge only and
        // cannot be shown again.
        intent = null;
        context = null;
    }

    /**
     * @return Whether this dialog is showing or not.
     */
    public synchronized boolean isShowing()
    {
        // Valid only after show() has created the dialog.
        return dialog.isShowing();
    }
    
    /**
     * The callback for {@link DialogInterface.OnClickListener}.
     */
    private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // Vibration and ringtone stop before any listener callback runs.
            vibrator.cancel();
            
            if(playRingtone)
            {
                if(mediaPlayer.isPlaying())
                {
                    mediaPlayer.stop();
                }

                // reset() returns the player to idle; dismiss() below then releases it.
                mediaPlayer.reset();
            }
            
            if(which == DialogInterface.BUTTON_POSITIVE)
            {
                listener.onAccepted(ChallengeDialog.this, intent);
            }
            else if(which == DialogInterface.BUTTON_NEGATIVE)
            {
                try
                {
                    // The rejection is sent before onRejected. A failure is only logged, so
                    // onRejected is still called.
                    connection.reject(intent);
                }
                catch (Exception e)
                {
                    Log.w(TAG, "Unable to reject incoming challenge");
                }
                
                listener.onRejected(ChallengeDialog.this);
            }

            // Runs after the listener, so reject() above still had a live connection.
            ChallengeDialog.this.dismiss();
        }
    };
    
    private SimpleConnectionStateListener stateListener = new SimpleConnectionStateListener()
    {
        @Override
        public void onInitialized(SimpleApi api)
        {
            try
            {
                // Monitoring starts only once the connection is initialized. A failure is reported
                // as error 5 and closes the dialog.
                connection.monitor(intent);
            }
            catch (Exception e)
            {
                listener.onError(ChallengeDialog.this, 5);
                ChallengeDialog.this.dismiss();
            }
        }
        
        @Override
        public void onInitializationFailed(SimpleApi api, JibeServiceListener.ConnectFailedReason reason)
        {
            Log.w(TAG, "Unable to monitor connection: " + reason);
            
            // Initialization failures are reported as error 0; the reason itself is only logged.
            listener.onError(ChallengeDialog.this, 0);
            
            ChallengeDialog.this.dismiss();
        }
        
        // onStarted and onTerminated close the dialog without notifying the listener.
        @Override
        public void onStarted(SimpleApi api)
        {
            ChallengeDialog.this.dismiss();
        }
        
        @Override
        public void onTerminated(SimpleApi api, int reasonCode)
        {
            ChallengeDialog.this.dismiss();
        }

        @Override
        public void onStartFailed(SimpleApi api, int reasonCode)
        {
            // The connection's reason code is passed to the listener unchanged as the error code.
            listener.onError(ChallengeDialog.this, reasonCode);
            ChallengeDialog.this.dismiss();
        }
    };
    
    /**
     * Callback interface for the results of the challenge dialog.
     */
    public static interface Listener
    {
        /**
         * Called when the user accepts the incoming challenge.
         * @param dialog The dialog whose button is pressed.
         * @param intent The intent associated with the event. You can load other attributes 
         *        e.g. {@link SimpleConnection#getRemoteUserId()} using this intent if necessary.
         */
        public abstract void onAccepted(ChallengeDialog dialog, Intent intent);
        
        /**
         * Called when the user rejects the incoming challenge
         * @param dialog The dialog whose button is pressed.
         */
        public abstract void onRejected(ChallengeDialog dialog);
        
        /**
         * Called when an error occurs during pre-processing.
         * @param dialog The dialog that reports the error.
         * @param errorCode The error code.
         */
        public abstract void onError(ChallengeDialog dialog, int errorCode);
    }
}
