/*
 * Presence states, each with a lower-case label returned by toString and a byte id, and each
 * convertible back from either. The helper predicates group the states, and the groups overlap:
 * IDLE counts as both idle and online, while AWAY and BUSY are idle but not online.
 */
package jibe.common.data.datatype;

public enum PresenceType {
	ONLINE("online",(byte)1),
	IDLE("idle", (byte)7),
    AWAY("away", (byte)3),
    BUSY("busy", (byte)5),    
	INVISIBLE("invisible", (byte)6),
	OFFLINE("offline", (byte)0);
	
	private String label;
	private byte id;
	
	private PresenceType(String label, byte id) {
		this.label = label;
		this.id = id;
	}	
	
	public final String toString() {
		return this.label;
	}
	
	public final byte getId() {
		return this.id;
	}
	
	public final boolean isIdle() {
		return this == IDLE || this == AWAY || this == BUSY;
	}
	
	public final boolean isOffline() {
		return this == OFFLINE || this == INVISIBLE;
	}
	
	public final boolean isOnline() {
		return this == ONLINE || this == IDLE;
	}
	
	/**
	 * Exact, case-sensitive match on the label, so "Online" or null gives null.
	 */
	public static PresenceType fromString(String label) {
	    for (PresenceType priType : PresenceType.values()) {
	        if (priType.toString().equals(label)) return priType;
	    }
	    return null;
	}
	
	/**
	 * Compares the int argument with the widened byte id, e.g. fromId(7) is IDLE, and fromId(2),
	 * which no state uses, is null.
	 */
	public static PresenceType fromId(int id) {
	    for (PresenceType priType : PresenceType.values()) {
	        if (priType.getId() == id) return priType;
	    }
	    return null;
	}

}
