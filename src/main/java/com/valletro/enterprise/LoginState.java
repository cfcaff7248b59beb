/*
 * The login screen starts in NORMAL, and restoreButtons returns it there.
 */
package com.valletro.enterprise;

/** What the login screen's buttons do: log in, or register or resend the software token. */
enum LoginState {
	NORMAL, REGISTER, RESEND
}
