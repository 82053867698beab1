/*
 * Checks how CommunityBitMap converts community ids into a BitSet, a BitSet into an int, and a
 * binary string into a BitSet, including bit zero and the empty set.
 */
package jibe.common.data.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.BitSet;

import org.junit.Test;

public class CommunityBitMapTest {

    @Test
    public void intValueReadsEveryBitIncludingBitZero() {
        CommunityBitMap map = new CommunityBitMap();
        map.setCommunities(new int[] { 0, 6 });
        // Ids 0 and 6 set bits 0 and 6, so the value is 1 + 64 = 65.
        assertEquals(65, CommunityBitMap.intValue(map.getCommunityBitSet()));
        BitSet one = new BitSet();
        one.set(0);
        assertEquals(1, CommunityBitMap.intValue(one));
    }

    @Test
    public void createPutsTheLastDigitAtBitZero() {
        // The last character of the string is bit 0, so "1000001" sets bits 0 and 6. Writing the
        // result back with Integer.toBinaryString gives the same set again.
        BitSet bits = CommunityBitMap.create("1000001");
        assertTrue(bits.get(0));
        assertTrue(bits.get(6));
        assertFalse(bits.get(7));
        assertEquals(2, bits.cardinality());
        assertEquals(bits, CommunityBitMap.create(Integer.toBinaryString(CommunityBitMap.intValue(bits))));
    }

    @Test
    public void emptySetIsZeroBothWays() {
        assertEquals(0, CommunityBitMap.intValue(new BitSet()));
        assertTrue(CommunityBitMap.create("0").isEmpty());
        // Both "0" and an empty string give an empty set.
        assertTrue(CommunityBitMap.create("").isEmpty());
    }
}
