package jibe.common.data.model;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import jibe.common.util.Length;

/**
 * Contact information
 * 
 */
public class RawContact extends AbstractEntity implements Cloneable, Comparable<RawContact> {

    /**
     * raw contact ID
     */
    private long rawContactId;

    /**
     * Company ID
     */
    private int comId;

    /**
     * Contact ID
     */
    private String clogin;

    /**
     * Contact user ID
     */
    private String cuserId;

    /**
     * Display name
     */
    private String displayName = "Unknown";

    /**
     * Nick name
     */
    private String nickname;

    /**
     * Home e-mail address
     */
    private String emailHome;

    /**
     * Work e-mail address
     */
    private String emailWork;

    /**
     * Other e-mail address
     */
    private String emailOther;

    /**
     * First name
     */
    private String firstName;

    /**
     * Middle name
     */
    private String middleName;

    /**
     * Last name
     */
    private String lastName;

    /**
     * TU
     */
    private String tu;

    /**
     * Presence status
     */
    private String status;

    /**
     * Status creation time in milliseconds
     */
    private long statusCreateDateMillis;

    /**
     * Presence location
     */
    private String location;

    /**
     * Home Phone
     */
    private String phoneHome;

    /**
     * Mobile phone
     */
    private String phoneMobile;

    /**
     * Work Phone
     */
    private String phoneWork;

    /**
     * Other Phone
     */
    private String phoneOther;

    /**
     * Home Fax
     */
    private String phoneHomeFax;

    /**
     * Work Fax
     */
    private String phoneWorkFax;

    /**
     * Pager
     */
    private String phonePager;

    /**
     * Home Address
     */
    private String addressHome;

    /**
     * Work Address
     */
    private String addressWork;

    /**
     * Other Address
     */
    private String addressOther;

    /**
     * About me
     */
    private String profileAboutMe;

    /**
     * Activities
     */
    private String profileActivities;

    /**
     * Music
     */
    private String profileMusic;

    /**
     * TV
     */
    private String profileTV;

    /**
     * Movies
     */
    private String profileMovies;

    /**
     * Books
     */
    private String profileBooks;

    /**
     * Interests
     */
    private String profileInterests;

    /**
     * Education
     */
    private String profileEducation;

    /**
     * Politics
     */
    private String profilePolitics;

    /**
     * Hometown
     */
    private String profileHometown;

    /**
     * Work
     */
    private String profileWork;

    /**
     * Custom contact details
     */
    private Set<ContactDetail> customContactDetails = new TreeSet<ContactDetail>();

    /**
     * Device IDs
     */
    private String deviceId1;
    private String deviceId2;
    private String deviceId3;
    private String deviceId4;
    private String deviceId5;

    /**
     * DeviceIds for attributes
     */
    // General info
    private String nicknameDeviceId;
    private String tuDeviceId;
    // Email
    private String emailHomeDeviceId;
    private String emailWorkDeviceId;
    private String emailOtherDeviceId;
    // Phones
    private String phoneHomeDeviceId;
    private String phoneMobileDeviceId;
    private String phoneWorkDeviceId;
    private String phoneOtherDeviceId;
    private String phoneHomeFaxDeviceId;
    private String phoneWorkFaxDeviceId;
    private String phonePagerDeviceId;
    // Addresses
    private String addressHomeDeviceId;
    private String addressWorkDeviceId;
    private String addressOtherDeviceId;
    // Profile
    private String profileAboutMeDeviceId;
    private String profileActivitiesDeviceId;
    private String profileBooksDeviceId;
    private String profileEducationDeviceId;
    private String profileHometownDeviceId;
    private String profileInterestsDeviceId;
    private String profileMoviesDeviceId;
    private String profileMusicDeviceId;
    private String profilePoliticsDeviceId;
    private String profileTVDeviceId;
    private String profileWorkDeviceId;

    /**
     * Merged contact
     */
    private MergedContact mergedContact;

    /**
     * Order of sorting
     */
    private int sortOrder;

    /**
     * Revision
     */
    private long revision;

    /**
     * Revision at sync creation
     */
    private long syncCreateRevision;

    /**
     * Revision at last sync modification
     */
    private long syncModifiedRevision;

    /**
     * Default constructor
     */
    public RawContact() {

    }

    /**
     * Goes through setDisplayName rather than the field, so a null or empty name becomes "Unknown"
     * here too.
     */
    public RawContact(String displayName, int comId) {
        super();
        setDisplayName(displayName);
        this.comId = comId;
    }

    /**
     * @return the rawContactId
     */
    public long getRawContactId() {
        return rawContactId;
    }

    /**
     * @param rawContactId the rawContactId to set
     */
    public void setRawContactId(long rawContactId) {
        this.rawContactId = rawContactId;
    }

    /**
     * @return the comId
     */
    public int getComId() {
        return comId;
    }

    /**
     * @param comId the comId to set
     */
    public void setComId(int comId) {
        this.comId = comId;
    }

    /**
     * @return the clogin
     */
    @Length("128")
    public String getClogin() {
        // The 128-character limit is not enforced by setClogin; it is only reported by
        // validateContent.
        return clogin;
    }

    /**
     * @param clogin the clogin to set
     */
    public void setClogin(String clogin) {
        this.clogin = clogin;
    }

    /**
     * @return the cuserId
     */
    @Length("128")
    public String getCuserId() {
        return cuserId;
    }

    /**
     * @param cuserId the cuserId to set
     */
    public void setCuserId(String cuserId) {
        this.cuserId = cuserId;
    }

    /**
     * @return the displayName
     */
    @Length("128")
    public String getDisplayName() {
        // Never null: both the field default and setDisplayName substitute "Unknown".
        return displayName;
    }

    /**
     * @param displayName the displayName to set
     */
    public void setDisplayName(String displayName) {
        // Only null and "" are replaced; a blank name such as " " is kept as given. This keeps
        // displayName non-null after any call to this setter, since the field also starts as
        // "Unknown".
        if (displayName == null || "".equals(displayName)) {
            this.displayName = "Unknown";
        }
        else {
            this.displayName = displayName;
        }
    }

    /**
     * @return the nickname
     */
    @Length("128")
    public String getNickname() {
        return nickname;
    }

    /**
     * @param nickname the nickname to set
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * @return the emailHome
     */
    @Length("255")
    public String getEmailHome() {
        // The 255-character limit on e-mail getters is only checked by validateContent; the
        // setters store any length.
        return emailHome;
    }

    /**
     * @param emailHome the emailHome to set
     */
    public void setEmailHome(String emailHome) {
        this.emailHome = emailHome;
    }

    /**
     * @return the emailWork
     */
    @Length("255")
    public String getEmailWork() {
        return emailWork;
    }

    /**
     * @param emailWork the emailWork to set
     */
    public void setEmailWork(String emailWork) {
        this.emailWork = emailWork;
    }

    /**
     * @return the emailOther
     */
    @Length("255")
    public String getEmailOther() {
        return emailOther;
    }

    /**
     * @param emailOther the emailOther to set
     */
    public void setEmailOther(String emailOther) {
        this.emailOther = emailOther;
    }

    /**
     * @return the firstName
     */
    @Length("128")
    public String getFirstName() {
        return firstName;
    }

    /**
     * @param firstName the firstName to set
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * @return the middleName
     */
    @Length("128")
    public String getMiddleName() {
        return middleName;
    }

    /**
     * @param middleName the middleName to set
     */
    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    /**
     * @return the lastName
     */
    @Length("128")
    public String getLastName() {
        return lastName;
    }

    /**
     * @param lastName the lastName to set
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return the location
     */
    public String getLocation() {
        return location;
    }

    /**
     * @param location the location to set
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * @return the phoneHome
     */
    @Length("20")
    public String getPhoneHome() {
        // Phone getters carry a 20-character limit that validateContent reports, for example a
        // 25-character number. The setters do not truncate or reject.
        return phoneHome;
    }

    /**
     * @param phoneHome the phoneHome to set
     */
    public void setPhoneHome(String phoneHome) {
        this.phoneHome = phoneHome;
    }

    /**
     * @return the phoneMobile
     */
    @Length("20")
    public String getPhoneMobile() {
        return phoneMobile;
    }

    /**
     * @param phoneMobile the phoneMobile to set
     */
    public void setPhoneMobile(String phoneMobile) {
        this.phoneMobile = phoneMobile;
    }

    /**
     * @return the phoneWork
     */
    @Length("20")
    public String getPhoneWork() {
        return phoneWork;
    }

    /**
     * @param phoneWork the phoneWork to set
     */
    public void setPhoneWork(String phoneWork) {
        this.phoneWork = phoneWork;
    }

    /**
     * @return the phoneOther
     */
    @Length("20")
    public String getPhoneOther() {
        return phoneOther;
    }

    /**
     * @param phoneOther the phoneOther to set
     */
    public void setPhoneOther(String phoneOther) {
        this.phoneOther = phoneOther;
    }

    /**
     * @return the phoneHomeFax
     */
    @Length("20")
    public String getPhoneHomeFax() {
        return phoneHomeFax;
    }

    /**
     * @param phoneHomeFax the phoneHomeFax to set
     */
    public void setPhoneHomeFax(String phoneHomeFax) {
        this.phoneHomeFax = phoneHomeFax;
    }

    /**
     * @return the phoneWorkFax
     */
    @Length("20")
    public String getPhoneWorkFax() {
        return phoneWorkFax;
    }

    /**
     * @param phoneWorkFax the phoneWorkFax to set
     */
    public void setPhoneWorkFax(String phoneWorkFax) {
        this.phoneWorkFax = phoneWorkFax;
    }

    /**
     * @return the phonePager
     */
    @Length("20")
    public String getPhonePager() {
        return phonePager;
    }

    /**
     * @param phonePager the phonePager to set
     */
    public void setPhonePager(String phonePager) {
        this.phonePager = phonePager;
    }

    /**
     * @return the addressHome
     */
    public String getAddressHome() {
        // Addresses, profile fields, status and location have no Length annotation, so
        // validateContent never checks their length.
        return addressHome;
    }

    /**
     * @param addressHome the addressHome to set
     */
    public void setAddressHome(String addressHome) {
        this.addressHome = addressHome;
    }

    /**
     * @return the addressWork
     */
    public String getAddressWork() {
        return addressWork;
    }

    /**
     * @param addressWork the addressWork to set
     */
    public void setAddressWork(String addressWork) {
        this.addressWork = addressWork;
    }

    /**
     * @return the addressOther
     */
    public String getAddressOther() {
        return addressOther;
    }

    /**
     * @param addressOther the addressOther to set
     */
    public void setAddressOther(String addressOther) {
        this.addressOther = addressOther;
    }

    /**
     * @return the tu
     */
    public String getTu() {
        return tu;
    }

    /**
     * @param tu the tu to set
     */
    public void setTu(String tu) {
        this.tu = tu;
    }

    /**
     * @return the profileAboutMe
     */
    public String getProfileAboutMe() {
        return profileAboutMe;
    }

    /**
     * @param profileAboutMe the profileAboutMe to set
     */
    public void setProfileAboutMe(String profileAboutMe) {
        this.profileAboutMe = profileAboutMe;
    }

    /**
     * @return the profileActivities
     */
    public String getProfileActivities() {
        return profileActivities;
    }

    /**
     * @param profileActivities the profileActivities to set
     */
    public void setProfileActivities(String profileActivities) {
        this.profileActivities = profileActivities;
    }

    /**
     * @return the profileMusic
     */
    public String getProfileMusic() {
        return profileMusic;
    }

    /**
     * @param profileMusic the profileMusic to set
     */
    public void setProfileMusic(String profileMusic) {
        this.profileMusic = profileMusic;
    }

    /**
     * @return the profileTV
     */
    public String getProfileTV() {
        return profileTV;
    }

    /**
     * @param profileTV the profileTV to set
     */
    public void setProfileTV(String profileTV) {
        this.profileTV = profileTV;
    }

    /**
     * @return the profileMovies
     */
    public String getProfileMovies() {
        return profileMovies;
    }

    /**
     * @param profileMovies the profileMovies to set
     */
    public void setProfileMovies(String profileMovies) {
        this.profileMovies = profileMovies;
    }

    /**
     * @return the profileBooks
     */
    public String getProfileBooks() {
        return profileBooks;
    }

    /**
     * @param profileBooks the profileBooks to set
     */
    public void setProfileBooks(String profileBooks) {
        this.profileBooks = profileBooks;
    }

    /**
     * @return the profileInterests
     */
    public String getProfileInterests() {
        return profileInterests;
    }

    /**
     * @param profileInterests the profileInterests to set
     */
    public void setProfileInterests(String profileInterests) {
        this.profileInterests = profileInterests;
    }

    /**
     * @return the profileEducation
     */
    public String getProfileEducation() {
        return profileEducation;
    }

    /**
     * @param profileEducation the profileEducation to set
     */
    public void setProfileEducation(String profileEducation) {
        this.profileEducation = profileEducation;
    }

    /**
     * @return the profilePolitics
     */
    public String getProfilePolitics() {
        return profilePolitics;
    }

    /**
     * @param profilePolitics the profilePolitics to set
     */
    public void setProfilePolitics(String profilePolitics) {
        this.profilePolitics = profilePolitics;
    }

    /**
     * @return the profileHometown
     */
    public String getProfileHometown() {
        return profileHometown;
    }

    /**
     * @param profileHometown the profileHometown to set
     */
    public void setProfileHometown(String profileHometown) {
        this.profileHometown = profileHometown;
    }

    /**
     * @return the profileWork
     */
    public String getProfileWork() {
        return profileWork;
    }

    /**
     * @param profileWork the profileWork to set
     */
    public void setProfileWork(String profileWork) {
        this.profileWork = profileWork;
    }

    /**
     * @return the customContactDetails
     */
    public Set<ContactDetail> getCustomContactDetails() {
        // Returns the held set itself, so changes made by the caller alter this contact's details
        // directly.
        return customContactDetails;
    }

    /**
     * @param customContactDetails the customContactDetails to set
     */
    public void setCustomContactDetails(Set<ContactDetail> customContactDetails) {
        // Replaces the set reference as given. addContactDetail iterates and adds to whatever set
        // is held, so a null set makes it throw NullPointerException.
        this.customContactDetails = customContactDetails;
    }

    /**
     * @return the mergedContact
     */
    public MergedContact getMergedContact() {
        return mergedContact;
    }

    /**
     * @param mergedContact the mergedContact to set
     */
    public void setMergedContact(MergedContact mergedContact) {
        this.mergedContact = mergedContact;
    }

    /**
     * @return the sortOrder
     */
    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * @param sortOrder the sortOrder to set
     */
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * @return the deviceId1
     */
    public String getDeviceId1() {
        return deviceId1;
    }

    /**
     * @param deviceId1 the deviceId1 to set
     */
    public void setDeviceId1(String deviceId1) {
        this.deviceId1 = deviceId1;
    }

    /**
     * @return the deviceId2
     */
    public String getDeviceId2() {
        return deviceId2;
    }

    /**
     * @param deviceId2 the deviceId2 to set
     */
    public void setDeviceId2(String deviceId2) {
        this.deviceId2 = deviceId2;
    }

    /**
     * @return the deviceId3
     */
    public String getDeviceId3() {
        return deviceId3;
    }

    /**
     * @param deviceId3 the deviceId3 to set
     */
    public void setDeviceId3(String deviceId3) {
        this.deviceId3 = deviceId3;
    }

    /**
     * @return the deviceId4
     */
    public String getDeviceId4() {
        return deviceId4;
    }

    /**
     * @param deviceId4 the deviceId4 to set
     */
    public void setDeviceId4(String deviceId4) {
        this.deviceId4 = deviceId4;
    }

    /**
     * @return the deviceId5
     */
    public String getDeviceId5() {
        return deviceId5;
    }

    /**
     * @param deviceId5 the deviceId5 to set
     */
    public void setDeviceId5(String deviceId5) {
        this.deviceId5 = deviceId5;
    }

    /**
     * @return the nicknameDeviceId
     */
    public String getNicknameDeviceId() {
        return nicknameDeviceId;
    }

    /**
     * @param nicknameDeviceId the nicknameDeviceId to set
     */
    public void setNicknameDeviceId(String nicknameDeviceId) {
        this.nicknameDeviceId = nicknameDeviceId;
    }

    /**
     * @return the tuDeviceId
     */
    public String getTuDeviceId() {
        return tuDeviceId;
    }

    /**
     * @param tuDeviceId the tuDeviceId to set
     */
    public void setTuDeviceId(String tuDeviceId) {
        this.tuDeviceId = tuDeviceId;
    }

    /**
     * @return the emailHomeDeviceId
     */
    public String getEmailHomeDeviceId() {
        return emailHomeDeviceId;
    }

    /**
     * @param emailHomeDeviceId the emailHomeDeviceId to set
     */
    public void setEmailHomeDeviceId(String emailHomeDeviceId) {
        this.emailHomeDeviceId = emailHomeDeviceId;
    }

    /**
     * @return the emailWorkDeviceId
     */
    public String getEmailWorkDeviceId() {
        return emailWorkDeviceId;
    }

    /**
     * @param emailWorkDeviceId the emailWorkDeviceId to set
     */
    public void setEmailWorkDeviceId(String emailWorkDeviceId) {
        this.emailWorkDeviceId = emailWorkDeviceId;
    }

    /**
     * @return the emailOtherDeviceId
     */
    public String getEmailOtherDeviceId() {
        return emailOtherDeviceId;
    }

    /**
     * @param emailOtherDeviceId the emailOtherDeviceId to set
     */
    public void setEmailOtherDeviceId(String emailOtherDeviceId) {
        this.emailOtherDeviceId = emailOtherDeviceId;
    }

    /**
     * @return the phoneHomeDeviceId
     */
    public String getPhoneHomeDeviceId() {
        return phoneHomeDeviceId;
    }

    /**
     * @param phoneHomeDeviceId the phoneHomeDeviceId to set
     */
    public void setPhoneHomeDeviceId(String phoneHomeDeviceId) {
        this.phoneHomeDeviceId = phoneHomeDeviceId;
    }

    /**
     * @return the phoneMobileDeviceId
     */
    public String getPhoneMobileDeviceId() {
        return phoneMobileDeviceId;
    }

    /**
     * @param phoneMobileDeviceId the phoneMobileDeviceId to set
     */
    public void setPhoneMobileDeviceId(String phoneMobileDeviceId) {
        this.phoneMobileDeviceId = phoneMobileDeviceId;
    }

    /**
     * @return the phoneWorkDeviceId
     */
    public String getPhoneWorkDeviceId() {
        return phoneWorkDeviceId;
    }

    /**
     * @param phoneWorkDeviceId the phoneWorkDeviceId to set
     */
    public void setPhoneWorkDeviceId(String phoneWorkDeviceId) {
        this.phoneWorkDeviceId = phoneWorkDeviceId;
    }

    /**
     * @return the phoneOtherDeviceId
     */
    public String getPhoneOtherDeviceId() {
        return phoneOtherDeviceId;
    }

    /**
     * @param phoneOtherDeviceId the phoneOtherDeviceId to set
     */
    public void setPhoneOtherDeviceId(String phoneOtherDeviceId) {
        this.phoneOtherDeviceId = phoneOtherDeviceId;
    }

    /**
     * @return the phoneHomeFaxDeviceId
     */
    public String getPhoneHomeFaxDeviceId() {
        return phoneHomeFaxDeviceId;
    }

    /**
     * @param phoneHomeFaxDeviceId the phoneHomeFaxDeviceId to set
     */
    public void setPhoneHomeFaxDeviceId(String phoneHomeFaxDeviceId) {
        this.phoneHomeFaxDeviceId = phoneHomeFaxDeviceId;
    }

    /**
     * @return the phoneWorkFaxDeviceId
     */
    public String getPhoneWorkFaxDeviceId() {
        return phoneWorkFaxDeviceId;
    }

    /**
     * @param phoneWorkFaxDeviceId the phoneWorkFaxDeviceId to set
     */
    public void setPhoneWorkFaxDeviceId(String phoneWorkFaxDeviceId) {
        this.phoneWorkFaxDeviceId = phoneWorkFaxDeviceId;
    }

    /**
     * @return the phonePagerDeviceId
     */
    public String getPhonePagerDeviceId() {
        return phonePagerDeviceId;
    }

    /**
     * @param phonePagerDeviceId the phonePagerDeviceId to set
     */
    public void setPhonePagerDeviceId(String phonePagerDeviceId) {
        this.phonePagerDeviceId = phonePagerDeviceId;
    }

    /**
     * @return the addressHomeDeviceId
     */
    public String getAddressHomeDeviceId() {
        return addressHomeDeviceId;
    }

    /**
     * @param addressHomeDeviceId the addressHomeDeviceId to set
     */
    public void setAddressHomeDeviceId(String addressHomeDeviceId) {
        this.addressHomeDeviceId = addressHomeDeviceId;
    }

    /**
     * @return the addressWorkDeviceId
     */
    public String getAddressWorkDeviceId() {
        return addressWorkDeviceId;
    }

    /**
     * @param addressWorkDeviceId the addressWorkDeviceId to set
     */
    public void setAddressWorkDeviceId(String addressWorkDeviceId) {
        this.addressWorkDeviceId = addressWorkDeviceId;
    }

    /**
     * @return the addressOtherDeviceId
     */
    public String getAddressOtherDeviceId() {
        return addressOtherDeviceId;
    }

    /**
     * @param addressOtherDeviceId the addressOtherDeviceId to set
     */
    public void setAddressOtherDeviceId(String addressOtherDeviceId) {
        this.addressOtherDeviceId = addressOtherDeviceId;
    }

    /**
     * @return the profileAboutMeDeviceId
     */
    public String getProfileAboutMeDeviceId() {
        return profileAboutMeDeviceId;
    }

    /**
     * @param profileAboutMeDeviceId the profileAboutMeDeviceId to set
     */
    public void setProfileAboutMeDeviceId(String profileAboutMeDeviceId) {
        this.profileAboutMeDeviceId = profileAboutMeDeviceId;
    }

    /**
     * @return the profileActivitiesDeviceId
     */
    public String getProfileActivitiesDeviceId() {
        return profileActivitiesDeviceId;
    }

    /**
     * @param profileActivitiesDeviceId the profileActivitiesDeviceId to set
     */
    public void setProfileActivitiesDeviceId(String profileActivitiesDeviceId) {
        this.profileActivitiesDeviceId = profileActivitiesDeviceId;
    }

    /**
     * @return the profileBooksDeviceId
     */
    public String getProfileBooksDeviceId() {
        return profileBooksDeviceId;
    }

    /**
     * @param profileBooksDeviceId the profileBooksDeviceId to set
     */
    public void setProfileBooksDeviceId(String profileBooksDeviceId) {
        this.profileBooksDeviceId = profileBooksDeviceId;
    }

    /**
     * @return the profileEducationDeviceId
     */
    public String getProfileEducationDeviceId() {
        return profileEducationDeviceId;
    }

    /**
     * @param profileEducationDeviceId the profileEducationDeviceId to set
     */
    public void setProfileEducationDeviceId(String profileEducationDeviceId) {
        this.profileEducationDeviceId = profileEducationDeviceId;
    }

    /**
     * @return the profileHometownDeviceId
     */
    public String getProfileHometownDeviceId() {
        return profileHometownDeviceId;
    }

    /**
     * @param profileHometownDeviceId the profileHometownDeviceId to set
     */
    public void setProfileHometownDeviceId(String profileHometownDeviceId) {
        this.profileHometownDeviceId = profileHometownDeviceId;
    }

    /**
     * @return the profileInterestsDeviceId
     */
    public String getProfileInterestsDeviceId() {
        return profileInterestsDeviceId;
    }

    /**
     * @param profileInterestsDeviceId the profileInterestsDeviceId to set
     */
    public void setProfileInterestsDeviceId(String profileInterestsDeviceId) {
        this.profileInterestsDeviceId = profileInterestsDeviceId;
    }

    /**
     * @return the profileMoviesDeviceId
     */
    public String getProfileMoviesDeviceId() {
        return profileMoviesDeviceId;
    }

    /**
     * @param profileMoviesDeviceId the profileMoviesDeviceId to set
     */
    public void setProfileMoviesDeviceId(String profileMoviesDeviceId) {
        this.profileMoviesDeviceId = profileMoviesDeviceId;
    }

    /**
     * @return the profileMusicDeviceId
     */
    public String getProfileMusicDeviceId() {
        return profileMusicDeviceId;
    }

    /**
     * @param profileMusicDeviceId the profileMusicDeviceId to set
     */
    public void setProfileMusicDeviceId(String profileMusicDeviceId) {
        this.profileMusicDeviceId = profileMusicDeviceId;
    }

    /**
     * @return the profilePoliticsDeviceId
     */
    public String getProfilePoliticsDeviceId() {
        return profilePoliticsDeviceId;
    }

    /**
     * @param profilePoliticsDeviceId the profilePoliticsDeviceId to set
     */
    public void setProfilePoliticsDeviceId(String profilePoliticsDeviceId) {
        this.profilePoliticsDeviceId = profilePoliticsDeviceId;
    }

    /**
     * @return the profileTVDeviceId
     */
    public String getProfileTVDeviceId() {
        return profileTVDeviceId;
    }

    /**
     * @param profileTVDeviceId the profileTVDeviceId to set
     */
    public void setProfileTVDeviceId(String profileTVDeviceId) {
        this.profileTVDeviceId = profileTVDeviceId;
    }

    /**
     * @return the profileWorkDeviceId
     */
    public String getProfileWorkDeviceId() {
        return profileWorkDeviceId;
    }

    /**
     * @param profileWorkDeviceId the profileWorkDeviceId to set
     */
    public void setProfileWorkDeviceId(String profileWorkDeviceId) {
        this.profileWorkDeviceId = profileWorkDeviceId;
    }

    /**
     * @return the syncCreateRevision
     */
    public long getSyncCreateRevision() {
        return syncCreateRevision;
    }

    /**
     * @param syncCreateRevision the syncCreateRevision to set
     */
    public void setSyncCreateRevision(long syncCreateRevision) {
        this.syncCreateRevision = syncCreateRevision;
    }

    /**
     * @return the syncModifiedRevision
     */
    public long getSyncModifiedRevision() {
        return syncModifiedRevision;
    }

    /**
     * @param syncModifiedRevision the syncModifiedRevision to set
     */
    public void setSyncModifiedRevision(long syncModifiedRevision) {
        this.syncModifiedRevision = syncModifiedRevision;
    }

    /**
     * @return the revision
     */
    public long getRevision() {
        return revision;
    }

    /**
     * @param revision the revision to set
     */
    public void setRevision(long revision) {
        this.revision = revision;
    }

    /**
     * @return the statusCreateDateMillis
     */
    public long getStatusCreateDateMillis() {
        return statusCreateDateMillis;
    }

    /**
     * @param statusCreateDateMillis the statusCreateDateMillis to set
     */
    public void setStatusCreateDateMillis(long statusCreateDateMillis) {
        // Milliseconds, kept as a long rather than a Date. clone therefore needs no extra copy for
        // it.
        this.statusCreateDateMillis = statusCreateDateMillis;
    }

    /**
     * Add a contact detail, placed after the existing ones in sort order
     * 
     * @param contactDetail the detail to add
     */
    public void addContactDetail(ContactDetail contactDetail) {
        // Starts at -1 so an empty set gives the new detail sort order 0.
        int sortOrder = -1;
        // Finds the highest existing sort order. Existing orders 0, 3 and 1 give the new detail 4,
        // whatever the iteration order.
        for (ContactDetail item : this.customContactDetails) {
            sortOrder = (sortOrder < item.getSortOrder()) ? item.getSortOrder()
                    : sortOrder;
        }
        // Set before the add because a TreeSet places an element when it is inserted. A field its
        // ordering reads must already hold its final value at that point.
        contactDetail.setSortOrder(sortOrder + 1);
        this.customContactDetails.add(contactDetail);
    }

    /**
     * Orders by sortOrder ascending, then by creation time for equal sortOrder.
     */
    @Override
    public int compareTo(RawContact another) {
        // The difference is computed in int and then widened to long, so only its sign is used
        // below. For example, 2 - 5 = -3, which returns -1.
        long comparator = this.sortOrder - another.sortOrder;
        if (comparator == 0) {
            // Only reached on equal sortOrder. Both contacts must then have a non-null create
            // date, or this throws NullPointerException.
            comparator = this.getCreateDate().getTime()
                    - another.getCreateDate().getTime();
        }
        // Collapses the long difference to -1, 0 or 1, because a millisecond difference cannot be
        // returned directly as an int.
        return comparator > 0 ? 1 : (comparator < 0 ? -1 : 0);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Starts from a field-by-field copy. The customContactDetails set and mergedContact are
        // not copied here, so the clone and the original share them.
        RawContact clonedObject = (RawContact)super.clone();
        // Date is mutable, so each date is copied. Without the copy, changing one object's date
        // would change the other's. A null date stays null in the clone.
        if (this.getCreateDate() != null) {
            clonedObject.setCreateDate((Date)this.getCreateDate().clone());
        }
        if (this.getModifiedDate() != null) {
            clonedObject.setModifiedDate((Date)this.getModifiedDate().clone());
        }
        // Revision and version values are set explicitly on the clone from this object's getters.
        clonedObject.setSyncCreateRevision(this.getSyncCreateRevision());
        clonedObject.setSyncModifiedRevision(this.getSyncModifiedRevision());
        clonedObject.setRevision(this.getRevision());
        clonedObject.setVersion(this.getVersion());
        return clonedObject;
    }

    public Map<String, String> validateContent() {
        Map<String, String> invalidFields = new HashMap<String, String>();
        Method[] methods = getClass().getMethods();
        for (Method method : methods) {
            if (method.isAnnotationPresent(Length.class)) {
                Length length = method.getAnnotation(Length.class);
                String methodName = method.getName();
                try {
                    // Annotated methods are invoked with no arguments and their result is cast to
                    // String.
                    String returnStr = (String)method.invoke(this);
                    // Null values are never reported; only non-null values longer than the limit
                    // are.
                    if (returnStr != null) {
                        int len = returnStr.length();
                        // The limit is parsed from the annotation text on each call. A value that
                        // is not a number throws inside the try, so that field is silently left
                        // out of the result.
                        if (len > Integer.parseInt(length.value())) {
                            // The key is the getter name, not the field name. A 25-character home
                            // phone gives "getPhoneHome" -> "Max. allowed length is 20  but actual
                            // length is 25", with two spaces before "but".
                            invalidFields.put(methodName,
                                    "Max. allowed length is " + length.value()
                                            + "  but actual length is " + len);
                        }
                    }
                }
                catch (Throwable err) {
                    // fields that cannot be read are not validated
                }
            }
        }
        return invalidFields;
    }

    @Override
    public String toString() {
        // Includes the contact fields, the addresses, profileEducation and deviceId1 to deviceId5.
        // It leaves out the other profile fields, the per-attribute device IDs, the custom
        // details, sortOrder and the revisions.
        return "[id=" + rawContactId + ",comid=" + comId + ",firstName="
                + firstName + ",middleName=" + middleName + ",lastName="
                + lastName + ",nickName=" + nickname + ",displayName="
                + displayName + ",clogin=" + clogin + ",cuserId=" + cuserId
                + ",tu=" + tu + ",status=" + status + ",location=" + location
                + ",emailHome=" + emailHome + ",emailWork=" + emailWork
                + ",emailOther=" + emailOther + ",phoneHome=" + phoneHome
                + ",phoneWork=" + phoneWork + ",phoneMobile=" + phoneMobile
                + ",phoneOther=" + phoneOther + ",phoneHomeFax=" + phoneHomeFax
                + ",phoneWorkFax=" + phoneWorkFax + ",phonePager=" + phonePager
                + ",addressHome=" + addressHome + ",addressWork=" + addressWork
                + ",addressOther=" + addressOther + ",profileEducation="
                + profileEducation + ",deviceId1=" + deviceId1 + ",deviceId2="
                + deviceId2 + ",deviceId3=" + deviceId3 + ",deviceId4="
                + deviceId4 + ",deviceId5=" + deviceId5 + "]";
    }
}
