/*
 * Builds the profile form in code and fills it from the stored profile, at once and again after a
 * fresh profile is fetched. Saving sends job title, company and mobile number together. The photo
 * button picks an image, reads it whole into memory and uploads it as base64. The verify button
 * starts an SMS OTP for the typed number, and showOtpVerification collects the code and sends it
 * with that same number.
 */
package com.calrenor.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.shub779app.R;
import com.calrenor.account.AppPreferences;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.authentication.AuthenticationViaOTP;
import com.calrenor.sdk.apis.authentication.OtpVerification;
import com.calrenor.sdk.apis.v3.account.Profile;
import com.calrenor.sdk.apis.v3.account.UpdateProfile;
import com.calrenor.sdk.apis.v3.account.UpdateProfileImage;
import com.calrenor.sdk.apis.v3.account.responses.ProfileResponse;
import com.calrenor.sdk.asynctasks.v3.account.ProfileTask;
import com.calrenor.sdk.asynctasks.v3.account.UpdateProfileTask;
import com.calrenor.tasks.OtpAuthenticationTask;
import com.calrenor.tasks.OtpVerificationTask;
import com.calrenor.tasks.UpdateProfileImageTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Profile: job title, company and mobile number (filled from the stored profile, refreshed on
 * opening), a new profile photo (picked image, sent as base64) and verification of the mobile
 * number by an SMS OTP.
 */
public class EditGeneral extends AppActivity {
    /**
     * Request code checked in onActivityResult to tell the image pick apart from other results.
     */
    private static final int PICK_IMAGE = 1;
    private EditText mobileNumber, jobTitle, company;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button photo = new Button(this);
        photo.setText(R.string.profile_photo);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GET_CONTENT with an image MIME type lets any installed picker return a content
                // URI.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
            }
        });
        root.addView(photo);
        mobileNumber = new EditText(this);
        mobileNumber.setHint(R.string.otpMobileNumberLabel);
        mobileNumber.setInputType(InputType.TYPE_CLASS_PHONE);
        root.addView(mobileNumber);
        Button verify = new Button(this);
        verify.setText(R.string.submit);
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mobileNumber.getText().toString();
                // Only an empty field is rejected; a number made of spaces passes on to the OTP
                // request.
                if (phone.isEmpty()) {
                    mobileNumber.setError(getString(R.string.mobileNumberRequired));
                } else {
                    new OtpAuthenticationTask(EditGeneral.this, phone).execute(new AuthenticationViaOTP(phone));
                }
            }
        });
        root.addView(verify);
        jobTitle = new EditText(this);
        jobTitle.setHint(R.string.job_title);
        root.addView(jobTitle);
        company = new EditText(this);
        company.setHint(R.string.company_name);
        root.addView(company);
        Button save = new Button(this);
        save.setText(R.string.SETTINGS_PAGE_BUTTON_SAVE);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument goes as null. The three fields are sent as typed, including a
                // mobile number that has not gone through OTP verification.
                new UpdateProfileTask(EditGeneral.this).execute(new UpdateProfile(null, jobTitle.getText().toString(),
                        company.getText().toString(), mobileNumber.getText().toString()));
            }
        });
        root.addView(save);
        setContentView(root);
        // The first call shows the stored profile without waiting. The task's callback calls it
        // again, so any text typed before the fetch ends is overwritten by the stored values.
        showProfile();
        new ProfileTask(this) {
            @Override
            protected void onPostExecute(ProfileResponse response) {
                super.onPostExecute(response);
                showProfile();
            }
        }.execute(new Profile());
    }

    private void showProfile() {
        ProfileResponse profile = AppPreferences.loadProfile(this);
        // Without a stored profile or its general section, the fields stay as they are.
        if (profile != null && profile.getGeneral() != null) {
            mobileNumber.setText(profile.getGeneral().getMobileNumber());
            jobTitle.setText(profile.getGeneral().getJobTitle());
            company.setText(profile.getGeneral().getCompanyName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // try-with-resources closes the stream whether or not reading fails.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Copies in 8192-byte chunks until read returns -1. For example, a 20,000-byte
                // image takes reads of 8192, 8192 and 3616 bytes.
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; )
                    out.write(buffer, 0, n);
                // NO_WRAP keeps the base64 free of line breaks. Those 20,000 bytes become 26,668
                // characters, four for every three bytes rounded up.
                new UpdateProfileImageTask(this).execute(new UpdateProfileImage(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)));
            } catch (IOException e) {
                // A read failure shows a generic error and uploads nothing.
                showErrorMessage(getString(R.string.genericError));
            }
        }
    }

    /**
     * Asks for the OTP sent to phone and verifies it.
     */
    public void showOtpVerification(final String phone) {
        // Uses a numeric keyboard for the code. Cancel just closes the dialog and nothing is sent.
        final EditText otp = new EditText(this);
        otp.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(this)
                .setTitle(R.string.signatureOtpTitle)
                .setView(otp)
                .setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new OtpVerificationTask(EditGeneral.this, phone).execute(new OtpVerification(otp.getText().toString()));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public void onProfileUpdated(Response response) {
        // Only shows a confirmation; the screen stays open after saving.
        showMessage(getString(R.string.settings_saved));
    }
}
