/*
 * Writes a WebsiteContactDetail as the common contact-detail fields from ContactDetailSerializer,
 * an int subtype id and one nullable URL string, and reads them back in the same order. The
 * one-argument deserialize reads all three parts from the stream. The two-argument overload is for
 * callers that already read the common fields into a ContactDetail. It hands a new object to
 * copyContactDetail, then reads only the subtype and URL.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jibe.common.data.datatype.WebsiteContactDetailSubType;
import jibe.common.data.model.ContactDetail;
import jibe.common.data.model.WebsiteContactDetail;
import jibe.common.data.serializer.Serializer;

public class WebsiteContactDetailSerializer extends AbstractSerializer implements
		Serializer<WebsiteContactDetail> {

	@Override
	public WebsiteContactDetail deserialize(DataInputStream dis)
			throws IOException {
		WebsiteContactDetail data = new WebsiteContactDetail();
		new ContactDetailSerializer().deserialize(dis, data);
		// The subtype is carried as its integer id; fromId maps it back to a subtype value.
		data.setSubType(WebsiteContactDetailSubType.fromId(dis.readInt()));
		readUrl(dis, data);
		return data;
	}

	private void readUrl(DataInputStream dis, WebsiteContactDetail data) throws IOException {
		data.setUrl(getNullableString(dis));
	}

	public WebsiteContactDetail deserialize(DataInputStream dis,
			ContactDetail contactDetail) throws IOException {
		WebsiteContactDetail data = new WebsiteContactDetail();
		contactDetail.copyContactDetail(data);
		// Expects the stream to be positioned just after the common fields.
		data.setSubType(WebsiteContactDetailSubType.fromId(dis.readInt()));
		readUrl(dis, data);
		return data;
	}
	
	@Override
	public byte[] serialize(WebsiteContactDetail data)
			throws IOException {
		// Only a null detail is refused; a null URL is allowed because it is written as a nullable
		// string.
		if (data == null) {
			throw new IOException(
					"WebsiteContactDetail has null values");
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		serialize(dos, data);
		return baos.toByteArray();
	}

	@Override
	public void serialize(DataOutputStream dos,
			WebsiteContactDetail data) throws IOException {
		new ContactDetailSerializer().serialize(dos, data);
		// Written after the common fields and before the URL, which is the order both deserialize
		// overloads read.
		dos.writeInt(data.getSubType().getId());
		setNullableString(data.getUrl(), dos);
		dos.flush();
	}
}
