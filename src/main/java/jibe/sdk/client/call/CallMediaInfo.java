/*
 * Translates call media changes between enum sets and an int bit mask made of the CallEvent INFO
 * flags, and derives such a set by comparing old and new media arrays. info ORs a set into one
 * mask and parse reverses it. processMedia pairs media by array index, and collectChanges sorts
 * each pair into added or removed send and receive streams.
 */
package jibe.sdk.client.call;

import java.util.EnumSet;
import java.util.Set;

import jibe.sdk.client.session.Media;

/**
 * Detailed information about media changes during a call, as bit flags.
 */
public enum CallMediaInfo {
    SEND_VIDEO_ADDED(CallEvent.INFO_ADD_VIDEO_SEND),
    SEND_AUDIO_ADDED(CallEvent.INFO_ADD_AUDIO_SEND),
    SEND_VIDEO_REMOVED(CallEvent.INFO_REMOVE_VIDEO_SEND),
    SEND_AUDIO_REMOVED(CallEvent.INFO_REMOVE_AUDIO_SEND),
    RECEIVE_VIDEO_ADDED(CallEvent.INFO_ADD_VIDEO_RECEIVE),
    RECEIVE_AUDIO_ADDED(CallEvent.INFO_ADD_AUDIO_RECEIVE),
    RECEIVE_VIDEO_REMOVED(CallEvent.INFO_REMOVE_VIDEO_RECEIVE),
    RECEIVE_AUDIO_REMOVED(CallEvent.INFO_REMOVE_AUDIO_RECEIVE),
    VIDEO_CHANGED(CallEvent.INFO_VIDEO_CHANGE),
    AUDIO_CHANGED(CallEvent.INFO_AUDIO_CHANGE);

    private final int flag;

    CallMediaInfo(int flag) {
        this.flag = flag;
    }

    public final int getFlag() {
        return flag;
    }

    /**
     * An empty set gives 0; for example {SEND_VIDEO_ADDED, RECEIVE_AUDIO_ADDED} gives 1 | 64 = 65.
     */
    public static int info(Set<CallMediaInfo> callMediaInfo) {

        int info = 0;
        for (CallMediaInfo changeInfo : callMediaInfo) {
            info |= changeInfo.flag;
        }
        return info;
    }

    /**
     * Each flag is a single bit, so bits above 512 in the long are ignored; for example 65 yields
     * SEND_VIDEO_ADDED and RECEIVE_AUDIO_ADDED, and 0 yields an empty set.
     */
    public static Set<CallMediaInfo> parse(long info) {

        Set<CallMediaInfo> callMediaInfo = EnumSet.noneOf(CallMediaInfo.class);
        for (int ii = 0; ii < CallMediaInfo.values().length; ii++) {
            if ((info & values()[ii].flag) == values()[ii].flag) {
                callMediaInfo.add(values()[ii]);
            }
        }
        return callMediaInfo;
    }

    /**
     * Helper method to extract media changes between old and new media arrays
     */
    public static Set<CallMediaInfo> processMedia(Media[] oldMedias, Media[] newMedias) {
        final EnumSet<CallMediaInfo> changes = EnumSet.noneOf(CallMediaInfo.class);
        
        // Only indexes of newMedias are visited, so an old entry with no new entry at the same
        // index adds no change, while new entries past the old array's end count as fresh media.
        for (int ii = 0; ii < newMedias.length; ii++) {
            Media oldMedia = null;
            if (ii < oldMedias.length) {
                oldMedia = oldMedias[ii];
                collectChanges(changes, oldMedia, newMedias[ii]);
            } else {
                collectChanges(changes, null, newMedias[ii]);
            }
        }

        return changes;
    }

    /**
     * Any media name other than "video" is treated as audio; the branches are tried in order, so a
     * local port opening or closing wins over the direction checks.
     */
    private static void collectChanges(Set<CallMediaInfo> changes, Media oldMedia, Media newMedia) {

        boolean isVideo = newMedia.getName().equals("video");

        if (oldMedia == null) {
            if (newMedia.isReceiving()) {
                changes.add(isVideo ? RECEIVE_VIDEO_ADDED : RECEIVE_AUDIO_ADDED);
            }
            if (newMedia.isSending()) {
                changes.add(isVideo ? SEND_VIDEO_ADDED : SEND_AUDIO_ADDED);
            }
        } else if (oldMedia.getLocalPort() == 0 && newMedia.getLocalPort() > 0) {
            // A local port going from 0 to positive counts as added, so a sendreceive stream adds
            // both its send and receive flags.
            if (newMedia.isReceiving()) {
                changes.add(isVideo ? RECEIVE_VIDEO_ADDED : RECEIVE_AUDIO_ADDED);
            }
            if (newMedia.isSending()) {
                changes.add(isVideo ? SEND_VIDEO_ADDED : SEND_AUDIO_ADDED);
            }
        } else if (oldMedia.getLocalPort() > 0 && newMedia.getLocalPort() == 0) {
            // When the port drops to 0, removals follow the old media's directions, not the new
            // one's.
            if (oldMedia.isReceiving()) {
                changes.add(isVideo ? RECEIVE_VIDEO_REMOVED : RECEIVE_AUDIO_REMOVED);
            }
            if (oldMedia.isSending()) {
                changes.add(isVideo ? SEND_VIDEO_REMOVED : SEND_AUDIO_REMOVED);
            }
            // detect change in media direction:
            // 0=inactive,1=send,2=receive,3=sendreceive
        } else if (oldMedia.getDirection() == 0) {
            // The old stream was inactive, so any sending or receiving now is new.
            if (newMedia.isReceiving()) {
                changes.add(isVideo ? RECEIVE_VIDEO_ADDED : RECEIVE_AUDIO_ADDED);
            }
            if (newMedia.isSending()) {
                changes.add(isVideo ? SEND_VIDEO_ADDED : SEND_AUDIO_ADDED);
            }
        } else if (oldMedia.getDirection() == 2) {
            // The old stream only received, so losing receive removes it and gaining send adds it.
            if (!newMedia.isReceiving()) {
                changes.add(isVideo ? RECEIVE_VIDEO_REMOVED : RECEIVE_AUDIO_REMOVED);
            }
            if (newMedia.isSending()) {
                changes.add(isVideo ? SEND_VIDEO_ADDED : SEND_AUDIO_ADDED);
            }
        } else if (oldMedia.getDirection() == 1) {
            // The old stream only sent: the mirror of the receive-only case.
            if (!newMedia.isSending()) {
                changes.add(isVideo ? SEND_VIDEO_REMOVED : SEND_AUDIO_REMOVED);
            }
            if (newMedia.isReceiving()) {
                changes.add(isVideo ? RECEIVE_VIDEO_ADDED : RECEIVE_AUDIO_ADDED);
            }
        } else if (oldMedia.getDirection() == 3) {
            // The old stream both sent and received, so only removals can occur.
            if (!newMedia.isSending()) {
                changes.add(isVideo ? SEND_VIDEO_REMOVED : SEND_AUDIO_REMOVED);
            }
            if (!newMedia.isReceiving()) {
                changes.add(isVideo ? RECEIVE_VIDEO_REMOVED : RECEIVE_AUDIO_REMOVED);
            }
        }
    }
}
