package com.brivofen.jndi;

/**
 * A utility class that implements both the Base64 encoding and decoding 
 * algorithms.
 */
public class Base64 {

    // Mapping table from 6-bit nibbles to Base64 characters.
    private static char[] alphabet =
	"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    // Mapping table from Base64 characters to 6-bit nibbles.
    private static byte[] codes = new byte[256];
    static {
	for (int i=0; i<256; i++) codes[i] = -1;
	for (int i='A'; i<='Z'; i++) codes[i] = (byte)(i-'A');
	for (int i='a'; i<='z'; i++) codes[i] = (byte)(26+i-'a');
	for (int i='0'; i<='9'; i++) codes[i] = (byte)(52+i-'0');
	codes['+'] = 62;
	codes['/'] = 63;
    }

    /**
     * Translates binary data to Base64 encoded text.
     *
     * @param data binary to encode
     * @return The Base64-encoded data as a char array
     */
    public static char[] encode(byte[] data) {
	// Each started group of 3 bytes yields 4 chars; 5 bytes give ((5+2)/3)*4 = 8 chars, the last
	// one padding.
	char[] out = new char[((data.length + 2) / 3) * 4];
	//
	// 3 bytes encode to 4 chars.  Output is always an even
	// multiple of 4 characters.
	//

	for (int i=0, index=0; i<data.length; i+=3, index+=4) {
	    boolean quad = false;
	    boolean trip = false;

	    int val = (0xFF & (int) data[i]);
	    val <<= 8;
	    if ((i+1) < data.length) {
		val |= (0xFF & (int) data[i+1]);
		trip = true;
	    }
	    val <<= 8;
	    if ((i+2) < data.length) {
		val |= (0xFF & (int) data[i+2]);
		quad = true;
	    }
	    // Index 64 is the trailing '=' of alphabet, used when the group ran out of bytes; one byte
	    // left ends in "==", two in "=".
	    out[index+3] = alphabet[(quad ? (val & 0x3F) : 64)];
	    val >>= 6;
	    out[index+2] = alphabet[(trip ? (val & 0x3F) : 64)];
	    val >>= 6;
	    out[index+1] = alphabet[(val & 0x3F)];
	    val >>= 6;
	    out[index+0] = alphabet[(val & 0x3F)];
	}
	return out;
    }

    /**
     * Translates Base64 text back to binary data.
     * 
     * @param data Base64-encoded characters
     * @return decoded bytes
     */
    public static byte[] decode(char[] data) {
	// 8 chars give 6 bytes, less one per trailing '=', so "xxxxxx==" decodes to 4.
	int len = ((data.length + 3) / 4) * 3;

	// trailing padding shortens the output
	if (data.length > 0 && data[data.length - 1] == '=')
	    --len;
	if (data.length > 1 && data[data.length - 2] == '=')
	    --len;

	byte[] out = new byte[len];
	//
	// The other values should not have many bits set.  After the mask
	// all the vals should be in [0, 63].
	//
	int shift = 0;
	int accum = 0;
	int index = 0;

	for (int ix=0; ix<data.length; ix++) {
	    // Characters mapped to -1, including '=', are skipped, so the length above holds only for
	    // input of alphabet characters plus trailing padding.
	    int value = codes[data[ix] & 0xff];

	    if ( value >= 0 ) {
		accum <<= 6;
		shift += 6;
		accum |= value;
		// A byte is emitted once 8 bits are pending; bits shifted past the int are never read,
		// since only the byte below shift is taken.
		if ( shift >= 8 ) {
		    shift -= 8;
		    out[index++] =
			(byte)((accum >> shift) & 0xff);
		}
	    }
	}
	if (index != out.length) {
	    throw new Error("miscalculated data length!");
	}
	return out;
    }

    /**
     * Base64 text of the bytes, as a String.
     */
    public static String encodeBytes(byte[] data) {
	return new String(encode(data));
    }

    /**
     * Bytes of the Base64 text in a String.
     */
    public static byte[] decode(String data) {
	return decode(data.toCharArray());
    }
}
