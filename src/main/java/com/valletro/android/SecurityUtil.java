/*
 * Passes the password to StringCipher.encrypt under one fixed key string.
 */
package com.valletro.android;

/** Encrypts the password that the quote login ("13") sends. */
public final class SecurityUtil {

	public static String encrypt(String password) {
		return StringCipher.encrypt(password, "M8WQ2ZLK");
	}
}
