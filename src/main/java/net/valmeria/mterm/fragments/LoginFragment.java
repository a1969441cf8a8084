/*
 * Shows the login form for dealer number, username and password and sends the entered values
 * through MTermManager; the server's outcome comes back through the DataManager listener callbacks
 * implemented here. When offline mode is configured and there is no internet connection, it first
 * checks the input against credentials that EncryptionHelper stored earlier, then probes the
 * endpoint; a failed probe still reports success to the LoginListener, and a successful probe
 * reruns the login. A successful online login stores the dealer and username, unlocks the
 * LockManager and, when offline mode is configured, syncs offline turnovers and stores the
 * credentials in encrypted form. Depending on the dealer's redirect type, it then either notifies
 * the LoginListener or shows a redirect dialog. The entered* fields are captured in attemptLogin
 * and read later by both the offline check and the credential storage, so they must be set before
 * either of these runs.
 */
package net.valmeria.mterm.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import javax.annotation.Nullable;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.BaseMTermActivity;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.helper.ConnectivityHelper;
import net.valmeria.mterm.helper.EncryptionHelper;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.LockManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserConfig;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.enumerations.UTermRedirectTypeID;
import net.valmeria.mterm.provider.OfflineTurnoversHelper;
import net.valmeria.mterm.provider.dataobjects.LoginResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;
import net.valmeria.mterm.redirect_dialog.ApiHelper;
import net.valmeria.mterm.redirect_dialog.TextHelper;

public class LoginFragment extends BaseFragment implements View.OnClickListener, INotificationToggle, DataManager.IDataManagerListener {

    /**
     * Name of the SharedPreferences file that holds the merchant-info flag; the same name is used
     * when reading in bindViewTexts and when writing after a successful login.
     */
    public final static String SP_SHOWED_INFO_MUSTBE_MERCHANT = "showedInfoMustBeMerchant";
    /**
     * Key within that file; it is set to true after each successful online login.
     */
    private final static String KEY_SHOWED_INFO_MUSTBE_MERCHANT = "keyShowedInfoMustBeMerchant";

    private EditText passwordInput;
    private EditText usernameInput;
    private EditText dealerNumberInput;
    /**
     * State of the eye toggle; it starts false so the password field opens masked with asterisks.
     */
    private boolean passwordVisible = false;
    private ImageView showPasswordToggle;
    /**
     * Assigned only in showDialog and kept so that the close icon and onDestroy can dismiss the
     * current dialog.
     */
    private AlertDialog loginDialog;
    private LoginListener loginListener;
    private Button quickLoginButton;
    /**
     * Created in onCreateView before bindViewTexts reads the saved username and dealer number from
     * it.
     */
    private UserConfig userConfig;

    /**
     * Set by tryOfflineLogin when stored credentials match; the failure callback of the endpoint
     * probe reads it to decide whether to let the user in without the server.
     */
    private boolean offlineLoginAttempted = false;
    /**
     * Stops a second attemptLogin from sending another login request while one is pending; both
     * callbacks clear it, but only for a LoginResponse.
     */
    private boolean loginInProgress = false;

    /**
     * Snapshots of the inputs taken at the time of attemptLogin, so later edits to the fields
     * don't change what the offline check compares or what gets stored after success.
     */
    private String enteredPassword, enteredUsername, enteredDealerNumber;

    private TextView offlineNotice;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "Login";
    }


    /**
     * Ignores str and only reveals the offline notice; the null guard covers calls that arrive
     * before onCreateView has bound the view.
     */
    @Override
    public void showIErrorNotification(String str) {
        if (offlineNotice != null) offlineNotice.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideINotification() {
        if (offlineNotice != null) offlineNotice.setVisibility(View.GONE);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        final Button loginButton = (Button) rootView.findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(this);
        userConfig = new UserConfig(getActivity());

        showPasswordToggle = (ImageView)rootView.findViewById(R.id.ivShowPassword);
        dealerNumberInput = (EditText) rootView.findViewById(R.id.etDealerNumber);
        usernameInput = (EditText) rootView.findViewById(R.id.etUsername);
        passwordInput = (EditText) rootView.findViewById(R.id.etPassword);
        // Starts masked, which matches passwordVisible being false.
        passwordInput.setTransformationMethod(new AsteriskPasswordTransformationMethod());

        quickLoginButton = (Button) rootView.findViewById(R.id.btnQuickLogin);


        showPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordVisible = !passwordVisible;

                // Saves the caret so it returns to the same spot after the input type and
                // transformation change below.
                int cursorPosition = passwordInput.getSelectionStart();
                if(passwordVisible) {
                    showPasswordToggle.setImageResource(R.drawable.ic_eye_pressed);
                    // The visible-password variation combined with a null transformation shows the
                    // password as plain text.
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordInput.setTransformationMethod(null);
                }else{
                    showPasswordToggle.setImageResource(R.drawable.ic_eye_regular);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordInput.setTransformationMethod(new AsteriskPasswordTransformationMethod());
                }
                passwordInput.setSelection(cursorPosition);
            }
        });

        passwordInput.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Reacts only to ACTION_DOWN, so one press (down plus up) starts a single login
                // instead of two; returning true consumes the Enter key.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        // Resolves to the fragment's onClick, which ignores the view and calls
                        // attemptLogin.
                        onClick(loginButton);
                        result = true;
                    }
                }
                return result;
            }
        });

        // Must run after the fields are looked up, because it writes hints and saved values into
        // them and also assigns offlineNotice.
        bindViewTexts(rootView);

        return rootView;
    }

    /**
     * Fills every label, hint and font from ResourceManager, decides whether the offline notice
     * and the quick-login button are visible, and prefills the username and dealer number from the
     * last successful login.
     */
    private void bindViewTexts(View rootView) {
        ResourceManager rm = ResourceManager.getInstance(getActivity());
        AuthenticatedDealerSummary myDealer = UserManager.getInstance(getContext()).getDealer();

        TextView tvTitle = (TextView) rootView.findViewById(R.id.tvTitleLogin);
        tvTitle.setText(rm.getString(R.string.TITLE_LOGIN));
        tvTitle.setTypeface(rm.getOpenSansLight());

        passwordInput.setHint(rm.getString(R.string.LABEL_PASSWORD));
        passwordInput.setTypeface(rm.getOpenSansRegular());

        usernameInput.setHint(rm.getString(R.string.LABEL_USERNAME));
        usernameInput.setTypeface(rm.getOpenSansRegular());

        dealerNumberInput.setHint(rm.getString(R.string.LABEL_MERCHANT_ID));
        dealerNumberInput.setTypeface(rm.getOpenSansRegular());

        Button loginButton = (Button) rootView.findViewById(R.id.btnLogin);
        loginButton.setText(rm.getString(R.string.BUTTON_LOGIN));
        loginButton.setTypeface(rm.getOpenSansRegular());

        if (quickLoginButton != null) {
            quickLoginButton.setText(rm.getString(R.string.BUTTON_SKIP_LOGIN));
            quickLoginButton.setTypeface(rm.getOpenSansRegular());
        }

        TextView tvInfoMustBeMerchant = (TextView) rootView.findViewById(R.id.tvInfoMustBeMerchant);
        offlineNotice = (TextView) rootView.findViewById(R.id.tvInfoOfflineMode);

        // The offline hint appears only when there is no internet and offline mode is configured;
        // otherwise GONE removes it from the layout.
        if (!ValmeriaHelper.isConnectedToInternet(getContext()) && ConfigSettings.OFFLINE_MODE_ACTIVE) {
            offlineNotice.setTypeface(rm.getOpenSansRegular());
            offlineNotice.setText(rm.getString(R.string.LABEL_LOGIN_OFFLINE_HINT));
            offlineNotice.setVisibility(View.VISIBLE);
        } else {
            offlineNotice.setVisibility(View.GONE);
        }

        SharedPreferences sp = getActivity().getSharedPreferences(SP_SHOWED_INFO_MUSTBE_MERCHANT, Context.MODE_PRIVATE);
        sp.getBoolean(KEY_SHOWED_INFO_MUSTBE_MERCHANT, false);

        String sessionId = UserManager.getInstance(getContext()).getSessionId();
        boolean hadValidSession = UserManager.getInstance(getContext()).hadValidSessionAtLastCheck();

        if (quickLoginButton != null) {
            // Quick login is offered only when a session ID is stored, the last session check was
            // valid and the device is connected; INVISIBLE keeps the button's space in the layout.
            if (!Helper.isNullOrEmpty(sessionId) && hadValidSession && ValmeriaHelper.isConnectedToInternet(getContext())) {
                quickLoginButton.setVisibility(View.VISIBLE);

                setQuickLoginClickListener();
            } else {
                quickLoginButton.setVisibility(View.INVISIBLE);
            }
        }

        usernameInput.setText(userConfig.getUsername());

        // The saved UserConfig value takes priority, then the stored dealer's number; a number of
        // 0 counts as absent and leaves the field blank. Example: config empty and dealer number
        // 12345 gives "12345".
        if (!Helper.isNullOrEmpty(userConfig.getDealerNumber())) {
            dealerNumberInput.setText(userConfig.getDealerNumber());
        } else {
            if (myDealer != null) {
                if (myDealer.getDealerNumber() != 0) {
                    dealerNumberInput.setText(String.valueOf(myDealer.getDealerNumber()));
                }
            }
        }


        tvInfoMustBeMerchant.setText(rm.getString(R.string.CONTENT_MTERM_SHUTDOWN_INFO));
        tvInfoMustBeMerchant.setTypeface(rm.getOpenSansRegular());

        // notice is now always shown
        (tvInfoMustBeMerchant).setVisibility(View.VISIBLE);
    }

    /**
     * Quick login skips the server and reports success directly, relying on the session checks
     * made in bindViewTexts before this listener was set.
     */
    private void setQuickLoginClickListener() {
        quickLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginListener != null) {
                    loginListener.onLoginSuccess();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        Log.d("LoginActivity", "Detaching loginfragment");

        // Dropping the listener means request callbacks that arrive after detach no longer call
        // into the host.
        passwordInput.setTransformationMethod(null);
        setLoginListener(null);

        super.onDetach();
    }

    @Override
    public void onRequestSucceeded(BaseResponse response) {
        hideProgressDialog();


        Activity activity = getActivity();
        // HIDDEN is the default, so a response that is not a LoginResponse, or a missing activity,
        // leads straight to the listener on API 21 and above.
        UTermRedirectTypeID redirectTypeId = UTermRedirectTypeID.HIDDEN;

        // The in-progress flag is cleared before the activity check, so it resets even when the
        // fragment has lost its activity.
        if (response instanceof LoginResponse) {
            loginInProgress = false;
        }

        if (response instanceof LoginResponse && activity != null) {

            SharedPreferences.Editor editor = activity.getSharedPreferences(SP_SHOWED_INFO_MUSTBE_MERCHANT, Context.MODE_PRIVATE
            ).edit();
            editor.putBoolean(KEY_SHOWED_INFO_MUSTBE_MERCHANT, true);
            editor.apply();


            LoginResponse loginResponse = (LoginResponse) response;

            // bindViewTexts reads this flag on later launches to decide whether to show quick
            // login.
            UserManager.getInstance(activity).setHadValidSessionAtLastCheck(true);

            UserManager.getInstance(activity).setDealer(loginResponse.getDealer());
            UserManager.getInstance(activity).setUsername(usernameInput.getText().toString());
            // The dealer's redirect type chooses the branch of the switch below.
            redirectTypeId = loginResponse.getDealer().getUTermRedirectTypeID();

            // Store user and merchant number because it was a successful login
            userConfig.setUsername(usernameInput.getText().toString());
            userConfig.setDealerNumber(dealerNumberInput.getText().toString());

            LockManager mLockManager = new LockManager(activity);
            mLockManager.unlock();

        }

        // Offline Mode Feature, encrypt password and decrypt in case of failure of connection test
        if (ConfigSettings.OFFLINE_MODE_ACTIVE) {
            Log.d("OfflineHelper", "Start Offline Sync from LoginFragment");

            // Tokens are refreshed first, so that unfinished turnovers carry fresh tokens before
            // all offline turnovers are sent.
            OfflineTurnoversHelper sync = new OfflineTurnoversHelper(getContext());
            sync.refreshTokensForAllTurnoversExceptFinished();
            sync.sendAllOfflineTurnovers();

            // Stores the values captured in attemptLogin; tryOfflineLogin later checks new input
            // against exactly these.
            new EncryptionHelper(getContext()).generateAndStoreCipheredLoginCredentials(enteredUsername, enteredPassword, enteredDealerNumber);
        }




        // The listener is checked when the runnable runs, so a listener cleared in onDetach is
        // skipped.
        Runnable runnable = () -> {
            if (loginListener != null) {
                loginListener.onLoginSuccess();
            }
        };

        // Below API 21 the redirect dialog is never shown and the listener is notified at once.
        if (Build.VERSION.SDK_INT < 21) {
            runnable.run();
        } else {
            switch (redirectTypeId) {
                // With null, the skip button stays hidden, so this dialog never notifies the
                // listener; the user can only close it or follow the redirect.
                case SHOW:
                    showRedirectDialog(null);
                    break;

                // Here the dialog's skip button runs the runnable and finishes the login flow.
                case SHOW_WITH_SKIP_OPTION:
                    showRedirectDialog(runnable);
                    break;

                case HIDDEN:
                    runnable.run();
                    break;
            }
        }
    }

    private void showRedirectDialog(Runnable onLoginSuccess) {
        showDialog(onLoginSuccess);
    }

    @Override
    public void onRequestFailed(BaseResponse response) {
        if (response instanceof LoginResponse) {
            loginInProgress = false;
        }

        hideProgressDialog();

        // Offline Mode Feature
        String offlineModeInfo = "";

        // Adds the offline-credentials hint only when offline with offline mode on; for example,
        // the message "X" becomes "X " followed by the hint text.
        if (!ValmeriaHelper.isConnectedToInternet(getContext()) && ConfigSettings.OFFLINE_MODE_ACTIVE) {
            offlineModeInfo = " " + ResourceManager.getInstance(getContext()).getString(R.string.CONTENT_INVALID_OFFLINE_MODE_CREDENTIALS);
        }


        showErrorNotification(response.getResultMessage() + offlineModeInfo);


    }

    /**
     * Called only after stored credentials matched. On success the device counts as online and
     * attemptLogin reruns with the current fields; on failure it counts as offline and the offline
     * login completes.
     */
    public void probeEndpoint() {
        ConnectivityHelper.probeEndpoint(getContext(), new DataManager.IDataManagerListener() {
            @Override
            public void onRequestSucceeded(BaseResponse resp) {
                UserManager.getInstance(getContext()).setIsOnlineDueToLastEndpointProbe(true);

                // Lets a BaseMTermActivity host react to the new online state.
                if (getActivity() instanceof BaseMTermActivity) {
                    ((BaseMTermActivity) getActivity()).handleConnectivityState();
                }

                attemptLogin();
            }

            @Override
            public void onRequestFailed(BaseResponse resp) {
                UserManager.getInstance(getContext()).setIsOnlineDueToLastEndpointProbe(false);

                if (getActivity() instanceof BaseMTermActivity) {
                    ((BaseMTermActivity) getActivity()).handleConnectivityState();
                }

                // If offline and offline login, then set onLoginSuccess
                if (offlineLoginAttempted && loginListener != null) {
                    loginListener.onLoginSuccess();
                }
            }
        });
    }

    /**
     * Returns true when either decryption check accepts the input, and in that case it also starts
     * the probe. The flag is reset first, so a true left over from an earlier attempt can't let a
     * failed probe log in.
     */
    public boolean tryOfflineLogin() {
        boolean offlineLogin = false;

        offlineLoginAttempted = false;

        EncryptionHelper ch = new EncryptionHelper(getContext());

        // The fallback check runs only if the first check fails.
        if (ch.decryptStoredPasswordWithEnteredPassword(enteredUsername, enteredPassword, enteredDealerNumber)
                || ch.decrytpStoredPasswordWithFallbackSolution(enteredUsername, enteredPassword, enteredDealerNumber)
                ) {

            offlineLogin = true;

            offlineLoginAttempted = true;
            probeEndpoint();
        }

        return offlineLogin;
    }

    @Override
    public void onClick(View v) {
        attemptLogin();
    }

    private void attemptLogin() {
        Activity activity = getActivity();

        // Returns quietly when detached, for example when the probe callback arrives after the
        // fragment has left.
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);

        // If any of the three fields is empty, an error is shown and nothing is sent.
        if (areInputsEmpty()) {
            showErrorNotification(ResourceManager.getInstance(getActivity()).getString(R.string.ERROR_NO_USERNAME_OR_PASSWORD));
        } else {
            enteredPassword = passwordInput.getText().toString();
            enteredUsername = usernameInput.getText().toString();
            enteredDealerNumber = dealerNumberInput.getText().toString();

            // Offline Mode: If no connection exists, try offline login; else do online login
            if (!(ConfigSettings.OFFLINE_MODE_ACTIVE && !ValmeriaHelper.isConnectedToInternet(getContext()))
                    || !tryOfflineLogin())
            {
                // Reached when offline mode is off, the device is connected, or no stored
                // credentials matched; because of short-circuiting, tryOfflineLogin runs only when
                // offline mode is on and there is no connection. Cancelling the progress dialog
                // cancels this fragment's pending requests.
                showProgressDialog(ResourceManager.getInstance(getActivity()).getString(R.string.PROGRESS_TITLE), ResourceManager.getInstance(getActivity()).getString(R.string.PROGRESS_LOGGING_IN), new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        MTermManager.getInstance(getActivity()).cancelRequests(LoginFragment.this);
                        showErrorNotification(ResourceManager.getInstance(getActivity()).getString(R.string.ERROR_CONNECTIVITY));
                    }
                });

                // The progress dialog is still shown for a repeat attempt, but no second request
                // is sent.
                if (!loginInProgress) {
                    loginInProgress = true;
                    // Reads the fields again; at this point they match the entered* snapshots.
                    MTermManager.getInstance(getActivity()).login(this, usernameInput.getText().toString(), passwordInput.getText().toString(), dealerNumberInput.getText().toString());
                }
            }
        }
    }

    /**
     * Null-safe check that returns true if any of the three fields is missing, has no text, or is
     * empty.
     */
    private boolean areInputsEmpty() {
        return (usernameInput == null
                || usernameInput.getText() == null
                || usernameInput.getText().length() == 0
                || passwordInput == null
                || passwordInput.getText() == null
                || passwordInput.getText().length() == 0
                || dealerNumberInput == null
                || dealerNumberInput.getText() == null
                || dealerNumberInput.getText().length() == 0);
    }

    public void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    private View.OnClickListener dismissDialogListener = view -> {
        if (loginDialog != null) loginDialog.dismiss();
    };

    /**
     * Launches the installed target app if the package check finds it; otherwise it opens the
     * download page in a browser.
     */
    private View.OnClickListener redirectListener = view -> {
        boolean isUtermAppInstalled = ApiHelper.isPackageInstalled("com.cashbackworld.uterm", getActivity().getPackageManager());

        if (isUtermAppInstalled) {
            ApiHelper.launchApp(getActivity(), "com.cashbackworld.uterm");
        } else {
            ApiHelper.launchBrowser(getActivity(), "https://app-download.example/terminal");
        }
    };

    /**
     * Builds a new dialog on each call and replaces the stored reference, so dismiss calls act
     * only on the latest dialog.
     */
    public void showDialog(@Nullable Runnable onLoginSuccess) {
        loginDialog = new AlertDialog.Builder(getActivity())
                .setView(buildRedirectDialogView(onLoginSuccess))
                .create();
        loginDialog.show();
    }

    private View buildRedirectDialogView(@Nullable Runnable onLoginSuccess) {
        View view = View.inflate(getActivity(), R.layout.dialog_redirect, null);
        ImageView closeView = (ImageView) view.findViewById(R.id.close);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView descriptionView1 = (TextView) view.findViewById(R.id.description1);
        TextView descriptionView2 = (TextView) view.findViewById(R.id.description2);
        TextView descriptionView3 = (TextView) view.findViewById(R.id.description3);
        TextView greetingsView = (TextView) view.findViewById(R.id.greeting);
        Button button = (Button) view.findViewById(R.id.button);
        TextView skip = (TextView) view.findViewById(R.id.skip);
        ResourceManager rm = ResourceManager.getInstance(getContext());

        closeView.setImageResource(R.drawable.ic_close_black_24dp);
        closeView.setOnClickListener(dismissDialogListener);
        imageView.setImageResource(R.drawable.dialog_redirect_image);
        titleView.setText(rm.getString(R.string.TITLE_REDIRECT_TO_UTERM));
        descriptionView1.setText(rm.getString(R.string.CONTENT_REDIRECT_TO_UTERM_PART1));

        // The middle paragraph is parsed as HTML, and LinkMovementMethod makes its link tappable.
        descriptionView2.setText(Html.fromHtml(buildRedirectLinkText()));
        descriptionView2.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView3.setText(rm.getString(R.string.CONTENT_REDIRECT_TO_UTERM_PART3));
        greetingsView.setText(rm.getString(R.string.CONTENT_REDIRECT_TO_UTERM_GREETINGS));
        button.setText(rm.getString(R.string.BUTTON_UTERM_REDIRECT));
        button.setOnClickListener(redirectListener);
        skip.setText(rm.getString(R.string.BUTTON_NEXT));

        configureSkipButton(skip, onLoginSuccess);

        return view;
    }

    /**
     * Passes the part-two text, the FAQ link and the two placeholder markers to TextHelper; the
     * caller parses the returned string as HTML.
     */
    private String buildRedirectLinkText() {
        ResourceManager rm = ResourceManager.getInstance(getActivity());
        return TextHelper.getHyperLinkText(rm.getString(R.string.CONTENT_REDIRECT_TO_UTERM_PART2),
                rm.getString(R.string.REDIRECT_FAQ_LINK),
                "{0}",
                "{1}"
        );
    }

    /**
     * A null runnable hides the skip button. Otherwise the button runs the runnable, and the
     * dialog stays open.
     */
    private void configureSkipButton(@NonNull TextView skip, @Nullable Runnable onLoginSuccess) {
        if (onLoginSuccess == null) {
            skip.setVisibility(View.INVISIBLE);
        } else {
            skip.setVisibility(View.VISIBLE);
            skip.setOnClickListener(view -> onLoginSuccess.run());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so its window isn't left attached after the fragment is destroyed.
        if (loginDialog != null) loginDialog.dismiss();
    }

    /**
     * Shows every character as '*' and keeps the length, so caret positions still match the real
     * text.
     */
    public static class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new MaskedCharSequence(source);
        }

        /**
         * Wraps the live source instead of copying it, so the masked length follows edits.
         */
        private class MaskedCharSequence implements CharSequence {

            private CharSequence source;

            public MaskedCharSequence(CharSequence source) {
                this.source = source;
            }

            @Override
            public char charAt(int index) {
                return '*';
            }

            @Override
            public int length() {
                // Delegating the length keeps the mask as long as the real text; for example,
                // "abc" is shown as "***".
                return source.length();
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return source.subSequence(start, end);
            }
        }
    }

    /**
     * Notified after a successful online login, on quick login, on the redirect dialog's skip
     * button, or when an offline login's endpoint probe fails.
     */
    public interface LoginListener {
        public void onLoginSuccess();
    }
}
