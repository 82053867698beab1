package jibe.sdk.client.session.udp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import jibe.sdk.client.session.Media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UdpMediaStreamTest {

	/** The slip: the "*" format was parsed as a number, and the media name and format took the address and port slots. */
	@Test
	public void acceptAnswersAnAnyFormatOfferOnPort23000() {
		UdpMediaStream stream = new UdpMediaStream();
		stream.setRemoteMedia(new UdpMedia("localhost", 40000));
		stream.accept();
		Media local = stream.getLocalMedia();
		assertEquals("UDP", local.getProtocol());
		assertEquals("*", local.getFormats()[0].getFormat());
		assertNull(local.getLocalInterface());
		assertEquals(23000, local.getLocalPort());
	}
}
