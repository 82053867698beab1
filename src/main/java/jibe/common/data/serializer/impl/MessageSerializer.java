/*
 * Converts Message objects to and from a fixed-order binary record and packs lists of them into
 * Packet payloads. Every record holds ids and counters as longs and ints, a type id, a run of
 * nullable strings, a nullable date and a count-prefixed map of string parameters; serialize and
 * deserialize must list these in the same order. The packet builders funnel through one
 * six-argument method, which also records the highest message revision and, optionally, the list
 * type in the packet's parameters. deserializeFromPacket reads records back one by one using the
 * packet's item count.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jibe.common.data.datatype.MessageListType;
import jibe.common.data.datatype.MobileType;
import jibe.common.data.dto.Packet;
import jibe.common.data.model.Message;
import jibe.common.data.serializer.Serializer;

public class MessageSerializer extends AbstractSerializer implements Serializer<Message> {

	public Packet serializeToPacket(long userId, MobileType cpuId, Map<String,String> params, Message message) throws IOException {
		return serializeToPacket(userId, cpuId, params, message, 0);
	}
	
	/**
	 * Wraps the single message in a list and passes no list type, so the packet carries no
	 * message_list_type parameter.
	 */
	public Packet serializeToPacket(long userId, MobileType cpuId, Map<String,String> params, Message message, int primaryId) throws IOException {
		List<Message> messageList = new ArrayList<Message>();
		messageList.add(message);
		return serializeToPacket(userId, cpuId, null, params, messageList, primaryId);
	}
	
	public Packet serializeToPacket(long userId, MobileType cpuId, Map<String,String> params, List<Message> messageList) throws IOException {
		return serializeToPacket(userId, cpuId, null, params, messageList, 0);
	}
	
	public Packet serializeToPacket(long userId, MobileType cpuId, MessageListType type, Map<String,String> params, List<Message> messageList) throws IOException {
		return serializeToPacket(userId, cpuId, type, params, messageList, 0);
	}
	
	public Packet serializeToPacket(long userId, MobileType cpuId, MessageListType type, Map<String,String> params, List<Message> messageList, int primaryId) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);

		// Starts at 0, so an empty list, or one whose revisions are all 0 or below, reports evRev
		// as "0"; for example, revisions 3, 7 and 5 give "7".
		long metaRev = 0;
		for(Message message : messageList) {
			metaRev = (message.getRevision() > metaRev)?message.getRevision():metaRev;
			// Records are appended back to back with no separator, so the reader relies on the
			// item count given to the Packet below.
			dos.write(serialize(message));
		}
		
		dos.flush();
		
		Packet packet = new Packet(userId, cpuId, primaryId, params, messageList.size(), baos.toByteArray());
		// evRev is stored as decimal text, since packet parameters map strings to strings.
		packet.getParams().put("evRev", String.valueOf(metaRev));
		if(type != null)
			packet.getParams().put("message_list_type", type.name());
		return packet;
	}
	
	
	public List<Message> deserializeFromPacket(Packet packet) throws IOException {
		List<Message> messages = new ArrayList<Message>();
		int payloadDataItemsCount = packet.getPayloadItemCount();
		// A null or empty payload yields an empty list even when the item count is positive;
		// otherwise exactly that many records are read in sequence.
		if(packet.getPayload() != null && packet.getPayload().length > 0) {
			ByteArrayInputStream bais = new ByteArrayInputStream(packet.getPayload());
			DataInputStream dis = new DataInputStream(bais);
			for(int i = 0; i < payloadDataItemsCount; i++) {
				messages.add(deserialize(dis));
			}
		}
		return messages;
	}
	

	@Override
	public byte[] serialize(Message message) throws IOException {
		if(message == null) {
			throw new IOException("Message has null values");
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		serialize(new DataOutputStream(baos), message);	
		return baos.toByteArray();
	}

	@Override
	public void serialize(DataOutputStream dos, Message message) throws IOException {
		dos.writeLong(message.getMsgId());
        dos.writeLong(message.getUserId());
        dos.writeLong(message.getParentId());
        dos.writeInt(message.getComId());
        dos.writeInt(message.getCode());
        // A null type is written as the SYSTEM_INFO id, so after a round trip the message carries
        // whatever Message.Type.fromId returns for that id rather than null.
        if(message.getType() != null)
        	dos.writeInt(message.getType().getId());
        else
        	dos.writeInt(Message.Type.SYSTEM_INFO.getId());
        dos.writeLong(message.getToId());
        dos.writeLong(message.getFromId());
        dos.writeInt(message.getNumberOfComments());
        dos.writeInt(message.getNumberOfLikes());
        setNullableString(message.getCommunityMsgId(), dos);
        setNullableString(message.getCommunityParentId(), dos);
        setNullableString(message.getToCommunityUserId(), dos);
        setNullableString(message.getToUserDisplayName(), dos);
        setNullableString(message.getFromCommunityUserId(), dos);
        setNullableString(message.getFromUserDisplayName(), dos);
        setNullableString(message.getThreadId(), dos);
        setNullableString(message.getSubject(), dos);
        setNullableString(message.getBody(), dos);
        setNullableString(message.getCaption(), dos);
        setNullableString(message.getImageUrl(), dos);
        setNullableString(message.getThumbnailUrl(), dos);
        setNullableString(message.getAudioUrl(), dos);
        setNullableString(message.getMobileStreamUrl(), dos);
        setNullableString(message.getPcStreamUrl(), dos);
        setNullableString(message.getWebUrl(), dos);
        setNullableDate(message.getCommunityCreateDate(), dos);
        // Parameters are written as a count followed by key and value pairs via writeUTF, which
        // throws NullPointerException on a null key or value and UTFDataFormatException when a
        // string encodes to more than 65535 bytes.
        dos.writeInt(message.getParams().size());
        for(Map.Entry<String, String> param: message.getParams().entrySet()){
        	dos.writeUTF(param.getKey());
        	dos.writeUTF(param.getValue());
        }               
		dos.flush();
	}
	@Override
	public Message deserialize(DataInputStream dis) throws IOException {
		Message message = new Message();
		message.setMsgId(dis.readLong());
		message.setUserId(dis.readLong());
		message.setParentId(dis.readLong());
		message.setComId(dis.readInt());
		message.setCode(dis.readInt());
		message.setType(Message.Type.fromId(dis.readInt()));
		message.setToId(dis.readLong());
		message.setFromId(dis.readLong());
		message.setNumberOfComments(dis.readInt());
		message.setNumberOfLikes(dis.readInt());
		message.setCommunityMsgId(getNullableString(dis));
		message.setCommunityParentId(getNullableString(dis));
		message.setToCommunityUserId(getNullableString(dis));
		message.setToUserDisplayName(getNullableString(dis));
		message.setFromCommunityUserId(getNullableString(dis));
		message.setFromUserDisplayName(getNullableString(dis));
		message.setThreadId(getNullableString(dis));
		message.setSubject(getNullableString(dis));
		message.setBody(getNullableString(dis));
		message.setCaption(getNullableString(dis));
		message.setImageUrl(getNullableString(dis));
		message.setThumbnailUrl(getNullableString(dis));
		message.setAudioUrl(getNullableString(dis));
		message.setMobileStreamUrl(getNullableString(dis));
		message.setPcStreamUrl(getNullableString(dis));
		message.setWebUrl(getNullableString(dis));
		message.setCommunityCreateDate(getNullableDate(dis));
		// The count read here bounds the loop that rebuilds the map; the key is read before the
		// value because Java evaluates the put arguments left to right.
		int len = dis.readInt();
		Map<String, String> map = new HashMap<>();
		for(int i=0; i < len; i++){
			map.put(dis.readUTF(), dis.readUTF());
		}
		message.setParams(map);
		return message;
	}
}
