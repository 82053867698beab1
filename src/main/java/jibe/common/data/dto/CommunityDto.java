/*
 * Describes one community: its id, display name, network, icon data, an external flag and an int
 * of capability bits, plus a per-user login, user id and registered flag. The is/has/can queries
 * pass the capability bits to Capability's static checks, and some of them also require the
 * external flag. The create factory copies the shared fields from a Community and leaves the
 * per-user ones unset. equals, hashCode and toString cover all ten fields.
 */
package jibe.common.data.dto;

import jibe.common.community.Capability;
import jibe.common.community.Community;

public class CommunityDto {

    /**
     * CommunityBitMap.setCommunityDto also uses this id as the bit position it sets, so a negative
     * id makes that call throw.
     */
    private int id;
    private String clogin;
    private String cuserid;
    private String displayName;
    /**
     * Neither constructor nor the factory sets this flag; only setRegistered changes it from
     * false.
     */
    private boolean registered;
    /**
     * Bit flags that are read only through Capability's helpers; this class never decodes them
     * itself.
     */
    private int capabilities;
    private boolean external;
    private String iconURL;
    private String network;
    private String availableIconSizes;
    
    /**
     * Leaves registered false. Note that the argument order differs from the field order, with
     * cuserid before clogin at the end.
     */
    public CommunityDto(int id, String displayName, String network, boolean external,
            int capabilities, String iconURL, String availableIconSizes, String cuserid, String clogin) {
        this.id = id;
        this.displayName = displayName;
        this.network = network;
        this.external = external;
        this.capabilities = capabilities;
        this.iconURL = iconURL;
        this.availableIconSizes = availableIconSizes;
        this.cuserid = cuserid;
        this.clogin = clogin;
    }

    public CommunityDto() {
    }

    /**
     * True only when the community is external and its capabilities allow chat; canChatCommunity
     * checks the chat capability alone.
     */
    public boolean isExternalImCommunity() {
        return external && Capability.canChat(capabilities);
    }

    /**
     * Needs both the external flag and the friends capability, unlike hasFriends, which ignores
     * the external flag.
     */
    public boolean isExternalHasFriends() {
        return external && Capability.canGetFriends(capabilities);
    }

    public boolean hasFriends() {
        return Capability.canGetFriends(capabilities);
    }

    /**
     * Decided by the set-my-status capability, not by the network field.
     */
    public boolean isNetworkCommunity() {
        return Capability.canSetMyStatus(capabilities);
    }

    public boolean canChatCommunity() {
        return Capability.canChat(capabilities);
    }

    /**
     * Requires the external flag as well as the register capability; it does not look at
     * registered.
     */
    public boolean isRegisterable() {
        return external && Capability.canRegister(capabilities);
    }

    public String getNetwork() {
        return network;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getId() {
        return id;
    }

    public int getCapabilities() {
        return capabilities;
    }

    public String getIconURL() {
        return iconURL;
    }

    public String getAvailableIconSizes() {
        return availableIconSizes;
    }

    public boolean isExternal() {
        return external;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    public void setCapabilities(int capabilities) {
        this.capabilities = capabilities;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public void setAvailableIconSizes(String availableIconSizes) {
        this.availableIconSizes = availableIconSizes;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public String getClogin() {
        return clogin;
    }

    public void setClogin(String clogin) {
        this.clogin = clogin;
    }

    public String getCuserid() {
        return cuserid;
    }

    public void setCuserid(String cuserid) {
        this.cuserid = cuserid;
    }
    
    /**
     * Factory method to create a CommunityDto from an instance of Community. 
     * @param community the provided instance of Community
     * @return an instance of CommunityDto
     */
    public static CommunityDto create(Community community) {
        // Fails fast with a message before any getter is called on the argument.
        if (community == null) {
            throw new NullPointerException("Null community passed in factory method");
        }
        // cuserid and clogin are passed as null and registered stays false, so the result
        // describes the community without any user's account on it.
        return new CommunityDto(community.getId(), community.getDisplayName(), community
                .getNetwork(), community.isExternal(), community.getCapabilities(), community.getIconURL(), community
                .getAvailableIconSizes(), null, null);
    }

    /**
     * Mixes the same ten fields that equals compares, in alphabetical field order, multiplying the
     * running total by 31 at each step; a null string adds 0.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((availableIconSizes == null) ? 0 : availableIconSizes.hashCode());
        result = prime * result + capabilities;
        result = prime * result + ((clogin == null) ? 0 : clogin.hashCode());
        result = prime * result + ((cuserid == null) ? 0 : cuserid.hashCode());
        result = prime * result + ((displayName == null) ? 0 : displayName.hashCode());
        // A boolean adds 1231 or 1237, the same values Boolean.hashCode uses, so true and false
        // land apart.
        result = prime * result + (external ? 1231 : 1237);
        result = prime * result + ((iconURL == null) ? 0 : iconURL.hashCode());
        result = prime * result + id;
        result = prime * result + ((network == null) ? 0 : network.hashCode());
        result = prime * result + (registered ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so an instance of a subclass never equals a plain
        // CommunityDto.
        if (getClass() != obj.getClass()) {
            return false;
        }
        CommunityDto other = (CommunityDto) obj;
        // Each string field is compared null-safely: two nulls match, but a null and a non-null
        // value do not.
        if (availableIconSizes == null) {
            if (other.availableIconSizes != null) {
                return false;
            }
        } else if (!availableIconSizes.equals(other.availableIconSizes)) {
            return false;
        }
        if (capabilities != other.capabilities) {
            return false;
        }
        if (clogin == null) {
            if (other.clogin != null) {
                return false;
            }
        } else if (!clogin.equals(other.clogin)) {
            return false;
        }
        if (cuserid == null) {
            if (other.cuserid != null) {
                return false;
            }
        } else if (!cuserid.equals(other.cuserid)) {
            return false;
        }
        if (displayName == null) {
            if (other.displayName != null) {
                return false;
            }
        } else if (!displayName.equals(other.displayName)) {
            return false;
        }
        if (external != other.external) {
            return false;
        }
        if (iconURL == null) {
            if (other.iconURL != null) {
                return false;
            }
        } else if (!iconURL.equals(other.iconURL)) {
            return false;
        }
        if (id != other.id) {
            return false;
        }
        if (network == null) {
            if (other.network != null) {
                return false;
            }
        } else if (!network.equals(other.network)) {
            return false;
        }
        if (registered != other.registered) {
            return false;
        }
        // Reached only when all ten fields agree.
        return true;
    }

    /**
     * Prints every field, with null ones shown as the text null, for logging.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CommunityDto [id=");
        builder.append(id);
        builder.append(", clogin=");
        builder.append(clogin);
        builder.append(", cuserid=");
        builder.append(cuserid);
        builder.append(", displayName=");
        builder.append(displayName);
        builder.append(", registered=");
        builder.append(registered);
        builder.append(", capabilities=");
        builder.append(capabilities);
        builder.append(", external=");
        builder.append(external);
        builder.append(", iconURL=");
        builder.append(iconURL);
        builder.append(", network=");
        builder.append(network);
        builder.append(", availableIconSizes=");
        builder.append(availableIconSizes);
        builder.append("]");
        return builder.toString();
    }

}
