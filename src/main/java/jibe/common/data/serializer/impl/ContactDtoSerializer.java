/*
 * Converts contacts to and from a compact binary form, one at a time or batched into a Packet.
 * Each record starts with a boolean: true marks the short ContactDtoLite form, false the full
 * form. In the full form, the merged id and a counted list of contact details are followed by user
 * ids, create date, revision, presence items, params and device id. Each detail is written by the
 * serializer for its type; on read, the generic contact-detail serializer first reads the shared
 * header, whose type picks the serializer that reads the rest. Nothing in the stream marks field
 * boundaries, so reading must consume fields in exactly the order writing produced them.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jibe.common.data.datatype.MobileType;
import jibe.common.data.datatype.PresenceItem;
import jibe.common.data.datatype.TextItem;
import jibe.common.data.dto.ContactDto;
import jibe.common.data.dto.ContactDtoLite;
import jibe.common.data.dto.Packet;
import jibe.common.data.model.ContactDetail;
import jibe.common.data.model.DeviceContactDetail;
import jibe.common.data.model.EmailContactDetail;
import jibe.common.data.model.EventContactDetail;
import jibe.common.data.model.GroupMembershipContactDetail;
import jibe.common.data.model.HeadlineContactDetail;
import jibe.common.data.model.IMContactDetail;
import jibe.common.data.model.IndustryContactDetail;
import jibe.common.data.model.InterestsContactDetail;
import jibe.common.data.model.LocationContactDetail;
import jibe.common.data.model.NicknameContactDetail;
import jibe.common.data.model.NoteContactDetail;
import jibe.common.data.model.OrgContactDetail;
import jibe.common.data.model.PhoneNumberContactDetail;
import jibe.common.data.model.PhotoContactDetail;
import jibe.common.data.model.RelationContactDetail;
import jibe.common.data.model.StructuredNameContactDetail;
import jibe.common.data.model.StructuredPostalContactDetail;
import jibe.common.data.model.WebsiteContactDetail;
import jibe.common.data.serializer.Serializer;

/**
 * Holds one serializer per supported detail type and one for presence items; all are created in
 * the constructor and reused for every contact this instance handles.
 */
public class ContactDtoSerializer extends AbstractSerializer implements Serializer<ContactDto> {

    /**
     * Reads only the header shared by every detail kind; the type in the returned detail chooses
     * which specific serializer reads the remaining fields in deserialize.
     */
    private ContactDetailSerializer contactDetailSerializer;
    private EmailContactDetailSerializer emailContactDetailSerializer;
    private StructuredNameSerializer structuredNameSerializer;
    private StructuredPostalSerializer structuredPostalSerializer;
    private PhoneNumberContactDetailSerializer phoneNumberContactDetailSerializer;
    private EventContactDetailSerializer eventContactDetailSerializer;
    private GroupMembershipContactDetailSerializer groupMembershipContactDetailSerializer;
    private IMContactDetailSerializer imContactDetailSerializer;
    private NicknameContactDetailSerializer nicknameContactDetailSerializer;
    private NoteContactDetailSerializer noteContactDetailSerializer;
    private OrgContactDetailSerializer orgContactDetailSerializer;
    private PhotoContactDetailSerializer photoContactDetailSerializer;
    private RelationContactDetailSerializer relationContactDetailSerializer;
    private WebsiteContactDetailSerializer websiteContactDetailSerializer;
    private InterestsContactDetailSerializer interestsContactDetailSerializer;
    private DeviceContactDetailSerializer deviceContactDetailSerializer;
    private HeadlineContactDetailSerializer headlineContactDetailSerializer;
    private IndustryContactDetailSerializer industryContactDetailSerializer;
    private LocationContactDetailSerializer locationContactDetailSerializer;

    /**
     * Writes and reads each entry of a contact's presence list; on read, entries it returns as
     * null are dropped.
     */
    private Serializer<PresenceItem> presenceItemSerializer;

    /**
     * Every per-type serializer is built here up front; a detail type added to the switch
     * statements in serialize and deserialize also needs its serializer created here, or the call
     * reaches a null field.
     */
    public ContactDtoSerializer() {
        contactDetailSerializer = new ContactDetailSerializer();
        structuredNameSerializer = new StructuredNameSerializer();
        structuredPostalSerializer = new StructuredPostalSerializer();
        emailContactDetailSerializer = new EmailContactDetailSerializer();
        phoneNumberContactDetailSerializer = new PhoneNumberContactDetailSerializer();
        eventContactDetailSerializer = new EventContactDetailSerializer();
        groupMembershipContactDetailSerializer = new GroupMembershipContactDetailSerializer();
        imContactDetailSerializer = new IMContactDetailSerializer();
        nicknameContactDetailSerializer = new NicknameContactDetailSerializer();
        noteContactDetailSerializer = new NoteContactDetailSerializer();
        orgContactDetailSerializer = new OrgContactDetailSerializer();
        photoContactDetailSerializer = new PhotoContactDetailSerializer();
        relationContactDetailSerializer = new RelationContactDetailSerializer();
        websiteContactDetailSerializer = new WebsiteContactDetailSerializer();
        interestsContactDetailSerializer = new InterestsContactDetailSerializer();
        deviceContactDetailSerializer = new DeviceContactDetailSerializer();
        headlineContactDetailSerializer = new HeadlineContactDetailSerializer();
        industryContactDetailSerializer = new IndustryContactDetailSerializer();
        locationContactDetailSerializer = new LocationContactDetailSerializer();

        presenceItemSerializer = new PresenceItemSerializer();
    }

    /**
     * Wraps the contact in a one-element list, so the packet's item count is 1 and its version is
     * 0.
     */
    public Packet serializeToPacket(long packetID, MobileType mobile, ContactDto contact) throws IOException {

        List<ContactDto> contacts = new ArrayList<ContactDto>();
        contacts.add(contact);
        return serializeToPacket(packetID, mobile, contacts);
    }

    /**
     * Concatenates each contact's encoding into one payload with no lengths or separators between
     * records, so the item count contacts.size() is the only thing that tells
     * deserializeFromPacket how many records to read. For example, three contacts give an item
     * count of 3 and a payload made of their three byte arrays back to back.
     */
    public Packet serializeToPacket(long packetID, MobileType mobile, List<ContactDto> contacts, int contactAppVersion) throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        for (ContactDto contact : contacts) {
            // The cast is needed: with static type ContactDto, overload resolution would pick
            // serialize(ContactDto) and write a lite instance in the full form with flag false.
            byte[] contactBytes = contact instanceof ContactDtoLite ? serialize((ContactDtoLite) contact) : serialize(contact);
            dos.write(contactBytes);
        }
        // Flushing before toByteArray makes sure everything written through the DataOutputStream
        // has reached the byte buffer.
        dos.flush();
        return new Packet(packetID, mobile, contactAppVersion, contacts.size(), baos.toByteArray());
    }

    /**
     * Same as the four-argument form with the packet version set to 0.
     */
    public Packet serializeToPacket(long packetID, MobileType mobile, List<ContactDto> contacts) throws IOException {

        return serializeToPacket(packetID, mobile, contacts, 0);
    }

    /**
     * Reads exactly getPayloadItemCount() records one after another from the payload; a count of
     * zero, or a null or empty payload, gives an empty list rather than an error. Each record's
     * leading flag decides whether it comes back as a ContactDtoLite or a full ContactDto, and a
     * payload that ends before the counted records are read makes DataInputStream throw
     * EOFException.
     */
    public List<ContactDto> deserializeFromPacket(Packet packet) throws IOException {

        List<ContactDto> contacts = new ArrayList<ContactDto>();
        int cntContacts = packet.getPayloadItemCount();
        if (cntContacts > 0 && packet.getPayload() != null && packet.getPayload().length != 0) {
            ByteArrayInputStream bais = new ByteArrayInputStream(packet.getPayload());
            DataInputStream dis = new DataInputStream(bais);
            for (int i = 0; i < cntContacts; i++) {
                contacts.add(deserialize(dis));
            }
        }
        return contacts;
    }

    /**
     * Writes the full form only, so a ContactDtoLite passed through this overload is also encoded
     * in the full form; a null contact raises IOException and no bytes are returned.
     */
    @Override
    public byte[] serialize(ContactDto contact) throws IOException {

        if (null != contact) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            serialize(dos, contact);
            return baos.toByteArray();
        }
        throw new IOException("SerializedContact has null values");
    }

    /**
     * Writes the short form: flag true, merged id, nullable create date, revision, deleted flag,
     * then the params map. It has no contact details, user ids, presence items or device id, and
     * the deleted flag exists only in this form.
     */
    public byte[] serialize(ContactDtoLite lite) throws IOException {

        if (null != lite) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeBoolean(true); // ContactDtoLite flag
            dos.writeLong(lite.getMergedContactId());
            setNullableDate(lite.getCreateDate(), dos);
            dos.writeLong(lite.getRevision());
            dos.writeBoolean(lite.isDeleted());

            Map<String, String> params = lite.getParams();
            // Params are written as a count followed by key/value pairs in the map's iteration
            // order; writeUTF throws NullPointerException for a null key or value and
            // UTFDataFormatException for a string whose modified UTF-8 form is longer than 65535
            // bytes.
            dos.writeInt(params.size());
            for (Map.Entry<String, String> entry : params.entrySet()) {
                dos.writeUTF(entry.getKey());
                dos.writeUTF(entry.getValue());
            }
            dos.flush();
            return baos.toByteArray();
        }
        throw new IOException("SerializedContact has null values");
    }

    /**
     * Writes the full form into a stream the caller owns and flushes it at the end without closing
     * it; the order of writes here defines the layout that deserialize reads back.
     */
    @Override
    public void serialize(DataOutputStream dos, ContactDto contact) throws IOException {

        // false tells deserialize to read the full form; the lite writer puts true in this
        // position.
        dos.writeBoolean(false); // ContactDto flag
        // mergedContactId
        dos.writeLong(contact.getMergedContactId());
        List<ContactDetail> contactDetails = contact.getContactDetails();
        dos.writeInt(contactDetails.size());

        for (ContactDetail contactDetail : contactDetails) {
            // Each per-type serializer writes the shared detail header first and then its own
            // fields, which is what lets deserialize read the header generically before
            // dispatching. The cast must agree with getType(); a detail whose type and class
            // disagree raises ClassCastException.
            switch (contactDetail.getType()) {
                case STRUCTURED_NAME:
                    structuredNameSerializer.serialize(dos, (StructuredNameContactDetail) contactDetail);
                    break;
                case STRUCTURED_POSTAL:
                    structuredPostalSerializer.serialize(dos, (StructuredPostalContactDetail) contactDetail);
                    break;
                case EMAIL:
                    emailContactDetailSerializer.serialize(dos, (EmailContactDetail) contactDetail);
                    break;
                case PHONE:
                    phoneNumberContactDetailSerializer.serialize(dos, (PhoneNumberContactDetail) contactDetail);
                    break;
                case IM:
                    imContactDetailSerializer.serialize(dos, (IMContactDetail) contactDetail);
                    break;
                case ORGANIZATION:
                    orgContactDetailSerializer.serialize(dos, (OrgContactDetail) contactDetail);
                    break;
                case EVENT:
                    eventContactDetailSerializer.serialize(dos, (EventContactDetail) contactDetail);
                    break;
                case RELATION:
                    relationContactDetailSerializer.serialize(dos, (RelationContactDetail) contactDetail);
                    break;
                case NOTE:
                    noteContactDetailSerializer.serialize(dos, (NoteContactDetail) contactDetail);
                    break;
                case GROUP_MEMBERSHIP:
                    groupMembershipContactDetailSerializer.serialize(dos, (GroupMembershipContactDetail) contactDetail);
                    break;
                case NICKNAME:
                    nicknameContactDetailSerializer.serialize(dos, (NicknameContactDetail) contactDetail);
                    break;
                case PHOTO:
                    photoContactDetailSerializer.serialize(dos, (PhotoContactDetail) contactDetail);
                    break;
                case WEBSITE:
                    websiteContactDetailSerializer.serialize(dos, (WebsiteContactDetail) contactDetail);
                    break;
                case HEADLINE:
                    headlineContactDetailSerializer.serialize(dos, (HeadlineContactDetail) contactDetail);
                    break;
                case INDUSTRY:
                    industryContactDetailSerializer.serialize(dos, (IndustryContactDetail) contactDetail);
                    break;
                case LOCATION:
                    locationContactDetailSerializer.serialize(dos, (LocationContactDetail) contactDetail);
                    break;
                case INTERESTS:
                    interestsContactDetailSerializer.serialize(dos, (InterestsContactDetail) contactDetail);
                    break;
                case DEVICE:
                    deviceContactDetailSerializer.serialize(dos, (DeviceContactDetail) contactDetail);
                    break;
                default:
                    break;
            }
        }

        // User ids are written as a count followed by one TextItem record each.
        TextItemSerializer textItemSerializer = new TextItemSerializer();
        List<TextItem> cuserIdList = contact.getCuserIdList();
        dos.writeInt(cuserIdList.size());
        for (TextItem userId : cuserIdList) {
            String userIdString = userId.getText();
            /* Strip everything up to the first '|' from the cuserId */
            if (userIdString != null && -1 != userIdString.indexOf("|")) {
                userIdString = userIdString.substring(userIdString.indexOf("|") + 1);
            }
            // A new TextItem is written, so the contact's own list is not modified; the stripped
            // string is passed as both string arguments.
            textItemSerializer.serialize(dos, new TextItem(userId.getComId(), userIdString, userIdString));
        }

        // The create date goes through the nullable helper and must be read back with
        // getNullableDate at the same position.
        setNullableDate(contact.getCreateDate(), dos);
        dos.writeLong(contact.getRevision());
        List<PresenceItem> presenceList = contact.getPresenceItemList();
        dos.writeInt(presenceList.size());
        for (PresenceItem presence : presenceList) {
            presenceItemSerializer.serialize(dos, presence);
        }

        // Params use the same count-then-pairs layout, with the same writeUTF limits, as the lite
        // form.
        Map<String, String> params = contact.getParams();
        dos.writeInt(params.size());
        for (Map.Entry<String, String> entry : params.entrySet()) {
            dos.writeUTF(entry.getKey());
            dos.writeUTF(entry.getValue());
        }
        // The device id is the last field of the full form; a field added after it must also be
        // read after getNullableString in deserialize.
        setNullableString(contact.getDeviceId(), dos);
        dos.flush();
    }

    /**
     * Reads one record of either form, chosen by the leading flag, and stops exactly at that
     * record's end so the next record in a packet payload can follow.
     */
    @Override
    public ContactDto deserialize(DataInputStream dis) throws IOException {

        ContactDto contact;
        boolean tinyFlag = dis.readBoolean();
        if (tinyFlag) {
            long mergedContactId = dis.readLong();
            Date createDate = getNullableDate(dis);
            long revision = dis.readLong();
            boolean deleted = dis.readBoolean();

            // Lite records become ContactDtoLite; the create date and revision go through its
            // constructor, and the id, deleted flag and params are set afterwards.
            contact = new ContactDtoLite(createDate, revision);
            ((ContactDtoLite) contact).setMergedContactId(mergedContactId);
            ((ContactDtoLite) contact).setDeleted(deleted);

            int size = dis.readInt();
            // The two readUTF calls are evaluated left to right, so the first is the key. The
            // HashMap does not keep the written order, and a repeated key keeps its last value.
            Map<String, String> params = new HashMap<String, String>();
            for (int i = 0; i < size; i++) {
                params.put(dis.readUTF(), dis.readUTF());
            }
            ((ContactDtoLite) contact).setParams(params);
        } else {
            contact = new ContactDto();
            contact.setMergedContactId(dis.readLong());
            // Each detail is read in two steps: the generic serializer consumes the shared header
            // and returns a ContactDetail, and its type picks the specific serializer, which
            // builds the typed object from that header and reads only the remaining fields.
            int cntContactDetails = dis.readInt();
            for (int i = 0; i < cntContactDetails; i++) {
                ContactDetail contactDetail = contactDetailSerializer.deserialize(dis);

                // Each type handled in serialize needs a matching case here; a type with no case
                // is not added to the contact's details.
                switch (contactDetail.getType()) {
                    case STRUCTURED_NAME:
                        StructuredNameContactDetail structuredNameContactDetail =
                                structuredNameSerializer.deserialize(dis, contactDetail);
                        contact.getContactDetails().add(structuredNameContactDetail);
                        break;
                    case STRUCTURED_POSTAL:
                        StructuredPostalContactDetail structuredPostalContactDetail =
                                structuredPostalSerializer.deserialize(dis, contactDetail);
                        contact.getContactDetails().add(structuredPostalContactDetail);
                        break;
                    case EMAIL:
                        EmailContactDetail emailContactDetail =
                                emailContactDetailSerializer.deserialize(dis, contactDetail);
                        contact.getContactDetails().add(emailContactDetail);
                        break;
                    case PHONE:
                        PhoneNumberContactDetail phoneContactDetail =
                                phoneNumberContactDetailSerializer.deserialize(dis, contactDetail);
                        contact.getContactDetails().add(phoneContactDetail);
                        break;
                    case IM:
                        IMContactDetail imContactDetail =
                                imContactDetailSerializer.deserialize(dis, contactDetail);
                        contact.getContactDetails().add(imContactDetail);
                        break;
                    case ORGANIZATION:
                        OrgContactDetail orgContactDetail =
                                orgContactDetailSerializer.deserialize(dis, contactDetail);
                        contact.getContactDetails().add(orgContactDetail);
                        break;
                    case EVENT:
                        EventContactDetail eventContactDetail =
                                eventContactDetailSerializer.deserialize(dis, contactDetail);
                        contact.getContactDetails().add(eventContactDetail);
                        break;
                    case RELATION:
                        RelationContactDetail relationContactDetail =
                                relationContactDetailSerializer.deserialize(dis, contactDetail);
                        contact.getContactDetails().add(relationContactDetail);
                        break;
                    case NOTE:
                        NoteContactDetail noteContactDetail =
                                noteContactDetailSerializer.deserialize(dis, contactDetail);
                        contact.getContactDetails().add(noteContactDetail);
                        break;
                    case GROUP_MEMBERSHIP:
                        GroupMembershipContactDetail groupMembershipContactDetail =
                                groupMembershipContactDetailSerializer.deserialize(dis, contactDetail);
                        contact.getContactDetails().add(groupMembershipContactDetail);
                        break;
                    case NICKNAME:
                        NicknameContactDetail nicknameContactDetail =
                                nicknameContactDetailSerializer.deserialize(dis, contactDetail);
                        contact.getContactDetails().add(nicknameContactDetail);
                        break;
                    case PHOTO:
                        PhotoContactDetail photoContactDetail =
                                photoContactDetailSerializer.deserialize(dis, contactDetail);
                        contact.getContactDetails().add(photoContactDetail);
                        break;
                    case WEBSITE:
                        WebsiteContactDetail websiteContactDetail =
                                websiteContactDetailSerializer.deserialize(dis, contactDetail);
                        contact.getContactDetails().add(websiteContactDetail);
                        break;
                    case HEADLINE:
                        HeadlineContactDetail headlineContactDetail =
                                headlineContactDetailSerializer.deserialize(dis, contactDetail);
                        contact.getContactDetails().add(headlineContactDetail);
                        break;
                    case INDUSTRY:
                        IndustryContactDetail industryContactDetail =
                                industryContactDetailSerializer.deserialize(dis, contactDetail);
                        contact.getContactDetails().add(industryContactDetail);
                        break;
                    case LOCATION:
                        LocationContactDetail locationContactDetail =
                                locationContactDetailSerializer.deserialize(dis, contactDetail);
                        contact.getContactDetails().add(locationContactDetail);
                        break;
                    case INTERESTS:
                        InterestsContactDetail interestsContactDetail =
                                interestsContactDetailSerializer.deserialize(dis, contactDetail);
                        contact.getContactDetails().add(interestsContactDetail);
                        break;
                    case DEVICE:
                        DeviceContactDetail deviceContactDetail =
                                deviceContactDetailSerializer.deserialize(dis, contactDetail);
                        contact.getContactDetails().add(deviceContactDetail);
                        break;
                    default:
                        break;
                }
            }

            // Stripping happens on read as well, so an id such as "x|y|z", which the writer
            // reduced to "y|z", comes back as "z"; items without '|' are kept exactly as read.
            TextItemSerializer textItemSerializer = new TextItemSerializer();
            List<TextItem> textItemsList = new ArrayList<TextItem>();
            int cuserIdSize = dis.readInt();
            for (int i = 0; i < cuserIdSize; i++) {
                TextItem userIdItem = textItemSerializer.deserialize(dis);
                // Null items from the text-item serializer are skipped, so the resulting list can
                // be shorter than cuserIdSize.
                if (userIdItem != null) {
                    String userId = userIdItem.getText();
                    /* Strip everything up to the first '|' from the cuserId */
                    if (userId != null && userId.indexOf("|") != -1) {
                        userId = userId.substring(userId.indexOf("|") + 1);
                        userIdItem = new TextItem(userIdItem.getComId(), userId, userId);
                    }
                    textItemsList.add(userIdItem);
                }
            }
            contact.setCuserIdList(textItemsList);

            // From here on, the reads mirror the writer's order: create date, revision, presence
            // list, params, then device id.
            contact.setCreateDate(getNullableDate(dis));
            contact.setRevision(dis.readLong());

            List<PresenceItem> presenceItemList = new ArrayList<PresenceItem>();
            int presenceItemListSize = dis.readInt();
            for (int i = 0; i < presenceItemListSize; i++) {
                PresenceItem presenceItem = presenceItemSerializer.deserialize(dis);
                // Null presence items are dropped, so the list can hold fewer than
                // presenceItemListSize entries.
                if (presenceItem != null) {
                    presenceItemList.add(presenceItem);
                }
            }

            contact.setPresenceItemList(presenceItemList);
            int cntParams = dis.readInt();
            Map<String, String> params = new HashMap<String, String>();
            for (int i = 0; i < cntParams; i++) {
                params.put(dis.readUTF(), dis.readUTF());
            }
            contact.setParams(params);
            contact.setDeviceId(getNullableString(dis));
        }
        return contact;
    }
}
