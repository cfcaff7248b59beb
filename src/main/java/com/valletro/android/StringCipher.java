/*
 * Encrypts text to Base64 and decrypts it back with DES in ECB mode with PKCS5 padding, making a
 * new Cipher for every call.
 */
package com.valletro.android;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** DES under an 8-character key, as Base64 text. */
public final class StringCipher {

	public static String encrypt(String text, String key) {
		return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), key));
	}

	/** The text, or "" for one that was not made by encrypt with this key. */
	public static String decrypt(String text, String key) {
		// Bad Base64 and a failed decryption both arrive as IllegalArgumentException, which is a
		// RuntimeException, so either one yields "".
		try {
			return new String(run(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(text), key), StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			return "";
		}
	}

	private static byte[] run(int mode, byte[] data, String key) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			// The key's UTF-8 bytes are the DES key; if DES cannot use them, init fails and the
			// caller gets an IllegalArgumentException.
			cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DES"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
