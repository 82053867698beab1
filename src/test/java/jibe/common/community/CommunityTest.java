/*
 * Checks the Community catalogue's lookups by id, network code and display name, the lists derived
 * from each constant's capability bits, and the Capability helpers that test bit masks. The
 * combined checks only pass when every bit they need is present; extra bits make no difference.
 */
package jibe.common.community;

import static jibe.common.community.Community.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class CommunityTest {

    @Test
    public void catalogueLooksUpByIdNetworkAndName() {
        assertSame(FACEBOOK, Community.fromId(6));
        assertSame(MOBILE, Community.fromId(0));
        // Ids 3 and 5 have no constant, so fromId gives null and validateId gives false.
        assertNull(Community.fromId(3));
        assertFalse(Community.validateId(5));
        assertSame(TWITTER, Community.fromNetwork("twit"));
        assertSame(MOBILE, Community.fromNetwork("mobile"));
        // Lookup by network code is case-sensitive: "mobile" and "Mobile" give different
        // constants. fromDisplayName("Mobile") gives the same constant as the capitalised network
        // code.
        assertSame(JIBE, Community.fromNetwork("Mobile"));
        assertNull(Community.fromNetwork(null));
        assertSame(JIBE, Community.fromDisplayName("Mobile"));
        assertEquals("fb", FACEBOOK.toString());
        // toString gives the short network code, and the icon address ends in cid_ followed by the
        // id.
        assertEquals("http://cdn.messenger.example/community/icons/cid_6.png", FACEBOOK.getIconURL());
    }

    @Test
    public void derivedListsFollowTheCapabilityBits() {
        // Both lists are compared with List equality, so a change in their order fails the test
        // just as a missing member would.
        assertEquals(Arrays.asList(MICROSOFT, FACEBOOK, TWITTER, FLICKR, GOOGLE, MYSPACE, VVM, PICASA, YC, DROPBOX, LINKEDIN),
                Community.getRegisterableCommunities());
        assertEquals(Arrays.asList(MICROSOFT, GOOGLE, YC), Community.getExternalImCommunities());
        assertFalse(ORKUT.isRegisterable());
        assertTrue(FACEBOOK.isNetworkCommunity());
        assertFalse(GOOGLE.hasStatus());
        assertTrue(VVM.canGetVVM() && VVM.canGetEmail());
        assertFalse(JIBE.isExternalHasFriends());
        assertTrue(FUNAMBOL.hasFriends() && !FUNAMBOL.hasToImportContacts());
    }

    @Test
    public void combinedFlagsNeedEveryBit() {
        // 15 is binary 1111, four bits set together.
        assertEquals(15, Capability.GET_SET_ME);
        // 12 is binary 1100 and passes; 8 is binary 1000, has only one of those bits and fails.
        assertTrue(Capability.canSetMyPresence(12));
        assertFalse(Capability.canSetMyPresence(8));
        // SET_MY_STATUS on its own does not satisfy canSetStatus.
        assertFalse(Capability.canSetStatus(Capability.SET_MY_STATUS));
        // When no bits are required, a value of 0 passes.
        assertTrue(Capability.canDo(0, 0));
        assertTrue(Capability.canRegister(Capability.CAN_WEB_REGISTER));
        assertFalse(Capability.canRegister(Capability.NO_MOBILE_REGISTER_ADD));
        assertTrue(Capability.restrictedMobileRegisterationAdd(ORKUT.getCapabilities()));
        // Extra bits alongside CHAT do not stop canChat.
        assertTrue(Capability.canChat(Capability.CHAT | Capability.BACKUP));
        assertFalse(Capability.canPostPhoto(Capability.SHARE_CONTENT));
    }
}
