/*
 * Stores a photo contact detail as the shared contact-detail prefix, a nullable image URL and a
 * length-prefixed block of image bytes, where length 0 means no image. Both deserialize overloads
 * finish through readFields. The overload with a parent copies an already read prefix instead of
 * reading it from the stream.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import jibe.common.data.model.ContactDetail;
import jibe.common.data.model.PhotoContactDetail;
import jibe.common.data.serializer.Serializer;

public class PhotoContactDetailSerializer extends AbstractSerializer implements
		Serializer<PhotoContactDetail> {

	@Override
	public PhotoContactDetail deserialize(DataInputStream dis)
			throws IOException {
		PhotoContactDetail photoContactDetail = new PhotoContactDetail();
		(new ContactDetailSerializer()).deserialize(dis, photoContactDetail);
		readFields(dis, photoContactDetail);
		return photoContactDetail;
	}

	private void readFields(DataInputStream dis,
			PhotoContactDetail photoContactDetail) throws IOException {
		photoContactDetail.setImgUrl(getNullableString(dis));
		
		// A negative length is rejected before any buffer is sized from it.
		int imgDataLength = dis.readInt();
		if (imgDataLength < 0)
			throw new IOException("invalid image data length: " + imgDataLength);
		// A zero length leaves imgData untouched on the object instead of setting an empty array.
		if (imgDataLength != 0) {
			int readCount = 0;
			// The buffer is capped at 8192 bytes, so memory grows only as bytes actually arrive
			// rather than from the declared length. For example, a length of 20000 is read in
			// chunks of at most 8192, 8192 and 3616.
			byte buffer[] = new byte[Math.min(imgDataLength, 8192)];
			ByteArrayOutputStream imgData = new ByteArrayOutputStream(buffer.length);
			while (readCount < imgDataLength) {
				// read may return fewer bytes than requested, so the loop repeats until the
				// declared count is reached; -1 means the stream ended early.
				int aData = dis.read(buffer, 0, Math.min(buffer.length, imgDataLength - readCount));
				if (aData == -1)
					throw new EOFException("image data ended after " + readCount + " of " + imgDataLength + " bytes");
				imgData.write(buffer, 0, aData);
				readCount += aData;
			}
			photoContactDetail.setImgData(imgData.toByteArray());
		}
	}
	
	public PhotoContactDetail deserialize(DataInputStream dis, ContactDetail parent) throws IOException {
		PhotoContactDetail contactDetail = new PhotoContactDetail();
		parent.copyContactDetail(contactDetail);
		readFields(dis, contactDetail);
		return contactDetail;
	}	

	@Override
	public byte[] serialize(PhotoContactDetail photoContactDetail) throws IOException {
		if(photoContactDetail == null)
			throw new IOException("PhotoContactDetail has null values");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		serialize(dos, photoContactDetail);		
		return baos.toByteArray();
	}

	@Override
	public void serialize(DataOutputStream dos, PhotoContactDetail photoContactDetail)	throws IOException {
		(new ContactDetailSerializer()).serialize(dos, photoContactDetail);
		
		setNullableString(photoContactDetail.getImgUrl(), dos);
		
		// Null and empty image data are both written as length 0, so an empty array reads back as
		// unset image data.
		if(photoContactDetail.getImgData() == null || photoContactDetail.getImgData().length == 0) {
			dos.writeInt(0);
		} else {
			dos.writeInt(photoContactDetail.getImgData().length);
			dos.write(photoContactDetail.getImgData());
		}
		
		dos.flush();		
	}

	
}
