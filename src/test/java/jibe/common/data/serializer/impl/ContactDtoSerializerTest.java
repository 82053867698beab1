/*
 * Round-trips ContactDto and ContactDtoLite through ContactDtoSerializer, both as a bare byte
 * array and inside a Packet. everyDetail builds one detail of each of the 18 detail classes.
 * fullContact wraps those details with a cuser id, a presence item, a parameter and a device id.
 * assertReadBackEqual compares the read-back contact with the sent one field by field, then
 * re-serializes both and compares the bytes. The second test checks how reading behaves when a
 * packet's item count and its payload disagree.
 */
package jibe.common.data.serializer.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import jibe.common.data.datatype.*;
import jibe.common.data.dto.ContactDto;
import jibe.common.data.dto.ContactDtoLite;
import jibe.common.data.dto.Packet;
import jibe.common.data.model.*;

public class ContactDtoSerializerTest {

    /**
     * One serializer instance does both the writing and the reading in every test.
     */
    private final ContactDtoSerializer serializer = new ContactDtoSerializer();

    /** One detail of every type ContactDtoSerializer handles, each with a distinct ccdId and label. */
    static List<ContactDetail> everyDetail() {
        List<ContactDetail> all = new ArrayList<ContactDetail>();
        StructuredNameContactDetail name = new StructuredNameContactDetail();
        name.setDisplayName("Ada Lovelace");
        name.setGivenName("Ada");
        all.add(name);
        StructuredPostalContactDetail postal = new StructuredPostalContactDetail();
        postal.setSubType(StructuredPostalContactDetailSubType.HOME);
        postal.setCity("London");
        all.add(postal);
        EmailContactDetail email = new EmailContactDetail();
        email.setSubType(EmailContactDetailSubType.WORK);
        email.setEmail("ada@example.org");
        all.add(email);
        PhoneNumberContactDetail phone = new PhoneNumberContactDetail();
        phone.setSubType(PhoneContactDetailSubType.MOBILE);
        phone.setPhone("+447700900123");
        all.add(phone);
        IMContactDetail im = new IMContactDetail();
        im.setSubType(IMContactDetailSubType.HOME);
        // The first declared protocol type is used; any value works here as long as it survives
        // the round trip.
        im.setProtocolType(IMProtocolType.values()[0]);
        im.setImId("ada.im");
        all.add(im);
        OrgContactDetail org = new OrgContactDetail();
        org.setSubType(OrgContactDetailSubType.WORK);
        org.setCompany("Analytical Engines");
        org.setTitle("Programmer");
        org.setPhoneticNameStyle("3");
        all.add(org);
        EventContactDetail event = new EventContactDetail();
        event.setSubType(EventContactDetailSubType.BIRTHDAY);
        event.setStartDate("1815-12-10");
        all.add(event);
        RelationContactDetail relation = new RelationContactDetail();
        relation.setSubType(RelationContactDetailSubType.CUSTOM);
        relation.setName("Byron");
        all.add(relation);
        NoteContactDetail note = new NoteContactDetail();
        note.setContent("first program");
        all.add(note);
        GroupMembershipContactDetail group = new GroupMembershipContactDetail();
        group.setGroupRowId("7");
        all.add(group);
        NicknameContactDetail nick = new NicknameContactDetail();
        nick.setSubType(NicknameContactDetailSubType.SHORT_NAME);
        nick.setName("Countess");
        all.add(nick);
        PhotoContactDetail photo = new PhotoContactDetail();
        photo.setImgUrl("http://img.example/ada.png");
        // The -1 byte checks that negative byte values come back unchanged, which is asserted
        // after the round trip.
        photo.setImgData(new byte[] { 1, 2, 3, -1 });
        all.add(photo);
        WebsiteContactDetail web = new WebsiteContactDetail();
        web.setSubType(WebsiteContactDetailSubType.BLOG);
        web.setUrl("http://ada.example");
        all.add(web);
        HeadlineContactDetail headline = new HeadlineContactDetail();
        headline.setHeadline("notes on the engine");
        all.add(headline);
        IndustryContactDetail industry = new IndustryContactDetail();
        industry.setIndustry("computing");
        all.add(industry);
        LocationContactDetail location = new LocationContactDetail();
        location.setName("Marylebone");
        location.setCountryCode("GB");
        all.add(location);
        InterestsContactDetail interests = new InterestsContactDetail();
        interests.setSubType(InterestsContactDetailSubType.MUSIC);
        interests.setDescription("harp");
        all.add(interests);
        DeviceContactDetail device = new DeviceContactDetail();
        device.setSubType(DeviceContactDetailSubType.CUSTOM);
        device.setValue("imei-1");
        all.add(device);
        // Ids, community and labels are set last so every detail gets a distinct ccdId, 100 to 117
        // for the 18 details, and labels label0 to label17; assertReadBackEqual relies on these to
        // match details by position.
        for (int i = 0; i < all.size(); i++) {
            all.get(i).setCcdId(100 + i);
            all.get(i).setComId(6);
            all.get(i).setLabel("label" + i);
        }
        return all;
    }

    static ContactDto fullContact(long id) {
        ContactDto dto = new ContactDto(new Date(1000000L), 5000L);
        dto.setMergedContactId(id);
        dto.setContactDetails(everyDetail());
        // The text sent is fb|123, but the read-back text expected later is 123.
        dto.getCuserIdList().add(new TextItem(6, "fb|123", "fb|123"));
        // This IDLE presence item is what the read-back contact's overall presence type must
        // report.
        dto.addPresenceItem(new PresenceItem(9, true, 6, "away", 42L, PresenceType.IDLE.getId()));
        dto.getParams().put("scr", "3");
        dto.setDeviceId("dev-1");
        return dto;
    }

    /** Read-back equality: same detail classes, isSame where the class defines it, same bytes on re-writing. */
    private void assertReadBackEqual(ContactDto sent, ContactDto back) throws IOException {
        assertEquals(sent.getMergedContactId(), back.getMergedContactId());
        assertEquals(sent.getContactDetails().size(), back.getContactDetails().size());
        // Details are compared by index, so the serializer must keep them in the order they were
        // written.
        for (int i = 0; i < sent.getContactDetails().size(); i++) {
            ContactDetail a = sent.getContactDetails().get(i);
            ContactDetail b = back.getContactDetails().get(i);
            assertEquals(a.getClass(), b.getClass());
            assertEquals(a.getCcdId(), b.getCcdId());
            assertEquals(a.getLabel(), b.getLabel());
            if (!(a instanceof GroupMembershipContactDetail)) { // no content isSame of its own
                assertTrue(a + " vs " + b, a.isSame(b));
            }
        }
        // Comparing the bytes of both contacts after re-serializing also catches fields that
        // isSame does not look at.
        assertArrayEquals(serializer.serialize(sent), serializer.serialize(back));
    }

    @Test
    public void contactWithEveryDetailKindRoundTripsAloneAndAsPacket() throws IOException {
        ContactDto sent = fullContact(77);
        // 18 is the number of details everyDetail adds, so adding a detail kind there also means
        // changing this count.
        assertEquals(18, sent.getContactDetails().size());

        ContactDto back = serializer.deserialize(new DataInputStream(new ByteArrayInputStream(serializer.serialize(sent))));
        assertReadBackEqual(sent, back);
        assertEquals("123", back.getCuserIdList().get(0).getText());
        assertEquals("Countess", back.getNicknameContactDetails().get(0).getName());
        assertArrayEquals(new byte[] { 1, 2, 3, -1 }, back.getPhotoContactDetails().get(0).getImgData());
        assertEquals(PresenceType.IDLE, back.getOverallPresenceType());

        // The lite contact carries only an id and the deleted flag; mixed into one packet after a
        // full contact, it must read back as a ContactDtoLite in second place.
        ContactDtoLite lite = new ContactDtoLite(new Date(2000L), 9L);
        lite.setMergedContactId(78);
        lite.setDeleted(true);
        // The packet's item count is the size of the list, here 2.
        Packet packet = serializer.serializeToPacket(1L, MobileType.CONTACT_PROFILE, Arrays.asList(sent, lite));
        assertEquals(2, packet.getPayloadItemCount());
        List<ContactDto> read = serializer.deserializeFromPacket(packet);
        assertReadBackEqual(sent, read.get(0));
        assertTrue(read.get(1) instanceof ContactDtoLite);
        assertTrue(((ContactDtoLite) read.get(1)).isDeleted());
        assertEquals(78, read.get(1).getMergedContactId());
    }

    @Test
    public void packetCountingMoreContactsThanItHoldsFailsToRead() throws IOException {
        Packet packet = serializer.serializeToPacket(1L, MobileType.CONTACT_PROFILE, fullContact(1));
        // The count now claims two contacts while the payload holds one, so the reader runs out of
        // bytes on the second and throws EOFException.
        packet.setPayloadItemCount(2);
        try {
            serializer.deserializeFromPacket(packet);
            fail();
        } catch (java.io.EOFException expected) {
        }
        // With a null payload, reading returns an empty list even though the count still says 2.
        packet.setPayload(null);
        assertTrue("no payload reads as no contacts whatever the count", serializer.deserializeFromPacket(packet).isEmpty());
    }
}
