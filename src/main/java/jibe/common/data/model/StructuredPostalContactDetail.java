/*
 * Stores a postal address of a contact both as separate parts (street, PO box, neighborhood, city,
 * region, postcode, country) and as one formatted string, with a subtype, tagged STRUCTURED_POSTAL
 * at construction. hasDataFields reports whether any separate part holds non-blank text, and
 * isSame compares the address strings with null-safe equality. The setters store values as given,
 * without trimming or checks.
 */
package jibe.common.data.model;

import jibe.common.data.datatype.ContactDetailType;
import jibe.common.data.datatype.StructuredPostalContactDetailSubType;
import jibe.common.util.Length;

/**
 * Represents an address for a contact
 * 
 */
public class StructuredPostalContactDetail extends ContactDetail
{
	private String street;
	private String pobox;
	private String neighborhood;
	private String city;
	private String region;
	private String postcode;
	private String country;
	private String formattedAddress;
	private StructuredPostalContactDetailSubType subType;

	public StructuredPostalContactDetail()
	{
		super();
		// Fixes the detail kind so code working on the base type can recognise this entry as a
		// postal address.
		this.type = ContactDetailType.STRUCTURED_POSTAL;
	}

	public StructuredPostalContactDetailSubType getSubType()
	{
		return this.subType;
	}

	public void setSubType(StructuredPostalContactDetailSubType subType)
	{
		this.subType = subType;
	}

	@Length("1024")
	public String getStreet()
	{
		return street;
	}

	public void setStreet(String street)
	{
		this.street = street;
	}

	@Length("1024")
	public String getPobox()
	{
		return pobox;
	}

	public void setPobox(String pobox)
	{
		this.pobox = pobox;
	}

	@Length("1024")
	public String getNeighborhood()
	{
		return neighborhood;
	}

	public void setNeighborhood(String neighborhood)
	{
		this.neighborhood = neighborhood;
	}

	@Length("1024")
	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	@Length("1024")
	public String getRegion()
	{
		return region;
	}

	public void setRegion(String region)
	{
		this.region = region;
	}

	@Length("1024")
	public String getPostcode()
	{
		return postcode;
	}

	public void setPostcode(String postcode)
	{
		this.postcode = postcode;
	}

	@Length("1024")
	public String getCountry()
	{
		return country;
	}

	public void setCountry(String country)
	{
		this.country = country;
	}

	@Length("1024")
	public String getFormattedAddress()
	{
		return formattedAddress;
	}

	public void setFormattedAddress(String formattedAddress)
	{
		this.formattedAddress = formattedAddress;
	}

	/**
	 * Convenience method to know if any of the secondary data fields of the contact are set.
	 * 
	 * @return true if any of the fields other than the formatted address are set with data
	 */
	public boolean hasDataFields()
	{

		// A part counts only when it is non-null and non-blank after trim. An address with only
		// formattedAddress set and every other part null yields false, while city "Paris" alone
		// yields true; the formatted address is never examined here.
		return (street != null) && (street.trim().length() > 0) || (pobox != null)
				&& (pobox.trim().length() > 0) || (neighborhood != null)
				&& (neighborhood.trim().length() > 0) || (neighborhood != null)
				&& (neighborhood.trim().length() > 0) || (city != null) && (city.trim().length() > 0)
				|| (region != null) && (region.trim().length() > 0) || (postcode != null)
				&& (postcode.trim().length() > 0) || (country != null) && (country.trim().length() > 0);
	}

	@Override
	public boolean isSame(Object other)
	{
		if (this == other)
			return true;
		// Requires the exact same runtime class, so a subclass instance never matches, unlike the
		// instanceof checks in the other detail classes; null is rejected before getClass is
		// called on it.
		if ((other == null) || (getClass() != other.getClass()))
			return false;
		StructuredPostalContactDetail otherCD = (StructuredPostalContactDetail) other;

		// Comparison is exact and case-sensitive, so city "Paris" against "paris" fails; two null
		// parts count as equal.
		return (city != null ? city.equals(otherCD.city) : otherCD.city == null)
				&& (country != null ? country.equals(otherCD.country) : otherCD.country == null)
				&& (formattedAddress != null ? formattedAddress.equals(otherCD.formattedAddress)
						: otherCD.formattedAddress == null)
				&& (neighborhood != null ? neighborhood.equals(otherCD.neighborhood) : otherCD.neighborhood == null)
				&& (pobox != null ? pobox.equals(otherCD.pobox) : otherCD.pobox == null)
				&& (postcode != null ? postcode.equals(otherCD.postcode) : otherCD.postcode == null)
				&& (region != null ? region.equals(otherCD.region) : otherCD.region == null)
				&& (street != null ? street.equals(otherCD.street) : otherCD.street == null);
	}

	@Override
	public String toString()
	{
		// Prints every address part, the subtype and then the inherited detail fields.
		return "StructuredPostalContactDetail [city=" + city + ", country=" + country
				+ ", formattedAddress=" + formattedAddress + ", neighborhood=" + neighborhood + ", pobox="
				+ pobox + ", postcode=" + postcode + ", region=" + region + ", street=" + street
				+ ", subType=" + subType + ", ccdId=" + ccdId + ", label=" + label + ", rawContactId="
				+ rawContactId + ", type=" + type + "]";
	}

}
