/*
 * Gives fragments a common base that forwards progress and dialog requests to the hosting
 * BaseMTermActivity, and shows inline error, success and warning notifications inside the
 * fragment's layout. onAttach and onDetach keep the host reference, and every forwarding method
 * quietly does nothing while that reference is null. onViewCreated looks up the notification views
 * and the scroll view once, and the show and hide methods rely on those lookups afterwards.
 * onRequestFailed turns a failed BaseResponse into text through getErrorMessage, then picks an
 * inline notification, a dialog, or a session reset followed by the login screen.
 */
package net.valmeria.mterm.fragments.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;
import android.widget.TextView;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.MTERMApplication;
import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.BaseActivity;
import net.valmeria.mterm.activities.BaseMTermActivity;
import net.valmeria.mterm.helper.AnalyticsHelper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

@SuppressWarnings("javadoc")
abstract public class BaseFragment extends Fragment {
    /**
     * Resolved once in onViewCreated from this fragment's view or an ancestor fragment's view. Any
     * of these fields may stay null, and every method that uses one checks for null first.
     */
    TextView errorNotificationView;
    TextView successNotificationView;
    TextView warningNotificationView;
    ScrollView scrollView;
    /**
     * Non-null only between onAttach and onDetach, and only when the host is a BaseMTermActivity.
     * The forwarding methods below use its null state as their "not attached" test.
     */
    BaseMTermActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Any other kind of host leaves the reference null, so progress, dialog and login requests
        // from this fragment are dropped instead of failing.
        if (context instanceof BaseMTermActivity) {
            // Let's save us the reference
            activity = (BaseMTermActivity) context;
        } else {
            activity = null;
        }
    }

    @Override
    public void onDetach() {
        // Dropped before the superclass detaches so the fragment no longer reaches a host it has
        // left.
        activity = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // When the flag is on, the destroyed fragment is handed to the application's LeakCanary
        // ref watcher, which reports it if it is still reachable later.
        if (ConfigSettings.ACITIVATE_LEAK_CANARY) {
            MTERMApplication.getRefWatcher(getActivity()).watch(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The subclass getter is called twice here, so it should return the same value each time.
        // Returning null skips tracking, for example in nested fragments.
        if (getGoogleAnalyticsScreenName() != null) {
            AnalyticsHelper.trackScreenView(getActivity(), getGoogleAnalyticsScreenName());
        }
    }

    /**
     * Get the google analytics screen name for activity. If null, will not be tracked. Also prevent nested fragments to emit a tracking
     *
     * @return The screen name you want to track in google analytics
     */
    @SuppressWarnings("SameReturnValue") // Intended by design to serve the method signature
    protected abstract String getGoogleAnalyticsScreenName();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ResourceManager resourceManager = ResourceManager.getInstance(getActivity());

        // Resolve the views
        // Lookup a possible error notification inside the views, walking up the parent fragments
        Fragment parent = this;
        // Walks from this fragment up through its parent fragments and stops at the first view
        // that contains an error or success notification. The warning and scroll views are taken
        // from that same view. If no view matches, the fields keep whatever the last fragment
        // visited, the outermost one, returned. Each visited fragment must already have a view, or
        // getView() yields null and the lookup throws.
        do {
            scrollView = parent.getView().findViewById(R.id.svContent);

            errorNotificationView = parent.getView().findViewById(R.id.tvErrorNotification);
            successNotificationView = parent.getView().findViewById(R.id.tvSuccessNotification);
            warningNotificationView = parent.getView().findViewById(R.id.tvWarningNotification);

            // Check if any view is found. If so, check the other view and break
            if (errorNotificationView != null || successNotificationView != null) {
                // notify if one element was not found within the view hierarchy
                if (errorNotificationView == null) {
                    Log.w(this, "Could not find tvErrorNotification in current view hierarchy where tvSuccessNotification was found.");
                }
                if (successNotificationView == null) {
                    Log.w(this, "Could not find tvSuccessNotification in current view hierarchy where tvErrorNotification was found.");
                }
                if (scrollView == null) {
                    Log.w(this, "Could not find svContent in current view hierarchy where tvErrorNotification AND/OR tvSuccessNotification was found.");
                }
                break;
            }

            // if not found, go up
            parent = parent.getParentFragment();
        } while (parent != null);

        // Set the typeface of the views
        try {
            // The same font goes on whichever notification views were found. Any Throwable while
            // loading it is swallowed so a font problem cannot break view creation.
            if (errorNotificationView != null) {
                errorNotificationView.setTypeface(resourceManager.getOpenSansRegular());
            }
            if (successNotificationView != null) {
                successNotificationView.setTypeface(resourceManager.getOpenSansRegular());
            }
            if (warningNotificationView != null) {
                warningNotificationView.setTypeface(resourceManager.getOpenSansRegular());
            }
        } catch (Throwable ignored) {
            // Typeface failures are ignored
        }

        // Give a notification that the title was not found
        if (errorNotificationView == null && successNotificationView == null) {
            Log.w(this, "Could not find tvErrorNotification NOR tvSuccessNotification for this fragment.");
        }
    }

    /**
     * Every forwarding method from here on follows one pattern: do nothing when not attached to a
     * BaseMTermActivity, otherwise pass the arguments through unchanged.
     */
    public void showProgress() {
        if (activity == null) {
            return;
        }

        activity.showProgress();
    }

    public void hideProgress() {
        if (activity == null) {
            return;
        }

        activity.hideProgress();
    }

    public void showProgress(View currentFocus) {
        if (activity == null) {
            return;
        }

        activity.showProgress(currentFocus);
    }

    public void hideProgress(View currentFocus) {
        if (activity == null) {
            return;
        }

        activity.hideProgress(currentFocus);
    }

    public void showDialog(String title, String message, String btnOkText, BaseActivity.OnDialogClickListener onDialogClickListener) {
        if (activity == null) {
            return;
        }

        activity.showDialog(title, message, btnOkText, onDialogClickListener);
    }

    public void showDialog(String title, String message, String btnOkText, String btnCancelText, BaseActivity.OnCancelDialogClickListener onCancelDialogClickListener) {
        if (activity == null) {
            return;
        }

        activity.showDialog(title, message, btnOkText, btnCancelText, onCancelDialogClickListener);
    }

    public void showDialog(String title, String message, String btnOKText, BaseActivity.OnDialogClickListener onDialogClickListener, DialogInterface.OnCancelListener onCancelListener) {
        if (activity == null) {
            return;
        }

        activity.showDialog(title, message, btnOKText, onDialogClickListener, onCancelListener);
    }

    /**
     * The overloads differ only in whether a custom message and an OK listener are passed.
     * Presumably the activity supplies its defaults for the rest.
     */
    public void showErrorDialog() {
        if (activity == null) {
            return;
        }

        activity.showErrorDialog();
    }

    public void showErrorDialog(String message) {
        if (activity == null) {
            return;
        }

        activity.showErrorDialog(message);
    }

    public void showErrorDialog(BaseActivity.OnDialogClickListener okListener) {
        if (activity == null) {
            return;
        }

        activity.showErrorDialog(okListener);
    }

    public void showErrorDialog(String message, BaseActivity.OnDialogClickListener okListener) {
        if (activity == null) {
            return;
        }

        activity.showErrorDialog(message, okListener);
    }

    @SuppressWarnings("SameParameterValue")
    public void showErrorNotification(String message) {
        // A null message is handled like a missing view: an error is logged and nothing is shown.
        // The scroll position uses getTop(), which is measured against the notification's own
        // parent. It lines up with the scroll content only when that parent is the scroll view's
        // direct child.
        if (errorNotificationView != null && message != null) {
            errorNotificationView.setText(message);
            errorNotificationView.setVisibility(View.VISIBLE);
            // Scroll to the element so we can see the notification
            if (scrollView != null) {
                scrollView.scrollTo(0, errorNotificationView.getTop());
            } else {
                Log.w(this, "showErrorNotification had not found a scrollView. So we could not scroll to the notification view.");
            }
        } else {
            Log.e(this, "showErrorNotification had not found a notification view.");
        }
    }

    /**
     * Turns a result code into user-facing text. Connection, SQL and server errors use string
     * resources. A business error passes the server's own result message through, which may be
     * null. Every other code gets the generic server error text. A null baseResponse or a null
     * result code throws NullPointerException, since the switch is on the enum value.
     */
    public String getErrorMessage(BaseResponse baseResponse) {
        String errormessage;

        switch (baseResponse.getResultCode()) {
            case RESULT_CODE_CONNECTION_TIMEOUT:
                errormessage = ResourceManager.getInstance(getActivity()).getString(R.string.ERROR_CONNECTIVITY);
                break;

            case RESULT_CODE_MTERM_SQL_ERROR:
                errormessage = ResourceManager.getInstance(getActivity()).getString(R.string.ERROR_SQL);
                break;

            case RESULT_CODE_MTERM_SERVER_ERROR:
                errormessage = ResourceManager.getInstance(getActivity()).getString(R.string.ERROR_SERVER);
                break;

            case RESULT_CODE_MTERM_APPLICATION_BUSINESS_ERROR:
                errormessage = baseResponse.getResultMessage();
                break;

            // With offline mode off, this case has no break and falls into default. Host-unknown
            // therefore yields the generic server error text.
            case RESULT_CODE_HOST_UNKNOWN:
                if (ConfigSettings.OFFLINE_MODE_ACTIVE) {
                    errormessage = ResourceManager.getInstance(getActivity()).getString(R.string.CONTENT_YOU_ARE_OFFLINE);
                    break;
                }

            default:
                errormessage = ResourceManager.getInstance(getActivity()).getString(R.string.ERROR_SERVER);
                break;
        }

        return errormessage;
    }

    /**
     * The message is always computed first, even for the session cases that never show it.
     */
    public void onRequestFailed(BaseResponse baseResponse) {
        String errorMessage = getErrorMessage(baseResponse);
        switch (baseResponse.getResultCode()) {
            // These three codes show the message inline rather than in a dialog. NO_DEALS_FOUND
            // has no case of its own in getErrorMessage, so its text comes from that method's
            // default branch.
            case RESULT_CODE_MTERM_APPLICATION_BUSINESS_ERROR:
            case RESULT_CODE_CONNECTION_TIMEOUT:
            case RESULT_CODE_NO_DEALS_FOUND:
                showErrorNotification(errorMessage);
                break;

            // Offline mode is switched on only when the host is a BaseMTermActivity. Otherwise the
            // case falls through into default and shows the same dialog without switching.
            case RESULT_CODE_HOST_UNKNOWN:
                if (getActivity() instanceof BaseMTermActivity) {
                    ((BaseMTermActivity) getActivity()).offlineMode();
                    showErrorDialog(errorMessage);
                    break;
                }
            // A default label placed before other cases still matches only unlisted codes. Because
            // it ends in break, it never runs into the session cases below.
            default:
                showErrorDialog(errorMessage);
                break;
            // An invalid session or request shows no message. It marks the last session check as
            // failed, clears the stored session id and, when attached, opens the login activity.
            case RESULT_CODE_MTERM_INVALID_SESSION:
            case RESULT_CODE_MTERM_INVALID_REQUEST:
                UserManager.getInstance(getContext()).setHadValidSessionAtLastCheck(false);
                UserManager.getInstance(getContext()).resetSessionId();
                if (activity != null) {
                    activity.startLoginActivity();
                }
                break;
        }
    }

    /**
     * The hide methods only change visibility and leave the old text in place; a missing view is
     * logged as an error.
     */
    public void hideErrorNotification() {
        if (errorNotificationView != null) {
            errorNotificationView.setVisibility(View.GONE);
        } else {
            Log.e(this, "hideErrorNotification had not found a notification view.");
        }
    }

    @SuppressWarnings("SameParameterValue")
    public void showSuccessNotification(String message) {
        // Unlike the error variant, a null message is not filtered out here and is passed straight
        // to setText.
        if (successNotificationView != null) {
            successNotificationView.setText(message);
            successNotificationView.setVisibility(View.VISIBLE);
            // Scroll to the element so we can see the notification
            if (scrollView != null) {
                scrollView.scrollTo(0, successNotificationView.getTop());
            } else {
                Log.w(this, "showSuccessNotification had not found a scrollView. So we could not scroll to the notification view.");
            }
        } else {
            Log.e(this, "showSuccessNotification had not found a notification view.");
        }
    }

    public void hideSuccessNotification() {
        if (successNotificationView != null) {
            successNotificationView.setVisibility(View.GONE);
        } else {
            Log.e(this, "hideSuccessNotification had not found a notification view.");
        }
    }

    @SuppressWarnings("SameParameterValue")
    public void showWarningNotification(String message) {
        if (warningNotificationView != null) {
            warningNotificationView.setText(message);
            warningNotificationView.setVisibility(View.VISIBLE);
            // Scroll to the element so we can see the notification
            if (scrollView != null) {
                scrollView.scrollTo(0, warningNotificationView.getTop());
            } else {
                Log.w(this, "showWarningNotification had not found a scrollView. So we could not scroll to the notification view.");
            }
        } else {
            Log.e(this, "showWarningNotification had not found a notification view.");
        }
    }

    public void hideWarningNotification() {
        if (warningNotificationView != null) {
            warningNotificationView.setVisibility(View.GONE);
        } else {
            Log.e(this, "hideWarningNotification had not found a notification view.");
        }
    }

    /**
     * Each hide logs its own error when its view is missing, so a fragment with only some
     * notification views logs once per absent view.
     */
    public void hideNotifications() {
        hideErrorNotification();
        hideSuccessNotification();
        hideWarningNotification();
    }

    public void showProgressDialog(String title, String message, DialogInterface.OnCancelListener onCancelListener) {
        if (activity == null) {
            return;
        }

        activity.showProgressDialog(title, message, onCancelListener);
    }

    public void hideProgressDialog() {
        if (activity == null) {
            return;
        }

        activity.hideProgressDialog();
    }

    /**
     * Hides the soft keyboard for the currently focused view, if there is one.
     */
    @SuppressWarnings("WeakerAccess")
    protected void hideKeyboard() {
        // The window token comes from the focused view, so there is nothing to hide without one.
        // Flag 0 asks for an unconditional hide.
        if (getActivity() == null || getActivity().getCurrentFocus() == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    }
}
