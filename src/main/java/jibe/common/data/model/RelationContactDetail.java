/*
 * Models one relation entry of a contact as a name plus a relation subtype, tagged with the
 * RELATION detail type at construction; isSame compares only these two values, while toString also
 * prints the inherited detail fields.
 */
package jibe.common.data.model;

import jibe.common.data.datatype.ContactDetailType;
import jibe.common.data.datatype.RelationContactDetailSubType;
import jibe.common.util.Length;

/**
 * Define a relationship detail of a contact (wife, husband, brother etc)
 * 
 */
public class RelationContactDetail extends ContactDetail
{
	private String name;
	private RelationContactDetailSubType subType;

	public RelationContactDetail()
	{
		super();
		// Fixes the detail kind so code working on the base type can tell this entry apart from
		// other detail kinds.
		this.type = ContactDetailType.RELATION;
	}

	public RelationContactDetailSubType getSubType()
	{
		return subType;
	}

	public void setSubType(RelationContactDetailSubType subType)
	{
		this.subType = subType;
	}

	@Length("1024")
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public boolean isSame(Object other)
	{
		if (this == other)
			return true;
		if (!(other instanceof RelationContactDetail))
			return false;
		RelationContactDetail otherCD = (RelationContactDetail) other;

		// Name equality is null-safe, so two null names match; subType is compared with ==, so
		// both sides must hold the same instance or both be null.
		return ((name != null) ? name.equals(otherCD.name) : otherCD.name == null)
				&& (subType == otherCD.subType);
	}

	@Override
	public String toString()
	{
		return "RelationContactDetail [name=" + name + ", subType=" + subType + ", ccdId=" + ccdId
				+ ", label=" + label + ", rawContactId=" + rawContactId + ", type=" + type + "]";
	}

}
