/*
 * Shows the contact page by reusing PrivacyPolicyActivity with its own title and asset file.
 */
package com.norbero.iuvs2.activity;

import com.norbero.iuvs2.R;

/**
 * The contact page, an HTML page from the assets.
 */
public class ContactActivity extends PrivacyPolicyActivity {

	@Override
	protected int titleId() {
		return R.string.menu_contact_title;
	}

	@Override
	protected String page() {
		return "contact.html";
	}
}
