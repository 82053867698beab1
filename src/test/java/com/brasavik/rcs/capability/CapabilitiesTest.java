/*
 * Checks how Capabilities turns its support flags into a feature-tag string and how it keeps,
 * removes and intersects its supported service ids.
 */
package com.brasavik.rcs.capability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class CapabilitiesTest {

    @Test
    public void headerStringListsFeatureTagsInFixedOrder() {
        Capabilities caps = new Capabilities();
        caps.setFileTransferSupport(true);
        caps.setChatSupport(true);
        caps.setAppToAppSupported(true);
        caps.setMMTelVoiceCallSupport(true);
        // The setters run in one order and the string comes out in another, so tag order is fixed,
        // not insertion order; the chat and file transfer ids share one quoted, comma-separated
        // parameter.
        assertEquals("+g.jibe.app2app;+g.oma.sip-im;+g.3gpp.iari-ref=\""
                + "urn%3Aurn-7%3A3gpp-application.ims.iari.rcse.im,urn%3Aurn-7%3A3gpp-application.ims.iari.rcse.ft\";"
                + "+g.3gpp.icsi-ref=\"urn%3Aurn-7%3A3gpp-service.ims.icsi.mmtel\"",
                caps.toHeaderString());
        // With nothing supported the string is empty.
        assertEquals("", new Capabilities().toHeaderString());
    }

    @Test
    public void supportTogglesWithoutDuplicatesAndIntersects() {
        Capabilities caps = new Capabilities();
        caps.setChatSupport(true);
        caps.setChatSupport(true);
        caps.setMMTelVideoCallSupport(true);
        // Setting chat twice must not add a second entry; 3 is the count after one chat and one
        // video call setting.
        assertEquals(3, caps.getSupportedServiceIdList().size());
        assertTrue(caps.isMMTelVideoCallSupported());
        caps.setMMTelVideoCallSupport(false);
        assertFalse(caps.isMMTelVideoCallSupported());

        Capabilities other = new Capabilities();
        other.setChatSupport(true);
        other.setImageSharingSupport(true);
        caps.setFileTransferSupport(true);
        // caps holds chat and file transfer, other holds chat and image sharing, so only chat is
        // common.
        assertEquals(Arrays.asList(Capabilities.RCSE_CHAT_CAPABILITY), caps.common(other).getSupportedServiceIdList());
        // Still 2, chat and file transfer: common leaves caps unchanged, and turning video call
        // off removed all of its ids.
        assertEquals(2, caps.getSupportedServiceIdList().size());

        Capabilities videoShareOnly = new Capabilities();
        videoShareOnly.setVideoSharingSupport(true);
        assertEquals("+g.3gpp.cs-voice", videoShareOnly.toHeaderString());
    }
}
