/*
 * Consent state is read from AppPreferences. The dialog path stores both consent flags and starts
 * the SDKs that need consent before it tells the caller. When consent is already stored,
 * showPrivacyDialogIfNeeded answers at once without a dialog, so callers can put their action in
 * the callback in either case.
 */
package com.alsania.utils;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;

import com.alsania.ui.ShowSelfApp;
import com.o.log.ErrorLogger;
import com.rendalio.ui.R;

/**
 * The user's consent to the user agreement and privacy policy. Until it is given, screens show
 * the agreement dialog instead of acting, and the SDKs that collect device or usage data are not
 * started.
 */
public class PrivacyUtils {

	/**
	 * Answer of the agreement dialog. Screens override one of these forms; the dialog calls
	 * onAgreeResult, and each form hands the answer on to the next unless it is overridden.
	 */
	public static abstract class AgreeCallback {
		public void onAgreeResult(boolean agree) {
			onAgree(agree);
		}

		public void onAgree(boolean agree) {
			onAgreed(agree);
		}

		public void onAgreed(boolean agree) {
			onResult(agree);
		}

		/**
		 * The end of the chain does nothing, so a subclass that overrides none of the four forms
		 * ignores the answer.
		 */
		public void onResult(boolean agree) {
		}
	}

	public static boolean isPrivacyAgreed() {
		// Reads only the privacy-policy flag; the dialog sets it together with the user-agreement
		// flag.
		return AppPreferences.isPrivacyStatus();
	}

	/**
	 * Starts what may only run after consent: the error log and its upload.
	 */
	public static void initThirdPartySdks(Context context) {
		ErrorLogger.getInstance().init(context.getApplicationContext());
	}

	/**
	 * Called once the user has just agreed: the SDKs that LoadingActivity starts for users who
	 * agreed earlier are started now.
	 */
	public static void initAfterPrivacyAgreed(Context context) {
		initThirdPartySdks(context);
		// Starts the error logger first, then the device-fingerprint SDK.
		DeviceSecurity.initSdks(context);
	}

	/**
	 * Shows the agreement dialog. Agreeing stores the consent and starts the SDKs; the answer is
	 * then passed to the callback.
	 */
	public static void showPrivacyNoticeDialog(final Activity activity, final AgreeCallback callback) {
		SpannableStringBuilder msg = new SpannableStringBuilder(activity.getString(R.string.rule_content_url_note));
		com.app.helper.DialogHelper.showUserAgreementDialog(activity, activity.getString(R.string.agreement_rule), msg,
				new BooleanCallback() {
					@Override
					public void onResult(boolean agree) {
						if (agree) {
							// Both flags are saved before the SDKs start, so any code the SDKs
							// trigger already sees consent as given.
							AppPreferences.setUserAgreementAccepted(true);
							AppPreferences.setPrivacyPolicyAccepted(true);
							// Passes the application object rather than the activity, so the SDKs
							// get a context that outlives the dialog's screen.
							initAfterPrivacyAgreed(ShowSelfApp.getInstance());
						}
						// A refusal stores nothing, so the dialog appears again at the next check;
						// the callback still receives false.
						if (callback != null) {
							callback.onAgreeResult(agree);
						}
					}
				});
	}

	/**
	 * Shows the agreement dialog only when consent is missing; otherwise answers true at once.
	 */
	public static void showPrivacyDialogIfNeeded(Activity activity, AgreeCallback callback) {
		if (isPrivacyAgreed()) {
			if (callback != null) {
				callback.onAgreeResult(true);
			}
			return;
		}
		showPrivacyNoticeDialog(activity, callback);
	}
}
