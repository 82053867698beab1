/*
 * Runs a whole video call between two VideoCallConnections on one engine that answers itself: Anna
 * calls and Ben's end auto-accepts. A CallService connected alongside reads and changes the call
 * by session id. The steps run in order, each waiting for the other end to reach the expected
 * state: start, audio settings, hold and resume, video removed and accepted, video added then
 * rejected then accepted, and Ben ending the call. Each end has its own camera and SurfaceView,
 * and the cameras' started state is checked after each video change.
 */
package jibe.sdk.client.simple.videocall;

import static jibe.sdk.service.EngineRule.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.view.SurfaceView;

import jibe.sdk.client.JibeServiceListenerAdapter;
import jibe.sdk.client.call.AudioEncodingOption;
import jibe.sdk.client.call.CallHoldState;
import jibe.sdk.client.call.CallService;
import jibe.sdk.client.call.CallState;
import jibe.sdk.client.simple.SimpleConnection;
import jibe.sdk.client.video.CameraMediaSource;
import jibe.sdk.client.video.VideoRenderer;
import jibe.sdk.service.EngineRule;
import jibe.sdk.service.EngineRule.Events;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S1: a video call between two endpoints of one engine that is its own peer. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallConnectionTest {

	@Rule
	public final EngineRule engine = new EngineRule();

	@Test
	public void videoCallStartsTakesSettingsHoldsChangesVideoAndEnds() throws Exception {
		Application app = engine.app;
		CameraMediaSource annasCamera = engine.camera();
		CameraMediaSource bensCamera = engine.camera();
		SurfaceView annasView = new SurfaceView(app);
		SurfaceView bensView = new SurfaceView(app);
		Events anna = new Events();
		Events ben = new Events();
		VideoCallConnection caller = new VideoCallConnection(app, anna, annasCamera, annasView);
		VideoCallConnection called = new VideoCallConnection(app, ben, bensCamera, bensView);
		// A separate CallService reads the call by session id from outside both connections.
		CallService calls = engine.connect(new CallService(app, new JibeServiceListenerAdapter()));
		until(() -> caller.isInitialized() && called.isInitialized());

		// Ben's end answers without being asked, so start alone brings up both ends.
		called.setAutoAccept(true);
		// Both ends are on one device, whose engine keeps one encoding: each end applies its own at start.
		caller.setAudioEncodingOption(AudioEncodingOption.MAX_QUALITY);
		called.setAudioEncodingOption(AudioEncodingOption.MAX_QUALITY);
		caller.start("+15550002");
		until(() -> anna.log.contains("started") && ben.log.contains("started"));
		// Each log holds exactly one entry, started.
		assertEquals("[started]", anna.log.toString());
		assertEquals("[started]", ben.log.toString());
		// Each end has its own session id, a for Anna and b for Ben, and the service queries below
		// take one or the other.
		long a = caller.getSessionId();
		long b = called.getSessionId();
		// Ben sees Anna's display name.
		assertEquals("Player One", called.getRemoteUserDisplayName());
		assertEquals("+15550002", calls.getRemoteUserId(a));
		assertTrue(calls.isLocalVideoActive(a) && calls.isRemoteVideoActive(a));
		assertTrue(calls.isLocalVideoActive(b) && calls.isRemoteVideoActive(b));
		assertTrue(annasCamera.isStarted() && bensCamera.isStarted());

		// Speaker, microphone, headset and audio encoding.
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		caller.setSpeakerphoneOn(true);
		assertTrue(caller.isSpeakerphoneOn() && audio.isSpeakerphoneOn());
		caller.setMicrophoneMute(true);
		// Muting through the connection also shows in the CallService and the system AudioManager.
		assertTrue(caller.isMicrophoneMute() && calls.isMicrophoneMute() && audio.isMicrophoneMute());
		caller.setMicrophoneMute(false);
		// Ben's end reads unmuted after Anna's unmute.
		assertFalse(called.isMicrophoneMute());
		assertFalse(caller.isHeadsetRequiredForHandsfree());
		assertEquals(AudioEncodingOption.MAX_QUALITY, caller.getAudioEncodingOption());
		assertEquals(AudioEncodingOption.MAX_QUALITY, calls.getAudioEncodingOption());

		// Hold and resume.
		assertTrue(calls.holdCall(a).succeeded());
		// A hold asked on a is awaited on b, then checked on a itself.
		until(() -> calls.getCallHoldState(b) == CallHoldState.HOLD);
		assertEquals(CallHoldState.HOLD, calls.getCallHoldState(a));
		assertTrue(calls.resumeCall(a).succeeded());
		until(() -> calls.getCallHoldState(b) == CallHoldState.CONNECTED);
		assertEquals(CallHoldState.CONNECTED, calls.getCallHoldState(a));

		// Anna removes the video; Ben accepts.
		assertTrue(calls.removeVideo(a).succeeded());
		until(() -> calls.getCallState(b) == CallState.REMOVING_VIDEO);
		// Ben accepts the removal with no camera or renderer, since no video goes back.
		assertTrue(calls.acceptCallUpdate(b, null, null).succeeded());
		until(() -> calls.getCallState(a) == CallState.ESTABLISHED && !calls.isVideoCall(a));
		assertFalse(calls.isVideoCall(b) || annasCamera.isStarted() || bensCamera.isStarted());

		// Anna adds it back; Ben rejects, then accepts.
		assertTrue(calls.addVideo(a, annasCamera, new VideoRenderer(annasView)).succeeded());
		until(() -> calls.getCallState(b) == CallState.ADDING_VIDEO);
		assertTrue(calls.rejectCallUpdate(b).succeeded());
		until(() -> calls.getCallState(a) == CallState.ESTABLISHED);
		// Rejecting the add leaves the call without video and Anna's camera stopped.
		assertFalse(calls.isVideoCall(a) || annasCamera.isStarted());
		assertTrue(calls.addVideo(a, annasCamera, new VideoRenderer(annasView)).succeeded());
		until(() -> calls.getCallState(b) == CallState.ADDING_VIDEO);
		// This time Ben accepts with his own camera and renderer, so video runs both ways.
		assertTrue(calls.acceptCallUpdate(b, bensCamera, new VideoRenderer(bensView)).succeeded());
		until(() -> calls.isLocalVideoActive(a) && calls.isRemoteVideoActive(a));
		assertTrue(calls.isLocalVideoActive(b) && calls.isRemoteVideoActive(b));
		assertTrue(annasCamera.isStarted() && bensCamera.isStarted());

		// Ben ends it; Anna is told.
		called.stop();
		// Anna's end reports termination with code 8 and falls back to IDLE, with no call left and
		// both cameras stopped.
		until(() -> anna.log.contains("terminated 8"));
		assertEquals(SimpleConnection.State.IDLE, caller.getState());
		assertEquals(0, calls.getActiveCalls().length);
		assertFalse(annasCamera.isStarted() || bensCamera.isStarted());
		caller.dispose();
		called.dispose();
	}
}
