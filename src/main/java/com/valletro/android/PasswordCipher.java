/*
 * Derives an 8-byte result, returned as hex, from a password and two hex inputs by using SHA-256
 * digests as BlockCipher keys. encrypt is the only public method, and the two private helpers
 * supply the hex and raw digests it needs.
 */
package com.valletro.android;

import com.crypto.cipher.BlockCipher;
import com.crypto.cipher.HexCodec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class PasswordCipher {
	
	private static String sha256Hex(String data) {
		// getBytes uses the platform default charset, so the digest of non-ASCII passwords depends
		// on that charset. The method returns null if SHA-256 is unavailable.
		byte[] bytes = data.getBytes();
		String digest = null;
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			sha.update(bytes);
			byte[] b = sha.digest();
			digest = "";
			for (int i = 0; i < b.length; i++) {
				// Each byte is masked to 0 through 255 and written as two hex digits with zero
				// padding: byte 0x0a gives "0a" and byte -1 gives "ff". A 32-byte digest therefore
				// always yields 64 characters.
				String str = Integer.toHexString(b[i] & 0xff);
				if (str.length() == 1) {
					digest += "0";
				}
				digest += str;
			}
		} catch (NoSuchAlgorithmException nae) {
		}
		return digest;
	}

	public static String encrypt(String password, String key, String enc)
	{
		password = sha256Hex(password);
		
		// The 64-character hex digest halves to a 32-byte key.
		byte[] passwordKey = new byte[password.length() / 2];
		HexCodec.decode(password, passwordKey, 0, 0, passwordKey.length);

		byte[] keyData = new byte[8];
		// Only 8 bytes are taken from each hex input, matching the 8-byte blocks the cipher steps
		// below work on.
		byte[] encData = new byte[8];
		HexCodec.decode(key, keyData, 0, 0, keyData.length);
		HexCodec.decode(enc, encData, 0, 0, encData.length);
		
		// Both blocks go through the cipher keyed by the hashed password;
		// the hash of the second one keys the final step.
		byte[] encBlock = new byte[8];
		byte[] keyBlock = new byte[8];
		BlockCipher cipher = new BlockCipher(passwordKey);
		cipher.decryptBlock(encData, encBlock);
		cipher.decryptBlock(keyData, keyBlock);
		byte[] result = sha256Bytes(keyBlock);
		
		byte[] output = new byte[8];
		new BlockCipher(result).encryptBlock(encBlock, output);
		
		return HexCodec.encode(output);
	}
	
	private static byte[] sha256Bytes(byte[] data) {
		byte[] digest = null;
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			sha.update(data);
			digest = sha.digest();
		} catch (NoSuchAlgorithmException nae) {
		}
		return digest;
	}
}
