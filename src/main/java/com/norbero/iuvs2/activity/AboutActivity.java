/*
 * Shows the bundled user guide in a WebView. It picks a localized HTML page from the device locale
 * and falls back to the English page when that language's folder is not among the help assets. The
 * header's back control finishes the activity. The resume and destroy callbacks add this activity
 * to the application's activity list and remove it again.
 */
package com.norbero.iuvs2.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.util.AppUtil;

import java.io.IOException;

public class AboutActivity extends AppBaseActivity {
	private static final String TAG = AboutActivity.class.getSimpleName();
	private WebView aboutDescView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		mHead = (HeadLayout)findViewById(R.id.about_head);
		mHead.setTitle(R.string.undo, R.string.menu_about_title, 0, 0);

		mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		aboutDescView = (WebView) findViewById(R.id.aboutdesc);
		
		// English is the default; any locale not matched below keeps this page.
		String url = "file:///android_asset/help-phone/help-en/userguide.html";
		// The locale is compared as a language-region tag such as "de-DE", so a language with an
		// unlisted region (for example "de-AT") stays on English.
		String localLanguage = AppUtil.getLocaleLanguage();
		if (localLanguage.equals("de-DE")) {
			url = "file:///android_asset/help-phone/help-de/userguide.html";
		}else if (localLanguage.equals("el-GR")) {
			url = "file:///android_asset/help-phone/help-greek/userguide.html";
		}else if (localLanguage.equals("it-IT")) {
			url = "file:///android_asset/help-phone/help-it/userguide.html";
		}else if (localLanguage.equals("zh-CN")) {
			url = "file:///android_asset/help-phone/help-cn/userguide.html";
		}else if (localLanguage.equals("zh-TW") || localLanguage.equals("zh-HK")) {
			url = "file:///android_asset/help-phone/help-tw/userguide.html";
		}else if (localLanguage.equals("fr-FR")) {
			url = "file:///android_asset/help-phone/help-fr/userguide.html";
		}else if (localLanguage.equals("pl-PL")) {
			url = "file:///android_asset/help-phone/help-pl/userguide.html";
		}else if (localLanguage.equals("ru-RU")) {
			url = "file:///android_asset/help-phone/help-ru/userguide.html";
		}else if (localLanguage.equals("ko-KR")) {
			url = "file:///android_asset/help-phone/help-ko/userguide.html";
		}
		// Fall back to English if the localized help folder is not bundled
		boolean isExist = false;
		String[] lans = null;
		try {
			// Each entry listed under help-phone is matched as a substring of the chosen URL, so
			// the entry "help-de" matches ".../help-de/userguide.html".
			lans = getAssets().list("help-phone");
			for (int i = 0; i < lans.length; i++) {
				if(url.contains(lans[i])) {
					isExist = true;
					break;
				}
			}
		}catch (IOException e) {}
		if(!isExist) {
			url = "file:///android_asset/help-phone/help-en/userguide.html";
		}
		aboutDescView.loadUrl(url);
	}

	@Override
	protected void onResume() {
		// Registration and the receiver setup happen before super.onResume().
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
