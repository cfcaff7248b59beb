// Stand-in for the outside library's hex codec that PasswordCipher calls.
package com.crypto.cipher;

public final class HexCodec {

	/** Decodes length bytes of hex, from character 2 * srcOffset of text, into out at outOffset. */
	public static void decode(String text, byte[] out, int srcOffset, int outOffset, int length) {
		for (int i = 0; i < length; i++) {
			int at = 2 * (srcOffset + i);
			out[outOffset + i] = (byte) Integer.parseInt(text.substring(at, at + 2), 16);
		}
	}

	public static String encode(byte[] data) {
		StringBuilder text = new StringBuilder();
		for (byte b : data) {
			text.append(String.format("%02x", b & 0xff));
		}
		return text.toString();
	}
}
