package com.norbero.iuvs2.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.HeadLayout;

/**
 * The contact page, an HTML page from the assets.
 */
public class ContactActivity extends AppBaseActivity {
	private static final String TAG = ContactActivity.class.getSimpleName();
	private WebView descView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact);
		mHead = (HeadLayout)findViewById(R.id.contact_head);
		mHead.setTitle(R.string.undo, R.string.menu_contact_title, 0, 0);

		mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		descView = (WebView) findViewById(R.id.contactdesc);
		descView.loadUrl("file:///android_asset/help-phone/contact.html");
	}

	@Override
	protected void onResume() {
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
