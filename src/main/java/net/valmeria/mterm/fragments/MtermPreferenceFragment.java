/*
 * Builds the settings screen from the pref_mterm XML, then on every start gives four entries
 * localized texts and removes the ones this device or dealer may not use. The "autoswitch",
 * "autolock", "pincode" and "loginWithPin" entries are each looked up by key and relabeled from
 * ResourceManager. Each is then dropped if its check fails. Every check reads the R.bool.isTablet
 * resource, and autoswitch and login-with-PIN add a dealer or config gate. Clicking the PIN entry
 * opens a PIN setup dialog through the hosting PreferencesActivity, and the screen view is
 * reported to analytics last.
 */
package net.valmeria.mterm.fragments;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.v4.app.DialogFragment;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.PreferencesActivity;
import net.valmeria.mterm.fragments.dialog.BaseLockSetupDialogFragment;
import net.valmeria.mterm.fragments.dialog.PinSetupDialogFragment;
import net.valmeria.mterm.helper.AnalyticsHelper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;

public class MtermPreferenceFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("PreferenceFragment", "onCreate");

		// Add Mterm preferences
		addPreferencesFromResource(R.xml.pref_mterm);

	}

	@Override
	public void onStart() {
		Log.d("PreferenceFragment", "PreferenceFragment onstart");

		// The setup runs in onStart rather than onCreate, so texts and removals are re-applied
		// each time the screen becomes visible. Once an entry is removed, findPreference returns
		// null for it on later starts and its block is skipped, which is why every block is
		// null-guarded.
		super.onStart();

		// Setup MtermPreferenceFragment
		final ResourceManager resourceManager = ResourceManager.getInstance(getActivity());
		// Checked in isCustomerRegistrationAllowed whenever "autoswitch" exists; a null dealer
		// means registration is not allowed.
		final AuthenticatedDealerSummary dealer = UserManager.getInstance(getActivity()).getDealer();

		SwitchPreference switchPref = (SwitchPreference) findPreference("autoswitch");

		if (switchPref != null) {

			// The timeout is fixed here and turned into text only to fill the summary's format
			// argument, so the summary always shows "180".
			String customerInactivityTimeout = String.valueOf(180);

			switchPref.setTitle(resourceManager.getString(R.string.PREF_AUTOSWITCH_TITLE));
			switchPref.setSwitchTextOff(resourceManager.getString(R.string.LABEL_OFF));
			switchPref.setSwitchTextOn(resourceManager.getString(R.string.LABEL_ON));

			switchPref.setSummary(resourceManager.getFormattedString(R.string.PREF_AUTOSWITCH_SUMMARY,
					customerInactivityTimeout));

			// The entry stays only when a dealer exists, that dealer has customer registration
			// enabled, and the device resource says tablet.
			if (!isCustomerRegistrationAllowed(dealer)) {
				getPreferenceScreen().removePreference(switchPref);
			}
		}

		SwitchPreference autoLockPref = (SwitchPreference) findPreference("autolock");

		if (autoLockPref != null) {

			autoLockPref.setTitle(resourceManager.getString(R.string.LABEL_AUTOLOCK_SETTING));
			autoLockPref.setSwitchTextOff(resourceManager.getString(R.string.LABEL_OFF));
			autoLockPref.setSwitchTextOn(resourceManager.getString(R.string.LABEL_ON));
			autoLockPref.setSummary(resourceManager.getString(R.string.CONTENT_AUTOLOCK_SETTING));

			// Auto-lock is offered only on tablets, as is the PIN entry below.
			if (!isTabletDevice()) {
				getPreferenceScreen().removePreference(autoLockPref);
			}
		}

		Preference pinCodePref = findPreference("pincode");

		if (pinCodePref != null) {

			pinCodePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					showPinSetupDialog();
					// Returning true marks the click as handled, so no further default handling
					// runs for it.
					return true;
				}
			});

			pinCodePref.setTitle(resourceManager.getString(R.string.LABEL_PINCODE_SETTING));
			pinCodePref.setSummary(resourceManager.getString(R.string.CONTENT_PINCODE_SETTING));

			if (!isTabletDevice()) {
				getPreferenceScreen().removePreference(pinCodePref);
			}
		}

		SwitchPreference loginWithPinPreference = (SwitchPreference) findPreference("loginWithPin");

		if (loginWithPinPreference != null) {

			loginWithPinPreference.setTitle(resourceManager.getString(R.string.TITLE_LOGIN_WITH_PIN));
			loginWithPinPreference.setSwitchTextOff(resourceManager.getString(R.string.LABEL_OFF));
			loginWithPinPreference.setSwitchTextOn(resourceManager.getString(R.string.LABEL_ON));

			loginWithPinPreference.setSummary(resourceManager.getString(R.string.CONTENT_LOGIN_WITH_PIN));

			// Removed when the build-time flag is off or the device is not a tablet.
			if (!isLoginWithPinAllowed()) {
				getPreferenceScreen().removePreference(loginWithPinPreference);
			}
		}

		AnalyticsHelper.trackScreenView(getActivity(), "MtermPreferences");
	}

	private boolean isTabletDevice()
	{
		// Reads the same bool resource the other checks use, so all tablet gates on this screen
		// agree.
		return getResources().getBoolean(R.bool.isTablet);
	}

	private boolean isLoginWithPinAllowed() {

		// A compile-time config switch, checked first so the tablet check is skipped when the
		// feature is disabled.
		if (!ConfigSettings.IS_LOGIN_WITH_PIN_ENABLED) {
			return false;
		}

		return getResources().getBoolean(R.bool.isTablet);
	}

	private boolean isCustomerRegistrationAllowed(AuthenticatedDealerSummary dealer) {
		// Short-circuit order matters: a null dealer returns false before any method is called on
		// it.
		return dealer != null && dealer.isCustomerRegistrationEnabled() && getResources().getBoolean(R.bool.isTablet);
	}

	private void showPinSetupDialog() {
		// The dialog is created with a null argument and shown from scratch on each click.
		BaseLockSetupDialogFragment pinSetupDialogFragment = PinSetupDialogFragment.newInstance(null);
		// Tablets get a small light dialog theme, while other devices use the app theme, which
		// presents the dialog full-window.
		int pinsetupDialogTheme = getResources().getBoolean(R.bool.isTablet) ? android.R.style.Theme_Holo_Light_Dialog : R.style.AppTheme;
		pinSetupDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, pinsetupDialogTheme);
		// The cast requires this fragment to be hosted by PreferencesActivity; any other host
		// throws a ClassCastException on click.
		pinSetupDialogFragment.show(((PreferencesActivity) getActivity()).getSupportFragmentManager(), "pinsetup");
	}

}
