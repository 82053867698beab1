/*
 * Model entity describing a catalog application: names, credentials, Android and iOS store
 * details, catalog placement, and publication and authorization state. Multi-valued attributes
 * such as subcategories, languages and supported platform versions are stored as comma-separated
 * code strings, and paired accessors convert them to and from enum sets. Both public constructors
 * require a name and then apply the same catalog defaults; the first also draws appId and
 * appSecret from a generator shared by all instances. Instances order by weight and then by name.
 */
package jibe.common.data.model;

import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.StringTokenizer;

import jibe.common.data.datatype.application.Category;
import jibe.common.data.datatype.application.ContentRating;
import jibe.common.data.datatype.application.Language;
import jibe.common.data.datatype.application.SoftwareType;
import jibe.common.data.datatype.application.SubCategory;
import jibe.common.util.AppIdGenerator;
import jibe.common.util.CommonStringUtil;
import jibe.common.util.UUIDAppIdGenerator;

public class Application extends AbstractEntity implements Comparable<Application> {

	public static final String COMMA_SEPARATOR = ",";
	
	//Shared generator for appId and appSecret, exposed through getAppIdGenerator/setAppIdGenerator
	private static AppIdGenerator appIdGenerator = new UUIDAppIdGenerator();
	
	private String company;
	
	private String name;

	private String description;
	
	/**
	 * Either produced by the shared generator or supplied to the second constructor; setAppId can
	 * replace it later.
	 */
	private String appId;
    
    private String appSecret;
    
	private String role;

	//Android app info
	private String androidMarketUrl;

	private String androidPackageId;

	private String androidPublicKey;
	
	private String androidReleaseNotes;

	private String androidScreenShotsUrl;

	//Comma separated codes of the SoftwareType enumeration (Android versions)
	private String androidSupportedVersions;

	private String androidVersion;

	private String androidVideoUrl;
	
	//IOS app info
	private String iphoneBundleId;

	private String iphoneMarketUrl;

	private String iphoneReleaseNotes;

	//IOS SSL certificate info
	private String iphoneSslCert;

	private String iphoneScreenShotsUrl;

	//Comma separated codes of the SoftwareType enumeration (iOS versions)
	private String iphoneSupportedVersions;

	private String iphoneVersion;

	private String iphoneVideoUrl;

	/**
	 * Stored and returned as given; nothing in this class reads it.
	 */
	private boolean bypassAppValidation;

	// Direct to URL that points to icon image
    private String iconUrl;

	/**
	 * Set to APPLICATIONS by applyDefaults in both public constructors.
	 */
	private Category category;

	//Comma separated codes of the SubCategory enumeration
	private String subCategory;

	private ContentRating contentRating;

	//Comma separated codes of the Language enumeration
	private String languages;

	private String companyUrl;
	
	private String bannerUrl;

	private String keywords;

	/**
	 * The submitted, approved, published, unpublished and rejected dates start null and change
	 * only through their setters; nothing here ties them to publicationState.
	 */
	private Date submittedDate;

	private Date approvedDate;

	private Date publishedDate;

	private Date unpublishedDate;

	private Date rejectedDate;

	//Defines the state of the application
	private ApplicationPublicationState publicationState = ApplicationPublicationState.DEVELOPMENT;

	private boolean featured = false;

	/**
	 * Primary sort key in compareTo: lower weights order first, and the default is 0.
	 */
	private int weight = 0;

	//Defines the current authorization state
	public ApplicationAuthState authState = ApplicationAuthState.VALID;
	
	//Hidden private constructor
	private Application(){}
	
	/**
	 * Rejects a null name with IllegalArgumentException before any field is set; company and
	 * description may be null.
	 */
	public Application(String company, String name, String description) {
		if (name == null) throw new IllegalArgumentException();

		this.company = company;
		this.name = name;
		this.description = description;
		
		//Use the shared generator (UUID by default) to generate default id and secret.
		appId = appIdGenerator.generateAppId();
		// appId and appSecret come from separate generator calls, and because the generator is
		// static, a replacement installed through setAppIdGenerator affects every later
		// construction.
		appSecret = appIdGenerator.generateAppSecret();
		
		// Runs last, and the constructors take no catalog arguments, so every new instance starts
		// with the same category, subcategory, content rating and language.
		applyDefaults();
	}
	
	/**
	 * Uses the given appId and appSecret as they are, null included, and does not call the shared
	 * generator.
	 */
	public Application(String company, String name, String description, String appId, String appSecret){
		if (name == null) throw new IllegalArgumentException();
		
		this.company = company;
		this.name = name;
		this.description = description;
		
		this.appId = appId;
		this.appSecret = appSecret;
		
		applyDefaults();
	}
	
	/**
	 * Sets category APPLICATIONS and content rating EVERYONE, and through the set-to-string
	 * encoders stores the single code of SubCategory.TOOLS in subCategory and of Language.ENGLISH
	 * in languages, replacing any earlier values.
	 */
	private void applyDefaults(){
		category = Category.APPLICATIONS;
				
		//Tools is the default subCategory
		Set<SubCategory> subCategories = new LinkedHashSet<SubCategory>();
		// TOOLS is the only entry added to the LinkedHashSet, so the encoded subCategory string
		// holds just its one code.
		subCategories.add(SubCategory.TOOLS);
		setSubCategorySet(subCategories);
				
		setContentRating(ContentRating.EVERYONE);
		
		//English is the default language
		Set<Language>languages = new HashSet<Language>();
		languages.add(Language.ENGLISH);
		setLanguageSet(languages);

	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getName() {
		return name;
	}

	public String getDescription(){
		return description;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setDescription(final String description){
		this.description = description;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppSecret(String appSecret){
		this.appSecret = appSecret;
	}
	
	public String getAppSecret(){
		return appSecret;
	}
	
	public String getRole() {
		return role;
	}
		
	public void setRole(String role) {
		this.role = role;
	}
	
	/**
	 * Reads the static generator; although these accessors are instance methods, they act on the
	 * one generator that every Application shares.
	 */
	public AppIdGenerator getAppIdGenerator(){
		return appIdGenerator;		
	}
	
	/**
	 * Replaces the generator for all instances; objects already built keep the ids they were
	 * given.
	 */
	public void setAppIdGenerator(AppIdGenerator generator){
		Application.appIdGenerator = generator;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	/**
	 * Decodes the stored string: null or whitespace-only text yields an empty set, otherwise each
	 * comma-separated piece goes to SubCategory.fromCode untrimmed. The LinkedHashSet keeps the
	 * stored order and collapses repeated codes, so "x,y,x" gives two entries in the order x, y.
	 */
	public Set<SubCategory> getSubCategorySet() {
		Set<SubCategory> subCategories = new LinkedHashSet<SubCategory>();

		if (this.subCategory == null || this.subCategory.trim().length() == 0) {
			return subCategories;
		}

		// String.split drops trailing empty strings, but an empty piece between two adjacent
		// commas is still passed to fromCode.
		String[] codes = subCategory.split(COMMA_SEPARATOR);

		for (String code : codes) {
			subCategories.add(SubCategory.fromCode(code));
		}

		return subCategories;
	}

	/**
	 * A null set leaves the current value unchanged, while an empty set stores an empty string.
	 */
	public void setSubCategorySet(Set<SubCategory> subCategories) {
		if (subCategories == null) {
			return;
		}

		StringBuilder codeString = new StringBuilder("");

		for (SubCategory category : subCategories) {
			codeString.append(category.getCode()).append(COMMA_SEPARATOR);
		}

		// Each code is appended followed by a comma, then the text from the last comma on is cut;
		// codes a and b give "a,b,", which is stored as "a,b".
		this.subCategory = codeString.length() > 0 ? codeString.substring(0, codeString.lastIndexOf(COMMA_SEPARATOR)) : codeString.toString();
	}

	/**
	 * Appends one code without checking for duplicates. A null argument does nothing, and when
	 * CommonStringUtil.isEmpty reports the field empty, the code starts a new string instead of
	 * following a comma.
	 */
	public void addSubCategory(SubCategory subCategory){
		if(subCategory != null){
			if(CommonStringUtil.isEmpty(this.subCategory)){
				this.subCategory = "";
			}
			else{
				this.subCategory += COMMA_SEPARATOR;
			}
			this.subCategory += subCategory.getCode();
		}
	}
	
	/**
	 * Decodes the same way as getSubCategorySet but into a HashSet, so the returned languages have
	 * no defined order.
	 */
	public Set<Language> getLanguageSet(){
		Set<Language> languages = new HashSet<Language>();

		if (this.languages == null || this.languages.trim().length() == 0) {
			return languages;
		}

		String[] codes = this.languages.split(COMMA_SEPARATOR);

		for (String code : codes) {
			languages.add(Language.fromCode(code));
		}

		return languages;
	}
	
	/**
	 * Encodes the same way as setSubCategorySet; the stored order follows the iteration order of
	 * the given set, and a null set leaves the field as it was.
	 */
	public void setLanguageSet(Set<Language> languages){
		if (languages == null) {
			return;
		}

		StringBuffer codeString = new StringBuffer("");

		for (Language language : languages) {
			codeString.append(language.getCode()).append(COMMA_SEPARATOR);
		}

		this.languages = codeString.length() > 0 ? codeString.substring(0, codeString.lastIndexOf(COMMA_SEPARATOR)) : codeString.toString();
	}

	/**
	 * Applies the same appending rule as addSubCategory to the languages string.
	 */
	public void addLanguage(Language language){
		if(language != null){
			if(CommonStringUtil.isEmpty(this.languages)){
				this.languages = "";
			}
			else{
				this.languages += COMMA_SEPARATOR;
			}
			this.languages += language.getCode();
		}
	}
	
	public ContentRating getContentRating(){
		return contentRating;
	}
	
	public void setContentRating(ContentRating contentRating){
		this.contentRating = contentRating;
	}
	
	/**
	 * Uses StringTokenizer, which skips empty tokens, so an empty string or stray commas add no
	 * entries; null also gives an empty set.
	 */
	public Set<SoftwareType> getAndroidSupportedVersionsSet() {
		Set<SoftwareType> saVersions = new HashSet<SoftwareType>();
		if (androidSupportedVersions != null) {
			StringTokenizer stringTokenizer = new StringTokenizer(androidSupportedVersions, COMMA_SEPARATOR);
			while(stringTokenizer.hasMoreTokens()){
				saVersions.add(SoftwareType.fromCode(stringTokenizer.nextToken()));				
			}
		}
		return saVersions;
	}

	/**
	 * Unlike setSubCategorySet, this treats a null argument as empty and clears the stored value
	 * to an empty string instead of keeping the old value.
	 */
	public void setAndroidSupportedVersionsSet(Set<SoftwareType> androidSupportedVersions) {
		StringBuffer codeString = new StringBuffer("");
		
		if(androidSupportedVersions != null){
			for (SoftwareType type : androidSupportedVersions) {
				codeString.append(type.getCode()).append(COMMA_SEPARATOR);
			}
		}
		
		// An empty or null set stores "" here, so the getter then returns an empty set.
		this.androidSupportedVersions = codeString.length() > 0 ? codeString.substring(0, codeString.lastIndexOf(COMMA_SEPARATOR)) : codeString.toString();
	}

	/**
	 * Returns the raw comma-separated code string, not the decoded set.
	 */
	public String getAndroidSupportedVersions(){
		return androidSupportedVersions;
	}
	
	public String getCompanyUrl() {
		return companyUrl;
	}

	public void setCompanyUrl(String companyUrl) {
		this.companyUrl = companyUrl;
	}
	
	/**
	 * Whether the application validation is bypassed.
	 */
	public boolean isBypassAppValidation() {
		return bypassAppValidation;
	}
	
	/**
	 * Sets whether the application validation is bypassed.
	 */
	public void setBypassAppValidation(boolean bypassAppValidation) {
		this.bypassAppValidation = bypassAppValidation;
	}
	
	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}
	
	public String getKeywords(){
		return keywords;
	}
	
	public void setKeywords(String keywords){
		this.keywords = keywords;
	}
	
	public ApplicationPublicationState getPublicationState(){
		return publicationState;
	}
	
	/**
	 * Accepts any state, null included; no order of transitions between states is enforced here.
	 */
	public void setPublicationState(ApplicationPublicationState state){
		publicationState = state;
	}
	
	public Date getSubmittedDate(){
		return submittedDate;
	}
	
	public void setSubmittedDate(Date date){
		this.submittedDate = date;
	}
	
	public Date getApprovedDate(){
		return approvedDate;
	}
	
	public void setApprovedDate(Date date){
		this.approvedDate = date;
	}
	
	public Date getPublishedDate(){
		return publishedDate;
	}
	
	public void setPublishedDate(Date date){
		this.publishedDate = date;
	}
	
	public Date getUnpublishedDate(){
		return unpublishedDate;
	}
	
	public void setUnpublishedDate(Date date){
		this.unpublishedDate = date;
	}
	
	public Date getRejectedDate(){
		return rejectedDate;
	}
	
	public void setRejectedDate(Date date){
		this.rejectedDate = date;
	}
	
	public boolean isFeatured() {
		return featured;
	}

	public void setFeatured(boolean featured) {
		this.featured = featured;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public String getAndroidVersion() {
		return androidVersion;
	}

	public void setAndroidVersion(String androidVersion) {
		this.androidVersion = androidVersion;
	}

	public String getAndroidPackageId() {
		return androidPackageId;
	}

	public void setAndroidPackageId(String androidPackageId) {
		this.androidPackageId = androidPackageId;
	}
	
	public String getAndroidPublicKey() {
		return androidPublicKey;
	}

	public void setAndroidPublicKey(String androidPublicKey) {
		this.androidPublicKey = androidPublicKey;
	}
	
	public String getAndroidMarketUrl() {
		return androidMarketUrl;
	}

	public void setAndroidMarketUrl(String androidMarketUrl) {
		this.androidMarketUrl = androidMarketUrl;
	}

	public String getAndroidScreenShotsUrl() {
		return androidScreenShotsUrl;
	}

	public void setAndroidScreenShotsUrl(String androidScreenShotsUrl) {
		this.androidScreenShotsUrl = androidScreenShotsUrl;
	}

	public String getAndroidVideoUrl() {
		return androidVideoUrl;
	}

	public void setAndroidVideoUrl(String androidVideoUrl) {
		this.androidVideoUrl = androidVideoUrl;
	}

	public String getAndroidReleaseNotes() {
		return androidReleaseNotes;
	}

	public void setAndroidReleaseNotes(String androidReleaseNotes) {
		this.androidReleaseNotes = androidReleaseNotes;
	}

	public String getIphoneVersion() {
		return iphoneVersion;
	}

	public void setIphoneVersion(String iphoneVersion) {
		this.iphoneVersion = iphoneVersion;
	}

	/**
	 * Decodes iphoneSupportedVersions by the same tokenizer rules as the Android getter.
	 */
	public Set<SoftwareType> getIphoneSupportedVersionsSet() {
		Set<SoftwareType> saVersions = new HashSet<SoftwareType>();
		if (iphoneSupportedVersions != null) {
			StringTokenizer stringTokenizer = new StringTokenizer(iphoneSupportedVersions, COMMA_SEPARATOR);
			while(stringTokenizer.hasMoreTokens()){
				saVersions.add(SoftwareType.fromCode(stringTokenizer.nextToken()));				
			}
		}
		return saVersions;
	}

	/**
	 * Encodes by the same rules as setAndroidSupportedVersionsSet, so a null argument also clears
	 * the stored string.
	 */
	public void setIphoneSupportedVersionsSet(Set<SoftwareType> iphoneSupportedVersions) {
		StringBuffer codeString = new StringBuffer("");
		
		if(iphoneSupportedVersions != null){
			for (SoftwareType type : iphoneSupportedVersions) {
				codeString.append(type.getCode()).append(COMMA_SEPARATOR);
			}
		}
		
		this.iphoneSupportedVersions = codeString.length() > 0 ? codeString.substring(0, codeString.lastIndexOf(COMMA_SEPARATOR)) : codeString.toString();
	}

	public String getIphoneSupportedVersions(){
		return iphoneSupportedVersions;
	}

	public String getIphoneBundleId() {
		return iphoneBundleId;
	}

	public void setIphoneBundleId(String iphoneBundleId) {
		this.iphoneBundleId = iphoneBundleId;
	}

	public String getIphoneSslCert() {
		return iphoneSslCert;
	}

	public void setIphoneSslCert(String iphoneSslCert) {
		this.iphoneSslCert = iphoneSslCert;
	}

	public String getIphoneMarketUrl() {
		return iphoneMarketUrl;
	}

	public void setIphoneMarketUrl(String iphoneMarketUrl) {
		this.iphoneMarketUrl = iphoneMarketUrl;
	}

	public String getIphoneScreenShotsUrl() {
		return iphoneScreenShotsUrl;
	}

	public void setIphoneScreenShotsUrl(String iphoneScreenShotsUrl) {
		this.iphoneScreenShotsUrl = iphoneScreenShotsUrl;
	}

	public String getIphoneVideoUrl() {
		return iphoneVideoUrl;
	}

	public void setIphoneVideoUrl(String iphoneVideoUrl) {
		this.iphoneVideoUrl = iphoneVideoUrl;
	}

	public String getIphoneReleaseNotes() {
		return iphoneReleaseNotes;
	}

	public void setIphoneReleaseNotes(String iphoneReleaseNotes) {
		this.iphoneReleaseNotes = iphoneReleaseNotes;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	
	public ApplicationAuthState getAuthState() {
		return authState;
	}
	
	/**
	 * Writes the public authState field, which callers can also assign directly.
	 */
	public void setAuthState(ApplicationAuthState authState) {
		this.authState = authState;
	}
	
	@Override
	public int compareTo(Application application) {
		// Orders by ascending weight and, when weights are equal, by the natural String order of
		// name; for example weights 2 and 5 give -3, so the weight-2 application sorts first.
		return this.weight == application.getWeight() ? this.name.compareTo(application.getName()) : this.getWeight() - application.getWeight();
	}
	
	@Override
	public String toString() {
		// Prints the stored comma-separated code strings for subcategories, languages and
		// supported versions rather than the decoded sets.
		return "Application [company=" + company + ", name=" + name + ", description=" + description + ", appId=" + appId + 
				", appSecret=" + appSecret + ", bypassAppValidation=" + bypassAppValidation + ", role=" + role + ", iconUrl=" + iconUrl + ", category=" + category + ", subCategory=" + subCategory + 
				", contentRating=" + contentRating + ", bannerUrl=" + bannerUrl + ", keywords = " + keywords + ", publicationstate=" + publicationState + 
				", featured = " + featured + ", weight = " + weight + ", languages=" + languages + ", companyUrl=" + companyUrl + 
				", androidMarketUrl=" + androidMarketUrl + ", androidPackageId=" + androidPackageId + ", androidPublicKey=" + androidPublicKey + ", androidReleaseNotes=" + androidReleaseNotes +
				", androidScreenShotsUrl=" + androidScreenShotsUrl + ", androidSupportedVersions=" + androidSupportedVersions + ", androidVersion=" + androidVersion +
				", androidVideoUrl=" + androidVideoUrl + ", iphoneBundleId=" + iphoneBundleId + ", iphoneMarketUrl=" + iphoneMarketUrl +
				", iphoneReleaseNotes=" + iphoneReleaseNotes + ", iphoneSslCert=" + iphoneSslCert + ", iphoneScreenShotsUrl=" + iphoneScreenShotsUrl +
				", iphoneSupportedVersions=" + iphoneSupportedVersions + ", iphoneVersion=" + iphoneVersion +
				", iphoneVideoUrl=" + iphoneVideoUrl + ", authState=" + authState + "]";
	}

}
