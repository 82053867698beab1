/*
 * Exercises the contact model: the per-field length limits in RawContact.validateContent, how
 * MergedContact gathers emails, phones, addresses and profile items from its raw contacts in their
 * sort order, and how ContactDetail classes print the raw contact id. Each test builds its own
 * contacts, so nothing is shared between tests.
 */
package jibe.common.data.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import jibe.common.data.datatype.Email;
import jibe.common.data.datatype.PhoneNumber;
import jibe.common.data.datatype.PostalAddress;
import jibe.common.data.datatype.ProfileItem;

public class ContactModelTest {

    /**
     * Builds a string of n copies of c so a field can be filled to exactly its limit or one past
     * it; n of zero gives an empty string, and a negative n throws when the array is allocated.
     */
    private static String repeat(char c, int n) {
        char[] chars = new char[n];
        Arrays.fill(chars, c);
        return new String(chars);
    }

    @Test
    public void validateContentReportsOnlyValuesOverTheirLengthLimit() {
        // The number passed here reappears as the first field of every Email, PhoneNumber and
        // other item built from this contact, which is how the expected lists below tell contacts
        // 6 and 7 apart.
        RawContact contact = new RawContact("Ada", 6);
        contact.setClogin(repeat('c', 128));          // exactly at the limit
        contact.setPhoneHome(repeat('1', 25));        // limit 20
        contact.setEmailHome(repeat('e', 256));       // limit 255
        contact.setPhoneMobile(null);                 // nulls are never reported

        // The result is keyed by getter name, and its message has two spaces before "but"; the
        // expected strings below must match that text exactly.
        Map<String, String> invalid = contact.validateContent();

        // Only two entries are expected, phone at 25 over 20 and email at 256 over 255: the
        // 128-character login sits exactly at its limit and the null mobile is not reported.
        assertEquals(2, invalid.size());
        assertEquals("Max. allowed length is 20  but actual length is 25", invalid.get("getPhoneHome"));
        assertEquals("Max. allowed length is 255  but actual length is 256", invalid.get("getEmailHome"));
        assertFalse(invalid.containsKey("getClogin"));
        // One character past 128 makes the login invalid, which shows that a length equal to the
        // limit is allowed.
        contact.setClogin(repeat('c', 129));
        assertTrue(contact.validateContent().containsKey("getClogin"));
    }

    @Test
    public void mergedContactListsFollowRawContactOrderAndSkipBlanks() {
        RawContact first = new RawContact("Ada", 6);
        first.setCuserId("u1");
        first.setEmailHome("ada@home.example");
        first.setEmailWork("");
        first.setEmailOther("ada@other.example");
        first.setPhoneWork("+441");
        first.setPhoneMobile("+447");
        first.setAddressHome("1 St James's Sq");
        first.setProfileAboutMe("mathematician");
        RawContact second = new RawContact("Countess", 7);
        second.setEmailWork("countess@work.example");
        second.setTu("tu-2");

        // Building the merged contact from the first raw contact and then adding the second gives
        // them sort orders 0 and 1, and every list below follows that order.
        MergedContact merged = new MergedContact(new User(), first);
        merged.addRawContact(second);

        assertEquals(0, first.getSortOrder());
        assertEquals(1, second.getSortOrder());
        // The display name comes from the first raw contact, while tu comes from the second, the
        // only one that sets it.
        assertEquals("Ada", merged.getDisplayName());
        assertEquals("tu-2", merged.getTu());
        // The empty work email of the first contact is dropped; its Home and Other emails come
        // first, then the second contact's Work email, whose user id is null because that contact
        // never set one.
        assertEquals(Arrays.asList(new Email(6, "u1", "ada@home.example", "Home"),
                new Email(6, "u1", "ada@other.example", "Other"),
                new Email(7, null, "countess@work.example", "Work")), merged.getEmailList());
        List<PhoneNumber> phones = merged.getPhoneNumberList();
        // Mobile comes before Work even though Work was set first, so the phone order follows type
        // rather than the order of the setter calls.
        assertEquals(Arrays.asList(new PhoneNumber(6, "u1", "+447", "Mobile"), new PhoneNumber(6, "u1", "+441", "Work")), phones);
        assertEquals(Arrays.asList(new PostalAddress(6, "u1", "1 St James's Sq", "Home")), merged.getPostalAddressList());
        assertEquals(Arrays.asList(new ProfileItem(6, "u1", "mathematician", ProfileItem.ProfileItemType.ABOUT_ME)),
                merged.getProfileItems());
    }

    @Test
    public void mergedContactWithoutTuGivesNull() {
        // A single raw contact with no tu and no emails gives a null tu and an empty list, not a
        // null one.
        MergedContact merged = new MergedContact(new User(), new RawContact("Ada", 6));
        assertNull(merged.getTu());
        assertTrue(merged.getEmailList().isEmpty());
    }

    @Test
    public void contactDetailToStringPrintsTheRawContactIdAsIs() {
        RawContact raw = new RawContact("Ada", 6);
        raw.setRawContactId(100);
        EmailContactDetail detail = new EmailContactDetail();
        detail.setRawContact(raw);
        ContactDetail plain = new ContactDetail();
        plain.setRawContact(raw);
        // The base ContactDetail prints the id in quotes, '100', while EmailContactDetail prints
        // it bare; a detail with no raw contact prints 'null' in quotes instead of failing.
        assertTrue(plain.toString(), plain.toString().contains("rawContactId='100'"));
        assertTrue(detail.toString().contains("rawContactId=100"));
        assertTrue(new ContactDetail().toString().contains("rawContactId='null'"));
    }
}
