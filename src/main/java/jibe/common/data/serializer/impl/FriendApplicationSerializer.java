/*
 * Encodes a friend's application as the friend's user id, a long, followed by the Application
 * record written by a shared ApplicationSerializer. Several such records can be batched into a
 * Packet and read back from one. Records are concatenated with no lengths between them, so the
 * packet's item count alone tells deserializeFromPacket how many to read.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jibe.common.data.datatype.MobileType;
import jibe.common.data.dto.Packet;
import jibe.common.data.model.Application;
import jibe.common.data.model.FriendApplication;
import jibe.common.data.serializer.Serializer;

public class FriendApplicationSerializer extends AbstractSerializer implements Serializer<FriendApplication> {
    /**
     * Static, so a single ApplicationSerializer is shared by every instance of this class.
     */
    private static final ApplicationSerializer applicationSerializer = new ApplicationSerializer();

    @Override
    public FriendApplication deserialize(DataInputStream dis) throws IOException {
        long userIdOfFriend = dis.readLong();
        Application application = applicationSerializer.deserialize(dis);
        return new FriendApplication(userIdOfFriend, application);
    }

    @Override
    public byte[] serialize(FriendApplication friendApp) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        serialize(dos, friendApp);

        return baos.toByteArray();
    }

    @Override
    public void serialize(DataOutputStream dos, FriendApplication friendApplication) throws IOException {
        // The user id is written before the application, and deserialize reads them in that same
        // order.
        dos.writeLong(friendApplication.getUserIdOfFriend());
        applicationSerializer.serialize(dos, friendApplication.getApplication());
    }

    /**
     * Same as the four-argument form with the packet version set to 0.
     */
    public Packet serializeToPacket(long packetID, MobileType mobile, List<FriendApplication> friendApps) throws IOException {
        return serializeToPacket(packetID, mobile, friendApps, 0);
    }

    public Packet serializeToPacket(long packetID, MobileType mobile, List<FriendApplication> friendApps, int friendAppsVersion) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        for (FriendApplication friendApp : friendApps) {
            // Each record is first encoded into its own byte array and then appended, which gives
            // the same bytes as writing it directly into dos.
            dos.write(this.serialize(friendApp));
        }
        dos.flush();
        return new Packet(packetID, mobile, friendAppsVersion, friendApps.size(), baos.toByteArray());
    }

    public List<FriendApplication> deserializeFromPacket(Packet packet) throws IOException {

        List<FriendApplication> friendApps = new ArrayList<>();
        int cntFriendApps = packet.getPayloadItemCount();
        // A zero count, or a null or empty payload, returns an empty list; otherwise exactly the
        // counted records are read, and a payload that runs short ends in EOFException.
        if (cntFriendApps > 0 && packet.getPayload() != null && packet.getPayload().length != 0) {
            ByteArrayInputStream bais = new ByteArrayInputStream(packet.getPayload());
            DataInputStream dis = new DataInputStream(bais);
            for (int i = 0; i < cntFriendApps; i++) {
                FriendApplication friendApp = this.deserialize(dis);
                friendApps.add(friendApp);
            }
        }
        return friendApps;
    }

}
