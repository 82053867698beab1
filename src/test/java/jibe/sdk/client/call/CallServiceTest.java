/*
 * Runs a video call between two CallService clients, anna and ben, that share one in-process
 * engine acting as its own peer. It checks the call states and video flags each side sees as the
 * call changes. The engine's calls are bound through a dynamic proxy, so setting the shared
 * volatile engineGone flag makes the next acceptCall throw RemoteException. Each change is awaited
 * with until before the asserts, because the other side learns of it only later.
 */
package jibe.sdk.client.call;

import static jibe.sdk.service.EngineRule.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.RemoteException;
import android.view.SurfaceView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;

import jibe.sdk.client.JibeServiceBase;
import jibe.sdk.client.JibeServiceException;
import jibe.sdk.client.JibeServiceListenerAdapter;
import jibe.sdk.client.authentication.IAuthenticationListener;
import jibe.sdk.client.communitymanager.CommunityConstants;
import jibe.sdk.client.internal.PrivateJibeIntents;
import jibe.sdk.client.video.VideoRenderer;
import jibe.sdk.service.EngineRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of a video call's updates, between two call services of one engine that is its own peer. */
@RunWith(RobolectricTestRunner.class)
public class CallServiceTest {

	@Rule
	public final EngineRule engine = new EngineRule();

	/** Set to make the engine's next acceptCall fail as a dead binder would. */
	private volatile boolean engineGone;

	@Test
	public void directionChangeIsAnsweredByTheSdkAndAFailedUpdateAcceptLeavesTheCall() throws Exception {
		// Registered before either service connects, so that their binds reach the proxy.
		bindCallsThroughAFailingBinder();
		// The list collects incomingCall intents; ben learns his session id only from the first of
		// them.
		List<Intent> incoming = engine.incoming("incomingCall");
		CallService anna = engine.connect(new CallService(engine.app, new JibeServiceListenerAdapter()));
		CallService ben = engine.connect(new CallService(engine.app, new JibeServiceListenerAdapter()));
		long a = anna.initiateCall(CommunityConstants.IMS_COMMUNITY_ID, "+15550002", engine.camera(), view()).getSessionId();
		until(() -> incoming.size() == 1);
		// -1 is the default and is left only if the intent carries no session id.
		long b = incoming.get(0).getLongExtra("jibe.intent.extra.sessionid", -1);
		assertTrue(ben.acceptCall(b, engine.camera(), view()).succeeded());
		until(() -> anna.isRemoteVideoActive(a) && ben.isRemoteVideoActive(b));

		// Anna stops sending: Ben's SDK answers the direction change itself, and stops receiving.
		assertTrue(anna.removeLocalVideo(a).succeeded());
		// Only anna's sending stops: her local video and ben's remote video go off, while the call
		// stays ESTABLISHED and video in the other direction keeps flowing.
		until(() -> !ben.isRemoteVideoActive(b) && anna.getCallState(a) == CallState.ESTABLISHED);
		assertFalse(anna.isLocalVideoActive(a));
		assertTrue(anna.isRemoteVideoActive(a) && ben.isLocalVideoActive(b));

		// Anna removes the video; Ben's accept fails in the binder: only the update is undone.
		assertTrue(anna.removeVideo(a).succeeded());
		until(() -> ben.getCallState(b) == CallState.REMOVING_VIDEO);
		// From here on, the proxy throws RemoteException on acceptCall, and acceptCallUpdate has
		// to surface it as JibeServiceException.
		engineGone = true;
		try {
			ben.acceptCallUpdate(b, null, null);
			fail("the accept went through");
		} catch (JibeServiceException e) {
			// The flag is cleared in the catch so later calls reach the engine again; if no
			// exception came, fail() has already ended the test.
			engineGone = false;
		}
		// The failed accept leaves ben's camera running and the update still pending, so he can
		// still reject it.
		assertTrue(ben.isLocalVideoActive(b));
		assertTrue(ben.rejectCallUpdate(b).succeeded());
		// Rejecting the removal brings anna's call back to ESTABLISHED, with ben still sending.
		until(() -> anna.getCallState(a) == CallState.ESTABLISHED);
		assertTrue(anna.isRemoteVideoActive(a) && ben.isLocalVideoActive(b));

		assertTrue(anna.terminateCall(a).succeeded());
		// After termination anna has no active calls and ben's local video stops.
		until(() -> anna.getActiveCalls().length == 0 && !ben.isLocalVideoActive(b));
	}

	/** Binds the call services to the engine's calls through a binder that can fail. */
	private void bindCallsThroughAFailingBinder() throws RemoteException {
		// The engine's real call interface, to which the proxy forwards.
		ICall calls = engine.calls();
		ICall failing = (ICall) Proxy.newProxyInstance(ICall.class.getClassLoader(), new Class<?>[] { ICall.class },
				(proxy, method, args) -> {
					// Only acceptCall checks the flag; every other method passes straight through.
					if (engineGone && method.getName().equals("acceptCall")) {
						throw new RemoteException("engine gone");
					}
					try {
						return method.invoke(calls, args);
					} catch (InvocationTargetException e) {
						// Errors from the engine are unwrapped, so callers see the original
						// exception instead of InvocationTargetException.
						throw e.getCause();
					}
				});
		// Hands out the proxy for any app id and secret; startAuthentication does nothing.
		ICallFactory factory = new ICallFactory.Stub() {
			@Override
			public ICall getService(String appId, String appSecret) {
				return failing;
			}

			@Override
			public void startAuthentication(String authorizationCodeId, IAuthenticationListener listener) {
			}
		};
		// The action, package and category together form the intent that the bind is matched
		// against.
		Intent bind = new Intent(PrivateJibeIntents.START_JIBE_SERVICE_INTENT);
		bind.setPackage(JibeServiceBase.ENGINE_PACKAGE);
		bind.addCategory(ICallFactory.class.getName());
		// Robolectric's shadow answers a bindService with this intent by connecting to the
		// factory's binder under the engine's component name.
		shadowOf(engine.app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(JibeServiceBase.ENGINE_PACKAGE, "Engine"), factory.asBinder());
	}

	private VideoRenderer view() {
		return new VideoRenderer(new SurfaceView(engine.app));
	}
}
