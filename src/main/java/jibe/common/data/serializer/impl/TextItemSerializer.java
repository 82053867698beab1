/*
 * Writes a TextItem as an int comId followed by two modified-UTF-8 strings, cuserId and then text,
 * and reads them back in that order. The byte-array serialize refuses a null item, a comId of zero
 * or below, or text that CommonStringUtil.isEmpty reports as empty. The stream overload writes
 * without those checks. deserialize builds the item from the three values exactly as read.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jibe.common.data.datatype.TextItem;
import jibe.common.data.serializer.Serializer;
import jibe.common.util.CommonStringUtil;

public class TextItemSerializer implements Serializer<TextItem> {

	@Override
	public byte[] serialize(TextItem textItem) throws IOException {
		if (textItem == null || textItem.getComId() <= 0
				|| CommonStringUtil.isEmpty(textItem.getText())) {
			throw new IOException("textItem has null values");
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		serialize(dos, textItem);
		return baos.toByteArray();
	}

	@Override
	public void serialize(DataOutputStream dos, TextItem textItem)
			throws IOException {
		dos.writeInt(textItem.getComId());
		// writeUTF does not accept null, so cuserId must be set even though the byte-array path
		// does not check it.
		dos.writeUTF(textItem.getCuserId());
		dos.writeUTF(textItem.getText());
		dos.flush();
	}

	@Override
	public TextItem deserialize(DataInputStream dis) throws IOException {
		int comId = dis.readInt();
		String cuserId = dis.readUTF();
		String text = dis.readUTF();
		// Nothing is validated on read; a comId of zero or below is accepted here.
		return new TextItem(comId, cuserId, text);
	}

}
