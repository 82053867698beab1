/*
 * Runs two live video shares from Anna's camera to Ben's view on one engine that answers itself.
 * The first share is ended from the viewer's side and the second from the sharer's. Each pass
 * starts the share, waits for both logs to show started, and checks both ends and the
 * VideoSharingService. It then stops the share from one side and checks that the other side was
 * told, that both ends are IDLE, that no session is left and that the camera is stopped.
 */
package jibe.sdk.client.simple.videosharing;

import static jibe.sdk.service.EngineRule.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.SurfaceView;

import jibe.sdk.client.JibeServiceListenerAdapter;
import jibe.sdk.client.simple.SimpleConnection;
import jibe.sdk.client.video.CameraMediaSource;
import jibe.sdk.client.videosharing.VideoSharingService;
import jibe.sdk.service.EngineRule;
import jibe.sdk.service.EngineRule.Events;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S2: one-way live video sharing between two endpoints of one engine that is its own peer. */
@RunWith(RobolectricTestRunner.class)
public class OneWayVideoSharingConnectionTest {

	@Rule
	public final EngineRule engine = new EngineRule();

	@Test
	public void shareStartsOnBothSidesAndEitherSideEndsIt() throws Exception {
		Application app = engine.app;
		CameraMediaSource camera = engine.camera();
		Events anna = new Events();
		Events ben = new Events();
		OneWayVideoSharingConnection sharer = new OneWayVideoSharingConnection(app, anna, camera);
		// The viewer gets a SurfaceView instead of a camera.
		OneWayVideoSharingConnection viewer = new OneWayVideoSharingConnection(app, ben, new SurfaceView(app));
		VideoSharingService shares = engine.connect(new VideoSharingService(app, new JibeServiceListenerAdapter()));
		until(() -> sharer.isInitialized() && viewer.isInitialized());
		viewer.setAutoAccept(true);

		// Ben ends the first share, Anna the second.
		for (OneWayVideoSharingConnection ending : new OneWayVideoSharingConnection[] { viewer, sharer }) {
			// The side that is told is the one that did not stop.
			Events told = ending == viewer ? anna : ben;
			sharer.start("+15550002");
			// The camera is running right after start returns, before the other end has answered.
			assertTrue(camera.isStarted());
			until(() -> anna.log.contains("started") && ben.log.contains("started"));
			assertEquals("Player One", viewer.getRemoteUserDisplayName());
			// Both the sending and the receiving session are active on the one engine.
			assertEquals(2, shares.getActiveSessions().length);

			ending.stop();
			until(() -> told.log.contains("terminated 8"));
			assertEquals(SimpleConnection.State.IDLE, sharer.getState());
			assertEquals(SimpleConnection.State.IDLE, viewer.getState());
			assertEquals(0, shares.getActiveSessions().length);
			assertFalse(camera.isStarted());
			// Clearing both logs keeps the next pass's waits from matching entries left by this
			// one.
			anna.log.clear();
			ben.log.clear();
		}
		sharer.dispose();
		viewer.dispose();
	}
}
