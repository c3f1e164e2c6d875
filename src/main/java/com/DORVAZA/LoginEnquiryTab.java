/*
 * Shows LoginActivity and Enquiry as two tabs in a TabHost, opening on the login tab. A
 * LocalActivityManager is created and handed the create, pause and resume lifecycle events. A
 * crash handler is installed in the same way as on the other screens.
 */
package com.DORVAZA;

import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.DORVAZA.crash.CrashHandler;

public class LoginEnquiryTab extends TabActivity implements TabHost.OnTabChangeListener {

	TabHost tabHost;
	TabHost.TabSpec loginSpec, enquirySpec;
	LocalActivityManager localActivityManager;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		final Thread.UncaughtExceptionHandler oldHandler = Thread
				.getDefaultUncaughtExceptionHandler();

		if (!(oldHandler instanceof CrashHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}

		// With singleMode set to false, the manager is not limited to one running child activity
		// at a time.
		localActivityManager = new LocalActivityManager(LoginEnquiryTab.this,
				false);

		// The saved state is passed on so the manager can restore its child activities.
		localActivityManager.dispatchCreate(savedInstanceState);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		loginSpec = tabHost.newTabSpec("tab1");
		enquirySpec = tabHost.newTabSpec("tab2");

		// The intent field is reused: each setContent call gets its own Intent object, so
		// reassigning the field for Enquiry leaves the login tab unchanged.
		intent = new Intent().setClass(LoginEnquiryTab.this, LoginActivity.class);

		loginSpec.setIndicator(getResources().getString(R.string.btn_login));
		loginSpec.setContent(intent);
		tabHost.addTab(loginSpec);

		intent = new Intent().setClass(LoginEnquiryTab.this, Enquiry.class);

		enquirySpec.setIndicator(getResources().getString(R.string.enquiry));
		enquirySpec.setContent(intent);
		tabHost.addTab(enquirySpec);

		tabHost.setCurrentTab(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing tells the manager whether its child activities are being paused for good or
		// only temporarily.
		localActivityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onResume() {
		super.onResume();
		localActivityManager.dispatchResume();
	}

	@Override
	public void onTabChanged(String tabId) {
		// Prints the id of the selected tab ("tab1" or "tab2") to standard output.
		System.out.println(tabId);

	}
}
