/*
 * Converts activity feed items to and from a compact binary record, and packs whole batches of
 * them into a Packet payload. Each record starts with a long id, an int event type code and a long
 * timestamp; the type code then picks one of five per-type writer/reader pairs for the body. Items
 * that implement ApplicationData or UserData get a trailing block: a short count followed by
 * nullable strings in a fixed order that the readers depend on. Records carry no length prefix, so
 * the packet methods rely on the payload item count and on each writer and reader pair handling
 * exactly the same bytes.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import jibe.common.data.datatype.ActivityFeedEventType;
import jibe.common.data.datatype.MobileType;
import jibe.common.data.dto.Packet;
import jibe.common.data.model.activityfeed.AbstractActivityFeedItem;
import jibe.common.data.model.activityfeed.ActivityFeedItem;
import jibe.common.data.model.activityfeed.ApplicationData;
import jibe.common.data.model.activityfeed.ApplicationInstalledActivityFeedItem;
import jibe.common.data.model.activityfeed.InteractionActivityFeedItem;
import jibe.common.data.model.activityfeed.MissedGameChallengeActivityFeedItem;
import jibe.common.data.model.activityfeed.SignupActivityFeedItem;
import jibe.common.data.model.activityfeed.SystemMessageActivityFeedItem;
import jibe.common.data.model.activityfeed.UserData;
import jibe.common.data.serializer.Serializer;
import jibe.common.data.serializer.SerializerConstants;

/**
 * ActivityFeedItemSerializer is responsible for writing and reading data to and from
 * binary representation stream for a given {@link ActivityFeedItem}
 */
public class ActivityFeedItemSerializer extends AbstractSerializer implements Serializer<ActivityFeedItem> {

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] serialize(final ActivityFeedItem activityFeedItem) throws IOException {
        // The stream variant has no null check. Rejecting null here turns what would be a
        // NullPointerException at getId into an IOException, and serializeToPacket hits this same
        // check for a null element.
        if (activityFeedItem == null) {
            throw new IOException("ActivityFeedItem has null values");
        } else {
            // Each call uses its own buffer, so the returned array holds exactly one record.
            final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            final DataOutputStream output = new DataOutputStream(buffer);
            serialize(output, activityFeedItem);
            return buffer.toByteArray();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void serialize(final DataOutputStream outputStream, final ActivityFeedItem activityFeedItem) throws IOException {

        /* 1. Write the id, type of activity, and timestamp of the event */
        outputStream.writeLong(activityFeedItem.getId());
        // deserialize passes this code to ActivityFeedEventType.fromCode, so every code must map
        // back to the same constant.
        outputStream.writeInt(activityFeedItem.getType().getCode());
        outputStream.writeLong(activityFeedItem.getTimestamp());

        // The casts in this chain assume the declared type matches the concrete class. An item
        // whose getType disagrees with its class fails with a ClassCastException. Only body fields
        // are written in the chain; the trailing string block is written after it.
        if (activityFeedItem.getType() == ActivityFeedEventType.INSTALLED_APP) {
            final ApplicationInstalledActivityFeedItem appItem = (ApplicationInstalledActivityFeedItem) activityFeedItem;
            serializeUserInstalledApplicationActivityFeedItem(appItem, outputStream);

        } else if (activityFeedItem.getType() == ActivityFeedEventType.SIGNUP) {
            final SignupActivityFeedItem signupActivityFeedItem = (SignupActivityFeedItem) activityFeedItem;
            serializeUserSignupActivityFeedItem(signupActivityFeedItem, outputStream);

        } else if (activityFeedItem.getType() == ActivityFeedEventType.MISSED_GAME_CHALLENGE) {
            final MissedGameChallengeActivityFeedItem missedGameChallengeActivityFeedItem = (MissedGameChallengeActivityFeedItem) activityFeedItem;
            serializeMissedGameChallengeActivityFeedItem(missedGameChallengeActivityFeedItem, outputStream);

        } else if (activityFeedItem.getType() == ActivityFeedEventType.SYSTEM_MESSAGE) {
            final SystemMessageActivityFeedItem systemMessageActivityFeedItem = (SystemMessageActivityFeedItem) activityFeedItem;
            serializeSystemFeedActivityFeedItem(systemMessageActivityFeedItem, outputStream);

        } else if (activityFeedItem.getType() == ActivityFeedEventType.INTERACTION) {
            final InteractionActivityFeedItem interactionActivityFeedItem = (InteractionActivityFeedItem) activityFeedItem;
            serializeInteractionActivityFeedItem(interactionActivityFeedItem, outputStream);
        } else {
            // By this point the 20 header bytes (8 + 4 + 8) are already on the stream, so a caller
            // sharing the stream is left with a partial record.
            throw new IOException("Unknown activity feed type found " + activityFeedItem.getType());
        }


        /* Copy application and user data into the param map, then write it out */
        if (activityFeedItem instanceof ApplicationData || activityFeedItem instanceof UserData) {

            // Any ApplicationData or UserData that is not an AbstractActivityFeedItem fails this
            // cast. The puts below go into the item's own param map, so serializing changes the
            // item: afterwards its map holds these keys, replacing any earlier values under them.
            AbstractActivityFeedItem dataActivityFeedItem = (AbstractActivityFeedItem) activityFeedItem;

            if (dataActivityFeedItem instanceof ApplicationData) {
                ApplicationData applicationData = (ApplicationData) dataActivityFeedItem;
                // The order of these puts does not matter. The write order below (app id, package
                // id, name, icon url, description, market url) is the order the readers follow.
                dataActivityFeedItem.getParamMap().put(SerializerConstants.APPLICATION_APP_ID, applicationData.getAppId());
                dataActivityFeedItem.getParamMap().put(SerializerConstants.APPLICATION_ANDROID_PACKAGE_ID, applicationData.getApplicationAndroidPackageId());
                dataActivityFeedItem.getParamMap().put(SerializerConstants.APPLICATION_ICON_URL, applicationData.getApplicationIconUrl());
                dataActivityFeedItem.getParamMap().put(SerializerConstants.APPLICATION_NAME, applicationData.getApplicationName());
                dataActivityFeedItem.getParamMap().put(SerializerConstants.APPLICATION_DESCRIPTION, applicationData.getApplicationDescription());
                dataActivityFeedItem.getParamMap().put(SerializerConstants.APPLICATION_ANDROID_MARKET_URL, applicationData.getApplicationAndroidMarketUrl());
            }


            // Display name and msisdn come from the AbstractActivityFeedItem getters, not from a
            // UserData method.
            if (dataActivityFeedItem instanceof UserData) {
                dataActivityFeedItem.getParamMap().put(SerializerConstants.USER_DISPLAY_NAME, dataActivityFeedItem.getDisplayName());
                dataActivityFeedItem.getParamMap().put(SerializerConstants.USER_MSISDN, dataActivityFeedItem.getMsisdn());
            }

            /* Write out a count of paramMap items */
            if (dataActivityFeedItem.getParamMap() != null && !dataActivityFeedItem.getParamMap().isEmpty()) {
                // The count is the size of the whole map, including any other entries the item
                // already held, yet only the fixed strings below follow it. Readers only test
                // count > 0, then read a fixed number of strings per type. Example: an item that
                // is both ApplicationData and UserData with no other entries writes 8, then 8
                // flagged strings.
                outputStream.writeShort(dataActivityFeedItem.getParamMap().size());

                if (dataActivityFeedItem instanceof ApplicationData) {
                    // setNullableString writes a false flag for both null and empty strings, so an
                    // empty value comes back as null after a round trip.
                    setNullableString(dataActivityFeedItem.getParamMap().get(SerializerConstants.APPLICATION_APP_ID), outputStream);
                    setNullableString(dataActivityFeedItem.getParamMap().get(SerializerConstants.APPLICATION_ANDROID_PACKAGE_ID), outputStream);
                    setNullableString(dataActivityFeedItem.getParamMap().get(SerializerConstants.APPLICATION_NAME), outputStream);
                    setNullableString(dataActivityFeedItem.getParamMap().get(SerializerConstants.APPLICATION_ICON_URL), outputStream);
                    setNullableString(dataActivityFeedItem.getParamMap().get(SerializerConstants.APPLICATION_DESCRIPTION), outputStream);
                    setNullableString(dataActivityFeedItem.getParamMap().get(SerializerConstants.APPLICATION_ANDROID_MARKET_URL), outputStream);
                }

                // The signup reader reads only these two strings. The three application-type
                // readers read these two right after the six application strings.
                if (dataActivityFeedItem instanceof UserData) {
                    setNullableString(dataActivityFeedItem.getParamMap().get(SerializerConstants.USER_DISPLAY_NAME), outputStream);
                    setNullableString(dataActivityFeedItem.getParamMap().get(SerializerConstants.USER_MSISDN), outputStream);
                }

            } else {
                // Zero tells the readers to skip the string block. Items that are neither
                // ApplicationData nor UserData write no count at all, and only the system message
                // reader reads no count.
                outputStream.writeShort(0);
            }

        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public ActivityFeedItem deserialize(final DataInputStream inputStream) throws IOException {

        /* 1. First read the (long) id, (int) event type code and (long) timestamp of the event */
        final long id = inputStream.readLong();
        // Any result of fromCode other than the five handled types falls through to the
        // IOException branch below.
        final int code = inputStream.readInt();
        final ActivityFeedEventType type = ActivityFeedEventType.fromCode(code);
        final long readActivityTimestamp = inputStream.readLong();

        ActivityFeedItem activityFeedItem = null;

        // Each branch reads the body and, for every type except system messages, the short count
        // and optional string block. This leaves the stream at the start of the next record.
        if (type == ActivityFeedEventType.INSTALLED_APP) {
            activityFeedItem = deserializeUserInstalledApplicationActivityFeedItem(inputStream, readActivityTimestamp, id);
        } else if (type == ActivityFeedEventType.SIGNUP) {
            activityFeedItem = deserializeUserSignupActivityFeedItem(inputStream, readActivityTimestamp, id);
        } else if (type == ActivityFeedEventType.MISSED_GAME_CHALLENGE) {
            activityFeedItem = deserializeMissedGameChallengeActivityFeedItem(inputStream, readActivityTimestamp, id);
        } else if (type == ActivityFeedEventType.SYSTEM_MESSAGE) {
            activityFeedItem = deserializeSystemFeedActivityFeedItem(inputStream, readActivityTimestamp, id);
        } else if (type == ActivityFeedEventType.INTERACTION) {
            activityFeedItem = deserializeInteractionActivityFeedItem(inputStream, readActivityTimestamp, id);
        } else {
            throw new IOException("Unknown activity feed type found " + type);
        }

        // The timestamp was already passed to each constructor. Setting it again makes the
        // returned item carry the header value, whatever the constructor did with it.
        activityFeedItem.setTimestamp(readActivityTimestamp);
        return activityFeedItem;
    }


    //-----------------------------------------------------------------------------------------------------------------
    // Concrete ActivityFeedItem Serializer / Deserializers
    //-----------------------------------------------------------------------------------------------------------------

    public void serializeUserSignupActivityFeedItem(SignupActivityFeedItem signupActivityFeedItem, DataOutputStream outputStream) throws IOException {
        // Only the user id is written here; serialize writes the count and the display name/msisdn
        // block after this returns.
        outputStream.writeLong(signupActivityFeedItem.getUser().getId());
    }

    public SignupActivityFeedItem deserializeUserSignupActivityFeedItem(DataInputStream inputStream, long timestamp, long id) throws IOException {
        final long userId = inputStream.readLong();
        final SignupActivityFeedItem activityFeedItem = new SignupActivityFeedItem(userId, timestamp);
        activityFeedItem.setId(id);

        // Any positive count means both strings are present; the count value itself is not used. A
        // zero or negative count leaves display name and msisdn unset.
        if (inputStream.readShort() > 0) {
            activityFeedItem.setDisplayName(getNullableString(inputStream));
            activityFeedItem.setMsisdn(getNullableString(inputStream));
        }

        return activityFeedItem;
    }


    /**
     * The body is user id then application id, 16 bytes, the same layout as
     * serializeInteractionActivityFeedItem. Only the header type code tells the two apart.
     */
    public void serializeUserInstalledApplicationActivityFeedItem(ApplicationInstalledActivityFeedItem appInstalledActivityFeedItem, DataOutputStream outputStream) throws IOException {
        outputStream.writeLong(appInstalledActivityFeedItem.getUser().getId());
        outputStream.writeLong(appInstalledActivityFeedItem.getApplicationId());
    }

    public ApplicationInstalledActivityFeedItem deserializeUserInstalledApplicationActivityFeedItem(DataInputStream inputStream, long timestamp, long id) throws IOException {
        final long userId = inputStream.readLong();
        final long applicationId = inputStream.readLong();

        final ApplicationInstalledActivityFeedItem activityFeedItem = new ApplicationInstalledActivityFeedItem(userId, applicationId, timestamp);
        activityFeedItem.setId(id);

        // A positive count means eight nullable strings follow in the fixed write order: the six
        // application fields, then display name and msisdn. Reading a different number would
        // misalign every later record in the stream.
        if (inputStream.readShort() > 0) {
            activityFeedItem.setAppId(getNullableString(inputStream));
            activityFeedItem.setApplicationAndroidPackageId(getNullableString(inputStream));
            activityFeedItem.setApplicationName(getNullableString(inputStream));
            activityFeedItem.setApplicationIconUrl(getNullableString(inputStream));
            activityFeedItem.setApplicationDescription(getNullableString(inputStream));
            activityFeedItem.setApplicationAndroidMarketUrl(getNullableString(inputStream));
            activityFeedItem.setDisplayName(getNullableString(inputStream));
            activityFeedItem.setMsisdn(getNullableString(inputStream));
        }

        return activityFeedItem;
    }


    /**
     * The order here (user id, friend id, application id) must match the three readLong calls in
     * the reader.
     */
    public void serializeMissedGameChallengeActivityFeedItem(MissedGameChallengeActivityFeedItem missedGameChallengeActivityFeedItem, DataOutputStream outputStream) throws IOException {
        outputStream.writeLong(missedGameChallengeActivityFeedItem.getUser().getId());
        outputStream.writeLong(missedGameChallengeActivityFeedItem.getFriendId());
        outputStream.writeLong(missedGameChallengeActivityFeedItem.getApplicationId());
    }

    public MissedGameChallengeActivityFeedItem deserializeMissedGameChallengeActivityFeedItem(DataInputStream inputStream, long timestamp, long id) throws IOException {
        final long userId = inputStream.readLong();
        final long friendId = inputStream.readLong();
        final long applicationId = inputStream.readLong();

        final MissedGameChallengeActivityFeedItem activityFeedItem = new MissedGameChallengeActivityFeedItem(userId, friendId, applicationId, timestamp);
        activityFeedItem.setId(id);

        // Same eight-string block as the installed-app reader, read in the same order.
        if (inputStream.readShort() > 0) {
            activityFeedItem.setAppId(getNullableString(inputStream));
            activityFeedItem.setApplicationAndroidPackageId(getNullableString(inputStream));
            activityFeedItem.setApplicationName(getNullableString(inputStream));
            activityFeedItem.setApplicationIconUrl(getNullableString(inputStream));
            activityFeedItem.setApplicationDescription(getNullableString(inputStream));
            activityFeedItem.setApplicationAndroidMarketUrl(getNullableString(inputStream));
            activityFeedItem.setDisplayName(getNullableString(inputStream));
            activityFeedItem.setMsisdn(getNullableString(inputStream));
        }

        return activityFeedItem;
    }

    public void serializeSystemFeedActivityFeedItem(SystemMessageActivityFeedItem systemMessageActivityFeedItem, DataOutputStream outputStream) throws IOException {
        // writeUTF needs a non-null message whose modified UTF-8 form fits in 65535 bytes. The
        // subject instead goes through the nullable flag, so it may be null.
        outputStream.writeUTF(systemMessageActivityFeedItem.getSystemMessage());
        setNullableString(systemMessageActivityFeedItem.getSubject(), outputStream);
    }

    public SystemMessageActivityFeedItem deserializeSystemFeedActivityFeedItem(DataInputStream inputStream, long timestamp, long id) throws IOException {
        final String systemMessage = inputStream.readUTF();
        final String subject = getNullableString(inputStream);
        // No count is read for this type, because system message records carry no trailing string
        // block. The next record starts right after the subject.
        final SystemMessageActivityFeedItem systemMessageActivityFeedItem = new SystemMessageActivityFeedItem(systemMessage, subject, timestamp);
        systemMessageActivityFeedItem.setId(id);
        return systemMessageActivityFeedItem;
    }


    /**
     * Same 16-byte body as the installed-app writer.
     */
    public void serializeInteractionActivityFeedItem(InteractionActivityFeedItem interactionActivityFeedItem, DataOutputStream outputStream) throws IOException {
        outputStream.writeLong(interactionActivityFeedItem.getUser().getId());
        outputStream.writeLong(interactionActivityFeedItem.getApplicationId());
    }

    public InteractionActivityFeedItem deserializeInteractionActivityFeedItem(DataInputStream inputStream, long timestamp, long id) throws IOException {
        final long userId = inputStream.readLong();
        final long applicationId = inputStream.readLong();

        final InteractionActivityFeedItem activityFeedItem = new InteractionActivityFeedItem(userId, applicationId, timestamp);
        activityFeedItem.setId(id);

        // Same eight-string block as the other application readers; its field order must stay in
        // step with serialize.
        if (inputStream.readShort() > 0) {
            activityFeedItem.setAppId(getNullableString(inputStream));
            activityFeedItem.setApplicationAndroidPackageId(getNullableString(inputStream));
            activityFeedItem.setApplicationName(getNullableString(inputStream));
            activityFeedItem.setApplicationIconUrl(getNullableString(inputStream));
            activityFeedItem.setApplicationDescription(getNullableString(inputStream));
            activityFeedItem.setApplicationAndroidMarketUrl(getNullableString(inputStream));
            activityFeedItem.setDisplayName(getNullableString(inputStream));
            activityFeedItem.setMsisdn(getNullableString(inputStream));
        }

        return activityFeedItem;

    }


    //-----------------------------------------------------------------------------------------------------------------
    // Other Convenience Methods
    //-----------------------------------------------------------------------------------------------------------------

    public Packet serializeToPacket(final long requestId, final Collection<ActivityFeedItem> items, final MobileType mobileType) throws IOException {
        // Records are joined with no separator or length prefix. The item count given to the
        // Packet is the only way readers know how many records to decode.
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        final DataOutputStream output = new DataOutputStream(buffer);
        for (final ActivityFeedItem item : items) {
               // Going through the byte-array serialize gives each item its null check. A null
               // element throws IOException and no packet is built.
               output.write(serialize(item));
        }
        output.flush();
        // An empty collection still produces a packet, with an empty payload and a count of 0,
        // which the readers turn into an empty result.
        return new Packet(requestId, mobileType, 0, items.size(), buffer.toByteArray());
    }

    public Set<ActivityFeedItem> deserializeFromPacket(final Packet packet) throws IOException {
        // LinkedHashSet keeps read order but drops items equal to one already read, so the result
        // can hold fewer than count items. deserializeFromPacketAsList keeps them all.
        final Set<ActivityFeedItem> items = new LinkedHashSet<ActivityFeedItem>();
        final int count = packet.getPayloadItemCount();
        // A null or empty payload gives an empty set, whatever the count says. Otherwise exactly
        // count records are read. A count larger than the data ends in an EOFException from the
        // stream, and bytes after the last counted record are ignored.
        if (packet.getPayload() != null && packet.getPayload().length > 0) {
            final ByteArrayInputStream bin = new ByteArrayInputStream(packet.getPayload());
            final DataInputStream din = new DataInputStream(bin);
            for (int i = 0; i < count; i++) {
                items.add(deserialize(din));
            }
        }

        return items;
    }


    public List<ActivityFeedItem> deserializeFromPacketAsList(final Packet packet) throws IOException {
        // LinkedList keeps duplicates and order, so the list size equals the count whenever the
        // payload is non-empty and decodes fully.
        final List<ActivityFeedItem> items = new LinkedList<ActivityFeedItem>();
        final int count = packet.getPayloadItemCount();
        // Same reading rules as deserializeFromPacket: an empty payload gives an empty list, and a
        // count too high for the data ends in an EOFException.
        if (packet.getPayload() != null && packet.getPayload().length > 0) {
            final ByteArrayInputStream bin = new ByteArrayInputStream(packet.getPayload());
            final DataInputStream din = new DataInputStream(bin);
            for (int i = 0; i < count; i++) {
                items.add(deserialize(din));
            }
        }

        return items;
    }
}
