/*
 * Reads and writes the login credentials and a few client settings in private SharedPreferences.
 * Credentials live in the "Enterprise" file, and the user id goes through StringCipher with one
 * fixed key on both save and load. Trading market and order-status settings go to the "MWinnerE"
 * file. Each save opens an editor and calls commit, which writes synchronously before the method
 * returns.
 */
package com.valletro.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.valletro.android.model.ClientSettings;
import com.valletro.android.model.LoginCredentials;

public final class EnterprisePreferences {

	
	public static LoginCredentials loadLoginCredentials(Context context,
	

														boolean isButtonSignIn) {
		// Missing keys fall back to defaults: "" for the id, which is still passed through
		// decrypt, "" for the password and false for remember.
		SharedPreferences preferences = context.getSharedPreferences(
				"Enterprise", Context.MODE_PRIVATE);

		LoginCredentials credential = new LoginCredentials();

		// Load username, decoding it: it is always saved encoded
		if (isButtonSignIn) {
			String decodeKey = "XSJ3KWAP";
			credential
					.setUserId(StringCipher.decrypt(
							preferences.getString(
									"enterprise_user_id",
									""), decodeKey));
		} else {
			credential
					.setUserId(StringCipher.decrypt(preferences.getString("enterprise_user_id",
							""), "XSJ3KWAP"));
		}
		credential.setPassword(preferences.getString(
				"enterprise_password", ""));
		credential.setRemember(preferences
				.getBoolean("enterprise_remember", false));

		return credential;
	}
	
	public static void saveTradingMarket( Context context, ClientSettings clientSettings )
	{
		SharedPreferences preferences = context.getSharedPreferences( "MWinnerE",
				Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString( "trading_market", clientSettings.getTradingMarket() );

		editor.commit();
	}

	/**
	 * The key given to encrypt here must match the one loadLoginCredentials passes to decrypt, or
	 * the stored id will not read back.
	 */
	public static void saveLoginCredentials(Context context,
	

											LoginCredentials credential) {
		SharedPreferences preferences = context.getSharedPreferences(
				"Enterprise", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		// Save username
		String encodeKey = "XSJ3KWAP";
		editor.putString("enterprise_user_id", StringCipher.encrypt(credential.getUserId(), encodeKey));

		// The password entry is always overwritten with an empty string, so a later
		// loadLoginCredentials returns an empty password whatever remember holds.
		editor.putString("enterprise_password", "");
		editor.putBoolean("enterprise_remember", credential.isRemember());

		editor.commit();
	}
	
	public static void saveOrderStatusOrderBy( Context context, ClientSettings clientSettings )
	{
		SharedPreferences preferences = context.getSharedPreferences( "MWinnerE", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = preferences.edit();

		// Stored with putInt, so it must be read back with getInt; reading this key with getString
		// throws ClassCastException.
		editor.putInt( "order_status_order_by", clientSettings.getOrderStatusOrderBy() );

		editor.commit();
	}

	public static void saveOrderStatusShow( Context context, ClientSettings clientSettings )
	{
		SharedPreferences preferences = context.getSharedPreferences( "MWinnerE", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = preferences.edit();

		editor.putInt( "order_status_show", clientSettings.getOrderStatusShow() );

		editor.commit();
	}

}
