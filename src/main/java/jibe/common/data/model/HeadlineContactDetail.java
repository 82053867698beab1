package jibe.common.data.model;

import jibe.common.data.datatype.ContactDetailType;

/**
 * POJO class that has some details about an headline.
 */
public class HeadlineContactDetail extends ContactDetail {

    private String headline;

    /**
     * Fixes the detail type to HEADLINE for every instance.
     */
    public HeadlineContactDetail() {
        super();
        this.type = ContactDetailType.HEADLINE;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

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
            HeadlineContactDetail headlineCD = (HeadlineContactDetail) obj;
            // this w/o Id and date fields
            result = (headline != null ? headline.equals(headlineCD.headline) : headlineCD.headline == null);
        }
        return result;
    }

    @Override
    public String toString() {
        // Prints only the headline. Ids, label and type are left out.
        StringBuilder sb = new StringBuilder();
        sb.append("HeadlineContactDetail").append("{");
        sb.append("headline='").append(headline).append('\'');
        sb.append('}');
        return sb.toString();
    }

}
