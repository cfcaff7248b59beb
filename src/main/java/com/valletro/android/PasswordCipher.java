package com.valletro.android;

import com.crypto.cipher.BlockCipher;
import com.crypto.cipher.HexCodec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class PasswordCipher {
	
	private static String sha256Hex(String data) {
		byte[] object = data.getBytes();
		String digest = null;
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			sha.update(object);
			byte[] b = sha.digest();
			digest = "";
			for (int i = 0; i < b.length; i++) {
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
		
		byte[] key0 = new byte[password.length() / 2];
		HexCodec.decode(password, key0, 0, 0, key0.length);

		byte[] iv = new byte[8];
		byte[] enc0 = new byte[8];
		HexCodec.decode(key, iv, 0, 0, iv.length);
		HexCodec.decode(enc, enc0, 0, 0, enc0.length);
		
		// Both blocks go through the cipher keyed by the hashed password;
		// the hash of the second one keys the final step.
		byte[] encBlock = new byte[8];
		byte[] keyBlock = new byte[8];
		BlockCipher cipher = new BlockCipher(key0);
		cipher.decryptBlock(enc0, encBlock);
		cipher.decryptBlock(iv, keyBlock);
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
