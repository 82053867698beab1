/*
 * Groups several raw contacts of one user into a single contact. The raw contacts live in a
 * TreeSet, so they stay in the order defined by RawContact's comparison, and that order decides
 * the "first" raw contact, the first non-empty tu and the order of every merged list. The email,
 * phone, address and profile getters walk that set and copy each non-empty value into a typed item
 * tagged with the source's comId and cuserId. The overall revision is the highest of the stored
 * revision and all raw contacts' revisions, and compareTo sorts by it.
 */
package jibe.common.data.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import jibe.common.data.datatype.Email;
import jibe.common.data.datatype.PhoneNumber;
import jibe.common.data.datatype.PostalAddress;
import jibe.common.data.datatype.ProfileItem;
import jibe.common.util.CommonStringUtil;

/**
 * Merged contact implementation.
 */
public class MergedContact extends AbstractEntity implements Comparable<MergedContact> {

    private long mergedContactId;

    private Date deletedDate;

    /**
     * The contact's own revision, used as the floor when getRevision takes the maximum over the
     * raw contacts.
     */
    private long srevision;
    
    /**
     * A TreeSet orders its elements by their comparison and drops any element that compares equal
     * to one it already holds.
     */
    private Set<RawContact> rawContacts = new TreeSet<RawContact>();

    private User user;
    
    public MergedContact() {

    }

    /**
     * The contact is linked through addRawContact, so it gets a back-reference and sort order 0.
     */
    public MergedContact(final User user, final RawContact rawContact) {
        this.user = user;
        addRawContact(rawContact);
    }

    public int getNumRawContacts() {
        return rawContacts.size();
    }

    /**
     * Returns null when the set is empty; otherwise the lowest element in the set's order.
     */
    public RawContact getFirstRawContact() {
        return !rawContacts.isEmpty() ? rawContacts.iterator().next() : null;
    }

    public long getMergedContactId() {
        return mergedContactId;
    }

    public void setMergedContactId(long mergedContactId) {
        this.mergedContactId = mergedContactId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(final User user) {
        this.user = user;
    }

    /**
     * The user must be set, since the id is read from it.
     */
    public long getUserId() {
        return user.getUserId();
    }

    /**
     * Needs at least one raw contact, because the first one supplies the name.
     */
    public String getDisplayName() {
        return getFirstRawContact().getDisplayName();
    }

    public Set<RawContact> getRawContacts() {
        return rawContacts;
    }

    /**
     * Replaces the whole set without setting back-references or sort orders, unlike addRawContact.
     */
    public void setRawContacts(Set<RawContact> rawContacts) {
        this.rawContacts = rawContacts;
    }

    public void addRawContact(RawContact rawContact) {
        // The new sort order is the highest existing one plus one. An empty set gives 0; existing
        // orders 0 and 3 give 4.
        int nextSortOrder = -1;
        for (RawContact aRawContact : rawContacts) {
            nextSortOrder = (nextSortOrder < aRawContact.getSortOrder()) ? aRawContact.getSortOrder() : nextSortOrder;
        }
        // The back-reference and sort order are set before the add, because a TreeSet places an
        // element when it is inserted and does not re-sort it later.
        rawContact.setMergedContact(this);
        rawContact.setSortOrder(nextSortOrder + 1);
        // If the set already holds an element that compares equal, this add does nothing, but the
        // raw contact has still been given this back-reference and sort order.
        rawContacts.add(rawContact);
    }

    /**
     * Takes the maximum of srevision and every raw contact's revision. For example, srevision 5
     * with raw contacts at 3 and 8 gives 8.
     */
    public long getRevision() {
        long rev = srevision;
        for (RawContact rawContact : rawContacts) {
            rev = rev < rawContact.getRevision() ? rawContact.getRevision() : rev;
        }
        return rev;
    }

    public Date getDeletedDate() {
        return deletedDate;
    }

    public void setDeletedDate(Date deletedDate) {
        this.deletedDate = deletedDate;
    }

    public long getSrevision() {
        return srevision;
    }

    public void setSrevision(long srevision) {
        this.srevision = srevision;
    }

    public boolean isDeleted() {
        return deletedDate != null;
    }

    /**
     * @return the first non-empty tu of the raw contacts, or null
     */
    public String getTu() {
        // The search follows the set's order and stops at the first raw contact whose tu is not
        // empty.
        String tu = null;

        // Find the first raw contact whose tu is not empty
        for (RawContact rawContact : rawContacts) {
            if (!CommonStringUtil.isEmpty(rawContact.getTu())) {
                tu = rawContact.getTu();
                break;
            }
        }
        return tu;
    }

    /**
     * For each raw contact, adds the home, work and other emails in that order. A raw contact with
     * only home and other addresses adds two items, labelled "Home" and "Other".
     */
    public List<Email> getEmailList() {
        List<Email> rv = new ArrayList<Email>();
        for (RawContact rawContact : rawContacts) {
            int rawContactComId = rawContact.getComId();
            String rawContactCuserId = rawContact.getCuserId();
            addEmail(rv, rawContactComId, rawContactCuserId, rawContact.getEmailHome(), "Home");
            addEmail(rv, rawContactComId, rawContactCuserId, rawContact.getEmailWork(), "Work");
            addEmail(rv, rawContactComId, rawContactCuserId, rawContact.getEmailOther(), "Other");
        }
        return rv;
    }

    /**
     * Skips values that CommonStringUtil treats as empty, so empty slots produce no item.
     */
    private static void addEmail(List<Email> rv, int comId, String cuserId, String addr, String type) {
        if (!CommonStringUtil.isEmpty(addr)) {
            rv.add(new Email(comId, cuserId, addr, type));
        }
    }

    /**
     * Reads seven phone slots per raw contact in a fixed order: mobile, home, work, other, pager,
     * work fax and home fax.
     */
    public List<PhoneNumber> getPhoneNumberList() {
        List<PhoneNumber> rv = new ArrayList<PhoneNumber>();
        for (RawContact rawContact : rawContacts) {
            int rawContactComId = rawContact.getComId();
            String rawContactCuserId = rawContact.getCuserId();
            addPhoneNumber(rv, rawContactComId, rawContactCuserId, rawContact.getPhoneMobile(), "Mobile");
            addPhoneNumber(rv, rawContactComId, rawContactCuserId, rawContact.getPhoneHome(), "Home");
            addPhoneNumber(rv, rawContactComId, rawContactCuserId, rawContact.getPhoneWork(), "Work");
            addPhoneNumber(rv, rawContactComId, rawContactCuserId, rawContact.getPhoneOther(), "Other");
            addPhoneNumber(rv, rawContactComId, rawContactCuserId, rawContact.getPhonePager(), "Pager");
            addPhoneNumber(rv, rawContactComId, rawContactCuserId, rawContact.getPhoneWorkFax(), "Work Fax");
            addPhoneNumber(rv, rawContactComId, rawContactCuserId, rawContact.getPhoneHomeFax(), "Home Fax");
        }
        return rv;
    }

    private static void addPhoneNumber(List<PhoneNumber> rv, int comId, String cuserId, String number, String type) {
        if (!CommonStringUtil.isEmpty(number)) {
            rv.add(new PhoneNumber(comId, cuserId, number, type));
        }
    }

    /**
     * Reads the home, work and other addresses per raw contact; empty ones are left out.
     */
    public List<PostalAddress> getPostalAddressList() {
        List<PostalAddress> rv = new ArrayList<PostalAddress>();
        for (RawContact rawContact : rawContacts) {
            int rawContactComId = rawContact.getComId();
            String rawContactCuserId = rawContact.getCuserId();
            addPostalAddress(rv, rawContactComId, rawContactCuserId, rawContact.getAddressHome(), "Home");
            addPostalAddress(rv, rawContactComId, rawContactCuserId, rawContact.getAddressWork(), "Work");
            addPostalAddress(rv, rawContactComId, rawContactCuserId, rawContact.getAddressOther(), "Other");
        }
        return rv;
    }

    private static void addPostalAddress(List<PostalAddress> rv, int comId, String cuserId, String addr, String type) {
        if (!CommonStringUtil.isEmpty(addr)) {
            rv.add(new PostalAddress(comId, cuserId, addr, type));
        }
    }

    /**
     * Reads eleven profile fields per raw contact, each mapped to its own ProfileItemType; empty
     * ones are left out.
     */
    public List<ProfileItem> getProfileItems() {
        List<ProfileItem> rv = new ArrayList<ProfileItem>();
        for (RawContact rawContact : rawContacts) {
            int rawContactComId = rawContact.getComId();
            String rawContactCuserId = rawContact.getCuserId();
            addProfileItem(rv, rawContactComId, rawContactCuserId, rawContact.getProfileAboutMe(), ProfileItem.ProfileItemType.ABOUT_ME);
            addProfileItem(rv, rawContactComId, rawContactCuserId, rawContact.getProfileActivities(), ProfileItem.ProfileItemType.ACTIVITIES);
            addProfileItem(rv, rawContactComId, rawContactCuserId, rawContact.getProfileBooks(), ProfileItem.ProfileItemType.BOOKS);
            addProfileItem(rv, rawContactComId, rawContactCuserId, rawContact.getProfileEducation(), ProfileItem.ProfileItemType.EDUCATION);
            addProfileItem(rv, rawContactComId, rawContactCuserId, rawContact.getProfileHometown(), ProfileItem.ProfileItemType.HOMETOWN);
            addProfileItem(rv, rawContactComId, rawContactCuserId, rawContact.getProfileInterests(), ProfileItem.ProfileItemType.INTERESTS);
            addProfileItem(rv, rawContactComId, rawContactCuserId, rawContact.getProfileMovies(), ProfileItem.ProfileItemType.MOVIES);
            addProfileItem(rv, rawContactComId, rawContactCuserId, rawContact.getProfileMusic(), ProfileItem.ProfileItemType.MUSIC);
            addProfileItem(rv, rawContactComId, rawContactCuserId, rawContact.getProfilePolitics(), ProfileItem.ProfileItemType.POLITICS);
            addProfileItem(rv, rawContactComId, rawContactCuserId, rawContact.getProfileTV(), ProfileItem.ProfileItemType.TV);
            addProfileItem(rv, rawContactComId, rawContactCuserId, rawContact.getProfileWork(), ProfileItem.ProfileItemType.WORK);
        }
        return rv;
    }

    private static void addProfileItem(List<ProfileItem> rv, int comId, String cuserId, String desc, ProfileItem.ProfileItemType type) {
        if (!CommonStringUtil.isEmpty(desc)) {
            rv.add(new ProfileItem(comId, cuserId, desc, type));
        }
    }

    /**
     * Builds a comma-separated list of the raw contacts' comIds in set order, such as "3,7"; an
     * empty set gives "".
     */
    private String joinComIds() {
        StringBuilder comIdString = new StringBuilder();
        for (RawContact aRawContact : rawContacts) {
            if (comIdString.length() > 0) {
                comIdString.append(",");
            }
            int comId = aRawContact.getComId();
            comIdString.append(comId);
        }
        return comIdString.toString();
    }

    /**
     * Contacts with the same id always compare as 0. Otherwise the higher revision sorts first,
     * and ties go to the higher id.
     */
    @Override
    public int compareTo(final MergedContact mergedContact) {
        int result = 0;
        if (this.mergedContactId != mergedContact.getMergedContactId()) {
            // The difference is taken as the other contact's value minus this one's, which makes
            // the order descending. If this revision is 10 and the other is 12, diff is 2 and the
            // result is 1, so this contact sorts after the other.
            long diff = mergedContact.getRevision() - this.getRevision();
            // Revision ties fall back to the id difference, taken in the same direction.
            diff = (diff == 0) ? mergedContact.getMergedContactId() - this.getMergedContactId() : diff;
            result = diff > 0 ? 1 : (diff < 0 ? -1 : 0);
        }
        return result;
    }

    /**
     * Calls getDisplayName, so printing needs at least one raw contact.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MergedContact").append(" [");
        sb.append("mergedContactId=").append(mergedContactId);
        sb.append(", dn=").append(getDisplayName());
        sb.append(", comIdString=").append(joinComIds());
        sb.append("]");
        return sb.toString();
    }
}
