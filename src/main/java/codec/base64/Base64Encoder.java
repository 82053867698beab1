/*
 * Encodes a byte array as Base64 text bytes using the standard alphabet with '=' padding. A static
 * initializer builds a 64-entry encode table and a reverse lookup table once. encode then maps
 * each 3-byte group to four characters and pads a final partial group.
 */
package codec.base64;

public final class Base64Encoder {

    private static byte[] decodeTable;
    private static byte[] encodeTable;
    static {
        int i,j;
        "\r\n".getBytes();
        // Every entry starts at -1 to mark characters outside the alphabet; the loops below
        // overwrite only letters, digits, '+' and '/', e.g. 'c' maps to 2+26 = 28.
        decodeTable = new byte[255];
        encodeTable = new byte[64];
        for(i=0;i<255;i++) {
            decodeTable[i] = -1;
        }
        for(i='Z';i>='A';i--) {
            decodeTable[i] = (byte)(i-'A');
        }
        for(i='z';i>='a';i--) {
            decodeTable[i] = (byte)(i-'a'+26);
        }
        for(i='9';i>='0';i--) {
            decodeTable[i] = (byte)(i-'0'+52);
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
        for(i=0;i<=25;i++) {
            encodeTable[i] = (byte)('A'+i);
        }
        for(i=26,j=0;i<=51;i++,j++) {
            encodeTable[i] = (byte)('a'+j);
        }
        for(i=52,j=0;i<=61;i++,j++) {
            encodeTable[i] = (byte)('0'+j);
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }
    
    
    public static byte[] encode(byte []src) {
        int totalBits = src.length<<3;
        // The remainder is 0, 8 or 16, meaning zero, one or two bytes are left after the full
        // groups; 5 bytes give 40 bits, steps 1, blankBits 16, so 8 output bytes.
        int blankBits = (totalBits%24);
        int steps = totalBits/24;
        int i = 0;
        byte []encoded = null;
        if(blankBits!=0) {
            encoded = new byte[(steps+1)<<2]; 
        }
        else {
            encoded = new byte[steps<<2];
        }
        int index=0;
        for(i=0;i<steps;i++) {
            byte temp1 = src[i*3];
            byte temp2 = src[i*3 + 1];
            byte temp3 = src[i*3 + 2];
            byte low2 = (byte) (temp2 & 0x0F);
            byte low1 = (byte) (temp1 & 3);
            // right shifts that clear the sign-extended high bits of negative bytes
            byte b1 = (temp1 & ~0x7F) == 0 ? (byte) (temp1 >> 2) : (byte) ((temp1 >> 2) ^ 0xC0);
            byte b2 = (temp2 & ~0x7F) == 0 ? (byte) (temp2 >> 4) : (byte) ((temp2 >> 4) ^ 0xF0);
            byte b3 = (temp3 & ~0x7F) == 0 ? (byte) (temp3 >> 6) : (byte) ((temp3 >> 6) ^ 0xFC);
            // For temp1 = -1 (0xFF), -1 >> 2 stays -1 and the XOR with 0xC0 leaves 0x3F after the
            // cast, so b1 is 63.
            encoded[index] = encodeTable[b1];
            encoded[index+1] = encodeTable[b2 | (low1 << 4)];
            encoded[index+2] = encodeTable[b3 | (low2 << 2)];
            // The mask keeps the low six bits, negative bytes included.
            encoded[index+3] = encodeTable[temp3 & 63];
            index+=4;
        }
        int offset = i*3;
        // One leftover byte yields two characters, its low two bits moved to the top of the
        // second, then two pads.
        if(blankBits == 8) {
            byte temp1 = src[offset];
            byte low1 = (byte) (temp1 & 3);
            byte b1 = (temp1 & ~0x7F) == 0 ? (byte) (temp1 >> 2) : (byte) ((temp1 >> 2) ^ 0xC0);
            encoded[index] = encodeTable[b1];
            encoded[index+1] = encodeTable[low1 << 4];
            encoded[index+2] = '=';
            encoded[index+3] = '=';            
        }
        else if(blankBits == 16) {
            // Two leftover bytes yield three characters and one pad.
            byte temp1 = src[offset];
            offset++;
            byte temp2 = src[offset];
            byte low2 = (byte) (temp2 & 0x0F);
            byte low1 = (byte) (temp1 & 3);
            byte b1 = (temp1 & ~0x7F) == 0 ? (byte) (temp1 >> 2) : (byte) ((temp1 >> 2) ^ 0xC0);
            byte b2 = (temp2 & ~0x7F) == 0 ? (byte) (temp2 >> 4) : (byte) ((temp2 >> 4) ^ 0xF0);
            encoded[index] = encodeTable[b1];
            encoded[index+1] = encodeTable[b2 | (low1 << 4)];
            encoded[index+2] = encodeTable[low2 << 2];
            encoded[index+3] = '=';            
        }
        
        return encoded;
    }
}
