// Stand-in for the outside block-cipher library that PasswordCipher calls: an 8-byte
// block cipher keyed by the given bytes, handing on to the JDK's Blowfish.
package com.crypto.cipher;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class BlockCipher {

	private final SecretKeySpec key;

	public BlockCipher(byte[] key) {
		this.key = new SecretKeySpec(key, "Blowfish");
	}

	public void encryptBlock(byte[] in, byte[] out) {
		run(Cipher.ENCRYPT_MODE, in, out);
	}

	public void decryptBlock(byte[] in, byte[] out) {
		run(Cipher.DECRYPT_MODE, in, out);
	}

	private void run(int mode, byte[] in, byte[] out) {
		try {
			Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
			cipher.init(mode, key);
			cipher.doFinal(in, 0, 8, out, 0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
