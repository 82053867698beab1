/*
 * Holds a web address of a contact as a string with a subtype, tagged WEBSITE when built.
 * isValidUrl is a static syntax check callers can run before setUrl, which itself stores any
 * string unchecked. isSame compares the subtype and the URL.
 */
package jibe.common.data.model;

import java.net.MalformedURLException;
import java.net.URL;

import jibe.common.data.datatype.ContactDetailType;
import jibe.common.data.datatype.WebsiteContactDetailSubType;
import jibe.common.util.Length;

/**
 * Represent a website associated to a contact
 * 
 * 
 */
public class WebsiteContactDetail extends ContactDetail
{
	private String url;
	private WebsiteContactDetailSubType subType;

	public WebsiteContactDetail()
	{
		super();
		this.type = ContactDetailType.WEBSITE;
	}

	public WebsiteContactDetailSubType getSubType()
	{
		return subType;
	}

	public void setSubType(WebsiteContactDetailSubType subType)
	{
		this.subType = subType;
	}

	@Length("1024")
	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public static boolean isValidUrl(String value)
	{
		boolean valid = false;

		try
		{
			// Only the URL constructor's parsing is used and the object is discarded; no
			// connection is made. A bare host name with no protocol throws MalformedURLException
			// and gives false, while the same text prefixed with a known protocol such as http
			// gives true.
			new URL(value);
			valid = true;
		}
		catch (MalformedURLException e)
		{
			valid = false;
		}

		return valid;
	}

	@Override
	public boolean isSame(Object other)
	{
		if (this == other)
			return true;
		if (!(other instanceof WebsiteContactDetail))
			return false;
		WebsiteContactDetail otherCD = (WebsiteContactDetail) other;

		// The subtype check runs first and returns early on a mismatch; the URL is then compared
		// exactly, so two strings differing only by a trailing slash do not match.
		if (subType != otherCD.subType)
			return false;

		return (url != null ? url.equals(otherCD.url) : otherCD.url == null);
	}

	@Override
	public String toString()
	{
		return "WebsiteContactDetail [subType=" + subType + ", url=" + url + ", ccdId=" + ccdId
				+ ", label=" + label + ", rawContactId=" + rawContactId + ", type=" + type + "]";
	}

}
