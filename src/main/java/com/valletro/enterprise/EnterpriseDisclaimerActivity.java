/*
 * Adds nothing to EnterpriseBaseActivity and inherits its error dialogs.
 */
package com.valletro.enterprise;

public class EnterpriseDisclaimerActivity extends EnterpriseBaseActivity {
}
