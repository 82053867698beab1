/*
 * Represents an organisation detail of a contact: company, title, department, job description,
 * symbol, phonetic name and its style, office location and an optional subtype, with the detail
 * type fixed to ORGANIZATION by the constructor. All eight strings are plain bean properties whose
 * getters carry the MAX_COLUMN_SIZE length limit. isSame compares these nine values only, while
 * toString also prints the inherited id, label, raw contact id and type.
 */
package jibe.common.data.model;

import java.util.Objects;

import jibe.common.data.datatype.ContactDetailType;
import jibe.common.data.datatype.OrgContactDetailSubType;
import jibe.common.util.Length;

/**
 * POJO class that has some details about an organisation a contact belongs to.
 */
public class OrgContactDetail extends ContactDetail {

    /**
     * Null until set; isSame compares it with ==, which is exact for enum constants and treats two
     * nulls as equal.
     */
    private OrgContactDetailSubType subType;

    private String company;

    private String title;

    private String department;

    private String jobDescription;

    private String symbol;

    private String phoneticName;

    private String officeLocation;

    private String phoneticNameStyle;

    /**
     * Fixes the detail type to ORGANIZATION for every instance.
     */
    public OrgContactDetail() {
        super();
        this.type = ContactDetailType.ORGANIZATION;
    }

    public OrgContactDetailSubType getSubType() {
        return subType;
    }

    public void setSubType(OrgContactDetailSubType subType) {
        this.subType = subType;
    }

    /**
     * The same MAX_COLUMN_SIZE limit is declared on each string getter below; the setters store
     * any string without checking it.
     */
    @Length(MAX_COLUMN_SIZE)
    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    @Length(MAX_COLUMN_SIZE)
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Length(MAX_COLUMN_SIZE)
    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    @Length(MAX_COLUMN_SIZE)
    public String getJobDescription() {
        return jobDescription;
    }

    public void setJobDescription(String jobDescription) {
        this.jobDescription = jobDescription;
    }

    @Length(MAX_COLUMN_SIZE)
    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    @Length(MAX_COLUMN_SIZE)
    public String getPhoneticName() {
        return phoneticName;
    }

    public void setPhoneticName(String phoneticName) {
        this.phoneticName = phoneticName;
    }

    @Length(MAX_COLUMN_SIZE)
    public String getOfficeLocation() {
        return officeLocation;
    }

    public void setOfficeLocation(String officeLocation) {
        this.officeLocation = officeLocation;
    }

    @Length(MAX_COLUMN_SIZE)
    public String getPhoneticNameStyle() {
        return phoneticNameStyle;
    }

    public void setPhoneticNameStyle(String phoneticNameStyle) {
        this.phoneticNameStyle = phoneticNameStyle;
    }

    /**
     * Returns false for null or any other class, including a subclass. Otherwise all nine
     * organisation values must match, the strings through Objects.equals, so null equals null but
     * never equals an empty string. For example, two details both with department "Sales", title
     * null and the same subType are the same even if their ccdId or label differ, while title ""
     * against title null makes them differ.
     */
    @Override
    public boolean isSame(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        OrgContactDetail orgCD = (OrgContactDetail) obj;
        // this w/o Id and date fields
        return subType == orgCD.subType
                && Objects.equals(company, orgCD.company)
                && Objects.equals(title, orgCD.title)
                && Objects.equals(department, orgCD.department)
                && Objects.equals(jobDescription, orgCD.jobDescription)
                && Objects.equals(symbol, orgCD.symbol)
                && Objects.equals(phoneticName, orgCD.phoneticName)
                && Objects.equals(officeLocation, orgCD.officeLocation)
                && Objects.equals(phoneticNameStyle, orgCD.phoneticNameStyle);
    }

    @Override
    public String toString() {
        // Lists every organisation field and subType, then the inherited fields, which isSame
        // ignores.
        return "OrgContactDetail [company=" + company + ", title=" + title + ", department=" + department
                + ", jobDescription=" + jobDescription + ", symbol=" + symbol + ", phoneticName=" + phoneticName
                + ", officeLocation=" + officeLocation + ", phoneticNameStyle=" + phoneticNameStyle + ", subType="
                + subType + ", ccdId=" + ccdId + ", label=" + label + ", rawContactId=" + rawContactId + ", type="
                + type + "]";
    }
}
