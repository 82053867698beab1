/*
 * Represents an account owner: identity strings and flags plus sets of contacts, friends and
 * devices, with its id kept in the inherited entity id. Contacts are soft-deleted: allContacts
 * keeps every contact and getContacts filters out those with a deleted date, while friends and
 * devices are removed from their sets outright. addContact and addJibeFriend point the child back
 * at this user before adding it. getAllContacts, getJibeFriends and getDevDevices return the live
 * sets, so callers that modify them change the user's state.
 */
package jibe.common.data.model;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The domain object User represents a person that owns an account
 * 
 */
public class User extends AbstractEntity
{
    private String displayName;
    private String email;
    private String msisdn;
    private String ua;
    private String tu;
    private String imsi;
    private int tuComId;
    private boolean arena;
    private boolean jibeON;
    /**
     * Start as empty sets so the add methods work on a new User without any setter call.
     */
    private Set<MergedContact> allContacts = new HashSet<MergedContact>();
    private Set<JibeFriend> jibeFriends = new HashSet<JibeFriend>();
    private Set<DevDevice> devDevices = new HashSet<DevDevice>();

    private String token;
    private long revision;

    public User()
    {
    }

    /**
     * Leaves the remaining fields at their defaults: null strings, 0, false and empty sets.
     */
    public User(String displayName, String email, String msisdn, String token)
    {
        this.displayName = displayName;
        this.email = email;
        this.msisdn = msisdn;
        this.token = token;
    }

    /**
     * Exposes the inherited entity id under a user-specific name; setUserId writes the same value.
     */
    public long getUserId()
    {
        return super.getId();
    }

    public void setUserId(long userId)
    {
        super.setId(userId);
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String userName)
    {
        this.displayName = userName;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getMsisdn()
    {
        return msisdn;
    }

    public void setMsisdn(String msisdn)
    {
        this.msisdn = msisdn;
    }

    public String getUa()
    {
        return ua;
    }

    public void setUa(String ua)
    {
        this.ua = ua;
    }

    public String getTu()
    {
        return tu;
    }

    public void setTu(String tu)
    {
        this.tu = tu;
    }

    public int getTuComId()
    {
        return tuComId;
    }

    public void setTuComId(int tuComId)
    {
        this.tuComId = tuComId;
    }

    /**
     * Builds a fresh set on every call, so adding to or removing from the result does not touch
     * the user. A contact whose deleted date is set, for example by deleteContact, is left out
     * while staying in allContacts.
     */
    public Set<MergedContact> getContacts()
    {
        Set<MergedContact> contacts = new HashSet<MergedContact>();
        for (MergedContact mc : allContacts)
        {
            if (mc.getDeletedDate() == null)
                contacts.add(mc);
        }
        return contacts;
    }

    public Set<MergedContact> getAllContacts()
    {
        return allContacts;
    }

    public void setAllContacts(Set<MergedContact> allContacts)
    {
        this.allContacts = allContacts;
    }

    public Set<JibeFriend> getJibeFriends()
    {
        return jibeFriends;
    }

    public void setJibeFriends(Set<JibeFriend> jibeFriends)
    {
        this.jibeFriends = jibeFriends;
    }

    public long getRevision()
    {
        return revision;
    }

    public void setRevision(long revision)
    {
        this.revision = revision;
    }

    public void addContact(MergedContact contact)
    {
        contact.setUser(this);
        this.allContacts.add(contact);
    }

    /**
     * Marks the contact as deleted instead of removing it from the set, if the user holds a contact
     * with the same id.
     */
    public void deleteContact(MergedContact contact)
    {

        // An already-deleted contact is skipped, so its first deleted date is kept.
        if (contact.getDeletedDate() == null)
        {
            for (MergedContact contactInAll : allContacts)
            {
                // Stops at the first contact with the same merged id; when none matches, nothing
                // is stamped.
                if (contactInAll.getMergedContactId() == contact.getMergedContactId())
                {
                    // Stamps the date on the argument itself; nothing is removed from allContacts.
                    contact.setDeletedDate(new Date());
                    break;
                }
            }
        }
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public String getImsi()
    {
        return imsi;
    }

    public void setImsi(String imsi)
    {
        this.imsi = imsi;
    }

    public boolean isArena()
    {
        return arena;
    }

    public void setArena(boolean arena)
    {
        this.arena = arena;
    }

    public boolean isJibeON()
    {
        return jibeON;
    }

    public void setJibeON(boolean jibeON)
    {
        this.jibeON = jibeON;
    }

    public void addJibeFriend(JibeFriend jibeFriend)
    {
        jibeFriend.setUser(this);
        this.jibeFriends.add(jibeFriend);
    }

    public void deleteJibeFriend(JibeFriend jibeFriend)
    {
        this.jibeFriends.remove(jibeFriend);
    }

    public Set<DevDevice> getDevDevices()
    {
        return devDevices;
    }

    public void setDevDevices(Set<DevDevice> devDevices)
    {
        this.devDevices = devDevices;
    }

    public void addDevDevice(DevDevice devDevice)
    {
    	devDevices.add(devDevice);
    }

    public void removeDevDevice(DevDevice devDevice)
    {
    	devDevices.remove(devDevice);
    }
    
    public void removeDevDevice(String deviceMsisdn)
    {
		Iterator<DevDevice> it = devDevices.iterator();
    	// Removal goes through the iterator because removing from the set inside a for-each loop
    	// would throw ConcurrentModificationException. Every device whose msisdn equals the
    	// argument is removed, not just the first.
    	while (it.hasNext())
    	{
    		if (it.next().getMsisdn().equals(deviceMsisdn))
    			it.remove();
    	}
    }

    
    @Override
    public String toString()
    {
        // Prints only the msisdn and id; the token and other fields are left out of the output.
        return "User [msisdn=" + msisdn + ", userId=" + getId() + "]";
    }

}
