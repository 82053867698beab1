/*
 * Converts an Application to a flat binary record on a DataOutputStream and back, and packs many
 * such records into a Packet payload. The serialize methods and deserialize must walk the fields
 * in the same order. Required strings use writeUTF, optional ones go through the inherited
 * nullable-string helpers, and the two sets are written as a count followed by codes.
 * serializeToPacket concatenates one record per item and stores the count in the packet. The two
 * packet readers read exactly that many records back, differing only in whether they return a set
 * or a list.
 */
package jibe.common.data.serializer.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import jibe.common.data.datatype.MobileType;
import jibe.common.data.datatype.application.Category;
import jibe.common.data.datatype.application.ContentRating;
import jibe.common.data.datatype.application.Language;
import jibe.common.data.datatype.application.SoftwareType;
import jibe.common.data.datatype.application.SubCategory;
import jibe.common.data.dto.Packet;
import jibe.common.data.model.Application;
import jibe.common.data.model.ApplicationAuthState;
import jibe.common.data.model.ApplicationPublicationState;
import jibe.common.data.serializer.Serializer;

public class ApplicationSerializer extends AbstractSerializer implements Serializer<Application> {
	
	public ApplicationSerializer() {
		super();
	}

	@Override
	public byte[] serialize(Application data) throws IOException {
		if (data == null)
			throw new IOException("Application has null values");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		serialize(new DataOutputStream(bos), data);
		return bos.toByteArray();
	}

	@Override
	public void serialize(DataOutputStream outputStream, Application data)
			throws IOException {
		outputStream.writeUTF(data.getCompany());
		outputStream.writeUTF(data.getName());
		outputStream.writeUTF(data.getDescription());
		outputStream.writeUTF(data.getAppId());
		outputStream.writeBoolean(data.isBypassAppValidation());
		setNullableString(data.getRole(), outputStream);
		setNullableString(data.getIconUrl(), outputStream);
		// Only the category code is sent; a missing category travels as a null string and
		// deserialize rebuilds the enum with Category.fromCode.
		setNullableString(data.getCategory() == null ? null : data.getCategory().getCode(), outputStream);
		// Count-prefixed list: two subcategories write the int 2 followed by two codes, and
		// deserialize reads the count first to know how many codes follow.
		outputStream.writeInt(data.getSubCategorySet().size());
		for (SubCategory subCat : data.getSubCategorySet())
			outputStream.writeUTF(subCat.getCode());
		setNullableString(data.getCompanyUrl(), outputStream);
		// -1 marks a missing content rating; deserialize hands the int straight to
		// ContentRating.fromCode.
		outputStream.writeInt(data.getContentRating() == null ? -1 : data.getContentRating().getCode());
		outputStream.writeInt(data.getLanguageSet().size());
		for (Language language : data.getLanguageSet())
			outputStream.writeUTF(language.getCode());

		setNullableString(data.getBannerUrl(), outputStream);
		setNullableString(data.getKeywords(), outputStream);
		// A null publication state is written as DEVELOPMENT's id, so the receiver decodes
		// DEVELOPMENT's id rather than a missing value.
		outputStream.writeInt(data.getPublicationState() == null ? ApplicationPublicationState.DEVELOPMENT.getId() : data.getPublicationState().getId());
		outputStream.writeBoolean(data.isFeatured());
		outputStream.writeInt(data.getWeight());

		setNullableString(data.getAndroidMarketUrl(), outputStream);
		setNullableString(data.getAndroidPackageId(), outputStream);
		setNullableString(data.getAndroidPublicKey(), outputStream);
		setNullableString(data.getAndroidReleaseNotes(), outputStream);
		setNullableString(data.getAndroidScreenShotsUrl(), outputStream);
		// Supported-versions strings are sent as raw comma-separated text; parsing into
		// SoftwareType sets happens only on the reading side.
		setNullableString(data.getAndroidSupportedVersions(), outputStream);
		setNullableString(data.getAndroidVersion(), outputStream);
		setNullableString(data.getAndroidVideoUrl(), outputStream);

		setNullableString(data.getIphoneBundleId(), outputStream);
		setNullableString(data.getIphoneMarketUrl(), outputStream);
		setNullableString(data.getIphoneReleaseNotes(), outputStream);
		setNullableString(data.getIphoneScreenShotsUrl(), outputStream);
		setNullableString(data.getIphoneSslCert(), outputStream);
		setNullableString(data.getIphoneSupportedVersions(), outputStream);
		setNullableString(data.getIphoneVersion(), outputStream);
		setNullableString(data.getIphoneVideoUrl(), outputStream);

		// Last field of the record; the auth state has no null fallback, so it must be set before
		// serializing.
		outputStream.writeInt(data.getAuthState().getId());
	}
	

	@Override
	public Application deserialize(DataInputStream inputStream)
			throws IOException {
		String company = inputStream.readUTF();
		String name = inputStream.readUTF();
		String description = inputStream.readUTF();
		String appId = inputStream.readUTF();
		boolean bypassAppValidation = inputStream.readBoolean();
		String role = getNullableString(inputStream);
		String iconUrl = getNullableString(inputStream);
		Category category = Category.fromCode(getNullableString(inputStream));
		int subCatSize = inputStream.readInt();
		// LinkedHashSet keeps subcategories in wire order, while the language set below is a plain
		// HashSet and does not keep the sent order.
		Set<SubCategory> subCategorySet = new LinkedHashSet<SubCategory>();
		for (int i=0; i < subCatSize; i++)
			subCategorySet.add(SubCategory.fromCode(inputStream.readUTF()));
		String companyUrl = getNullableString(inputStream);
		ContentRating contentRating = ContentRating.fromCode(inputStream.readInt());
		int size = inputStream.readInt();

		Set<Language> languageSet = new HashSet<Language>();
		for (int i=0; i < size; i++)
			languageSet.add(Language.fromCode(inputStream.readUTF()));

		String bannerUrl = getNullableString(inputStream);
		String keywords = getNullableString(inputStream);
		ApplicationPublicationState publicationState = ApplicationPublicationState.fromId(inputStream.readInt());
		boolean featured = inputStream.readBoolean();
		int weight = inputStream.readInt();
		
		String android_marketUrl = getNullableString(inputStream);
		String android_packageId = getNullableString(inputStream);
		String android_publicKey = getNullableString(inputStream);
		String android_releaseNotes = getNullableString(inputStream);
		String android_screenShotsUrl = getNullableString(inputStream);
		String android_supportedVersions = getNullableString(inputStream);
		String android_version = getNullableString(inputStream);
		String android_videoUrl = getNullableString(inputStream);
		Set<SoftwareType> androidVersions = new HashSet<SoftwareType>();
		if (android_supportedVersions != null) {
			// Splits on commas; StringTokenizer skips empty tokens, so "a,,b" yields two tokens,
			// not three. Tokens for which SoftwareType.fromCode returns null are dropped instead
			// of being added.
			StringTokenizer stoken = new StringTokenizer(android_supportedVersions, ",");
			while (stoken.hasMoreTokens())
			{
				SoftwareType sw = SoftwareType.fromCode(stoken.nextToken());
				if (sw != null)
					androidVersions.add(sw);
			}
		}
		
		String iphone_bundleId = getNullableString(inputStream);
		String iphone_marketUrl = getNullableString(inputStream);
		String iphone_releaseNotes = getNullableString(inputStream);
		String iphone_screenShotsUrl = getNullableString(inputStream);
		String iphone_sslCert = getNullableString(inputStream);
		String iphone_supportedVersions = getNullableString(inputStream);
		String iphone_version = getNullableString(inputStream);
		String iphone_videoUrl = getNullableString(inputStream);
		// The auth state sits after the iPhone strings on the wire. The iPhone version parsing
		// below only uses the string already read, so it can safely come after this read.
		ApplicationAuthState authState = ApplicationAuthState.fromId(inputStream.readInt());

		Set<SoftwareType> iphoneVersions = new HashSet<SoftwareType>();
		if (iphone_supportedVersions != null) {
			StringTokenizer stoken = new StringTokenizer(iphone_supportedVersions, ",");
			while (stoken.hasMoreTokens())
			{
				SoftwareType sw = SoftwareType.fromCode(stoken.nextToken());
				if (sw != null)
					iphoneVersions.add(sw);
			}
			
		}

		Application app = new Application(company, name, description);
		app.setAppId(appId);
		// The secret is not part of the stream, so a deserialized application never carries the
		// sender's secret; it is set to an empty string instead.
		app.setAppSecret("");
		app.setAndroidMarketUrl(android_marketUrl);
		app.setAndroidPackageId(android_packageId);
		app.setAndroidPublicKey(android_publicKey);
		app.setAndroidReleaseNotes(android_releaseNotes);
		app.setAndroidScreenShotsUrl(android_screenShotsUrl);
		app.setAndroidSupportedVersionsSet(androidVersions);
		app.setAndroidVersion(android_version);
		app.setAndroidVideoUrl(android_videoUrl);
		app.setBypassAppValidation(bypassAppValidation);
		app.setCategory(category);
		app.setCompanyUrl(companyUrl);
		app.setContentRating(contentRating);
		app.setIconUrl(iconUrl);
		app.setRole(role);
		app.setSubCategorySet(subCategorySet);
		app.setLanguageSet(languageSet);
		app.setBannerUrl(bannerUrl);
		app.setKeywords(keywords);
		app.setPublicationState(publicationState);
		app.setFeatured(featured);
		app.setWeight(weight);
		app.setIphoneBundleId(iphone_bundleId);
		app.setIphoneMarketUrl(iphone_marketUrl);
		app.setIphoneReleaseNotes(iphone_releaseNotes);
		app.setIphoneScreenShotsUrl(iphone_screenShotsUrl);
		app.setIphoneSslCert(iphone_sslCert);
		app.setIphoneSupportedVersionsSet(iphoneVersions);
		app.setIphoneVersion(iphone_version);
		app.setIphoneVideoUrl(iphone_videoUrl);
		app.setAuthState(authState);
		return app;

	}

	/**
	 * Each application is serialized into its own byte array and appended, so the payload is
	 * records back to back with no separators. The packet's item count, data.size(), tells the
	 * reader where to stop, and the sequence id is 0. A null element fails with the IOException
	 * from serialize.
	 */
	public Packet serializeToPacket(long userId, Collection<Application> data,
			MobileType type) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		for (Application c : data) {
			dos.write(serialize(c));
		}
		dos.flush();
		return new Packet(userId, type, 0, data.size(), bos.toByteArray());

	}

	/**
	 * Reads exactly getPayloadItemCount records; a null or empty payload gives an empty set, and a
	 * count larger than the records present ends in an EOFException. Applications equal by
	 * Application.equals collapse into one entry, and insertion order is kept.
	 */
	public Set<Application> deserializeFromPacket(Packet p) throws IOException {
		Set<Application> retVal = new LinkedHashSet<Application>();
		int items = p.getPayloadItemCount();
		if (p.getPayload() != null && p.getPayload().length > 0) {
			ByteArrayInputStream bi = new ByteArrayInputStream(p.getPayload());
			DataInputStream di = new DataInputStream(bi);
			for (int i = 0; i < items; i++) {
				retVal.add(deserialize(di));
			}
		}
		return retVal;
	}
	
	/**
	 * Same reading loop as deserializeFromPacket, but every record is kept in payload order,
	 * duplicates included.
	 */
	public List<Application> deserializeFromPacketAsList(Packet p) throws IOException {
		List<Application> retVal = new LinkedList<Application>();
		int items = p.getPayloadItemCount();
		if (p.getPayload() != null && p.getPayload().length > 0) {
			ByteArrayInputStream bi = new ByteArrayInputStream(p.getPayload());
			DataInputStream di = new DataInputStream(bi);
			for (int i = 0; i < items; i++) {
				retVal.add(deserialize(di));
			}
		}
		return retVal;
	}



}
