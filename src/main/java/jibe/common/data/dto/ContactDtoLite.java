/*
 * A ContactDto variant with a deleted flag and a shorter toString that lists only the merged id,
 * params, dates, revision and the flag.
 */
package jibe.common.data.dto;

import java.util.Date;

public class ContactDtoLite extends ContactDto {
    /**
     * Takes no part in the inherited equals, hashCode or compareTo, so a deleted copy and a live
     * copy with the same content compare equal.
     */
    private boolean deleted;
    
    public ContactDtoLite(Date createDate, long revision) {
        super(createDate, revision);
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isDeleted() {
        return deleted;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ContactDtoLite [mergedContactId=");
        builder.append(getMergedContactId());
        builder.append(", params=");
        builder.append(getParams());
        builder.append(", createDate=");
        builder.append(getCreateDate());
        builder.append(", modifiedDate=");
        builder.append(getRevision() != 0 ? new Date(getRevision()) : "null");
        builder.append(", revision=");
        builder.append(getRevision());
        builder.append(", deleted=");
        builder.append(deleted);
        builder.append("]");        return builder.toString();
    }

}
