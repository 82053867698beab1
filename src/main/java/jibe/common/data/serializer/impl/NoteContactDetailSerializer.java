/*
 * Converts a NoteContactDetail to and from a binary stream as the common contact-detail fields,
 * handled by ContactDetailSerializer, followed by one nullable content string. A second reader
 * takes the common fields from an existing ContactDetail and reads only the content string.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jibe.common.data.model.ContactDetail;
import jibe.common.data.model.NoteContactDetail;
import jibe.common.data.serializer.Serializer;

public class NoteContactDetailSerializer extends AbstractSerializer implements Serializer<NoteContactDetail> {

	@Override
	public NoteContactDetail deserialize(final DataInputStream dis) throws IOException {
		NoteContactDetail note = new NoteContactDetail();
		// Reads the common fields into the new object, leaving the stream at the content string.
		new ContactDetailSerializer().deserialize(dis, note);
		
		deserializeNoteFields(dis, note);
		
		return note;
	}
	
	private void deserializeNoteFields(final DataInputStream dis, final NoteContactDetail note) throws IOException {					
		note.setContent(getNullableString(dis));		
	}
	
	/**
	 * Expects the stream to be positioned at the content string; none of the common fields are
	 * read here.
	 */
	public NoteContactDetail deserialize(final DataInputStream dis, final ContactDetail contactDetail) throws IOException {
		NoteContactDetail result = new NoteContactDetail();
		contactDetail.copyContactDetail(result);
		
		deserializeNoteFields(dis, result);
		return result;
	}
	
	@Override
	public byte[] serialize(final NoteContactDetail note) throws IOException {
		if(note == null) {
			throw new IOException("NoteContactDetail has null values");
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		serialize(new DataOutputStream(baos), note);
		return baos.toByteArray();
	}

	@Override
	public void serialize(DataOutputStream dos, NoteContactDetail note) throws IOException {					
		new ContactDetailSerializer().serialize(dos, note);
		setNullableString(note.getContent(), dos);
		dos.flush();
	}
	
}
