/*
 * Entry activity that gates the app on a license check. On create, if a stored flag says the app
 * is licensed, it forwards straight to the main activity class named in the intent. Otherwise it
 * builds a license checker and starts checking behind a progress dialog. Results come back through
 * LicenseResultCallback and are posted to a handler as small task objects; each task dismisses the
 * progress dialog and then shows the granted, retry, purchase or error outcome.
 */
package com.allanor.igp.camera.licensing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.allanor.igp.camera.StringIds;
import com.allanor.igp.camera.utils.Preferences;

public class LicensingActivity extends Activity {

	private static final byte[] LICENSE_SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	private LicenseChecker licenseChecker;
	private LicenseCheckerCallback resultCallback;
	private Handler handler;
	private ProgressDialog progressDialog;

	private void startLicenseCheck() {
		// The handler is created only here, so the show and grant methods below, which post to it,
		// rely on startLicenseCheck having run first.
		handler = new Handler();
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		resultCallback = new LicenseResultCallback(this);

		// The public key and the main activity class both come from extras on the launching
		// intent.
		String publicKey = getIntent().getStringExtra("base_64_public_key");

		licenseChecker = new LicenseChecker(this, new ServerManagedPolicy(this, new AESObfuscator(LICENSE_SALT, getPackageName(), deviceId)), publicKey);

		checkLicense();
	}

	final void showErrorDialog(int errorCode) {
		handler.post(new ErrorDialogTask(this, errorCode));
	}

	/**
	 * Any earlier progress dialog is dismissed before the reference is replaced, so only one is up
	 * at a time.
	 */
	private void showProgressDialog(String title, String message) {
		dismissProgressDialog();
		progressDialog = new ProgressDialog(this);

		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}

	/**
	 * Both buttons share one listener, which tells them apart by its which argument.
	 */
	final void showAlertDialog(String title, String message, String okBtnLabel, String cancelBtnLabel, DialogInterface.OnClickListener callback) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(okBtnLabel, callback).setNegativeButton(cancelBtnLabel, callback).create()
				.show();
	}

	final void checkLicense() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		showProgressDialog(getString(StringIds.dialog_busy_title), getString(StringIds.checking_license));

		// The result comes back later through resultCallback, and the show methods hand it on by
		// posting to the handler rather than touching dialogs directly.
		licenseChecker.checkAccess(resultCallback);
	}

	final void onLicenseGranted() {
		handler.post(new LicenseGrantedTask(this));
	}

	final void showRetryDialog() {
		handler.post(new RetryDialogTask(this));
	}

	final void showPurchaseDialog() {
		handler.post(new PurchaseDialogTask(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// This stays null when the stored licensed flag lets onCreate skip the check.
		if (licenseChecker != null) {
			licenseChecker.onDestroy();
		}
	}

	final void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences needs its context set before the getBoolean call below.
		Preferences.context = getApplicationContext();

		if (!Preferences.getBoolean("isLicensed", false)) {
			startLicenseCheck();
		} else {
			String mainActivityClass = getIntent().getStringExtra("main_activity_class");
			startActivity(new Intent().setClassName(this, mainActivityClass));
			finish();
		}
	}
}
