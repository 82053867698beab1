/*
 * Covers the per-type serializers for messages, activity feed items, applications, communities,
 * users, client settings, RCS config, photos, friends and plain values. Each test writes a Packet,
 * and most pass it through travel, so the payload must also survive PacketSerializer's framing; a
 * few tests read the packet directly. The assertions check field values and also which values are
 * dropped or defaulted on the way, such as a secret, an unset string or a missing message type.
 */
package jibe.common.data.serializer.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import jibe.common.data.datatype.Location;
import jibe.common.data.datatype.MessageListType;
import jibe.common.data.datatype.MobileType;
import jibe.common.data.datatype.Photo;
import jibe.common.data.datatype.PresenceItem;
import jibe.common.data.datatype.application.ContentRating;
import jibe.common.data.datatype.application.Language;
import jibe.common.data.datatype.application.SoftwareType;
import jibe.common.data.dto.ClientSettings;
import jibe.common.data.dto.CommunityDto;
import jibe.common.data.dto.Packet;
import jibe.common.data.dto.UserDto;
import jibe.common.data.model.Application;
import jibe.common.data.model.JibeFriend;
import jibe.common.data.model.MergedContact;
import jibe.common.data.model.Message;
import jibe.common.data.model.RawContact;
import jibe.common.data.model.RcsConfig;
import jibe.common.data.model.User;
import jibe.common.data.model.activityfeed.ActivityFeedItem;
import jibe.common.data.model.activityfeed.ApplicationInstalledActivityFeedItem;
import jibe.common.data.model.activityfeed.SystemMessageActivityFeedItem;

/** Each DTO serializer to a Packet and back, passed through PacketSerializer as it travels. */
public class DtoPacketSerializersTest {

    /**
     * A fresh PacketSerializer writes the packet to bytes and reads it back, so any header or
     * parameter lost by the packet framing shows up as a failure in these DTO tests.
     */
    private static Packet travel(Packet packet) throws IOException {
        PacketSerializer ps = new PacketSerializer();
        return ps.deserialize(new java.io.DataInputStream(new java.io.ByteArrayInputStream(ps.serialize(packet))));
    }

    @Test
    public void messagesRoundTripWithHighestRevisionAndListType() throws IOException {
        Message first = new Message();
        first.setMsgId(1);
        first.setType(Message.Type.SYSTEM_INFO);
        first.setCode(200);
        first.setBody("hello");
        first.setFromUserDisplayName("Ada");
        first.setCommunityCreateDate(new Date(5000L));
        first.getParams().put("k", "v");
        first.setRevision(9);
        Message second = new Message(); // no type: sent as SYSTEM_INFO
        second.setMsgId(2);
        second.setNumberOfLikes(3);
        second.setRevision(4);
        MessageSerializer serializer = new MessageSerializer();
        Packet packet = travel(serializer.serializeToPacket(7L, MobileType.MESSAGE_LIST, MessageListType.INBOX, null,
                Arrays.asList(first, second)));
        // evRev holds the highest revision among the messages, 9 from the first, not the 4 of the
        // last; message_list_type holds the list type's name.
        assertEquals("9", packet.getParams().get("evRev"));
        assertEquals("INBOX", packet.getParams().get("message_list_type"));
        List<Message> back = serializer.deserializeFromPacket(packet);
        assertEquals(2, back.size());
        assertEquals("hello", back.get(0).getBody());
        assertEquals("Ada", back.get(0).getFromUserDisplayName());
        // An unset subject reads back as null here, while an unset presence status message,
        // further down, reads back as an empty string.
        assertNull(back.get(0).getSubject());
        assertEquals(new Date(5000L), back.get(0).getCommunityCreateDate());
        assertEquals(Collections.singletonMap("k", "v"), back.get(0).getParams());
        assertEquals(Message.Type.SYSTEM_INFO, back.get(1).getType());
        assertEquals(3, back.get(1).getNumberOfLikes());
        // fromId maps an id back to its type and returns null for an unknown id such as -5.
        assertEquals(Message.Type.SYSTEM_INFO, Message.Type.fromId(Message.Type.SYSTEM_INFO.getId()));
        assertNull(Message.Type.fromId(-5));
    }

    @Test
    public void activityFeedItemsRoundTrip() throws IOException {
        User user = new User("Ada", "ada@example.org", "+1555", "tok");
        user.setId(11L);
        user.setUserId(11L);
        // The item takes its user id 11 and display name Ada from the user, alongside application
        // id 33 and timestamp 1000, all checked after the round trip.
        ApplicationInstalledActivityFeedItem installed = new ApplicationInstalledActivityFeedItem(user, 33L, 1000L);
        installed.setId(1L);
        installed.setApplicationName("MathSmash");
        SystemMessageActivityFeedItem system = new SystemMessageActivityFeedItem("maintenance", "", 2000L);
        system.setId(2L);
        ActivityFeedItemSerializer serializer = new ActivityFeedItemSerializer();
        List<ActivityFeedItem> back = serializer.deserializeFromPacketAsList(travel(serializer.serializeToPacket(5L,
                Arrays.<ActivityFeedItem>asList(installed, system), MobileType.ACTIVITY_FEED_GET)));
        ApplicationInstalledActivityFeedItem installedBack = (ApplicationInstalledActivityFeedItem) back.get(0);
        assertEquals(11L, installedBack.getUserId());
        assertEquals(33L, installedBack.getApplicationId());
        assertEquals("MathSmash", installedBack.getApplicationName());
        assertEquals("Ada", installedBack.getDisplayName());
        assertEquals(Long.valueOf(1000L), installedBack.getTimestamp());
        SystemMessageActivityFeedItem systemBack = (SystemMessageActivityFeedItem) back.get(1);
        assertEquals("maintenance", systemBack.getSystemMessage());
        // The system item reads back with a null subject.
        assertNull(systemBack.getSubject());
        assertEquals(Long.valueOf(2L), systemBack.getId());
    }

    @Test
    public void applicationsCommunitiesUsersAndSettingsRoundTrip() throws IOException {
        // The secret given here reads back as an empty string, so the serializer does not carry
        // it.
        Application app = new Application("Dorrarel", "MathSmash", "maths duels", "app-1", "secret");
        app.setAndroidSupportedVersionsSet(EnumSet.of(SoftwareType.AND22, SoftwareType.AND23));
        app.setContentRating(ContentRating.TEEN);
        app.setWeight(4);
        app.setLanguageSet(EnumSet.of(Language.ENGLISH, Language.JAPANESE));
        ApplicationSerializer as = new ApplicationSerializer();
        Application appBack = as.deserializeFromPacketAsList(travel(as.serializeToPacket(1L, Arrays.asList(app), MobileType.GET_FEATURED_APPS))).get(0);
        assertEquals("app-1", appBack.getAppId());
        assertEquals("maths duels", appBack.getDescription());
        assertEquals(ContentRating.TEEN, appBack.getContentRating());
        // The subcategory set is never set, so whatever default it holds must match after the
        // round trip.
        assertEquals(app.getSubCategorySet(), appBack.getSubCategorySet());
        assertEquals(app.getLanguageSet(), appBack.getLanguageSet());
        assertEquals(app.getAndroidSupportedVersionsSet(), appBack.getAndroidSupportedVersionsSet());
        assertEquals("", appBack.getAppSecret());
        assertEquals(4, appBack.getWeight());

        CommunityDto community = new CommunityDto(6, "Facebook", "fb", true, 32, "icon", "20x30", "cuser", "login");
        community.setRegistered(true);
        CommunityDtoSerializer cs = new CommunityDtoSerializer();
        // Comparison uses CommunityDto.equals, including the registered flag set just above.
        assertEquals(Arrays.asList(community), cs.deserializeFromPacket(travel(cs.serializeToPacket(1L, MobileType.OK, community))));

        UserDto user = new UserDto(8L, "Ada", "ada@example.org", "+1555", "ua", "tu",
                Arrays.asList(new PresenceItem(8L, true, 1, "here", 5L, (byte) 1)), new Date(3000L), 12L);
        user.setLogin("ada");
        user.getParams().put("p", "q");
        UserDtoSerializer us = new UserDtoSerializer();
        UserDto userBack = us.deserializeFromPacket(travel(us.serializeToPacket(MobileType.ME_PROFILE, user)));
        // Besides equals, the presence status message, revision and params are checked one by one.
        assertEquals(user, userBack);
        assertEquals("here", userBack.getPresenceItemList().get(0).getStatusMessage());
        assertEquals(12L, userBack.getRevision());
        assertEquals(user.getParams(), userBack.getParams());

        ClientSettings settings = new ClientSettings(8L, "dev", true, 60000L);
        ClientSettingsSerializer ss = new ClientSettingsSerializer();
        // ClientSettings is compared with equals after the round trip.
        assertEquals(settings, ss.deserializeFromPacket(travel(ss.serializeToPacket(MobileType.SETTINGS_EDIT_REQUEST, settings))));
    }

    @Test
    public void singleItemPacketsRefuseOtherCounts() throws IOException {
        RcsConfig config = new RcsConfig();
        config.setMsisdn("+1555");
        config.setProfileCode("P1");
        RcsConfigSerializer rs = new RcsConfigSerializer();
        Packet packet = travel(rs.serializeToPacket(1L, MobileType.GET_RCSCONFIG, config));
        RcsConfig back = rs.deserializeFromPacket(packet);
        assertEquals("+1555", back.getMsisdn());
        assertEquals("P1", back.getProfileCode());
        // A count of 2 on a packet that holds a single config makes deserializeFromPacket throw
        // IOException.
        packet.setPayloadItemCount(2);
        try {
            rs.deserializeFromPacket(packet);
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void photosKeepEveryCommunityBitIncludingZero() throws IOException {
        Photo photo = new Photo("caption", new byte[] { 9, 8 });
        // This location uses the two-string constructor; the second photo uses the coordinate one,
        // and both must compare equal after the round trip.
        photo.setLocation(new Location("cell", "lac"));
        BitSet communities = new BitSet();
        // Bit 0 is set along with bit 6 to check that the lowest community bit is kept too.
        communities.set(0);
        communities.set(6);
        photo.setCommunityBitSet(communities);
        PhotoSerializer serializer = new PhotoSerializer();
        Photo back = serializer.deserializeFromPacket(travel(serializer.serializeToPacket(1L, MobileType.POST_MEDIA, photo)));
        assertEquals(communities, back.getCommunityBitSet());
        assertArrayEquals(new byte[] { 9, 8 }, back.getImageBytes());
        assertEquals(photo.getLocation(), back.getLocation());

        // A photo with null image bytes and no community bits reads back with an empty BitSet;
        // this one is read straight from the packet without travel.
        Photo none = new Photo("no communities", null);
        none.setLocation(new Location(1.0, 2.0));
        assertTrue(serializer.deserializeFromPacket(serializer.serializeToPacket(1L, MobileType.POST_MEDIA, none))
                .getCommunityBitSet().isEmpty());
    }

    @Test
    public void friendsPacketCountsOnlyTheFriendsItCarries() throws IOException {
        // known points at merged contact 10, which is in the map below; unknown points at 11,
        // which is not.
        JibeFriend known = new JibeFriend(1L);
        known.setFriendId(2L);
        known.setMergedContactId(10L);
        JibeFriend unknown = new JibeFriend(1L);
        unknown.setFriendId(3L);
        unknown.setMergedContactId(11L);
        RawContact raw = new RawContact("Ada", 6);
        raw.setTu("tu-ada");
        Map<Long, MergedContact> contacts = new HashMap<Long, MergedContact>();
        contacts.put(10L, new MergedContact(new User(), raw));
        JibeFriendsSerializer serializer = new JibeFriendsSerializer();

        // In this overload a friend whose merged contact is missing from the map is left out, so
        // the count is 1, and the nickname and tu come from that merged contact's raw contact.
        @SuppressWarnings("deprecation")
        Packet packet = serializer.serializeToPacket(1L, Arrays.asList(known, unknown), contacts, MobileType.JIBE_FRIENDS_GET);
        assertEquals(1, packet.getPayloadItemCount());
        List<JibeFriend> back = serializer.deserializeFromPacket(travel(packet));
        assertEquals(1, back.size());
        assertEquals(2L, back.get(0).getFriendId());
        assertEquals("Ada", back.get(0).getNickname());
        assertEquals("tu-ada", back.get(0).getTu());

        // The overload without a map sends both friends; the second reads back with a null id.
        back = serializer.deserializeFromPacket(serializer.serializeToPacket(1L, MobileType.JIBE_FRIENDS_GET, Arrays.asList(known, unknown)));
        assertEquals(2, back.size());
        assertEquals(3L, back.get(1).getFriendId());
        assertNull(back.get(1).getId());
    }

    @Test
    public void plainValuePacketsRoundTrip() throws IOException {
        LongSerializer longs = new LongSerializer();
        // Negative values and Long.MAX_VALUE must come back unchanged and in order.
        assertEquals(Arrays.asList(1L, -2L, Long.MAX_VALUE),
                longs.deserializeFromPacket(travel(longs.serializeToPacket(1L, MobileType.OK, Arrays.asList(1L, -2L, Long.MAX_VALUE)))));
        StringSerializer strings = new StringSerializer();
        Packet packet = strings.serializeToPacket(1L, MobileType.OK, Arrays.asList("a", "bc"));
        // Seven bytes for "a" and "bc" fits a two-byte length before each string's bytes:
        // (2+1)+(2+2).
        assertEquals(7, packet.getPayload().length);
        assertEquals(Arrays.asList("a", "bc"), strings.deserializeFromPacket(travel(packet)));
        BooleanSerializer booleans = new BooleanSerializer();
        assertEquals(Arrays.asList(true), booleans.deserializeFromPacket(travel(booleans.serializeToPacket(1L, MobileType.OK, true, 4))));
        PresenceItemSerializer presence = new PresenceItemSerializer();
        // The null status message reads back as an empty string, and the false user flag is kept.
        PresenceItem item = new PresenceItem(3L, false, 6, null, 7L, (byte) 2);
        item.setLocation(new Location(10.5, 20.25));
        PresenceItem itemBack = presence.deserializeFromPacket(travel(presence.serializeToPacket(1L, MobileType.PRESENCE_UPDATE,
                Arrays.asList(item)))).get(0);
        assertEquals("", itemBack.getStatusMessage());
        assertEquals(item.getLocation(), itemBack.getLocation());
        assertFalse(itemBack.isUser());
    }
}
