/*
 * Feeds a UDP offer of any format straight to a UdpMediaStream and checks the answer it builds
 * after accept.
 */
package jibe.sdk.client.session.udp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import jibe.sdk.client.session.Media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UdpMediaStreamTest {

	/** An offer of any format ("*") is answered with a UDP medium on every interface, port 23000. */
	@Test
	public void acceptAnswersAnAnyFormatOfferOnPort23000() {
		UdpMediaStream stream = new UdpMediaStream();
		stream.setRemoteMedia(new UdpMedia("localhost", 40000));
		stream.accept();
		Media local = stream.getLocalMedia();
		assertEquals("UDP", local.getProtocol());
		assertEquals("*", local.getFormats()[0].getFormat());
		assertNull(local.getLocalInterface());
		// The answer uses port 23000 whatever port the offer named, here 40000.
		assertEquals(23000, local.getLocalPort());
	}
}
