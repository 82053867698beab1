package jibe.sdk.client.call.local;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;

import jibe.sdk.client.session.Format;
import jibe.sdk.client.session.Media;
import jibe.sdk.client.session.rtp.RtpMedia;
import jibe.sdk.client.video.VideoRenderer;
import jibe.sdk.service.EngineRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a call's answer is negotiated from the friend's video offer. */
@RunWith(RobolectricTestRunner.class)
public class CallSessionTest {

	@Rule
	public final EngineRule engine = new EngineRule();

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

	@Test
	public void answerRejectsVideoWithPortZeroWhenNoH264IsOffered() throws Exception {
		RtpMedia offer = new RtpMedia("video", 98);
		offer.setFormats(new Format[] { new Format("98") });
		offer.addParameter("rtpmap", "98 VP8/90000");
		offer.setLocalInterface("localhost");
		offer.setLocalPort(5100);
		assertEquals(0, answer(offer).getLocalPort());
	}

	/** The answer of an incoming call's session that shows the friend's video. */
	private Media answer(RtpMedia offer) throws Exception {
		CallSession session = new CallSession(engine.calls(), CallSession::dispose);
		VideoRenderer view = new VideoRenderer(new SurfaceView(engine.app));
		assertTrue(session.prepare(offer, null, view).succeeded());
		session.dispose();
		return session.getLocalMedia();
	}
}
