/*
 * Contact detail for a place, holding a name and a country code; the constructor fixes the type to
 * LOCATION.
 */
package jibe.common.data.model;

import jibe.common.data.datatype.ContactDetailType;

public class LocationContactDetail extends ContactDetail {
	
	private String name;
	private String countryCode;
	
	public LocationContactDetail() {
        super();
        this.type = ContactDetailType.LOCATION;
    }

	public String getName() {
		return name;
	}

	/**
	 * The argument holds the location's name.
	 */
	public void setName(String location) {
		this.name = location;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}


	/**
	 * Requires an exact class match and compares the country code first, then the name; ids and
	 * dates are ignored.
	 */
	@Override
    public boolean isSame(Object obj) {
        boolean result = true;
        if (this == obj) {
            // object instance now equals itself
            result = true;
        } else if ((obj == null) || (getClass() != obj.getClass())) {
            // can !equal another object w/ different type (or null)
            result = false;
        } else {
        	// Two null values count as equal for both fields.
        	LocationContactDetail locationCD = (LocationContactDetail) obj;
            // this w/o Id and date fields
            if (countryCode != null ? !countryCode.equals(locationCD.countryCode) : locationCD.countryCode != null)
            	result = false;
            else if (name != null ? !name.equals(locationCD.name) : locationCD.name != null)
                result = false;
        }
        return result;
    }
	
    /**
     * Prints only the name and the country code, not the base ids or type.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LocationContactDetail").append("{");
        sb.append("name='").append(name).append('\'');
        sb.append(", countryCode='").append(countryCode).append('\'');
        sb.append('}');
        return sb.toString();
    }

}
