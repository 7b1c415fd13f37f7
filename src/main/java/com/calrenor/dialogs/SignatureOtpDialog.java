/*
 * Collects a one-time passcode for a signature field and then submits the signature with it.
 * onCreateDialog copies the package workflow, field, document, signature image, password, reason,
 * OTP length, retry duration, server and capacity from the arguments into fields that the button
 * handlers and submitSignature read later, so the dialog must be built before submitSignature is
 * called. Resend and submit both dismiss the dialog first. Then, if the stored access token has
 * expired, they refresh it through LoginManager before starting SignatureOtpTask or
 * SignDocumentTask; otherwise they start the task at once. The resend link stays disabled until
 * the retry duration has elapsed.
 */
package com.calrenor.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrenor.account.AppPreferences;
import com.calrenor.core.AppStrings;
import com.calrenor.core.IdRes;
import com.calrenor.core.LayoutRes;
import com.calrenor.account.AccountHelper;
import com.calrenor.account.BrandingController;
import com.calrenor.account.LoginManager;
import com.calrenor.util.TokenUtils;
import com.calrenor.sdk.activities.BaseDocumentViewer;
import com.calrenor.sdk.activities.CommonActivity;
import com.calrenor.sdk.activities.PackageSigner;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;
import com.calrenor.sdk.apis.v3.documents.SignDocument;
import com.calrenor.sdk.apis.v3.permissions.SignatureOtp;
import com.calrenor.sdk.apis.v3.recipients.responses.GetWorkflowDetailsResponse;
import com.calrenor.sdk.apis.v3.settings.responses.SignatureSettingsResponse;
import com.calrenor.sdk.asynctasks.v3.documents.SignDocumentTask;
import com.calrenor.sdk.asynctasks.v3.permissions.SignatureOtpTask;

public class SignatureOtpDialog extends BaseOtpDialog {
    /**
     * Supplies the package id for every OTP and signing request, and is read from the
     * "workflow_details" argument in onCreateDialog.
     */
    private GetWorkflowDetailsResponse workflowDetails;
    private String fieldName;
    private String mobileNumber;
    /**
     * Chooses the resend and submit path: "in_person", "signature" or "electronic_signature". Any
     * other value matches no case, so the dialog is dismissed without any request being sent.
     */
    private String fieldType;
    private String documentId;
    private String signatureImage;
    private String password;
    private String reason;
    /**
     * Source of the signing location and contact information; it must be non-null and have a
     * signature section when submitSignature runs.
     */
    private SignatureSettingsResponse signatureSettings;
    /**
     * serverName and signingCapacity are optional and are only copied onto the signing request
     * when they are non-null.
     */
    private String serverName;
    private String signingCapacity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press and outside touches cannot close the dialog, so it can only be left through
        // its buttons.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        SpannableString string = new SpannableString(getString(AppStrings.signatureOtpTitle).toUpperCase());
        string.setSpan(new ForegroundColorSpan(BrandingController.getColorOne()), 0, getString(AppStrings.signatureOtpTitle).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setTitle(string);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(LayoutRes.signatureOtpDialog, null);

        // The arguments are read here rather than in onCreate, so these fields are only populated
        // once the dialog has been built.
        workflowDetails = (GetWorkflowDetailsResponse) getArguments().get("workflow_details");
        fieldName = getArguments().getString("field_name");
        mobileNumber = getArguments().getString("mobile_number");
        fieldType = getArguments().getString("field_type");
        documentId = getArguments().getString("document_id");
        signatureImage = getArguments().getString("signature_image");
        password = getArguments().getString("password");
        reason = getArguments().getString("reason");

        // otpLength and otpRetryDuration are inherited fields; otpLength is passed to setOtpLength
        // once the input view is found.
        otpLength = getArguments().getInt("otp_length");
        otpRetryDuration = getArguments().getInt("otp_retry_duration");
        serverName = getArguments().getString("server_name");
        signingCapacity = getArguments().getString("signing_capacity");

        // A retry duration of 0, whether missing or zero, falls back to the account's service-plan
        // SMS retry duration. With no account detail it stays 0, and resend becomes available
        // almost immediately.
        if (otpRetryDuration == 0) {
            if (AccountHelper.getAccountDetail(getActivity()) != null) {
                otpRetryDuration = AccountHelper.getAccountDetail(getActivity()).getServicePlan().getSettings().getSmsOtpRetryDuration();
            }
        }

        signatureSettings = (SignatureSettingsResponse) getArguments().getSerializable("signature_settings");

        TextView otpView = view.findViewById(IdRes.otpMessage);
        // The number is shown through TokenUtils.maskMobileNumber rather than in full.
        otpView.setText(getString(AppStrings.otpMobileNumberLabel) + " " + TokenUtils.maskMobileNumber(mobileNumber));

        resendButton = view.findViewById(IdRes.resendOtp);
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is captured before dismiss so that the login callbacks, which run
                // later, still have it after the fragment may have been detached.
                final Activity activity = getActivity();
                dismiss();
                switch (fieldType) {
                    case "in_person":
                        // Refresh the access token first if it has expired
                        if (TokenUtils.isTokenExpired(AppPreferences.getLong("expires_in", 0))) {
                            LoginManager.getInstance().startLoginWithUser(getActivity(), "refresh_token");
                            LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {
                                @Override
                                public void onSuccess(AuthenticationResponse response) {
                                    // After a successful refresh the OTP is requested again for
                                    // the same package, document and field. A failed refresh goes
                                    // to handleAuthenticationFailure, which requires the host to
                                    // be a CommonActivity.
                                    SignatureOtp signatureOtp = new SignatureOtp(workflowDetails.getPackageId(), documentId, fieldName);
                                    new SignatureOtpTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, signatureOtp);
                                }

                                @Override
                                public void onFailure(AuthenticationResponse response) {
                                    ((CommonActivity)activity).handleAuthenticationFailure(response);
                                }
                            });
                        } else {
                            SignatureOtp signatureOtp = new SignatureOtp(workflowDetails.getPackageId(), documentId, fieldName);
                            new SignatureOtpTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, signatureOtp);
                        }
                        break;
                    // Both signature types use the same resend flow as in-person signing.
                    case "signature":
                    case "electronic_signature":
                        if (TokenUtils.isTokenExpired(AppPreferences.getLong("expires_in", 0))) {
                            LoginManager.getInstance().startLoginWithUser(getActivity(), "refresh_token");
                            LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {
                                @Override
                                public void onSuccess(AuthenticationResponse response) {
                                    SignatureOtp signatureOtp = new SignatureOtp(workflowDetails.getPackageId(), documentId, fieldName);
                                    new SignatureOtpTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, signatureOtp);
                                }

                                @Override
                                public void onFailure(AuthenticationResponse response) {
                                    ((CommonActivity)activity).handleAuthenticationFailure(response);
                                }
                            });
                        } else {
                            SignatureOtp signatureOtp = new SignatureOtp(workflowDetails.getPackageId(), documentId, fieldName);
                            new SignatureOtpTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, signatureOtp);
                        }
                        break;
                }
            }
        });

        // Resend starts disabled and grey so that a new code cannot be requested before the retry
        // window ends.
        resendButton.setEnabled(false);
        resendButton.setTextColor(Color.GRAY);

        // Re-enable resending once the retry duration has passed
        resendButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed task can outlive the dialog; once the fragment is detached,
                // getActivity() is null and the button is left untouched.
                if (resendButton == null || getActivity() == null) return;

                // The delay is otpRetryDuration seconds times 1000, so a duration of 30 re-enables
                // the button after 30000 ms.
                resendButton.setEnabled(true);
                resendButton.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_blue_light));
            }
        }, otpRetryDuration * 1000);


        otpInput = view.findViewById(IdRes.otpInput);
        // The dialog itself is registered as the TextWatcher, so input changes go to the watcher
        // methods it inherits.
        otpInput.addTextChangedListener(this);
        setOtpLength(otpLength);

        builder.setView(view);
        // The null listener is a placeholder; the real submit handler is attached in onShow so
        // that an empty entry can keep the dialog open.
        builder.setPositiveButton(AppStrings.submit, null);
        builder.setNegativeButton(AppStrings.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty entry only shows an error and the dialog stays open, because
                        // this listener replaces AlertDialog's automatic dismissal.
                        if (otpInput.getText().toString().isEmpty()) {
                            otpInput.setError(getString(AppStrings.otpRequiredError));
                        } else {
                            // Dashes are stripped before the code is handed on, so "123-456"
                            // becomes "123456"; submitSignature strips them the same way.
                            if (getActivity() instanceof PackageSigner) {
                                ((PackageSigner)getActivity()).setOtp(otpInput.getText().toString().replace("-", ""));
                            }

                            // As with resend, the activity is captured before dismiss for use by
                            // the login callbacks.
                            final Activity activity = getActivity();
                            dismiss();

                            switch (fieldType) {
                                case "in_person":
                                    if (TokenUtils.isTokenExpired(AppPreferences.getLong("expires_in", 0))) {
                                        LoginManager.getInstance().startLoginWithUser(getActivity(), "refresh_token");
                                        LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {
                                            @Override
                                            public void onSuccess(AuthenticationResponse response) {
                                                submitSignature(activity);
                                            }

                                            @Override
                                            public void onFailure(AuthenticationResponse response) {
                                                ((CommonActivity)activity).handleAuthenticationFailure(response);
                                            }
                                        });
                                    } else {
                                        submitSignature();
                                    }
                                    break;
                                case "signature":
                                case "electronic_signature":
                                    // When the viewer has form fields, this dialog does not submit
                                    // the signature itself. fillFormFields is called instead, and
                                    // no token check is made here.
                                    if (((BaseDocumentViewer)getActivity()).hasAnyFormFields()) {
                                        ((BaseDocumentViewer)getActivity()).fillFormFields(false, true, false);
                                    } else {
                                        if (TokenUtils.isTokenExpired(AppPreferences.getLong("expires_in", 0))) {
                                            LoginManager.getInstance().startLoginWithUser(getActivity(), "refresh_token");
                                            LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {
                                                @Override
                                                public void onSuccess(AuthenticationResponse response) {
                                                    submitSignature(activity);
                                                }

                                                @Override
                                                public void onFailure(AuthenticationResponse response) {
                                                    ((CommonActivity)activity).handleAuthenticationFailure(response);
                                                }
                                            });
                                        } else {
                                            submitSignature();
                                        }
                                    }
                                    break;
                            }

                            // Runs after dismiss on every non-empty submit, whichever branch was
                            // taken.
                            TokenUtils.hideKeyboard(getActivity());
                        }
                    }
                });
            }
        });

        // This call replaces the mode set right after create and adds pan adjustment, so the
        // focused input is kept visible when the keyboard opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        return dialog;
    }

    /**
     * Public entry point that signs with the fragment's current activity. It relies on
     * onCreateDialog having filled the fields and the OTP input.
     */
    public void submitSignature() {
        submitSignature(getActivity());
    }

    private void submitSignature(Activity activity) {
        // Builds the signing request from the fields read in onCreateDialog, plus the
        // dash-stripped text held by otpInput.
        SignDocument signDocument = new SignDocument(workflowDetails.getPackageId(), documentId, fieldName, signatureImage);
        signDocument.setPassword(password);
        signDocument.setReason(reason);
        signDocument.setLocation(signatureSettings.getSignature().getSigningLocation());
        signDocument.setContactInfo(signatureSettings.getSignature().getContactInformation());
        signDocument.setOtp(otpInput.getText().toString().replace("-", ""));

        // Optional values are only set when supplied; otherwise they are left unset on the
        // request.
        if (signingCapacity != null) {
            signDocument.setSigningCapacity(signingCapacity);
        }

        if (serverName != null) {
            signDocument.setServerName(serverName);
        }

        // Unlike the OTP request, this task is started with execute() and no explicit executor.
        new SignDocumentTask(activity).execute(signDocument);
    }
}
