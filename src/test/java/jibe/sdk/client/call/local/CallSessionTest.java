package jibe.sdk.client.call.local;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;

import jibe.sdk.client.call.ICall;
import jibe.sdk.client.call.ICallFactory;
import jibe.sdk.client.session.Format;
import jibe.sdk.client.session.Media;
import jibe.sdk.client.session.rtp.RtpMedia;
import jibe.sdk.client.video.VideoRenderer;
import jibe.sdk.service.LoopbackEngine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How a call's answer is negotiated from the friend's video offer. */
@RunWith(RobolectricTestRunner.class)
public class CallSessionTest {

	@Rule
	public final LoopbackEngine loopback = new LoopbackEngine();

	@Test
	public void answerTakesTheOfferedH264WhereverItsRtpmapStandsWithItsPayload() throws Exception {
		// H264 offered as payload 97, its rtpmap after that of another codec.
		RtpMedia offer = new RtpMedia("video", 97);
		offer.setFormats(new Format[] { new Format("97"), new Format("98") });
		offer.addParameter("rtpmap", "98 VP8/90000");
		offer.addParameter("rtpmap", "97 H264/90000");
		offer.setLocalInterface("localhost");
		offer.setLocalPort(5100);

		Media answer = answer(offer);
		assertTrue(answer.getLocalPort() > 0);
		assertEquals("97", answer.getFormats()[0].getFormat());
		assertArrayEquals(new String[] { "97 H264/90000" }, answer.getParameterValues("rtpmap"));
		assertArrayEquals(new String[] { "97 packetization-mode=1; level-asymmetry-allowed=1; profile-level-id=42900B" },
				answer.getParameterValues("fmtp"));
		// A send-and-receive offer answered with a view and no camera: receive only.
		assertEquals(Media.DIRECTION_RECEIVE, answer.getDirection());
	}

	/** The answer of an incoming call's session that shows the friend's video. */
	private Media answer(RtpMedia offer) throws Exception {
		ICall calls = ICallFactory.Stub.asInterface(loopback.engine().getFactory(ICallFactory.class.getName()))
				.getService("YOUR_APP_ID", "YOUR_APP_SECRET");
		CallSession session = new CallSession(calls, CallSession::dispose);
		VideoRenderer view = new VideoRenderer(new SurfaceView(RuntimeEnvironment.getApplication()));
		assertTrue(session.prepare(offer, null, view).succeeded());
		session.dispose();
		return session.getLocalMedia();
	}
}
