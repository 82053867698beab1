package jibe.common.data.model;

import jibe.common.data.datatype.ContactDetailType;

/**
 * POJO class that has some details about an industry.
 */
public class IndustryContactDetail extends ContactDetail {

    private String industry;

    /**
     * Fixes the detail type to INDUSTRY for every instance.
     */
    public IndustryContactDetail() {
        super();
        this.type = ContactDetailType.INDUSTRY;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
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
            IndustryContactDetail industryCD = (IndustryContactDetail) obj;
            // this w/o Id and date fields
            result = (industry != null ? industry.equals(industryCD.industry) : industryCD.industry == null);
        }
        return result;
    }

    @Override
    public String toString() {
        // Prints only the industry. Ids, label and type are left out.
        StringBuilder sb = new StringBuilder();
        sb.append("IndustryContactDetail").append("{");
        sb.append("industry='").append(industry).append('\'');
        sb.append('}');
        return sb.toString();
    }

}
