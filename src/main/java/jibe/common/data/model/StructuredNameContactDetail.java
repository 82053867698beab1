/*
 * Holds the parts of a contact's name (display, given, family, middle, prefix, suffix and three
 * phonetic forms) as plain strings, tagged with the STRUCTURED_NAME detail type when built.
 * hasDataFields tells whether any of the secondary parts carry text, while isSame compares all
 * nine parts with null-safe equality. The setters store values exactly as given, without trimming
 * or checks, so only hasDataFields looks past whitespace.
 */
package jibe.common.data.model;

import jibe.common.data.datatype.ContactDetailType;
import jibe.common.util.Length;

/**
 * Represent structure name contact for a contact.
 * 
 * 
 */
public class StructuredNameContactDetail extends ContactDetail
{
	private String displayName;
	private String givenName;
	private String familyName;
	private String prefix;
	private String middleName;
	private String suffix;
	private String phoneticGivenName;
	private String phoneticFamilyName;
	private String phoneticMiddleName;

	public StructuredNameContactDetail()
	{
		super();
		// Fixes the detail kind so code working on the base type can recognise this entry as a
		// structured name.
		this.type = ContactDetailType.STRUCTURED_NAME;
	}

	@Length("1024")
	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	@Length("1024")
	public String getGivenName()
	{
		return givenName;
	}

	public void setGivenName(String givenName)
	{
		this.givenName = givenName;
	}

	@Length("1024")
	public String getFamilyName()
	{
		return familyName;
	}

	public void setFamilyName(String familyName)
	{
		this.familyName = familyName;
	}

	@Length("1024")
	public String getPrefix()
	{
		return prefix;
	}

	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	@Length("1024")
	public String getMiddleName()
	{
		return middleName;
	}

	public void setMiddleName(String middleName)
	{
		this.middleName = middleName;
	}

	@Length("1024")
	public String getSuffix()
	{
		return suffix;
	}

	public void setSuffix(String suffix)
	{
		this.suffix = suffix;
	}

	@Length("1024")
	public String getPhoneticGivenName()
	{
		return phoneticGivenName;
	}

	public void setPhoneticGivenName(String phoneticGivenName)
	{
		this.phoneticGivenName = phoneticGivenName;
	}

	@Length("1024")
	public String getPhoneticFamilyName()
	{
		return phoneticFamilyName;
	}

	public void setPhoneticFamilyName(String phoneticFamilyName)
	{
		this.phoneticFamilyName = phoneticFamilyName;
	}

	@Length("1024")
	public String getPhoneticMiddleName()
	{
		return phoneticMiddleName;
	}

	public void setPhoneticMiddleName(String phoneticMiddleName)
	{
		this.phoneticMiddleName = phoneticMiddleName;
	}

	/**
	 * Convenience method to know if any of the secondary data fields of the contact are set.
	 * 
	 * @return true if prefix, suffix or any of the phonetic name fields are set with data
	 */
	public boolean hasDataFields()
	{

		// Each null check pairs with its own trim test because && binds tighter than ||, and the
		// null check runs first so trim is never called on null. A whitespace-only value trims to
		// length 0 and does not count: prefix "  " with every other checked field null gives
		// false, while suffix "Jr." alone gives true. The display, given, family and middle names
		// are not examined.
		return (phoneticGivenName != null) && (phoneticGivenName.trim().length() > 0)
				|| (phoneticFamilyName != null) && (phoneticFamilyName.trim().length() > 0)
				|| (phoneticMiddleName != null) && (phoneticMiddleName.trim().length() > 0)
				|| (prefix != null) && (prefix.trim().length() > 0) || (suffix != null)
				&& (suffix.trim().length() > 0);
	}

	@Override
	public boolean isSame(Object other)
	{
		if (this == other)
			return true;
		// instanceof rejects null and any other detail kind, but accepts a subclass instance.
		if (!(other instanceof StructuredNameContactDetail))
			return false;
		StructuredNameContactDetail otherCD = (StructuredNameContactDetail) other;

		// Every part must match exactly, case and whitespace included; a null part matches only
		// null, so "Ann" against null is false and null against null is true.
		return (displayName != null ? displayName.equals(otherCD.displayName)
				: otherCD.displayName == null)
				&& (familyName != null ? familyName.equals(otherCD.familyName)
						: otherCD.familyName == null)
				&& (givenName != null ? givenName.equals(otherCD.givenName)
						: otherCD.givenName == null)
				&& (middleName != null ? middleName.equals(otherCD.middleName)
						: otherCD.middleName == null)
				&& (phoneticFamilyName != null ? phoneticFamilyName.equals(otherCD.phoneticFamilyName)
						: otherCD.phoneticFamilyName == null)
				&& (phoneticGivenName != null ? phoneticGivenName.equals(otherCD.phoneticGivenName)
						: otherCD.phoneticGivenName == null)
				&& (phoneticMiddleName != null ? phoneticMiddleName.equals(otherCD.phoneticMiddleName)
						: otherCD.phoneticMiddleName == null)
				&& (prefix != null ? prefix.equals(otherCD.prefix) : otherCD.prefix == null)
				&& (suffix != null ? suffix.equals(otherCD.suffix) : otherCD.suffix == null);
	}

	@Override
	public String toString()
	{
		// Lists all nine name parts and then the inherited detail fields; unset values print as
		// "null".
		return "StructuredNameContactDetail [displayName=" + displayName + ", familyName=" + familyName
				+ ", givenName=" + givenName + ", middleName=" + middleName + ", phoneticFamilyName="
				+ phoneticFamilyName + ", phoneticGivenName=" + phoneticGivenName + ", phoneticMiddleName="
				+ phoneticMiddleName + ", prefix=" + prefix + ", suffix=" + suffix + ", ccdId=" + ccdId
				+ ", label=" + label + ", rawContactId=" + rawContactId + ", type=" + type + "]";
	}

}
