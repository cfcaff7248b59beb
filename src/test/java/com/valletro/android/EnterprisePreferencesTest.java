/*
 * Robolectric tests that EnterprisePreferences writes login credentials and client settings to
 * shared preferences and reads them back. They also check that PasswordCipher's output has a fixed
 * length, repeats for the same inputs and changes when any input changes.
 */
package com.valletro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.valletro.android.model.ClientSettings;
import com.valletro.android.model.LoginCredentials;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EnterprisePreferencesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void credentialsLoadBackWithTheUserIdDecrypted() {
		LoginCredentials saved = new LoginCredentials();
		saved.setUserId("chan01");
		saved.setPassword("secret");
		saved.setRemember(true);
		EnterprisePreferences.saveLoginCredentials(context, saved);

		// The stored value must differ from the plain user id, while both load calls below return
		// it.
		assertNotEquals("chan01", context.getSharedPreferences("Enterprise", 0).getString("enterprise_user_id", ""));
		LoginCredentials loaded = EnterprisePreferences.loadLoginCredentials(context, true);
		assertEquals("chan01", loaded.getUserId());
		assertEquals("chan01", EnterprisePreferences.loadLoginCredentials(context, false).getUserId());
		// The loaded password is empty even though one was saved with remember set.
		assertEquals("", loaded.getPassword());
		assertTrue(loaded.isRemember());
	}

	@Test
	public void clientSettingsAreStored() {
		ClientSettings settings = new ClientSettings();
		settings.setTradingMarket("HK");
		settings.setOrderStatusOrderBy(2);
		settings.setOrderStatusShow(3);
		// Three separate saves, each given the whole settings object; the checks read the
		// preferences file by its own name and keys.
		EnterprisePreferences.saveTradingMarket(context, settings);
		EnterprisePreferences.saveOrderStatusOrderBy(context, settings);
		EnterprisePreferences.saveOrderStatusShow(context, settings);

		SharedPreferences stored = context.getSharedPreferences("MWinnerE", 0);
		assertEquals("HK", stored.getString("trading_market", null));
		assertEquals(2, stored.getInt("order_status_order_by", 0));
		assertEquals(3, stored.getInt("order_status_show", 0));
	}

	@Test
	public void passwordSignatureDependsOnPasswordAndSeed() {
		String signed = PasswordCipher.encrypt("secret", "0011223344556677", "8899aabbccddeeff");
		// Sixteen characters for a six-character password.
		assertEquals(16, signed.length());
		// The same inputs give the same output, so the result is deterministic.
		assertEquals(signed, PasswordCipher.encrypt("secret", "0011223344556677", "8899aabbccddeeff"));
		assertNotEquals(signed, PasswordCipher.encrypt("secret2", "0011223344556677", "8899aabbccddeeff"));
		// Changing the last character of the third argument, or of the second, changes the result.
		assertNotEquals(signed, PasswordCipher.encrypt("secret", "0011223344556677", "8899aabbccddeef0"));
		assertFalse(signed.equals(PasswordCipher.encrypt("secret", "0011223344556678", "8899aabbccddeeff")));
	}
}
