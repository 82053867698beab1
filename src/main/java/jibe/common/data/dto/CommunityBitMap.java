package jibe.common.data.dto;

import java.util.BitSet;

/**
 * <p>Bitmap of communities, indexed by community id.</p>
 */
public final class CommunityBitMap {
    
    /**
     * Sixteen is only an initial size hint; the BitSet grows when a higher id is set.
     */
    private BitSet communities = new BitSet(16);

    /**
     * sets the community set.
     * 
     * @param cIds community ids to set
     */
    public final void setCommunities(int[] cIds) {
        // This only sets bits, so ids set by earlier calls stay set. A negative id makes BitSet
        // throw IndexOutOfBoundsException, and a null array throws NullPointerException.
        for (int i = 0; i < cIds.length; i++) {
            this.communities.set(cIds[i], true);
        }
    }

    /**
     * gets the underlying bitset object.
     * 
     * @return the bitset
     */
    public final BitSet getCommunityBitSet() {
        // Returns the live set, so changes made through it alter this map.
        return this.communities;
    }
    
    /**
     * sets a community.
     * 
     * @param c the community whose id is set
     */
    public final void setCommunityDto(CommunityDto c) {
        this.communities.set(c.getId());
    }
    
    /**
     * sets a community as a set by index.
     * 
     * @param c the community id
     */
    public final void setCommunityById(int c) {
        this.communities.set(c);
    }
    
    /**
     * <p>creates a BitSet from string of bits.</p>
     * <p>2^4, 2^3, 2^2, 2^1, 2^0</p>
     * 
     * @param bs string of '1' and '0' characters
     * @return the resulting bitset
     */
    public static BitSet create(String bs) {
        BitSet bset = new BitSet();
        for (int i = 0; i < bs.length(); i++) {
            char c = bs.charAt(i);
            bset.set(bs.length() - 1 - i, c == '1');
        }
        return bset;
    }
    
    /**
     * <p>converts BitSet into int .</p>
     * <p>2^4, 2^3, 2^2, 2^1, 2^0</p>
     * 
     * @param bs the bitset to convert
     * @return the int value
     */
    public static int intValue(BitSet bs) {
        StringBuffer buffer = new StringBuffer("");
        for (int i = 0; i < bs.length(); i++) {
            buffer.append(bs.get(bs.length() - 1 - i) ? "1" : "0");
        }
        // An empty set has no digits to parse and stands for no community.
        return buffer.length() == 0 ? 0 : Integer.parseInt(buffer.toString(), 2);
    }
}
