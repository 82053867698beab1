/*
 * Checks that ContactDto equality, hash and ordering take the contact details into account, not
 * only the merged contact id. Contacts whose details hold different names are unequal and sort by
 * display name. Contacts holding the same details list are equal, have equal hashes and compare as
 * 0.
 */
package jibe.common.data.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import jibe.common.data.model.ContactDetail;
import jibe.common.data.model.StructuredNameContactDetail;

public class ContactDtoTest {

    /**
     * Every contact built here has merged id 1, so any difference between two of them comes only
     * from their details.
     */
    private static ContactDto named(String displayName) {
        StructuredNameContactDetail name = new StructuredNameContactDetail();
        name.setDisplayName(displayName);
        List<ContactDetail> details = new ArrayList<ContactDetail>();
        details.add(name);
        ContactDto dto = new ContactDto();
        dto.setMergedContactId(1);
        dto.setContactDetails(details);
        return dto;
    }

    @Test
    public void contactsDifferingOnlyInDetailsAreNotEqualAndSortByName() {
        ContactDto alice = named("Alice");
        ContactDto bob = named("Bob");
        assertFalse(alice.equals(bob));
        assertTrue(alice.compareTo(bob) < 0);
        assertTrue(bob.compareTo(alice) > 0);
    }

    @Test
    public void contactsSharingTheirDetailsAreEqualWithEqualHashes() {
        ContactDto a = named("Alice");
        ContactDto b = new ContactDto();
        b.setMergedContactId(1);
        b.setContactDetails(a.getContactDetails());
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertEquals(0, a.compareTo(b));

        // Null details on one side only make the contacts unequal, while null on both sides makes
        // them equal again.
        a.setContactDetails(null);
        assertFalse(a.equals(b));
        b.setContactDetails(null);
        assertEquals(a, b);
    }

    @Test
    public void liteNeverEqualsFullContact() {
        // Both objects get the same constructor arguments, yet the lite object must still not
        // equal the full one.
        ContactDto full = new ContactDto(null, 3);
        ContactDtoLite lite = new ContactDtoLite(null, 3);
        assertFalse(full.equals(lite));
    }
}
