/*
 * Writes and reads a headline contact detail as the shared contact-detail header followed by a
 * nullable headline string. The one-argument deserialize reads the header itself. The two-argument
 * form is for callers that have already read the header and pass that detail in, leaving only the
 * headline to read.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jibe.common.data.model.ContactDetail;
import jibe.common.data.model.HeadlineContactDetail;
import jibe.common.data.serializer.Serializer;

public class HeadlineContactDetailSerializer extends AbstractSerializer implements Serializer<HeadlineContactDetail> {

	@Override
	public HeadlineContactDetail deserialize(DataInputStream dis) throws IOException {
		HeadlineContactDetail contactDetail = new HeadlineContactDetail();
        ContactDetailSerializer contactDetailSerializer = new ContactDetailSerializer();
        // The header must be read before the headline because the writer emits it first.
        contactDetailSerializer.deserialize(dis, contactDetail);
		deserializeHeadline(dis, contactDetail);
		return contactDetail;
	}

    private void deserializeHeadline(DataInputStream dis, HeadlineContactDetail contactDetail) throws IOException {
        contactDetail.setHeadline(getNullableString(dis));
    }

    public HeadlineContactDetail deserialize(DataInputStream dis, ContactDetail contactDetail) throws IOException {

        HeadlineContactDetail headlineContactDetail = new HeadlineContactDetail();
        // The caller has already read the header, so it is taken from the passed detail through
        // copyContactDetail before the headline is read.
        contactDetail.copyContactDetail(headlineContactDetail);
        deserializeHeadline(dis, headlineContactDetail);

        return headlineContactDetail;
    }

	@Override
	public byte[] serialize(HeadlineContactDetail contactDetail) throws IOException {
		if (null != contactDetail) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			serialize(dos, contactDetail);
			return baos.toByteArray();
		}
		// A null detail raises IOException instead of producing an empty array.
		throw new IOException("HeadlineContactDetail has null values");
	}

	@Override
	public void serialize(DataOutputStream dos, HeadlineContactDetail contactDetail) throws IOException {
        ContactDetailSerializer contactDetailSerializer = new ContactDetailSerializer();
        contactDetailSerializer.serialize(dos, contactDetail);
		// The headline follows the header and is read back with getNullableString in
		// deserializeHeadline.
		setNullableString(contactDetail.getHeadline(), dos);
		dos.flush();
	}
}
