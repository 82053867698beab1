/*
 * Holds one merged contact: typed contact details, community user ids, per-community presence, a
 * string parameter map, an image, a new-message flag, a device id, a create date and a revision.
 * The typed getters filter the shared detail list by ContactDetailType and cast each match to its
 * subclass. Presence items are kept one per community id and rolled up into an overall presence.
 * The params map also stores sync revisions under the keys scr and smr. Sorting orders contacts by
 * overall presence, then display name, then merged id.
 */
package jibe.common.data.dto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jibe.common.data.datatype.ContactDetailType;
import jibe.common.data.datatype.PresenceItem;
import jibe.common.data.datatype.PresenceType;
import jibe.common.data.datatype.TextItem;
import jibe.common.data.model.ContactDetail;
import jibe.common.data.model.EmailContactDetail;
import jibe.common.data.model.InterestsContactDetail;
import jibe.common.data.model.NicknameContactDetail;
import jibe.common.data.model.PhoneNumberContactDetail;
import jibe.common.data.model.PhotoContactDetail;
import jibe.common.data.model.StructuredNameContactDetail;
import jibe.common.data.model.StructuredPostalContactDetail;
import jibe.common.util.CommonJibeUtil;

public class ContactDto implements Comparable<ContactDto> {

    /**
     * In compareTo, this breaks ties in numeric order between contacts with equal presence and
     * name.
     */
    private long mergedContactId;
    private List<TextItem> cuserIdList = new ArrayList<TextItem>();
    /**
     * Every typed getter below reads this list, and each entry's getType tag must match its class,
     * because those getters cast on the tag alone.
     */
    private List<ContactDetail> contactDetails = new ArrayList<ContactDetail>();
    private List<PresenceItem> presenceItemList = new ArrayList<PresenceItem>();
    private Map<String, String> params = new HashMap<String, String>();
    private boolean hasNewMessage = false;
    private byte[] imageBytes = null;
    private String deviceId = null;
    private Date createDate;
    /**
     * getModifiedDate and toString read this as milliseconds since the epoch; 0 means never
     * modified.
     */
    private long revision;

    public ContactDto(Date createDate, long revision) {
        this.createDate = createDate;
        this.revision = revision;
    }
    
    /**
     * Leaves createDate null and revision 0, so getModifiedDate returns null.
     */
    public ContactDto(){
        this(null, 0);
    }

    public long getMergedContactId() {
        return mergedContactId;
    }

    public void setMergedContactId(long mergedContactId) {
        this.mergedContactId = mergedContactId;
    }

    public List<ContactDetail> getContactDetails() {
        return contactDetails;
    }

    /**
     * Keeps the given list itself. It must not be null, because getDisplayName, the typed getters
     * and compareTo loop over it without a null check.
     */
    public void setContactDetails(List<ContactDetail> contactDetails) {
        this.contactDetails = contactDetails;
    }

    public List<PresenceItem> getPresenceItemList() {
        return presenceItemList;
    }

    public void setPresenceItemList(List<PresenceItem> presenceItemList) {
        this.presenceItemList = presenceItemList;
    }

    public List<TextItem> getCuserIdList() {
        return cuserIdList;
    }

    public void setCuserIdList(List<TextItem> cuserIdList) {
        this.cuserIdList = cuserIdList;
    }

    /**
     * The first item with p's comId is removed and p is then appended at the end, so a replaced
     * item also moves to the back. For example, [A(1), B(2)] plus C(1) becomes [B(2), C(1)].
     */
    public void addPresenceItem(PresenceItem p) {
        // Recreates the list after setPresenceItemList(null).
        if (presenceItemList == null) {
            presenceItemList = new ArrayList<PresenceItem>();
        }
        /*
         * if the list already contains a com id we remove the preexisting first.
         */
        for (Iterator<PresenceItem> iter = presenceItemList.iterator(); iter.hasNext();) {
            final PresenceItem pi = iter.next();
            if (pi.getComId() == p.getComId()) {
                iter.remove();
                // Stops after one removal, so duplicates added through setPresenceItemList are not
                // all cleared.
                break;
            }
        }

        // adds the item.
        presenceItemList.add(p);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        // Null is ignored, so params is never null and the scr/smr helpers can always put into it.
        if (params != null) {
            this.params = params;
        }
    }

    public boolean hasNewMessage() {
        return hasNewMessage;
    }

    public void setNewMessage(boolean hasNewMessage) {
        this.hasNewMessage = hasNewMessage;
    }

    /**
     * ONLINE wins as soon as any item has it; otherwise the result is IDLE if any item is idle,
     * and OFFLINE in all other cases, including an empty or null list. For example, items idle and
     * offline give IDLE, while idle and online give ONLINE.
     */
    public PresenceType getOverallPresenceType() {
        PresenceType overallPresence;
        if (presenceItemList == null || presenceItemList.size() == 0) {
            overallPresence = PresenceType.OFFLINE;
        } else {
            overallPresence = PresenceType.OFFLINE;
            for (final PresenceItem itm : presenceItemList) {
                // Items store presence as an int id, so each one is matched against a type's
                // getId().
                if (itm.getPresence() == PresenceType.ONLINE.getId()) {
                    overallPresence = PresenceType.ONLINE;
                    break;
                    
                } else if (itm.getPresence() == PresenceType.IDLE.getId()) {
                    overallPresence = PresenceType.IDLE;
                }
            }
        }
        return overallPresence;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    /**
     * Returns the name of the first structured-name detail in list order, or null when there is
     * none; any later structured names are ignored.
     */
    public String getDisplayName() {
        String res = null;
        for(ContactDetail cd : contactDetails){
            if(cd.getType() == ContactDetailType.STRUCTURED_NAME){
                res = ((StructuredNameContactDetail)cd).getDisplayName();
                break;
            }
        }
        
        return res;
    }

    /**
     * Each typed getter returns a new list in detail order, empty when nothing matches, so callers
     * can change it without affecting this contact.
     */
    public List<StructuredNameContactDetail> getStructuredNameContactDetails() {
        List<StructuredNameContactDetail> res = new ArrayList<StructuredNameContactDetail>();
        for(ContactDetail cd : contactDetails){
            if(cd.getType() == ContactDetailType.STRUCTURED_NAME){
                res.add((StructuredNameContactDetail)cd);
            }
        }
        
        return res;
    }
    
    public List<NicknameContactDetail> getNicknameContactDetails() {
        List<NicknameContactDetail> res = new ArrayList<NicknameContactDetail>();
        for(ContactDetail cd : contactDetails){
            if(cd.getType() == ContactDetailType.NICKNAME){
                res.add((NicknameContactDetail)cd);
            }
        }
        
        return res;
    }

    public List<PhoneNumberContactDetail> getPhoneNumberContactDetails() {
        List<PhoneNumberContactDetail> res = new ArrayList<PhoneNumberContactDetail>();
        for(ContactDetail cd : contactDetails){
            if(cd.getType() == ContactDetailType.PHONE){
                res.add((PhoneNumberContactDetail)cd);
            }
        }
        
        return res;
    }

    public List<StructuredPostalContactDetail> getStructuredPostalContactDetails() {
        List<StructuredPostalContactDetail> res = new ArrayList<StructuredPostalContactDetail>();
        for(ContactDetail cd : contactDetails){
            if(cd.getType() == ContactDetailType.STRUCTURED_POSTAL){
                res.add((StructuredPostalContactDetail)cd);
            }
        }
        
        return res;
    }
    
    public List<EmailContactDetail> getEmailContactDetails() {
        List<EmailContactDetail> res = new ArrayList<EmailContactDetail>();
        for(ContactDetail cd : contactDetails){
            if(cd.getType() == ContactDetailType.EMAIL){
                res.add((EmailContactDetail)cd);
            }
        }

        return res;
    }
    
    public List<PhotoContactDetail> getPhotoContactDetails() {
        List<PhotoContactDetail> res = new ArrayList<PhotoContactDetail>();
        for(ContactDetail cd : contactDetails){
            if(cd.getType() == ContactDetailType.PHOTO){
                res.add((PhotoContactDetail)cd);
            }
        }

        return res;
    }
    
    public List<InterestsContactDetail> getInterestsContactDetails() {
        List<InterestsContactDetail> res = new ArrayList<InterestsContactDetail>();
        for(ContactDetail cd : contactDetails){
            if(cd.getType() == ContactDetailType.INTERESTS){
                res.add((InterestsContactDetail)cd);
            }
        }

        return res;
    }
    
    /**
     * Returns the image URL of the first photo detail only, or null when the contact has no photo
     * detail.
     */
    public String getThumbnailUrl() {
        String res = null;
        for(ContactDetail cd : contactDetails){
            if(cd.getType() == ContactDetailType.PHOTO){
                res = ((PhotoContactDetail)cd).getImgUrl();
                break;
            }
        }

        return res;
    }
    
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getModifiedDate() {
        // A revision of 0 stands for unmodified and gives null; any other value becomes a Date of
        // that many milliseconds.
        return revision != 0 ? new Date(revision) : null;
    }

    public long getRevision() {
        return revision;
    }

    public void setRevision(long revision) {
        this.revision = revision;
    }
    
    /**
     * Reads the scr parameter and returns 0 when it is absent; a non-numeric value makes
     * Long.parseLong throw NumberFormatException.
     */
    public long getSyncCreateRevision() {
        final String scr = params.get("scr");
        return scr != null ? Long.parseLong(scr) : 0;
    }

    /**
     * Stored as decimal text (42 becomes "42"), so it round-trips through getSyncCreateRevision
     * and, being in params, counts toward equals.
     */
    public void setSyncCreateRevision(long scr) {
        params.put("scr", String.valueOf(scr));
    }

    /**
     * Uses the same scheme as the scr pair, under the key smr.
     */
    public long getSyncModifiedRevision() {
        final String smr = params.get("smr");
        return smr != null ? Long.parseLong(smr) : 0;
    }

    public void setSyncModifiedRevision(long smr) {
        params.put("smr", String.valueOf(smr));
    }
    
    /**
     * Covers mergedContactId, the detail, user id and presence lists, params, the new-message flag
     * and the image bytes by content. deviceId, createDate and revision take no part, which
     * matches equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((contactDetails == null) ? 0 : contactDetails.hashCode());
        result = prime * result + ((cuserIdList == null) ? 0 : cuserIdList.hashCode());
        result = prime * result + (hasNewMessage ? 1231 : 1237);
        result = prime * result + Arrays.hashCode(imageBytes);
        result = prime * result + (int) (mergedContactId ^ (mergedContactId >>> 32));
        result = prime * result + ((params == null) ? 0 : params.hashCode());
        result = prime * result + ((presenceItemList == null) ? 0 : presenceItemList.hashCode());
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
        if (getClass() != obj.getClass()) {
            return false;
        }
        ContactDto other = (ContactDto) obj;
        if (contactDetails == null) {
            if (other.contactDetails != null) {
                return false;
            }
        } else if (!contactDetails.equals(other.contactDetails)) {
            return false;
        }
        if (cuserIdList == null) {
            if (other.cuserIdList != null) {
                return false;
            }
        } else if (!cuserIdList.equals(other.cuserIdList)) {
            return false;
        }
        if (hasNewMessage != other.hasNewMessage) {
            return false;
        }
        // Arrays.equals compares contents, so two copies of the same image match, and so do two
        // nulls.
        if (!Arrays.equals(imageBytes, other.imageBytes)) {
            return false;
        }
        if (mergedContactId != other.mergedContactId) {
            return false;
        }
        if (params == null) {
            if (other.params != null) {
                return false;
            }
        } else if (!params.equals(other.params)) {
            return false;
        }
        if (presenceItemList == null) {
            if (other.presenceItemList != null) {
                return false;
            }
        } else if (!presenceItemList.equals(other.presenceItemList)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("ContactDto [mergedContactId=");
        builder.append(mergedContactId);
        builder.append(", cuserIdList=");
        builder.append(cuserIdList);
        builder.append(", contactDetails=");
        builder.append(contactDetails);
        builder.append(", presenceItemList=");
        builder.append(presenceItemList);
        builder.append(", params=");
        builder.append(params);
        builder.append(", hasNewMessage=");
        builder.append(hasNewMessage);
        builder.append(", deviceId=");
        builder.append(deviceId);
        builder.append(", createDate=");
        builder.append(createDate);
        builder.append(", modifiedDate=");
        builder.append(revision != 0 ? new Date(revision) : "null");
        builder.append(", revision=");
        builder.append(revision);
        builder.append("]");
        return builder.toString();
    }

    /**
     * Checks equals first. It then orders by overall presence in PresenceType's declaration order,
     * then by the first structured-name display names compared case-insensitively, then by
     * mergedContactId. Names are compared only when both contacts have a structured name; if
     * either lacks one, the merged id decides. Contacts that differ only in fields outside this
     * chain, such as params, still compare as 0.
     */
    @Override
    public int compareTo(ContactDto contactDto2) {
        // A null argument throws NullPointerException rather than sorting first or last.
        if (contactDto2 == null)
            throw new NullPointerException();
        int result;
        if (this.equals(contactDto2)) {
            return 0;
        }
        // first compare presence
        result = getOverallPresenceType().compareTo(contactDto2.getOverallPresenceType());
        // then display name, then id
        List<ContactDetail> cd1List = new ArrayList<ContactDetail>();
        // Collects the structured-name details of both contacts before result is checked, though
        // only the first entry of each list is used.
        for (ContactDetail cd1 : contactDetails) {
            if (cd1.getType() == ContactDetailType.STRUCTURED_NAME) {
                cd1List.add(cd1);
            }
        }
        List<ContactDetail> cd2List = new ArrayList<ContactDetail>();
        for (ContactDetail cd2 : contactDto2.getContactDetails()) {
            if (cd2.getType() == ContactDetailType.STRUCTURED_NAME) {
                cd2List.add(cd2);
            }
        }
        if (result == 0) {
            if (!cd1List.isEmpty() && !cd2List.isEmpty()) {
                StructuredNameContactDetail sncd1 = (StructuredNameContactDetail)cd1List.get(0);
                StructuredNameContactDetail sncd2 = (StructuredNameContactDetail)cd2List.get(0);
                // Each name goes through denull before compareToIgnoreCase, so "alice" and "Alice"
                // tie and the merged id decides.
                result = CommonJibeUtil.denull(sncd1.getDisplayName())
                        .compareToIgnoreCase(CommonJibeUtil.denull(sncd2.getDisplayName()));
            }
            if (result == 0) {
                // A three-way test yields -1, 0 or 1; for example, ids 5 and 9 give -1.
                result = mergedContactId < contactDto2.mergedContactId ? -1
                        : (mergedContactId == contactDto2.mergedContactId ? 0 : 1);
            }
        }
            
        return result;
    }

    /**
     * Looks only at the first photo detail: returns true when its image data is non-null and
     * non-empty, even if a later photo has data. The imageBytes field is not consulted.
     */
    public boolean hasImageData() {
        boolean res = false;
        List<PhotoContactDetail> pcdList = getPhotoContactDetails();
        if (pcdList != null && !pcdList.isEmpty()) {
            byte[] imgData = pcdList.get(0).getImgData();
            if (imgData != null && imgData.length > 0) {
                res = true;
            }
        }
        return res;
    }
}
