/*
 * Writes and reads an instant-messaging contact detail. The shared contact-detail header is
 * followed by the sub type as an int id, a nullable IM id, the protocol type as an int id, and a
 * nullable custom protocol string. The one-argument deserialize reads the header itself. The
 * two-argument form takes a header the caller already read, and both paths read the sub type and
 * then the same trailing fields.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jibe.common.data.datatype.IMContactDetailSubType;
import jibe.common.data.datatype.IMProtocolType;
import jibe.common.data.model.ContactDetail;
import jibe.common.data.model.IMContactDetail;
import jibe.common.data.serializer.Serializer;

public class IMContactDetailSerializer extends AbstractSerializer implements Serializer<IMContactDetail> {

	@Override
	public IMContactDetail deserialize(DataInputStream dis) throws IOException {
		IMContactDetail imContactDetail = new IMContactDetail();
		ContactDetailSerializer contactDetailSerializer = new ContactDetailSerializer();
		contactDetailSerializer.deserialize(dis, imContactDetail);
		// The sub type is read straight after the header in both deserialize paths, matching the
		// writer, which emits it before the IM id.
		imContactDetail.setSubType(IMContactDetailSubType.fromId(dis.readInt()));
		deserializeImFields(dis, imContactDetail);
		return imContactDetail;
	}

	private void deserializeImFields(DataInputStream dis, IMContactDetail imContactDetail) throws IOException {
		imContactDetail.setImId(getNullableString(dis));
		// The protocol type is stored as the int from getId and mapped back through fromId, so
		// these ids must stay the same between writer and reader.
		imContactDetail.setProtocolType(IMProtocolType.fromId(dis.readInt()));
		imContactDetail.setCustomProtocol(getNullableString(dis));
	}

	public IMContactDetail deserialize(DataInputStream dis, ContactDetail contactDetail) throws IOException {

		IMContactDetail imContactDetail = new IMContactDetail();
		// The caller has already read the header, so it is taken from the passed detail through
		// copyContactDetail and only the IM-specific fields are read.
		contactDetail.copyContactDetail(imContactDetail);
		imContactDetail.setSubType(IMContactDetailSubType.fromId(dis.readInt()));
		deserializeImFields(dis, imContactDetail);

		return imContactDetail;
	}

	@Override
	public byte[] serialize(IMContactDetail imContactDetail) throws IOException {
		if (null != imContactDetail) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			serialize(dos, imContactDetail);
			return baos.toByteArray();
		}
		// A null detail raises IOException instead of producing an empty array.
		throw new IOException("IMContactDetail has null values");
	}

	@Override
	public void serialize(DataOutputStream dos, IMContactDetail imContactDetail) throws IOException {

		ContactDetailSerializer contactDetailSerializer = new ContactDetailSerializer();
		contactDetailSerializer.serialize(dos, imContactDetail);
		// getSubType() and getProtocolType() are dereferenced for their ids, so both must be
		// non-null here, while the IM id and custom protocol may be null because they go through
		// the nullable helper.
		dos.writeInt(imContactDetail.getSubType().getId());
		setNullableString(imContactDetail.getImId(), dos);
		dos.writeInt(imContactDetail.getProtocolType().getId());
		setNullableString(imContactDetail.getCustomProtocol(), dos);
		dos.flush();
	}
}
