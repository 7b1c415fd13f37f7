/*
 * Edits a document's certification policy: whether certification is enabled, which permission
 * level applies and whether the form is locked. onCreate reads the document and a workflow-lock
 * flag from the Intent, then bindViews shows one radio button per allowed permission and loads the
 * stored policy into the views, initListeners ties the lock switch to the "no changes allowed"
 * choice, and tintSwitches colours the controls, in that order. On save the checked button's label
 * is mapped to an API value, and submitPolicy sends the update on a background task, refreshing
 * the login first if the token has expired.
 */
package com.calrenor.sdk.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.calrenor.account.LoginManager;
import com.calrenor.account.PackageCreator;
import com.calrenor.account.AppPreferences;
import com.calrenor.core.AppStrings;
import com.calrenor.core.IdRes;
import com.calrenor.core.LayoutRes;
import com.calrenor.core.MenuRes;
import com.calrenor.core.ThemeColors;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;
import com.calrenor.sdk.apis.v3.documents.UpdateDocumentCertifyPolicy;
import com.calrenor.sdk.apis.v3.recipients.responses.GetWorkflowDetailsResponse;
import com.calrenor.sdk.asynctasks.v3.documents.UpdateDocumentCertifyPolicyTask;
import com.calrenor.util.TokenUtils;

import java.util.ArrayList;

public class CertifyDocument extends CommonActivity {

    private View permissionDetails;
    private Switch enabledSwitch;
    private Switch lockSwitch;
    private TextView permissionLabel;
    /**
     * API value of the checked permission, set in onOptionsItemSelected just before submitPolicy
     * reads it; it is empty when no button is checked or the label matches none of the three known
     * strings.
     */
    private String permission;

    /**
     * When true, onCreateOptionsMenu hides the save action, so no update can be started from the
     * menu.
     */
    private boolean workflowLocked = false;
    private RadioGroup permissionGroup;
    /**
     * Holds only the radio buttons made visible in bindViews, in first, second, third order; the
     * initial check loop and the per-button listeners walk this list rather than the whole group.
     */
    private ArrayList<RadioButton> permissionButtons;

    private GetWorkflowDetailsResponse.Documents documents;

    /**
     * Forces the form lock on and stops the user turning it off, then recolours the label; it runs
     * whenever "no changes allowed" becomes the checked permission.
     */
    private void setLockedOn(){
        lockSwitch.setChecked(true);
        lockSwitch.setEnabled(false);
        permissionLabel.setTextColor(getResources().getColor(ThemeColors.lockedTextColor));
    }
    /**
     * Makes the lock switch editable again but leaves its checked state alone, so a lock forced on
     * earlier stays on until the user turns it off.
     */
    private void setLockedOff(){
        lockSwitch.setEnabled(true);
        permissionLabel.setTextColor(getResources().getColor(ThemeColors.unlockedTextColor));
    }

    /**
     * Radio button tint lists need API 21 (LOLLIPOP), so all three buttons, hidden ones included,
     * are tinted only there, while both switch thumbs are tinted through DrawableCompat on every
     * version.
     */
    @Override
    public void tintSwitches() {
        super.tintSwitches();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((RadioButton) findViewById(IdRes.secondPermissionButton)).setButtonTintList(getRadioTintList());
            ((RadioButton) findViewById(IdRes.thirdPermissionButton)).setButtonTintList(getRadioTintList());
            ((RadioButton) findViewById(IdRes.firstPermissionButton)).setButtonTintList(getRadioTintList());

        }
        androidx.core.graphics.drawable.DrawableCompat.setTint(enabledSwitch.getThumbDrawable(), themeColor);
        androidx.core.graphics.drawable.DrawableCompat.setTint(lockSwitch.getThumbDrawable(), themeColor);


    }

    @Override
    protected void bindViews() {
        super.bindViews();

        permissionGroup = findViewById(IdRes.permissionRadioGroup);

        permissionButtons = new ArrayList<>();
        // Index i picks the layout button: 0 the first, 1 the second, 2 the third. Only the count
        // of allowed_permissions matters, since buttons keep their layout labels. Example: with
        // two allowed permissions, i=0 and i=1 pass the length check, so the first and second
        // buttons and dividers become visible; anything beyond three entries is ignored.
        for (int i = 0; i < 3; i++) {
            if (i < documents.getCertify().getAllowed_permissions().length) {
                if (i == 1) {
                    permissionButtons.add((RadioButton) findViewById(IdRes.secondPermissionButton));
                    findViewById(IdRes.secondPermissionDivider).setVisibility(View.VISIBLE);
                    findViewById(IdRes.secondPermissionButton).setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    permissionButtons.add((RadioButton) findViewById(IdRes.thirdPermissionButton));
                    findViewById(IdRes.thirdPermissionDivider).setVisibility(View.VISIBLE);
                    findViewById(IdRes.thirdPermissionButton).setVisibility(View.VISIBLE);
                } else {
                    permissionButtons.add((RadioButton) findViewById(IdRes.firstPermissionButton));
                    findViewById(IdRes.firstPermissionDivider).setVisibility(View.VISIBLE);
                    findViewById(IdRes.firstPermissionButton).setVisibility(View.VISIBLE);
                }
            }
        }

        enabledSwitch = findViewById(IdRes.certifySwitch);
        lockSwitch = findViewById(IdRes.lockFormSwitch);
        permissionDetails = findViewById(IdRes.certifyOptionsLayout);
        permissionLabel = findViewById(IdRes.lockFormLabel);

        // Loads the stored policy into the views before initListeners attaches its listeners, so
        // these changes run none of them. The button whose label maps to the stored permission is
        // checked, and if that is the "no changes allowed" button the lock is forced on.
        enabledSwitch.setChecked(documents.getCertify().isEnabled());
        for (int i=0; i<permissionButtons.size(); i++){
            if (permissionToApiValue(permissionButtons.get(i).getText().toString())
                .equals(documents.getCertify().getPermission()))
            {
                permissionButtons.get(i).setChecked(true);
            }
            if (permissionButtons.get(i).getText().toString()
                    .equals(getString(AppStrings.noChangesAllowed))){
                if (permissionButtons.get(i).isChecked()){
                    setLockedOn();
                }
            }
        }
        // The options panel shows only while certification is enabled; the enabledSwitch listener
        // keeps it in step afterwards.
        if (documents.getCertify().isEnabled()){
            permissionDetails.setVisibility(View.VISIBLE);
        } else {
            permissionDetails.setVisibility(View.GONE);
        }

        // This runs after the permission loop, so the stored form-lock flag decides the lock
        // switch's checked state unless the loop forced the lock on for a certified document.
        lockSwitch.setChecked(documents.isFormLocked() || (enabledSwitch.isChecked() && !lockSwitch.isEnabled()));
    }


    /**
     * Each change to a switch or the radio group calls markChanged(true). Turning certification on
     * forces the lock again if "no changes allowed" is checked; turning it off just makes the lock
     * switch editable, keeping its state.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        enabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    permissionDetails.setVisibility(View.VISIBLE);
                }
                else {
                    permissionDetails.setVisibility(View.GONE);
                }
                markChanged(true);

                if (isChecked){
                    for (RadioButton permissionButton : permissionButtons) {
                        if (permissionButton.getText().toString()
                                .equals(getString(AppStrings.noChangesAllowed))) {
                            if (permissionButton.isChecked()) {
                                setLockedOn();
                            }
                        }
                    }
                }
                else {
                    setLockedOff();
                }
            }
        });

        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                markChanged(true);
            }
        });

        permissionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                markChanged(true);
            }
        });

        // Each visible button gets its own listener: checking "no changes allowed" forces the lock
        // on, and checking any other button frees the lock switch without unchecking it. Both
        // ignore the unchecked event, so on a change of choice the newly checked button decides
        // the lock.
        for (RadioButton permissionButton : permissionButtons) {
            if (permissionButton.getText().toString().equals(getString(AppStrings.noChangesAllowed))) {
                permissionButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            setLockedOn();
                        }
                    }
                });
            } else {
                permissionButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            setLockedOff();
                        }
                    }
                });
            }
        }

    }

    /**
     * Compares a button's displayed text with the three string resources to find the constant the
     * API expects; any other text gives an empty string. Example: the text of
     * AppStrings.formFillingAllowed gives FORM_FILLING_ALLOWED.
     */
    public String permissionToApiValue(String permission){
        if (permission.equals(getString(AppStrings.noChangesAllowed))){
            return "NO_CHANGES_ALLOWED";
        } else if (permission.equals(getString(AppStrings.formFillingAllowed))){
            return "FORM_FILLING_ALLOWED";
        } else if (permission.equals(getString(AppStrings.formFillingWithAnnotationsAllowed))){
            return "FORM_FILLING_WITH_ANNOTATIONS_ALLOWED";
        } else {
            return "";
        }
    }

    /**
     * Builds the policy from the package id, document id, both switch states and the permission
     * field, then runs UpdateDocumentCertifyPolicyTask on the thread pool. If the stored expiry
     * says the token has expired, it first logs in with the refresh token and builds the request
     * only in onSuccess, so the switches are read after authentication; a failed refresh goes to
     * handleAuthenticationFailure and nothing is sent.
     */
    public void submitPolicy(){
        if (TokenUtils.isTokenExpired(AppPreferences.getLong("expires_in", 0L))) {
            LoginManager.getInstance().startLoginWithUser(this, "refresh_token");
            LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {
                @Override
                public void onSuccess(AuthenticationResponse response) {
                    UpdateDocumentCertifyPolicy policy = new UpdateDocumentCertifyPolicy(PackageCreator.getInstance(CertifyDocument.this).getPackageId(), documents.getDocumentId(), enabledSwitch.isChecked(), lockSwitch.isChecked(), permission);
                    new UpdateDocumentCertifyPolicyTask(CertifyDocument.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, policy);
                }
                @Override
                public void onFailure(AuthenticationResponse response) {
                    handleAuthenticationFailure(response);
                }
            });
        } else {
            UpdateDocumentCertifyPolicy policy = new UpdateDocumentCertifyPolicy(PackageCreator.getInstance(CertifyDocument.this).getPackageId(), documents.getDocumentId(), enabledSwitch.isChecked(), lockSwitch.isChecked(), permission);
            new UpdateDocumentCertifyPolicyTask(CertifyDocument.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, policy);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityCertifyDocument);

        Toolbar toolbar = findViewById(IdRes.toolbar);
        toolbar.setTitle(getString(AppStrings.certifyDocumentTitle).toUpperCase());
        setSupportActionBar(toolbar);
        applyToolbarStyle(toolbar);

        // documents must be non-null before bindViews, which dereferences it. A missing
        // workflow-lock extra means unlocked.
        documents = (GetWorkflowDetailsResponse.Documents) getIntent().getSerializableExtra("document_object");
        workflowLocked = getIntent().getBooleanExtra("is_workflow_locked",false);


        // tintSwitches tints enabledSwitch and lockSwitch, so it must come after bindViews
        // assigns them.
        bindViews();
        initListeners();

        tintSwitches();

    }

    /**
     * Hides save for a locked workflow, so the save branch of onOptionsItemSelected is reached
     * only when workflowLocked is false.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.saveMenu, menu);
        markChanged(false);
        MenuItem item = menu.findItem(IdRes.actionSave);
        if ( workflowLocked ){
            item.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home returns early; save turns the checked button into the permission field before
     * submitPolicy, with View.NO_ID (nothing checked) giving an empty string, and then falls
     * through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == IdRes.actionSave) {
            int radioButtonID = permissionGroup.getCheckedRadioButtonId();
            permission = radioButtonID == View.NO_ID ? ""
                    : permissionToApiValue(((RadioButton)permissionGroup.findViewById(radioButtonID)).getText().toString());
            submitPolicy();
        }
        return super.onOptionsItemSelected(item);
    }

    private void markChanged(boolean changed){
    }

    /**
     * If TokenUtils.isResponseValid rejects the response, the screen stays open; otherwise it
     * shows a confirmation, returns RESULT_OK with an empty Intent and closes.
     */
    public void onPolicyUpdated(Response response) {
        if (!TokenUtils.isResponseValid(response, this)) {
            return;
        }

        showMessage(getString(AppStrings.certifyPolicyUpdated));
        setResult(RESULT_OK,new Intent());
        finish();

    }

}
