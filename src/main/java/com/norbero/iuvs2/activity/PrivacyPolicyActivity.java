/*
 * Shows a bundled HTML page under a header with a back button. onCreate takes the header title
 * from titleId and the file name from page. Both are overridable methods, so a subclass such as
 * ContactActivity changes only those two and inherits the rest of the screen.
 */
package com.norbero.iuvs2.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.HeadLayout;

/**
 * The privacy policy page, an HTML page from the assets; ContactActivity shows its own page the
 * same way.
 */
public class PrivacyPolicyActivity extends AppBaseActivity {
	private static final String TAG = PrivacyPolicyActivity.class.getSimpleName();
	private WebView descView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.privacy);
		mHead = (HeadLayout)findViewById(R.id.privacy_head);
		mHead.setTitle(R.string.undo, titleId(), 0, 0);

		mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		descView = (WebView) findViewById(R.id.privacydesc);
		// The file is read from the help-phone folder of the app's assets.
		descView.loadUrl("file:///android_asset/help-phone/" + page());
	}

	/**
	 * Overridden by subclasses to change the header title.
	 */
	protected int titleId() {
		return R.string.menu_privacypolicy_title;
	}

	/**
	 * File name inside the help-phone asset folder; overridden by subclasses.
	 */
	protected String page() {
		return "privacy.html";
	}

	@Override
	protected void onResume() {
		// Added to the application's activity list on every resume and removed in onDestroy.
		application.addActivity(this);
		initBroadcastReceiver();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
