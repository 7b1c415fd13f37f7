/*
 * Reads an address from the layout's field and asks the server, on the thread pool, to send a
 * reset mail. Once the response arrives, the screen shows a success message and closes.
 */
package com.calrenor.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.shub779app.R;
import com.calrenor.sdk.activities.CommonActivity;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.registration.ForgotPasswordRequest;
import com.calrenor.tasks.ForgotPasswordTask;

/**
 * Asks the server to mail a password reset to the given address.
 */
public class ForgotPassword extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        EditText email = findViewById(R.id.forgot_email);
        findViewById(R.id.forgot_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed; the address is not otherwise checked here.
                new ForgotPasswordTask(ForgotPassword.this)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ForgotPasswordRequest(email.getText().toString().trim()));
            }
        });
    }

    public void onForgotPasswordResponse(Response response) {
        // The success text is shown without reading the response's contents.
        showMessage(getString(R.string.FORGOT_PASSWORD_PAGE_SUCCESS_MSG));
        finish();
    }
}
