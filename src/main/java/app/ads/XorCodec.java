/*
 * Turns a byte array into a string by XOR-ing each byte with the characters of a fixed key in
 * turn.
 */
package app.ads;

public final class XorCodec {
	private static final char[] KEY = "AppBrain".toCharArray();
	public static final byte[] PREFIX = {2, 61};
	public static final byte[] EMPTY_BYTES = {};
	public static final byte[] EMPTY_KEY = {};

	public static String xorDecode(byte[] bytes) {
		StringBuilder builder = new StringBuilder(bytes.length);
		int j = 0;
		// The key index wraps with the modulo, so byte 8 uses KEY[0] again with the
		// eight-character key. A negative byte is sign-extended before the XOR, so its char falls
		// in the range 0xFF80 to 0xFFFF.
		for (int i = 0; i < bytes.length; i++) {
			char c = (char) (bytes[i] ^ KEY[j]);
			builder.append(c);
			j = (j + 1) % KEY.length;
		}

		return builder.toString();
	}
}
