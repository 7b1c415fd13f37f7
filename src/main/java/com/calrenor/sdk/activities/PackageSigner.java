/*
 * Collects a signature, initials or in-person signature for one document field and submits it
 * along the path its field type and signing server require. onCreate reads intent extras and
 * stored settings and builds the capacity, design, witness and reason controls. On the sign
 * action, CSC servers fetch credential info, authorise by OAuth, PIN or OTP, and sign with the SAD
 * or a signed hash; other servers log in by password, directory or SSO, optionally confirm an OTP,
 * and send one sign request. Steps hand state to later ones through fields here and the shared
 * SigningSession.
 */
package com.calrenor.sdk.activities;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.calrenor.account.AppPreferences;
import com.calrenor.core.AppStrings;
import com.calrenor.core.IdRes;
import com.calrenor.core.LayoutRes;
import com.calrenor.core.MenuRes;
import com.calrenor.core.PackageStatus;
import com.calrenor.core.adapters.StyledArrayAdapter;
import com.calrenor.core.image.loader.ImageLoader;
import com.calrenor.account.AccountFetcher;
import com.calrenor.account.AccountHelper;
import com.calrenor.account.BrandingController;
import com.calrenor.account.LoginManager;
import com.calrenor.account.SigningSession;
import com.calrenor.account.oauth.OAuthConsentLauncher;
import com.calrenor.core.ui.dialogs.AuthTypeDialog;
import com.calrenor.core.ui.dialogs.ConfirmAuthDialog;
import com.calrenor.dialogs.SignatureOtpDialog;
import com.calrenor.core.ui.dialogs.SignerPickerDialog;
import com.calrenor.util.DialogUtils;
import com.calrenor.util.SdkLogger;
import com.calrenor.util.TokenUtils;
import com.calrenor.sdk.apis.authentication.AuthenticateSSO;
import com.calrenor.sdk.apis.authentication.LoginAuthentication;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;
import com.calrenor.sdk.apis.csc.AuthorizeCredentialsRequest;
import com.calrenor.sdk.apis.csc.CSCAccessTokenRequest;
import com.calrenor.sdk.apis.csc.CSCRevokeTokenAuthRequest;
import com.calrenor.sdk.apis.csc.CSCRevokeTokenRequest;
import com.calrenor.sdk.apis.csc.CredentialsInfoRequest;
import com.calrenor.sdk.apis.csc.GetDocumentHashRequest;
import com.calrenor.sdk.apis.csc.SHCSCTokenRequest;
import com.calrenor.sdk.apis.csc.SHRevokeTokenRequest;
import com.calrenor.sdk.apis.csc.SendOtpRequest;
import com.calrenor.sdk.apis.csc.SignDocumentSADRequest;
import com.calrenor.sdk.apis.csc.SignEmbedSignatureRequest;
import com.calrenor.sdk.apis.csc.SignatureSignHashRequest;
import com.calrenor.sdk.apis.csc.responses.AuthorizeCredentialsResponse;
import com.calrenor.sdk.apis.csc.responses.CredentialsInfoResponse;
import com.calrenor.sdk.apis.csc.responses.GetDocumentHashResponse;
import com.calrenor.sdk.apis.csc.responses.SignatureSignHashResponse;
import com.calrenor.sdk.apis.v3.account.GetAccountDetail;
import com.calrenor.sdk.apis.v3.account.responses.GetAccountDetailResponse;
import com.calrenor.sdk.apis.v3.account.responses.GetUserRoleResponse;
import com.calrenor.sdk.apis.v3.documents.SignDocument;
import com.calrenor.sdk.apis.v3.documents.SigningStatus;
import com.calrenor.sdk.apis.v3.documents.responses.SigningStatusResponse;
import com.calrenor.sdk.apis.v3.documents.responses.VerificationResponse;
import com.calrenor.sdk.apis.v3.fields.FillInitials;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse;
import com.calrenor.sdk.apis.v3.permissions.SignatureOtp;
import com.calrenor.sdk.apis.v3.permissions.responses.OtpResponse;
import com.calrenor.sdk.apis.v3.recipients.responses.GetWorkflowDetailsResponse;
import com.calrenor.sdk.apis.v3.settings.responses.SignatureSettingsResponse;
import com.calrenor.sdk.asynctasks.authentication.AuthenticateSSOTask;
import com.calrenor.sdk.asynctasks.authentication.PasswordAuthenticationTask;
import com.calrenor.sdk.asynctasks.csc.AccessTokenTask;
import com.calrenor.sdk.asynctasks.csc.AuthorizeCredentials;
import com.calrenor.sdk.asynctasks.csc.CSCRevokeTokenAuthTask;
import com.calrenor.sdk.asynctasks.csc.CSCRevokeTokenTask;
import com.calrenor.sdk.asynctasks.csc.CredentialsInfoTask;
import com.calrenor.sdk.asynctasks.csc.GetDocumentHashTask;
import com.calrenor.sdk.asynctasks.csc.SHCSCTokenTask;
import com.calrenor.sdk.asynctasks.csc.SHRevokeTokenTask;
import com.calrenor.sdk.asynctasks.csc.SendOtpTask;
import com.calrenor.sdk.asynctasks.csc.SignDocumentSADTask;
import com.calrenor.sdk.asynctasks.csc.SignEmbedSignatureTask;
import com.calrenor.sdk.asynctasks.csc.SignatureSignHashTask;
import com.calrenor.sdk.asynctasks.v3.account.GetAccountDetailTask;
import com.calrenor.sdk.asynctasks.v3.documents.SignDocumentTask;
import com.calrenor.sdk.asynctasks.v3.documents.SigningStatusTask;
import com.calrenor.sdk.asynctasks.v3.fields.FillInitialTask;
import com.calrenor.sdk.asynctasks.v3.permissions.SignatureOtpTask;
import com.calrenor.sdk.helper.AutoFitTextView;
import com.calrenor.sdk.helper.SharedDataStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Inherits workflowDetails, documentFields, loadedDocumentCount, the signing order and the
 * form-field helpers from BaseDocumentViewer. onCreate fills the fields below once, and the later
 * steps of each signing chain read them rather than passing values along, so a step that ran
 * before onCreate set them would see nulls or defaults.
 */
public class PackageSigner extends BaseDocumentViewer {

    /**
     * Parsed in onCreate from the JSON stored under signature_settings; setup steps and request
     * builders read appearance, reason, location and contact settings from it.
     */
    public SignatureSettingsResponse             storedSignatureSettings;
    /**
     * onCreate sets whichever of these four matches fieldType from the field_response extra; a
     * hand_signature field given as a DigitalSignature sets both digitalSignature and
     * handSignature. The CSC path reads digitalSignature for the document ID and name, so that
     * path needs it set.
     */
    public GetDocumentFieldsResponse.DigitalSignature digitalSignature;
    public GetDocumentFieldsResponse.HandSignature    handSignature;
    public GetDocumentFieldsResponse.Initial          initial;
    public GetDocumentFieldsResponse.InPersonSignature inPersonSignature;
    /**
     * Field type from the intent extra, compared against signature, hand_signature, initial and
     * in_person. The switches in signByFieldType, openSignatureEditor and signWithOtpStep have no
     * default branch, so other values do nothing there.
     */
    public String fieldType;
    public String defaultMethod;
    /**
     * Chooses the source for getSignatureData: true renders the image view, false the text view.
     * The TEXT default method and in-person fields set it false, and a returned editor result sets
     * it again.
     */
    public boolean isImageSignature  = true;
    /**
     * Mirror of the last hasUnprocessedInitials scan: true once two unprocessed initials of the
     * current signing order were seen. While true, a returned editor result does not fill initials
     * at once.
     */
    private boolean hasUnprocessedInitials;
    private String   handSignatureText   = "";
    public  String   signingReason;
    /**
     * Base64 signature sent with the requests; captured again from the views before signing, after
     * an editor result and after OTP verification, so it reflects the latest drawing or text.
     */
    public  String   signatureData;
    /**
     * Signature OTP stored by setOtp; signDocument attaches it when non-null, and proceedOrCancel
     * opens the signing dialog only when it is set.
     */
    private String   otp;
    public  String[] allowedMethods;

    private ImageLoader.LoadCallback imageLoadCallback;
    private ImageLoader              signatureImageLoader;

    /**
     * Set by loadKeyProtection from the selected capacity; when true, authenticatePassword makes
     * no login request and goes straight to signWithOtpStep.
     */
    private boolean isCustomKey;

    private RelativeLayout initialsLayout;
    private RelativeLayout signatureLayout;
    private RelativeLayout detailsLayout;

    private LinearLayout invisibleLayout;

    private Switch initialsSwitch;

    private String    otpDescription;
    private String    otpFormat;
    private EditText        passwordInput;
    private EditText        userReasonInput;
    private ImageView       signatureImageView;
    private TextView        fixedReasonText;
    private Spinner         predefinedReasonSpinner;
    private AutoFitTextView signatureTextView;
    private TextView        methodButton;
    /**
     * True when the profile name is anything other than null, empty or NO_PASSWORD; decides
     * whether the password comes from the password dialog or from the inline password field.
     */
    private boolean    hasPassword;
    private Spinner    designSpinner;
    private Spinner    capacitySpinner;
    private Spinner    witnessSpinner;
    /**
     * Kept across setupSignatureField calls; once a default capacity has been seen it stays true.
     */
    private boolean    defaultCapacitySet;
    /**
     * True only for a CSC_SERVER provider; the sign action then runs fetchCredentialsInfo instead
     * of any password flow.
     */
    private boolean    isCscServer;
    /**
     * Written under key_has_to_call_verification when finishing; false for hand signatures and
     * initials, and for in-person fields unless the signer is a witness.
     */
    private boolean    verificationRequired = true;
    private boolean    isWitness            = false;
    private String     serverName;
    /**
     * Witness capacity name to the name of its signing server, filled by setupWitnessSpinner;
     * signDocument looks the selected witness up here to set serverName. A capacity name offered
     * by two servers maps to the later one.
     */
    private HashMap<String, String> serverNameByCapacity = new HashMap<>();
    /**
     * Position selected in the capacity spinner; it indexes capacities because the spinner labels
     * and that list are filled in the same loop. Starts at 0.
     */
    private int        selectedCapacityIndex;
    public  ProgressDialog             signingProgressDialog;
    private SignerPickerDialog         pickerDialog;
    private String                     password;
    private String                     secondaryAuth;
    private String                     profileName;
    private boolean                    hasSecondaryAuth;
    private boolean                    activeDirectory;
    private String     appId;
    /**
     * Provider of the primary profile from loadAuthentication; AZURE_ACTIVE_DIRECTORY and
     * OFFICE_365 send the sign action through OAuth consent instead of the password dialog.
     */
    private String     authProvider         = null;
    private SignatureSettingsResponse.Server.SigningServer signingServer;
    private String                     tenantId;
    /**
     * Capacities of an ADSS_SERVER server whose level of assurance the field accepts, in spinner
     * order. Empty for CSC servers and for non-signature fields, which makes loadKeyProtection
     * return "".
     */
    private ArrayList<SignatureSettingsResponse.Capacities> capacities           = new ArrayList<>();
    /**
     * Key protection of the selected capacity; USER_PASSWORD, SYSTEM_PASSWORD and NO_PASSWORD
     * select the authentications block loadAuthentication reads.
     */
    private String                     authType             = "";
    /**
     * Capacity name to level of assurance; nothing here clears it, so entries from an earlier fill
     * stay and repeated names are overwritten.
     */
    private HashMap<String, String> levelOfAssuranceByCapacity = new HashMap<>();
    /**
     * From the key_form_fields_edited extra; when true and the viewer has form fields, signing
     * first goes through fillFormFields.
     */
    private boolean                    keyFormFieldsEdited  = false;
    /**
     * Most recent code entered in the PIN or OTP dialog, replaced on every onOtpEntered call.
     */
    private String                     otpCode;
    /** The PIN of a PIN-then-OTP credential, kept while the OTP is asked for. */
    private String                     pinBeforeOtp;
    /** Set for a credential that asks for an OTP and no PIN: the code entered goes out as its OTP. */
    private boolean                    otpOnly;
    /**
     * Set by handleAuthMode for a credential needing both PIN and OTP; onOtpEntered clears it on
     * the first entry and keeps that entry as the PIN.
     */
    private boolean                    pendingOtpAfterPin;
    /**
     * Set with pendingOtpAfterPin when the OTP type is not offline, so the server is asked to send
     * the OTP only after the PIN is entered; onOtpEntered clears it.
     */
    private boolean                    sendOtpAfterPin;

    /**
     * Revokes the CSC access token once signing is done. Flags are checked in order, so
     * revokeWithAuth wins over authenticationRequired. No dialog is shown because onVerificationResult
     * finishes the activity right after starting this.
     */
    private void revokeToken() {
        if (SigningSession.revokeWithAuth) {
            CSCRevokeTokenAuthTask cscRevokeTokenAuthTask = new CSCRevokeTokenAuthTask(this);
            cscRevokeTokenAuthTask.setDialogWillShow(false);
            cscRevokeTokenAuthTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new CSCRevokeTokenAuthRequest());
        } else if (SigningSession.authenticationRequired) {
            SHRevokeTokenTask shRevokeTokenTask = new SHRevokeTokenTask(this);
            shRevokeTokenTask.setDialogWillShow(false);
            shRevokeTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new SHRevokeTokenRequest());
        } else {
            CSCRevokeTokenTask cscRevokeTokenTask = new CSCRevokeTokenTask(this);
            cscRevokeTokenTask.setDialogWillShow(false);
            cscRevokeTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new CSCRevokeTokenRequest());
        }
    }

    /**
     * Fills the appearance-design spinner, for signature fields only, with a localized label per
     * allowed design; designs other than HAND_SIGNATURE, DETAILED_SIGNATURE and COMPANY_LOGO get
     * no label, so label positions can lag behind list positions. It reads digitalSignature's
     * display, so setupSignatureField must assign digitalSignature first, as it does. The chosen
     * label is turned back into a design name by getDesignNameFromLabel whenever a request or
     * preview is built.
     */
    private void setupDesignSpinner() {
        if (fieldType.equalsIgnoreCase("signature")) {
            if (!digitalSignature.getDisplay().equalsIgnoreCase("INVISIBLE")) {
                // Shown only for visible signatures; nothing here hides it, so an INVISIBLE field
                // keeps the visibility it already had.
                findViewById(IdRes.appearance_layout).setVisibility(View.VISIBLE);
            }
            ArrayList<String> designNames = new ArrayList<>();
            int designIndex               = 0;
            for (int i = 0; i < storedSignatureSettings.getAppearance().getAppearanceDesign()
                    .getAllowedDesign().size(); i++) {
                SignatureSettingsResponse.AppearanceDesign.AllowedDesign allowedDesign =
                        (SignatureSettingsResponse.AppearanceDesign.AllowedDesign) storedSignatureSettings.getAppearance()
                        .getAppearanceDesign().getAllowedDesign().get(i);
                if (allowedDesign.getDesignName().equals("HAND_SIGNATURE")) {
                    designNames.add(getString(AppStrings.hand_signature));
                }
                else if (allowedDesign.getDesignName().equals("DETAILED_SIGNATURE")) {
                    designNames.add(getString(AppStrings.detailed_signature));
                }
                else if (allowedDesign.getDesignName().equals("COMPANY_LOGO")) {
                    designNames.add(getString(AppStrings.company_logo));
                }
                // designIndex is the default design's position among the labels collected so far,
                // reset to 0 whenever it falls outside them. Example: allowed
                // [HAND_SIGNATURE, DETAILED_SIGNATURE] with DETAILED_SIGNATURE as default gives 1.
                // Allowed [OTHER, HAND_SIGNATURE] with HAND_SIGNATURE as default gives 0, the
                // position of its label.
                if (storedSignatureSettings.getAppearance().getAppearanceDesign().getDefaultDesign()
                        .getDesignName().equals(allowedDesign.getDesignName())) {
                    designIndex = designNames.size() - 1;
                }
                if (designIndex < 0 || designIndex >= designNames.size()) {
                    designIndex = 0;
                }
            }
            StyledArrayAdapter dataAdapter = new StyledArrayAdapter(this, LayoutRes.spinner_item, designNames);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Assigning designSpinner is what makes signDocument, signWithSad and the hash request
            // send an appearance design; while it stays null no design is sent.
            designSpinner = (Spinner) findViewById(IdRes.design_spinner);
            designSpinner.setAdapter(dataAdapter);
            designSpinner.setSelection(designIndex);
            ImageView previewButton = (ImageView) findViewById(IdRes.design_preview);
            previewButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the spinner when tapped, so the preview follows the current choice;
                    // getDesignPreviewUrl yields null when no allowed design has the mapped name,
                    // and the preview screen still opens.
                    Intent intent = new Intent(PackageSigner.this, SignaturePreview.class);
                    intent.putExtra("title", getString(AppStrings.signature_preview));
                    intent.putExtra("image_url", getDesignPreviewUrl(
                            getDesignNameFromLabel((String) designSpinner.getSelectedItem())));
                    startActivity(intent);
                }

            });
            // Tints the preview icon with the first branding colour.
            TokenUtils.tintView(previewButton, BrandingController.getColorOne(), this);
        }
    }

    /**
     * Sets up a signature field, and only when a signing server was selected; otherwise the field
     * object, layouts and spinners are left untouched. It reads the field from the field_response
     * extra, shows either the signature area or the invisible-signature layout, loads the
     * hand-signature default method, then builds the capacity spinner by provider: ADSS_SERVER
     * lists capacities whose level the field accepts and reacts to selection, CSC_SERVER lists
     * SigningSession credential IDs. The design spinner comes last because it reads the field's
     * display.
     */
    private void setupSignatureField() {
        if (signingServer != null) {
            defaultMethod = storedSignatureSettings.getAppearance().getHandSignature().getMobileApp()
                    .getDefaultMethod();
            serverName = signingServer.getInfo().getName();
            digitalSignature = (GetDocumentFieldsResponse.DigitalSignature)
                    getIntent().getSerializableExtra("field_response");
            // The null check lets a field without a display value fall through to the visible
            // layout.
            if (digitalSignature.getDisplay() != null && digitalSignature.getDisplay().equalsIgnoreCase("INVISIBLE")) {
                signatureLayout.setVisibility(View.GONE);
                detailsLayout.setVisibility(View.GONE);
                invisibleLayout.setVisibility(View.VISIBLE);
            } else {
                signatureLayout.setVisibility(View.VISIBLE);
                detailsLayout.setVisibility(View.VISIBLE);
                invisibleLayout.setVisibility(View.GONE);
            }
            allowedMethods = storedSignatureSettings.getAppearance().getHandSignature().getMobileApp()
                    .getAllowedMethods();
            getSupportActionBar().setTitle(getString(AppStrings.signature_title).toUpperCase());
            // A null defaultMethod makes this switch throw. Values other than UPLOAD and TEXT,
            // such as the draw method handled at the end of onCreate, leave both views as the
            // layout defines them.
            switch (defaultMethod) {
                case "UPLOAD":
                    if (storedSignatureSettings.getAppearance().getHandSignature().getMobileApp()
                            .getUploadImageUrl() != null) {
                        // Loads the stored upload image asynchronously into the image view; with
                        // no URL the view is shown empty, which the sign action's
                        // signature_required check rejects.
                        signatureImageLoader.loadImage(storedSignatureSettings.getAppearance().getHandSignature()
                                .getMobileApp().getUploadImageUrl(), signatureImageView, this, false,
                            imageLoadCallback);
                    }
                    signatureImageView.setVisibility(View.VISIBLE);
                    signatureTextView.setVisibility(View.GONE);
                    break;
                case "TEXT":
                    // INVISIBLE keeps the image view's space in the layout while hiding it, and
                    // isImageSignature false makes getSignatureData capture the text view instead.
                    signatureImageView.setVisibility(View.INVISIBLE);
                    signatureTextView.setDrawingCacheEnabled(true);
                    signatureTextView.setText(storedSignatureSettings.getAppearance().getHandSignature()
                            .getMobileApp().getTextValue());
                    isImageSignature = false;
                    break;
            }
            if (signingServer.getInfo().getProvider().equals("ADSS_SERVER")) {
                isCscServer = false;
                capacitySpinner = (Spinner) findViewById(IdRes.capacity_spinner);
                // Each selection recomputes authType, the password profile and the reason, contact
                // and location layouts, so changing capacity can switch between password,
                // directory and no-password flows. Android normally also reports the initial
                // selection once the spinner is laid out.
                capacitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        selectedCapacityIndex = arg2;
                        authType = loadKeyProtection(selectedCapacityIndex);
                        loadAuthentication();
                        applyAccessControl();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) { }

                });
                if (fieldType.equalsIgnoreCase("signature")) {
                    ArrayList<String> capacityNames = new ArrayList<>();
                    // Cleared so a repeated setup does not list capacities twice.
                    capacities.clear();
                    int          defaultIndex    = 0;
                    if (signingServer != null && signingServer.getCapacities() != null) {
                        for (int i = 0; i < signingServer.getCapacities().length; i++) {
                            String levelOfAssurance = signingServer.getCapacities()[i].getLevelOfAssurance();
                            // Only capacities whose level appears in the field's list are offered;
                            // the name and the object go into two lists in the same step, keeping
                            // their positions aligned, and the level is recorded by name.
                            if (isLevelSupported(levelOfAssurance)) {
                                levelOfAssuranceByCapacity.put(signingServer.getCapacities()[i].getName(),
                                    levelOfAssurance);
                                capacityNames.add(signingServer.getCapacities()[i].getName());
                                capacities.add(signingServer.getCapacities()[i]);
                                if (!defaultCapacitySet) {
                                    defaultIndex = 0;
                                }
                                // The last accepted capacity flagged default decides the
                                // selection; rejected ones are skipped before their flag is read.
                                // Example: A (accepted, not default), B (accepted, default), C
                                // (rejected, default) gives names [A, B] and defaultIndex 1.
                                if (signingServer.getCapacities()[i].isDefault()) {
                                    defaultIndex = capacityNames.size() - 1;
                                    defaultCapacitySet = true;
                                }
                            }
                        }
                    }
                    // The capacity layout is shown only when at least one capacity was accepted;
                    // otherwise it keeps its current visibility.
                    if (signingServer != null && capacities.size() > 0) {
                        findViewById(IdRes.capacity_layout).setVisibility(View.VISIBLE);
                    }
                    StyledArrayAdapter dataAdapter = new StyledArrayAdapter(this, LayoutRes.spinner_item, capacityNames);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    capacitySpinner.setAdapter(dataAdapter);
                    capacitySpinner.setSelection(defaultIndex);
                }
            } else if (signingServer.getInfo().getProvider().equals("CSC_SERVER")) {
                // For CSC servers the spinner lists the credential IDs from SigningSession, and
                // fetchCredentialsInfo later reads the selected entry as the credential ID. No
                // listener is attached, and loadKeyProtection returns "" here, so
                // loadAuthentication leaves the password profile unset.
                isCscServer = true;
                findViewById(IdRes.capacity_layout).setVisibility(View.VISIBLE);
                capacitySpinner = (Spinner) findViewById(IdRes.capacity_spinner);
                StyledArrayAdapter dataAdapter = new StyledArrayAdapter(this,
                    LayoutRes.spinner_item, SigningSession.credentialIds);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                capacitySpinner.setAdapter(dataAdapter);
                capacitySpinner.setSelection(0);
                // capacities stays empty on this path, so applyAccessControl sets the reason
                // layout from the metadata flag alone.
                applyAccessControl();
            }
            // Runs for any provider, including one matching neither branch above.
            setupDesignSpinner();
        }
    }

    /**
     * Reuses the capacity title and spinner as a witness-capacity picker for in-person fields.
     * Across all signing servers it lists capacities whose level is ELECTRONIC_SEAL and records
     * each one's server name for signDocument; the last one flagged default is selected. The
     * capacity layout is hidden when there is no server or no seal capacity. capacitySpinner is
     * not assigned on this path, since only setupSignatureField assigns it and onCreate calls the
     * two methods from different field-type cases.
     */
    private void setupWitnessSpinner() {
        TextView witnessTitle = (TextView) findViewById(IdRes.capacity_title);
        witnessTitle.setText(getString(AppStrings.witness_capacity));
        witnessSpinner = (Spinner) findViewById(IdRes.capacity_spinner);
        SignatureSettingsResponse.Server.SigningServer[] signingServers = storedSignatureSettings
                .getSignature().getSigningServers();
        if (signingServers != null && signingServers.length > 0) {
            ArrayList<String> capacityNames = new ArrayList<>();
            String            defaultName   = "";
            for (SignatureSettingsResponse.Server.SigningServer server : signingServers) {
                if (server.getCapacities() != null && server.getCapacities().length > 0) {
                    for (int j = 0; j < server.getCapacities().length; j++) {
                        SignatureSettingsResponse.Capacities capacity = server.getCapacities()[j];
                        if (capacity.getLevelOfAssurance().equals("ELECTRONIC_SEAL")) {
                            if (capacity.isDefault()) {
                                defaultName = capacity.getName();
                            }
                            // A seal capacity offered by two servers is listed twice, while the
                            // map keeps only the later server's name for it.
                            serverNameByCapacity.put(capacity.getName(), server.getInfo().getName());
                            capacityNames.add(capacity.getName());
                        }
                    }
                }
            }
            if (capacityNames.isEmpty() || capacityNames.size() == 0) {
                findViewById(IdRes.capacity_layout).setVisibility(View.GONE);
            } else {
                findViewById(IdRes.capacity_layout).setVisibility(View.VISIBLE);
            }
            StyledArrayAdapter dataAdapter = new StyledArrayAdapter(this,
                LayoutRes.spinner_item, capacityNames);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            int defaultIndex = capacityNames.indexOf(defaultName);
            witnessSpinner.setAdapter(dataAdapter);
            witnessSpinner.setSelection(defaultIndex, true);
        } else {
            findViewById(IdRes.capacity_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Asks the user to confirm before authenticating outside the password field. The title's "$"
     * becomes the profile name and the message's "$" the authority name; with useActiveDirectory
     * false and a provider other than the two tested, the message keeps its "$". Proceed opens the
     * password dialog for directory profiles, otherwise OAuth consent with the stored app and
     * tenant IDs; cancel ends the flow. The only caller passing false has already checked that
     * authProvider is one of those two providers, so it is non-null there.
     */
    private void confirmAuthentication(final boolean useActiveDirectory) {
        String message           = getString(AppStrings.authentication_title).replace("$", profileName);
        String signingServerType = authProvider;
        String fixedSignerName   = getString(AppStrings.authentication_message);
        if (useActiveDirectory) {
            fixedSignerName = fixedSignerName.replace("$", "Active Directory");
        } else if (signingServerType.equalsIgnoreCase("AZURE_ACTIVE_DIRECTORY")) {
            fixedSignerName = fixedSignerName.replace("$", "Azure Active Directory");
        } else if (signingServerType.equalsIgnoreCase("OFFICE_365")) {
            fixedSignerName = fixedSignerName.replace("$", "Microsoft Office 365");
        }
        DialogUtils.showConfirmDialog(this, message.toUpperCase(), fixedSignerName,
                false, getString(AppStrings.cancel), getString(AppStrings.proceed),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (useActiveDirectory) {
                            showPasswordDialog();
                        } else {
                            startAuthActivity(appId, authProvider, tenantId);
                        }
                    }

                });
    }

    /**
     * Shows AuthTypeDialog to collect a PIN or OTP, passing the kind, the credential's description
     * and its format; callers pass the PIN or OTP format as the third argument, stored under
     * auth_field_type. Any earlier instance under the same tag is removed in the same transaction,
     * so one copy is on screen, and the back stack entry lets back close it.
     */
    private void showAuthFragment(String authType, String description, String fieldType) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        DialogFragment      dialogFragment      = new AuthTypeDialog();
        Bundle              args                = new Bundle();
        args.putString("auth_type", authType);
        args.putString("description", description);
        args.putString("auth_field_type", fieldType);
        dialogFragment.setArguments(args);
        Fragment previousDialog = getFragmentManager()
                .findFragmentByTag(AuthTypeDialog.class.getCanonicalName());
        if (previousDialog != null) {
            fragmentTransaction.remove(previousDialog);
        }
        fragmentTransaction.addToBackStack(null);
        dialogFragment.show(fragmentTransaction, AuthTypeDialog.class.getCanonicalName());
    }

    /**
     * Copies the profile for the current authType from the signing server's matching
     * authentications block: primary profile name, provider, app ID, tenant ID and the secondary
     * setting, by the same rules in all three branches. hasPassword and hasSecondaryAuth are true
     * unless the value is null, empty or NO_PASSWORD, ignoring case. activeDirectory is reset
     * first; the other fields keep earlier values when authType matches no branch, as with the ""
     * that a CSC server or a non-signature field yields.
     */
    private void loadAuthentication() {
        activeDirectory = false;
        if (signingServer != null) {
            if (authType.equalsIgnoreCase("USER_PASSWORD")) {
                profileName = signingServer.getAuthentications().getUserPassword().getPrimary()
                        .getProfileName();
                secondaryAuth = signingServer.getAuthentications().getUserPassword().getSecondary();
                authProvider = signingServer.getAuthentications().getUserPassword().getPrimary()
                        .getProvider();
                appId = signingServer.getAuthentications().getUserPassword().getPrimary().getAppId();
                tenantId = signingServer.getAuthentications().getUserPassword().getPrimary()
                        .getTenantId();
                hasPassword = !(profileName == null || profileName.isEmpty()
                        || profileName.equalsIgnoreCase("NO_PASSWORD"));
                hasSecondaryAuth = !(secondaryAuth == null || secondaryAuth.isEmpty()
                        || secondaryAuth.equalsIgnoreCase("NO_PASSWORD"));
                // Example: profile name Active Directory gives hasPassword and activeDirectory
                // true; NO_PASSWORD gives both false; any other non-empty name gives a password
                // profile that is not a directory one.
                if (hasPassword && profileName.equalsIgnoreCase("Active Directory")) {
                    activeDirectory = true;
                }
            } else if (authType.equalsIgnoreCase("SYSTEM_PASSWORD")) {
                profileName = signingServer.getAuthentications().getSystemPassword().getPrimary()
                        .getProfileName();
                secondaryAuth = signingServer.getAuthentications().getSystemPassword()
                        .getSecondary();
                authProvider = signingServer.getAuthentications().getSystemPassword().getPrimary()
                        .getProvider();
                appId = signingServer.getAuthentications().getSystemPassword().getPrimary()
                        .getAppId();
                tenantId = signingServer.getAuthentications().getSystemPassword().getPrimary()
                        .getTenantId();
                hasPassword = !(profileName == null || profileName.isEmpty()
                        || profileName.equalsIgnoreCase("NO_PASSWORD"));
                hasSecondaryAuth = !(secondaryAuth == null || secondaryAuth.isEmpty()
                        || secondaryAuth.equalsIgnoreCase("NO_PASSWORD"));
                if (hasPassword && profileName.equalsIgnoreCase("Active Directory")) {
                    activeDirectory = true;
                }
            } else if (authType.equalsIgnoreCase("NO_PASSWORD")) {
                profileName = signingServer.getAuthentications().getNoPassword().getPrimary()
                        .getProfileName();
                secondaryAuth = signingServer.getAuthentications().getNoPassword().getSecondary();
                authProvider = signingServer.getAuthentications().getNoPassword().getPrimary()
                        .getProvider();
                appId = signingServer.getAuthentications().getNoPassword().getPrimary().getAppId();
                tenantId = signingServer.getAuthentications().getNoPassword().getPrimary()
                        .getTenantId();
                hasPassword = !(profileName == null || profileName.isEmpty()
                        || profileName.equalsIgnoreCase("NO_PASSWORD"));
                hasSecondaryAuth = !(secondaryAuth == null || secondaryAuth.isEmpty()
                        || secondaryAuth.equalsIgnoreCase("NO_PASSWORD"));
                if (hasPassword && profileName.equalsIgnoreCase("Active Directory")) {
                    activeDirectory = true;
                }
            }
        }
    }

    /**
     * Exchanges the Microsoft token for a session. An expired client-credentials login is renewed
     * first. If that renewal fails, no SSO task runs and the failure is reported.
     */
    private void authenticateSso(String token) {
        final AuthenticateSSO request = new AuthenticateSSO(token,
                authProvider, null);
        // Uses the client-credentials expiry, stored apart from the user token's expires_in, and
        // renews with the client_credentials grant before the SSO task is built.
        if (TokenUtils.isTokenExpired(AppPreferences.getLong("client_credential_expires_in", 0L))) {
            LoginManager.getInstance().startLoginWithUser(this,
                "client_credentials");
            LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {

                @Override
                public void onSuccess(AuthenticationResponse authenticationResponse) {
                    AuthenticateSSOTask task = new AuthenticateSSOTask(PackageSigner.this);
                    task.setDialogWillShow(false);
                    // execute runs on AsyncTask's default serial executor, unlike the thread-pool
                    // tasks elsewhere in this class.
                    task.execute(request);
                }

                @Override
                public void onFailure(AuthenticationResponse errorResponse) {
                    onAuthenticationFailed(errorResponse);
                }

            });
        } else {
            AuthenticateSSOTask task = new AuthenticateSSOTask(PackageSigner.this);
            task.setDialogWillShow(false);
            task.execute(request);
        }
    }

    /**
     * Builds the sign request for non-CSC servers from the screen state and sends it with
     * SignDocumentTask. The password is the one from the password dialog for password profiles
     * other than directory ones, which send none, or the inline field's text when the profile has
     * no password. Reason, location and contact go only while their layouts are visible, as
     * applyAccessControl set them; otp, design, capacity, witness and server name are added when
     * present.
     */
    private void signDocument(String documentId, String fieldName) {
        SignDocument request = new SignDocument(workflowDetails.getPackageId(),
                documentId, fieldName, signatureData);
        if (hasPassword) {
            if (!activeDirectory) {
                request.setPassword(password);
            }
        } else {
            request.setPassword(passwordInput.getText().toString());
        }
        if (findViewById(IdRes.reason_layout).getVisibility() == View.VISIBLE) {
            request.setReason(signingReason);
        }
        if (findViewById(IdRes.location_layout).getVisibility() == View.VISIBLE) {
            request.setLocation(storedSignatureSettings.getSignature().getSigningLocation());
        }
        if (findViewById(IdRes.contact_layout).getVisibility() == View.VISIBLE) {
            request.setContactInfo(storedSignatureSettings.getSignature().getContactInformation());
        }
        if (otp != null) {
            request.setOtp(otp);
        }
        if (designSpinner != null) {
            request.setAppearanceDesign(getDesignNameFromLabel((String) designSpinner.getSelectedItem()));
        }
        if (capacitySpinner != null && capacitySpinner.getSelectedItem() != null) {
            request.setSigningCapacity((String) capacitySpinner.getSelectedItem());
        }
        if (witnessSpinner != null && witnessSpinner.getSelectedItem() != null) {
            String witnessName = witnessSpinner.getSelectedItem().toString();
            // The selected witness overwrites the serverName field, so the server of that seal
            // capacity is the one sent.
            serverName = serverNameByCapacity.get(witnessName);
            request.setWitnessSigningCapacity(witnessName);
        }
        if (serverName != null) {
            request.setServerName(serverName);
        }
        // For signature fields the contact typed into contact_input replaces the stored contact
        // set above, and is sent even while the contact layout is hidden.
        if (fieldType.equalsIgnoreCase("signature")) {
            request.setContactInfo(((EditText) findViewById(IdRes.contact_input)).getText()
                    .toString());
        }
        SignDocumentTask task = new SignDocumentTask(this);
        task.execute(request);
    }

    /**
     * Counts initials of the given document that belong to the current signing order and are still
     * UN_PROCESSED, stopping at two, and returns true only when two were found; onCreate then
     * shows the initials switch, whose state FillInitials later receives. Example: orders [1, 1,
     * 2], all unprocessed, with signing order 1 gives true; with order 2 it gives false. A
     * document missing from the map gives false. The field of the same name becomes false after
     * the first match and true at the second, and keeps its value with no match.
     */
    private boolean hasUnprocessedInitials(HashMap<String, GetDocumentFieldsResponse> documentFields,
                                           String documentId) {
        int currentRole               = getSigningOrder();
        int counter                   = 0;
        if (documentFields.containsKey(documentId)) {
            GetDocumentFieldsResponse fieldResponse = documentFields.get(
                    documentId);
            for (int j = 0; j < fieldResponse.getInitials().size(); j++) {
                if (((GetDocumentFieldsResponse.Initial) fieldResponse.getInitials().get(j)).getOrder() == currentRole
                        && ((GetDocumentFieldsResponse.Initial) fieldResponse.getInitials().get(j))
                        .getProcessStatus().equals("UN_PROCESSED")) {
                    counter++;
                    if (counter >= 2) {
                        hasUnprocessedInitials = true;
                        break;
                    } else {
                        hasUnprocessedInitials = false;
                    }
                }
            }
        }
        if (counter < 2) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Polls the status of the signature field, renewing the user session first with the
     * refresh_token grant when the stored expires_in time has passed and reporting a failed
     * renewal. onSigningStatus calls this again for every successful status other than SIGNED, so
     * polling goes on until SIGNED arrives or a response fails; no wait is added between requests
     * here.
     */
    private void checkSigningStatus() {
        if (TokenUtils.isTokenExpired(AppPreferences.getLong("expires_in", 0L))) {
            LoginManager.getInstance().startLoginWithUser(this,
                "refresh_token");
            LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {

                @Override
                public void onSuccess(AuthenticationResponse authenticationResponse) {
                    fetchSigningStatus();
                }

                @Override
                public void onFailure(AuthenticationResponse errorResponse) {
                    handleAuthenticationFailure(errorResponse);
                }

            });
        } else {
            fetchSigningStatus();
        }
    }

    /**
     * Asks for the status of the digitalSignature field, so polling needs a signature field; runs
     * on the thread pool.
     */
    private void fetchSigningStatus() {
        SigningStatus request = new SigningStatus(workflowDetails.getPackageId(),
                digitalSignature.getDocumentID(), digitalSignature.getFieldName());
        SigningStatusTask task = new SigningStatusTask(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Opens ConfirmAuthDialog, telling it whether the profile is a directory one and whether the
     * key is custom, after removing any copy still attached under the same tag.
     */
    private void showPasswordDialog() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        ConfirmAuthDialog   dialogFragment      = new ConfirmAuthDialog();
        dialogFragment.setTitle(getString(AppStrings.password_dialog_title));
        dialogFragment.setActiveDirectory(activeDirectory);
        dialogFragment.setCustomKey(isCustomKey);
        Fragment previousDialog = getFragmentManager()
                .findFragmentByTag(ConfirmAuthDialog.class.getCanonicalName());
        if (previousDialog != null) {
            fragmentTransaction.remove(previousDialog);
        }
        fragmentTransaction.addToBackStack(null);
        dialogFragment.show(fragmentTransaction, ConfirmAuthDialog.class.getCanonicalName());
    }

    /**
     * Applies the signer role's signature metadata from AppPreferences to the reason, contact and
     * location layouts and pre-fills contact and location from stored settings; without a role,
     * access control or metadata nothing changes. The reason layout is hidden for an
     * ELECTRONIC_SEAL capacity whatever the flag says, and otherwise follows isSigningReason.
     * Because signDocument, signWithSad and the hash request send reason, contact and location
     * only while these layouts are visible, this method decides which of them reach the server.
     */
    private void applyAccessControl() {
        GetUserRoleResponse     userRole   = AppPreferences.getUserRole(this);
        if (userRole != null && userRole.getAccessControl() != null
                && userRole.getAccessControl().getSignature() != null) {
            GetUserRoleResponse.AccessControl.Signature.Metadata metadata = userRole
                    .getAccessControl().getSignature().getMetadata();
            if (metadata != null) {
                if (capacities.isEmpty() || levelOfAssuranceByCapacity.isEmpty()) {
                    findViewById(IdRes.reason_layout).setVisibility(
                            metadata.isSigningReason() ? View.VISIBLE : View.GONE);
                } else {
                    // The spinner position picks the capacity, and its level is then looked up by
                    // that capacity's name.
                    String levelOfAssurance = levelOfAssuranceByCapacity.get(capacities.get(selectedCapacityIndex)
                            .getName());
                    if (levelOfAssurance != null && levelOfAssurance.equalsIgnoreCase("ELECTRONIC_SEAL")) {
                        findViewById(IdRes.reason_layout).setVisibility(View.GONE);
                    } else {
                        findViewById(IdRes.reason_layout).setVisibility(
                            metadata.isSigningReason() ? View.VISIBLE : View.GONE);
                    }
                }
                findViewById(IdRes.contact_layout).setVisibility(
                        metadata.isContactInformation() ? View.VISIBLE : View.GONE);
                findViewById(IdRes.location_layout).setVisibility(
                        metadata.isSigningLocation() ? View.VISIBLE : View.GONE);
                if (storedSignatureSettings != null && storedSignatureSettings.getSignature() != null) {
                    ((EditText) findViewById(IdRes.contact_input))
                        .setText(storedSignatureSettings.getSignature().getContactInformation());
                    ((EditText) findViewById(IdRes.location_input))
                        .setText(storedSignatureSettings.getSignature().getSigningLocation());
                }
            }
        }
    }

    /**
     * Turns a spinner label back into a design name by comparing it with the localized labels,
     * ignoring case. Any label other than the hand and detailed ones, the company logo label
     * included, gives COMPANY_LOGO; a null label throws.
     */
    private String getDesignNameFromLabel(String label) {
        if (label.equalsIgnoreCase(getString(AppStrings.hand_signature))) {
            return "HAND_SIGNATURE";
        }
        else if (label.equalsIgnoreCase(getString(AppStrings.detailed_signature))) {
            return "DETAILED_SIGNATURE";
        }
        return "COMPANY_LOGO";
    }

    /**
     * Returns the preview URL of the first allowed design with this name, or null when none
     * matches.
     */
    private String getDesignPreviewUrl(String designName) {
        for (Object design : storedSignatureSettings.getAppearance().getAppearanceDesign().getAllowedDesign()) {
            SignatureSettingsResponse.AppearanceDesign.AllowedDesign allowedDesign =
                    (SignatureSettingsResponse.AppearanceDesign.AllowedDesign) design;
            if (allowedDesign.getDesignName().equals(designName)) {
                return allowedDesign.getDesignPreviewUrl();
            }
        }
        return null;
    }

    /**
     * Looks the document up in the workflow by ID, ignoring case, and returns its name, or "" when
     * absent; the CSC authorisation request and consent screen receive this name.
     */
    private String getDocumentName(String documentId) {
        for (GetWorkflowDetailsResponse.Documents document : workflowDetails.getDocuments()) {
            if (document.getDocumentId().equalsIgnoreCase(documentId)) {
                return document.getDocumentName();
            }
        }
        return "";
    }

    /**
     * Returns the key protection of the capacity at index for ADSS_SERVER servers, and ""
     * otherwise (also for a field type that lists no capacities). It also sets isCustomKey, which
     * authenticatePassword reads later.
     */
    private String loadKeyProtection(int index) {
        isCustomKey = false;
        if (signingServer != null && signingServer.getInfo().getProvider().equals("ADSS_SERVER") && index < capacities.size()) {
            String keyProtection = capacities.get(index).getKeyProtection();
            isCustomKey = capacities.get(index).isCustom();
            return keyProtection;
        }
        return "";
    }

    /**
     * In-person fields carry their own SMS OTP length; other fields use the account's service plan
     * setting. showSigningFragment passes the value to SignatureOtpDialog.
     */
    private int getOtpLength() {
        int length;
        switch (fieldType) {
            case "in_person":
                length = inPersonSignature.getAuthentication().getSmsOtp().getOtpLength();
                break;
            default:
                length = AccountHelper.getAccountDetail(this).getServicePlan().getSettings()
                        .getSmsOtpLength();
        }
        return length;
    }

    /**
     * Same source rule as getOtpLength, for the retry duration.
     */
    private int getOtpRetryDuration() {
        int duration;
        switch (fieldType) {
            case "in_person":
                duration = inPersonSignature.getAuthentication().getSmsOtp().getRetryDuration();
                break;
            default:
                duration = AccountHelper.getAccountDetail(this).getServicePlan().getSettings()
                        .getSmsOtpRetryDuration();
        }
        return duration;
    }

    /**
     * Tells whether the field's list of levels of assurance contains this level, ignoring case.
     * With no field or no list it returns false, so no capacity passes the filter in
     * setupSignatureField and that method does not show the capacity layout.
     */
    private boolean isLevelSupported(String levelOfAssurance) {
        if (digitalSignature != null && digitalSignature.getListLevelOfAssurance() != null) {
            for (int i = 0; i < digitalSignature.getListLevelOfAssurance().length; i++) {
                if (levelOfAssurance.equalsIgnoreCase(
                        digitalSignature.getListLevelOfAssurance()[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts OAuth consent for the provider with request code 161; onActivityResult answers that
     * code by reading the stored OAuth token from AppPreferences and calling authenticateSso.
     * signingServerType receives the authProvider value.
     */
    private void startAuthActivity(String appId, String signingServerType,
                                   String tenantId) {
        OAuthConsentLauncher.startMicrosoftConsent(PackageSigner.this,
            161, appId, signingServerType, null, tenantId);
    }

    /**
     * Refetches the account detail through AccountFetcher; the callback passes whatever response
     * it receives to handleAuthenticationFailure.
     */
    private void startRemoteAuthorisation() {
        AccountFetcher.getInstance().fetchAccountDetail(this, new AccountFetcher.AccountCallback() {

            @Override
            public void onResult(AuthenticationResponse errorResponse) {
                handleAuthenticationFailure(errorResponse);
            }

        });
    }

    public void showErrorMessage(String message) {
        DialogUtils.showInfoDialog(this, message);
    }

    /**
     * Asks the server to deliver an OTP for the given credential, on the thread pool.
     */
    public void sendOtp(String credentialId) {
        SendOtpRequest sendOtpRequest = new SendOtpRequest(credentialId);
        SendOtpTask    sendOtpTask    = new SendOtpTask(this, true);
        sendOtpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sendOtpRequest);
    }

    /**
     * Opens the OTP dialog only when the argument is true, using the description and format
     * handleAuthMode recorded for the credential.
     */
    public void promptOtp(boolean useRemoteAuthorisation) {
        if (useRemoteAuthorisation) {
            showAuthFragment("otp", otpDescription, otpFormat);
        }
    }

    /**
     * Under SCAL2 the document hash is authorised together with the credential; otherwise no hash
     * list is sent. otpCode goes out as the signature PIN and the argument as client data; after a
     * PIN the kept PIN goes out as the PIN and otpCode as the OTP, and for a credential with an
     * OTP and no PIN otpCode goes out as the OTP.
     */
    public void authorizeWithCode(String authorizationCode) {
        List<String> hashList = new ArrayList<>();
        hashList.add(SigningSession.documentHash);
        // Example: PIN 1234 kept and OTP 5678 in otpCode sends PIN 1234 and client data 5678; OTP
        // only sends a null PIN and 5678; PIN only sends otpCode as the PIN and the argument, null
        // when called from onOtpEntered, as client data.
        runAuthorizeCredentials(
            SigningSession.credentialId, SigningSession.isScal2 ? hashList : null,
            pinBeforeOtp != null ? pinBeforeOtp : otpOnly ? null : otpCode,
            pinBeforeOtp != null || otpOnly ? otpCode : authorizationCode);
    }

    /**
     * Handles both steps of a PIN-then-OTP credential. The first entry clears pendingOtpAfterPin,
     * then either asks the server to send an OTP or opens the dialog for an offline one. Any later
     * entry authorises the credential. Every call replaces otpCode, so authorizeWithCode receives
     * the most recent code entered; the first entry of the two is kept as the PIN.
     */
    public void onOtpEntered(String otpCode) {
        this.otpCode = otpCode;
        if (pendingOtpAfterPin) {
            pendingOtpAfterPin = false;
            // The first entry is kept as the PIN before the OTP is sent or asked for.
            pinBeforeOtp = otpCode;
            if (sendOtpAfterPin) {
                sendOtpAfterPin = false;
                sendOtp(SigningSession.credentialId);
            } else {
                showAuthFragment("otp", otpDescription, otpFormat);
            }
        } else {
            authorizeWithCode(null);
        }
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    /**
     * Creates a new dialog whenever none exists or the last one is not showing; only the newest is
     * kept in signingProgressDialog.
     */
    public void showProgress() {
        if (signingProgressDialog == null) {
            signingProgressDialog = ProgressDialog.show(this, "", getString(AppStrings.please_wait));
        } else if (signingProgressDialog != null && !signingProgressDialog.isShowing()) {
            signingProgressDialog = ProgressDialog.show(this, "", getString(AppStrings.please_wait));
        }
    }

    /**
     * Opens SignatureOtpDialog with what it needs to sign: field type, document ID extra, the
     * password under signDocument's rule, current signatureData, the reason read now, field name,
     * OTP mobile number, length and retry duration, selected capacity, workflow, settings and
     * server name. Any copy still attached under the same tag is removed first.
     */
    public void showSigningFragment() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        DialogFragment      dialogFragment      = new SignatureOtpDialog();
        Bundle              args                = new Bundle();
        args.putString("field_type", fieldType);
        args.putString("document_id", getIntent().getStringExtra("document_id"));
        // Directory profiles pass no password key at all.
        if (hasPassword) {
            if (!activeDirectory) {
                args.putString("password", password);
            }
        } else {
            args.putString("password", passwordInput.getText().toString());
        }
        args.putString("signature_image", signatureData);
        // Reads the reason controls again rather than using signingReason; null when the settings
        // select no known reason type.
        args.putString("reason", readSigningReason());
        args.putString("field_name", getSigningFieldName());
        args.putString("mobile_number", getOtpMobileNumber());
        args.putInt("otp_length", getOtpLength());
        args.putInt("otp_retry_duration", getOtpRetryDuration());
        if (capacitySpinner != null) {
            args.putString("signing_capacity", (String) capacitySpinner.getSelectedItem());
        }
        args.putSerializable("workflow_details", workflowDetails);
        args.putSerializable("signature_settings", storedSignatureSettings);
        if (serverName != null) {
            args.putString("server_name", serverName);
        }
        dialogFragment.setArguments(args);
        Fragment previousDialog = getFragmentManager()
                .findFragmentByTag(SignatureOtpDialog.class.getCanonicalName());
        if (previousDialog != null) {
            fragmentTransaction.remove(previousDialog);
        }
        fragmentTransaction.addToBackStack(null);
        dialogFragment.show(fragmentTransaction, SignatureOtpDialog.class.getCanonicalName());
    }

    /**
     * Opens the signing dialog only once an OTP is stored. RESULT_CANCELED is set either way and
     * stays the result unless a later step sets RESULT_OK before finishing.
     */
    public void proceedOrCancel() {
        if (otp != null) {
            showSigningFragment();
        }
        setResult(RESULT_CANCELED);
    }

    /**
     * Keeps the entered password for signDocument and showSigningFragment, then continues in one
     * of two ways. For a custom key, as flagged by loadKeyProtection, no login request is made and
     * signWithOtpStep runs at once with an empty token. Otherwise the username and password go to
     * the server URL stored under url, with scope active_directory for directory profiles and
     * password for the rest, through PasswordAuthenticationTask on the thread pool.
     */
    public void authenticatePassword(String password, String username) {
        this.password = password;
        if (isCustomKey) {
            signWithOtpStep("");
        } else {
            String scopes = activeDirectory ? "active_directory" : "password";
            final LoginAuthentication loginRequest = new LoginAuthentication(this,
                AppPreferences.getString("url", ""), username, password, scopes);
            PasswordAuthenticationTask task = new PasswordAuthenticationTask(this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginRequest);
        }
    }

    /**
     * Sends the field matching fieldType through signWithSession, or fills initials for initial
     * fields; other types do nothing. refreshViewerState calls it once the current document index
     * reaches the loaded count.
     */
    public void signByFieldType() {
        switch (fieldType) {
            case "in_person":
                signWithSession(inPersonSignature.getDocumentID(), inPersonSignature.getFieldName());
                break;
            case "hand_signature":
                signWithSession(handSignature.getDocumentID(), handSignature.getFieldName());
                break;
            case "signature":
                signWithSession(digitalSignature.getDocumentID(), digitalSignature.getFieldName());
                break;
            case "initial":
                fillInitials();
                break;
        }
    }

    /**
     * Builds the CSC credential authorisation request from the credential, optional hash list, PIN
     * and client data, plus the document name looked up from digitalSignature, and runs it on the
     * thread pool. Null arguments are passed through as given.
     */
    public void runAuthorizeCredentials(final String credentialsId, final List<String> hashList,
                                        final String signaturePin, final String clientData) {
        AuthorizeCredentials authorizeCredentials = new AuthorizeCredentials(this);
        AuthorizeCredentialsRequest request = new AuthorizeCredentialsRequest(
                credentialsId, hashList, signaturePin, clientData, getDocumentName(
                    digitalSignature.getDocumentID()));
        authorizeCredentials.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Finishes with RESULT_OK after decoding the recipient photo into the signer photo, when
     * present, and storing the response and verificationRequired in SharedDataStore; the three
     * finishing blocks are identical. The one other outcome is a signature field whose response is
     * PENDING and whose selected capacity uses REMOTE_AUTHORISATION: it starts remote
     * authorisation and keeps the activity open. That check needs capacities to hold an entry at
     * selectedCapacityIndex.
     */
    public void finishWithVerification(VerificationResponse response) {
        if (fieldType.equals("signature")) {
            if (response.getStatus() != null && response.getStatus().equals("PENDING")) {
                if (capacities.get(selectedCapacityIndex).getKeyProtection().equalsIgnoreCase(
                        "REMOTE_AUTHORISATION")) {
                    startRemoteAuthorisation();
                } else {
                    Intent resultIntent = new Intent();
                    if (response.getVerification() != null
                            && response.getVerification().getRecipientPhoto() != null) {
                        response.getVerification().setSignerPhoto(TokenUtils
                                .decodePhoto(response.getVerification().getRecipientPhoto()));
                    }
                    SharedDataStore.getInstance().put("key_verification_response", response);
                    SharedDataStore.getInstance().put("key_has_to_call_verification",
                        verificationRequired);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            } else {
                Intent resultIntent = new Intent();
                if (response.getVerification() != null
                        && response.getVerification().getRecipientPhoto() != null) {
                    response.getVerification().setSignerPhoto(TokenUtils
                            .decodePhoto(response.getVerification().getRecipientPhoto()));
                }
                SharedDataStore.getInstance().put("key_verification_response", response);
                SharedDataStore.getInstance().put("key_has_to_call_verification",
                    verificationRequired);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        } else {
            Intent resultIntent = new Intent();
            if (response.getVerification() != null
                    && response.getVerification().getRecipientPhoto() != null) {
                response.getVerification().setSignerPhoto(TokenUtils
                        .decodePhoto(response.getVerification().getRecipientPhoto()));
            }
            SharedDataStore.getInstance().put("key_verification_response", response);
            SharedDataStore.getInstance().put("key_has_to_call_verification",
                verificationRequired);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * Chooses the CSC authorisation step from the credential's authMode. oauth2code opens the CSC
     * consent screen with request code 10012, sending the document hash under SCAL 2 and the
     * default hash otherwise. explicit asks for what the credential declares: PIN then OTP, PIN
     * only, or OTP only. Any other mode authorises at once.
     */
    public void handleAuthMode(CredentialsInfoResponse credentialsInfoResponse) {
        if (credentialsInfoResponse.getAuthMode().equals("oauth2code")) {
            OAuthConsentLauncher.startCscCredentialConsent(PackageSigner.this,
                10012, SigningSession.clientId, SigningSession.oauthUrl,
                SigningSession.credentialId, 1,
                SigningSession.isScal2 ? SigningSession.documentHash : SigningSession.defaultHash,
                getDocumentName(digitalSignature.getDocumentID()));
        } else if (credentialsInfoResponse.getAuthMode().equals("explicit")) {
            boolean isSigningPassword = false;
            boolean isSmsOtp          = false;
            // Presence flags arrive as strings and count only when exactly "true"; the OTP
            // description and format are kept for the dialog.
            if (credentialsInfoResponse.getOtp() != null && credentialsInfoResponse.getOtp()
                    .getPresence() != null && credentialsInfoResponse.getOtp().getPresence()
                    .equals("true")) {
                otpDescription = credentialsInfoResponse.getOtp().getDescription();
                otpFormat = credentialsInfoResponse.getOtp().getFormat();
                isSmsOtp = true;
            }
            if (credentialsInfoResponse.getPIN() != null
                    && credentialsInfoResponse.getPIN().getPresence() != null
                    && credentialsInfoResponse.getPIN().getPresence().equals("true")) {
                isSigningPassword = true;
            }
            // Reset for every credential so a PIN or OTP-only state from an earlier credential
            // cannot change how authorizeWithCode builds its request.
            otpOnly = isSmsOtp && !isSigningPassword;
            pinBeforeOtp = null;
            // PIN and OTP: the PIN dialog comes first; pendingOtpAfterPin makes onOtpEntered keep
            // that entry as the PIN, and sendOtpAfterPin decides whether the server then sends the
            // OTP or the OTP dialog opens for an offline one.
            if (isSigningPassword && isSmsOtp) {
                showAuthFragment("pin", credentialsInfoResponse.getPIN().getDescription(),
                        credentialsInfoResponse.getPIN().getFormat());
                otpFormat = credentialsInfoResponse.getOtp().getFormat();
                pendingOtpAfterPin = true;
                if (!credentialsInfoResponse.getOtp().getType().equals("offline")) {
                    sendOtpAfterPin = true;
                }
            } else if (isSigningPassword) {
                showAuthFragment("pin", credentialsInfoResponse.getPIN().getDescription(),
                        credentialsInfoResponse.getPIN().getFormat());
            } else if (isSmsOtp) {
                // An offline OTP is typed in directly; any other type is sent by the server first,
                // with its format kept for the later dialog.
                if (credentialsInfoResponse.getOtp().getType().equals("offline")) {
                    showAuthFragment("otp", otpDescription,
                        credentialsInfoResponse.getOtp().getFormat());
                } else {
                    otpFormat = credentialsInfoResponse.getOtp().getFormat();
                    sendOtp(SigningSession.credentialId);
                }
            }
        } else {
            // No PIN and no client data are sent for this mode.
            List<String> hashList = new ArrayList<>();
            hashList.add(SigningSession.documentHash);
            runAuthorizeCredentials(SigningSession.credentialId,
                    SigningSession.isScal2 ? hashList : null, null, null);
        }
    }

    /**
     * Last step of the CSC flow when SCAL is not 2: sends the SAD, token, credential, certificate
     * chain and signing algorithm with the package, document, field and current signature image
     * through SignDocumentSADTask on the thread pool. The token is the second space-separated word
     * of SigningSession.authorizationHeader, so a header without a space throws. Reason, location,
     * contact and design are added after construction.
     */
    public void signWithSad() {
        AsyncTask<SignDocumentSADRequest, Void, VerificationResponse> signDocumentSADTask = new SignDocumentSADTask(
            PackageSigner.this);
        // the authorization header has the form "<type> <token>"
        String              token                   = SigningSession.authorizationHeader.split(" ")[1];
        SignDocumentSADRequest signDocumentSADRequest = new SignDocumentSADRequest(
                token, SigningSession.sad, SigningSession.credentialId,
                getWorkflowDetails().getPackageId(), digitalSignature.getDocumentID(),
                getSigningFieldName(), getSignatureData(), null,
                null, null, null, SigningSession.signAlgorithm,
                SigningSession.baseUrl, SigningSession.certificates);
        // Same layout-visibility rule as signDocument; location and contact come from stored
        // settings, not from the input fields.
        if (findViewById(IdRes.reason_layout).getVisibility() == View.VISIBLE) {
            signDocumentSADRequest.setSigningReason(signingReason);
        }
        if (findViewById(IdRes.location_layout).getVisibility() == View.VISIBLE) {
            signDocumentSADRequest.setSigningLocation(storedSignatureSettings.getSignature()
                    .getSigningLocation());
        }
        if (findViewById(IdRes.contact_layout).getVisibility() == View.VISIBLE) {
            signDocumentSADRequest.setContactInformation(storedSignatureSettings.getSignature()
                    .getContactInformation());
        }
        if (designSpinner != null) {
            signDocumentSADRequest.setAppearanceDesign(getDesignNameFromLabel((String) designSpinner
                    .getSelectedItem()));
        }
        signDocumentSADTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
            signDocumentSADRequest);
    }

    public void showRequestError(String message) {
        DialogUtils.showInfoDialog(this, message);
    }

    public void showCredentialsError(CredentialsInfoResponse credentialsInfoResponse) {
        DialogUtils.showInfoDialog(this, credentialsInfoResponse.getErrorDescription());
    }

    /**
     * Stores the SAD from the authorisation response in SigningSession. Under SCAL 2 the already
     * fetched document hash is signed with it through SignatureSignHashTask, one hash in the list,
     * using the session's hashing and signing algorithms; otherwise signWithSad sends everything
     * in one request.
     */
    public void onCredentialsAuthorized(AuthorizeCredentialsResponse authorizeCredentialsResponse) {
        SigningSession.sad = authorizeCredentialsResponse.getSad();
        if (SigningSession.isScal2) {
            AsyncTask<SignatureSignHashRequest, Void, SignatureSignHashResponse> signatureSignHashTask =
                    new SignatureSignHashTask(PackageSigner.this);
            List<String>         hashList                = new ArrayList<>();
            hashList.add(SigningSession.documentHash);
            signatureSignHashTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new SignatureSignHashRequest(SigningSession.credentialId, SigningSession.sad,
                    hashList, SigningSession.hashingAlgorithm, SigningSession.signAlgorithm, ""));
        } else {
            signWithSad();
        }
    }

    public void showDocumentHashError(GetDocumentHashResponse getDocumentHashResponse) {
        DialogUtils.showInfoDialog(this, getDocumentHashResponse.getErrorDescription());
    }

    /**
     * First step after fetchCredentialsInfo: records the credential's first key algorithm, when it
     * lists any, and its certificate chain in SigningSession. For SCAL 2 it requests the document
     * hash for the field with the signature image and metadata, handing this response to the hash
     * task; for any other SCAL it goes straight to handleAuthMode.
     */
    public void onCredentialsInfo(CredentialsInfoResponse credentialsInfoResponse) {
        if (credentialsInfoResponse.getKey().getAlgo() != null
                && credentialsInfoResponse.getKey().getAlgo().length > 0) {
            SigningSession.signAlgorithm = credentialsInfoResponse.getKey().getAlgo()[0];
        }
        SigningSession.certificates = credentialsInfoResponse.getCert().getCertificates();
        // Reset for each credential so an earlier SCAL 2 credential does not send this one down
        // the hash path.
        SigningSession.isScal2 = false;
        if (credentialsInfoResponse.getSCAL() != null && credentialsInfoResponse.getSCAL()
                .equals("2")) {
            SigningSession.isScal2 = true;
            GetDocumentHashRequest request = new GetDocumentHashRequest(
                    getWorkflowDetails().getPackageId(), digitalSignature.getDocumentID(),
                    getSigningFieldName(), getSignatureData(), null,
                    null, null, null, SigningSession.signAlgorithm,
                    SigningSession.baseUrl, credentialsInfoResponse.getCert().getCertificates());
            if (findViewById(IdRes.reason_layout).getVisibility() == View.VISIBLE) {
                request.setSigningReason(signingReason);
            }
            if (findViewById(IdRes.location_layout).getVisibility() == View.VISIBLE) {
                request.setSigningLocation(storedSignatureSettings.getSignature()
                        .getSigningLocation());
            }
            if (findViewById(IdRes.contact_layout).getVisibility() == View.VISIBLE) {
                request.setContactInformation(storedSignatureSettings.getSignature()
                        .getContactInformation());
            }
            if (designSpinner != null) {
                request.setAppearanceDesign(getDesignNameFromLabel((String) designSpinner
                        .getSelectedItem()));
            }
            GetDocumentHashTask getDocumentHashTask = new GetDocumentHashTask(
                    PackageSigner.this, credentialsInfoResponse);
            getDocumentHashTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        } else {
            handleAuthMode(credentialsInfoResponse);
        }
    }

    public void showVerificationError(VerificationResponse verificationResponse) {
        DialogUtils.showInfoDialog(this, verificationResponse.getMessage());
    }

    /**
     * Starts token revocation on the thread pool and then finishes through finishWithVerification,
     * so finishing does not wait for the revocation.
     */
    public void onVerificationResult(VerificationResponse verificationResponse) {
        revokeToken();
        finishWithVerification(verificationResponse);
    }

    /**
     * Shows the error only when a response with a description exists; otherwise nothing is shown.
     */
    public void showSignHashError(SignatureSignHashResponse signatureSignHashResponse) {
        if (signatureSignHashResponse != null && signatureSignHashResponse.getErrorDescription() != null) {
            DialogUtils.showInfoDialog(this, signatureSignHashResponse.getErrorDescription());
        }
    }

    /**
     * Takes the first signature returned by hash signing, one hash having been sent, and sends it
     * with the package, document, field, signing token, base URL and credential through
     * SignEmbedSignatureTask. A null or empty signature list goes to showSignHashError instead.
     */
    public void embedSignature(SignatureSignHashResponse signatureSignHashResponse) {
        if (signatureSignHashResponse.getSignatures() != null
                && signatureSignHashResponse.getSignatures().length > 0) {
            SignEmbedSignatureRequest signEmbedSignatureRequest = new SignEmbedSignatureRequest(
                    getWorkflowDetails().getPackageId(), digitalSignature.getDocumentID(),
                    getSigningFieldName(), SigningSession.signingToken, SigningSession.baseUrl,
                    signatureSignHashResponse.getSignatures()[0], SigningSession.credentialId);
            SignEmbedSignatureTask signEmbedSignatureTask = new SignEmbedSignatureTask(
                    PackageSigner.this);
            signEmbedSignatureTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                signEmbedSignatureRequest);
        } else {
            showSignHashError(signatureSignHashResponse);
        }
    }

    public void showAuthorizeError(AuthorizeCredentialsResponse authorizeCredentialsResponse) {
        DialogUtils.showInfoDialog(this, authorizeCredentialsResponse.getErrorDescription());
    }

    /**
     * Finishes with RESULT_OK after storing the verification wrapped in a new response carrying
     * its field name and decoded signer photo, or null when there is none. Unlike
     * finishWithVerification it does not write key_has_to_call_verification, so an earlier value
     * stays.
     */
    public void onVerificationComplete(VerificationResponse.Verification verification) {
        dismissProgress();
        if (verification == null) {
            SharedDataStore.getInstance().put("key_verification_response", null);
        } else {
            if (verification != null && verification.getRecipientPhoto() != null) {
                verification.setSignerPhoto(TokenUtils.decodePhoto(
                    verification.getRecipientPhoto()));
            }
            VerificationResponse verificationResponse = new VerificationResponse();
            verificationResponse.setVerification(verification);
            verificationResponse.setField_name(verification.getFieldName());
            SharedDataStore.getInstance().put("key_verification_response",
                verificationResponse);
        }
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Starts the CSC flow from the sign action: the selected spinner entry becomes
     * SigningSession.credentialId, and its info is requested with certificates set to chain. The
     * spinner needs a selection, since a null item throws here.
     */
    public void fetchCredentialsInfo() {
        SigningSession.credentialId = capacitySpinner.getSelectedItem()
                .toString();
        CredentialsInfoRequest credentialsInfoRequest = new CredentialsInfoRequest(SigningSession.credentialId,
                "chain", Boolean.TRUE, Boolean.TRUE);
        CredentialsInfoTask credentialsInfoTask = new CredentialsInfoTask(PackageSigner.this);
        credentialsInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
            credentialsInfoRequest);
    }

    /**
     * Handles one poll result. SIGNED stores verificationRequired as true and finishes with
     * RESULT_OK but no verification response; any other successful status polls again through
     * checkSigningStatus; an unsuccessful one only dismisses the progress dialog.
     */
    public void onSigningStatus(SigningStatusResponse signingStatusResponse) {
        if (TokenUtils.isSuccessful(signingStatusResponse, PackageSigner.this)) {
            if (signingStatusResponse.getStatus().equalsIgnoreCase("SIGNED")) {
                verificationRequired = true;
                SharedDataStore.getInstance().put("key_has_to_call_verification",
                    verificationRequired);
                setResult(RESULT_OK);
                finish();
            } else {
                checkSigningStatus();
            }
        } else {
            dismissProgress();
        }
    }

    /**
     * Fills the initial field with the current signatureData and the initials switch state,
     * renewing the session with the refresh_token grant first when it has expired. Both branches
     * build the same request; initial must be set, which only the initial case of onCreate does.
     */
    public void fillInitials() {
        if (TokenUtils.isTokenExpired(AppPreferences.getLong("expires_in", 0L))) {
            LoginManager.getInstance().startLoginWithUser(this,
                "refresh_token");
            LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {

                @Override
                public void onSuccess(AuthenticationResponse authenticationResponse) {
                    FillInitials request = new FillInitials(workflowDetails.getPackageId(),
                            initial.getDocumentID(), initial.getFieldName(),
                            signatureData, initialsSwitch.isChecked());
                    FillInitialTask task = new FillInitialTask(PackageSigner.this);
                    task.execute(request);
                }

                @Override
                public void onFailure(AuthenticationResponse errorResponse) {
                    handleAuthenticationFailure(errorResponse);
                }

            });
        } else {
            FillInitials request = new FillInitials(workflowDetails.getPackageId(),
                    initial.getDocumentID(), initial.getFieldName(), signatureData,
                    initialsSwitch.isChecked());
            FillInitialTask task = new FillInitialTask(PackageSigner.this);
            task.execute(request);
        }
    }

    /**
     * Continues the directory-profile flow after fetchAccountDetail: signing goes on only if the
     * account email equals the stored user_name, ignoring case, with an OTP requested first when a
     * secondary authentication is set. It calls signWithSession directly, so the form-field fill
     * in startSigning is not run on this path. A mismatch shows account_mismatch and stops.
     */
    public void onAccountDetails(GetAccountDetailResponse accountDetailResponse) {
        String serviceAccountUsername = AppPreferences.getString("user_name",
            "");
        dismissProgress();
        if (accountDetailResponse.getUserEmail().equalsIgnoreCase(
                serviceAccountUsername)) {
            if (hasSecondaryAuth) {
                requestSignatureOtp(digitalSignature.getDocumentID(),
                        digitalSignature.getFieldName());
            } else {
                signWithSession(digitalSignature.getDocumentID(),
                        digitalSignature.getFieldName());
            }
        } else {
            DialogUtils.showInfoDialog(this, getString(AppStrings.account_mismatch));
        }
    }

    /**
     * Asks the server to issue a signature OTP for the given document and field, renewing the
     * session with the refresh_token grant first when it has expired; a failed renewal is reported
     * instead.
     */
    public void requestSignatureOtp(final String documentId, final String fieldName) {
        if (TokenUtils.isTokenExpired(AppPreferences.getLong("expires_in", 0L))) {
            LoginManager.getInstance().startLoginWithUser(this,
                "refresh_token");
            LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {

                @Override
                public void onSuccess(AuthenticationResponse authenticationResponse) {
                    SignatureOtp       signatureOtpRequest = new SignatureOtp(workflowDetails.getPackageId(),
                        documentId, fieldName);
                    SignatureOtpTask   signatureOtpTask    = new SignatureOtpTask(PackageSigner.this);
                    signatureOtpTask.execute(signatureOtpRequest);
                }

                @Override
                public void onFailure(AuthenticationResponse errorResponse) {
                    handleAuthenticationFailure(errorResponse);
                }

            });
        } else {
            SignatureOtp       signatureOtpRequest = new SignatureOtp(workflowDetails.getPackageId(),
                documentId, fieldName);
            SignatureOtpTask   signatureOtpTask    = new SignatureOtpTask(PackageSigner.this);
            signatureOtpTask.execute(signatureOtpRequest);
        }
    }

    /**
     * Resumes signing once the current document index has reached loadedDocumentCount: both are
     * reset to 0 first, then signByFieldType sends the field. Before that point it does nothing.
     */
    @Override
    public void refreshViewerState(boolean isTaggingCompleted, boolean showToast) {
        if (getCurrentDocumentIndex() == loadedDocumentCount) {
            loadedDocumentCount = 0;
            setCurrentDocumentIndex(0);
            signByFieldType();
        }
    }

    /**
     * A null response or any status other than 200 returns silently; otherwise the verified toast
     * shows, signatureData is captured again and the signing dialog opens.
     */
    public void onOtpVerified(OtpResponse otpResponse) {
        if (otpResponse == null) {
            return;
        }
        if (otpResponse.getStatusCode() != 200) {
            return;
        }
        Toast.makeText(this, getString(AppStrings.otp_verified), Toast.LENGTH_SHORT).show();
        signatureData = getSignatureData();
        showSigningFragment();
    }

    /**
     * Prefers the in-person field's name; otherwise digitalSignature must be set, or this throws.
     */
    public String getSigningFieldName() {
        return inPersonSignature != null ? inPersonSignature.getFieldName() : digitalSignature.getFieldName();
    }

    /**
     * Renders the current signature as Base64 from the image view or the text view, as
     * isImageSignature says. Any exception during rendering is caught and yields "", which
     * onActivityResult checks before signing.
     */
    public String getSignatureData() {
        String signatureData = "";
        try {
            if (isImageSignature) {
                signatureData = TokenUtils.getImageBase64(signatureImageView);
            } else {
                signatureData = TokenUtils.getTextImage(signatureTextView);
            }
        } catch (Exception e) { }
        return signatureData;
    }

    /**
     * In-person fields carry the number in their SMS OTP settings; other fields take the
     * mobile_number extra, null when absent.
     */
    public String getOtpMobileNumber() {
        String mobileNumber;
        if (inPersonSignature != null) {
            mobileNumber = inPersonSignature.getAuthentication().getSmsOtp().getMobileNumber();
        } else {
            mobileNumber = getIntent().getStringExtra("mobile_number");
        }
        return mobileNumber;
    }

    /**
     * Reads the reason from whichever control the settings' selection uses; null without a
     * signature block or for an unknown selection. It reads the controls at call time, so edits
     * made after onCreate stored the first signingReason are picked up.
     */
    public String readSigningReason() {
        String reason       = null;
        String selectedType = storedSignatureSettings.getSignature() != null
                ? storedSignatureSettings.getSignature().getSigningReason().getSelection() : "";
        switch (selectedType) {
            case "fixed":
                reason = fixedReasonText.getText().toString();
                break;
            case "user_defined":
                reason = userReasonInput.getText().toString();
                break;
            case "pre_defined":
                reason = (String) predefinedReasonSpinner.getSelectedItem();
                break;
        }
        return reason;
    }

    /**
     * Continues after screens started for a result, keyed by request code; only RESULT_OK results
     * are acted on, apart from the preference cleared for code 56. super runs after this handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkLogger.logInfo(this, "onActivityResult");
        // Code 56 clears the stored package ID whatever the result, before the result code is
        // checked.
        if (requestCode == 56) {
            AppPreferences.put("package_id_signing_viewer", null);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Code 1 stores the signing_response extra as the verification response and
                // finishes; the data intent must be present.
                case 1:
                    Intent resultIntent = new Intent();
                    SharedDataStore.getInstance().put("key_verification_response",
                        data.getSerializableExtra("signing_response"));
                    setResult(RESULT_OK, resultIntent);
                    finish();
                    break;
                case 2:
                    // Code 2 is the signature editor. A drawn bitmap saved as temp_sign wins when
                    // the editor flags an image; otherwise non-empty typed text; otherwise the
                    // uploaded image file is decoded.
                    Bitmap signatureBitmap       = TokenUtils.loadBitmap(this, "temp_sign");
                    boolean isImageSignature     = data.getBooleanExtra("hand_signature_image", false);
                    handSignatureText            = data.getStringExtra("hand_signature_text");
                    String signatureImagePath = data.getStringExtra("uploaded_image_path");
                    if (signatureBitmap != null && isImageSignature) {
                        signatureImageView.setImageBitmap(signatureBitmap);
                        signatureImageView.setVisibility(View.VISIBLE);
                        signatureTextView.setVisibility(View.GONE);
                        this.isImageSignature = true;
                    } else if (handSignatureText != null && !handSignatureText.isEmpty()) {
                        signatureImageView.setVisibility(View.INVISIBLE);
                        signatureTextView.setVisibility(View.VISIBLE);
                        signatureTextView.setText(handSignatureText);
                        this.isImageSignature = false;
                    } else {
                        Bitmap uploadedSignatureBitmap = BitmapFactory.decodeFile(signatureImagePath);
                        signatureImageView.setImageBitmap(uploadedSignatureBitmap);
                        signatureImageView.setVisibility(View.VISIBLE);
                        signatureTextView.setVisibility(View.GONE);
                        this.isImageSignature = true;
                    }
                    signatureData = getSignatureData();
                    if (signatureData != null && !signatureData.isEmpty()) {
                        // Initials are applied at once only while hasUnprocessedInitials is false,
                        // hand signatures always, and in-person fields only when no witness
                        // capacity is shown; signature fields just update the preview and wait for
                        // the sign action.
                        switch (fieldType) {
                            case "initial":
                                if (!hasUnprocessedInitials) {
                                    if (hasAnyFormFields()) {
                                        fillFormFields(false, true, false);
                                    } else {
                                        fillInitials();
                                    }
                                }
                                break;
                            case "hand_signature":
                                startSigning(handSignature.getDocumentID(), handSignature.getFieldName());
                                break;
                            case "in_person":
                                if (findViewById(IdRes.capacity_layout).getVisibility() != View.VISIBLE) {
                                    startSigning(inPersonSignature.getDocumentID(), inPersonSignature.getFieldName());
                                }
                                break;
                        }
                    }
                    break;
                // Code 161 returns from OAuth consent; only the OFFICE_365 and
                // AZURE_ACTIVE_DIRECTORY providers continue to authenticateSso.
                case 161:
                    if (authProvider != null && (authProvider.equals("OFFICE_365") || authProvider.equals("AZURE_ACTIVE_DIRECTORY"))) {
                        String token = AppPreferences.getString("MICROSOFT_OAUTH_TOKEN", "");
                        authenticateSso(token);
                    }
                    break;
                case 10012:
                    // Exchanges the returned authorisation code for an access token.
                    // SHCSCTokenTask is used when the server asks for authentication, otherwise the plain CSC
                    // token request.
                    if (SigningSession.authenticationRequired) {
                        SHCSCTokenTask cscAccessTokenTask = new SHCSCTokenTask(PackageSigner.this);
                        cscAccessTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            new SHCSCTokenRequest(SigningSession.signingServerUrl,
                                data.getStringExtra("authCode"),
                                SigningSession.oauthUrl));
                    } else {
                        AccessTokenTask cscAccessTokenTask = new AccessTokenTask(PackageSigner.this);
                        cscAccessTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            new CSCAccessTokenRequest(SigningSession.oauthUrl,
                                data.getStringExtra("authCode"),
                                SigningSession.clientId,
                                null));
                    }
                    break;
                // Code 56 resumes signing-status polling.
                case 56:
                    checkSigningStatus();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Marks the result as cancelled and finishes after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Order matters here. signingServer and storedSignatureSettings must be loaded before the
     * field-type switch, which needs both. loadKeyProtection and loadAuthentication must run after
     * the switch, because setupSignatureField is what fills capacities. The "field_type" extra has
     * to be present: a null fieldType makes the switch throw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_package_signer);
        loadedDocumentCount = 0;
        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        applyToolbarStyle(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        signatureImageLoader = new ImageLoader(this);
        TextView title = (TextView) findViewById(IdRes.title_text);
        title.setText(title.getText());
        TextView subtitle = (TextView) findViewById(IdRes.subtitle_text);
        subtitle.setText(subtitle.getText());
        // Enterprise plans with the signing reason disabled hide the subtitle.
        if (AccountHelper.getAccountDetail(this).getServicePlan().getType().equals("ENTERPRISE")
                && !AccountHelper.isSigningReasonEnabled(this)) {
            subtitle.setVisibility(View.INVISIBLE);
        }
        // Without a selected signing server, signingServer stays null and setupSignatureField does
        // nothing.
        if (SharedDataStore.getInstance().has("selected_signing_server")) {
            signingServer = (SignatureSettingsResponse.Server.SigningServer) SharedDataStore
                    .getInstance().get("selected_signing_server");
        }
        methodButton = (TextView) findViewById(IdRes.method_button);
        methodButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A single allowed method opens the editor directly; none or several open
                // SignerPickerDialog, replacing any copy still attached.
                if (allowedMethods != null && allowedMethods.length == 1) {
                    openSignatureEditor(allowedMethods[0]);
                } else {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    pickerDialog = SignerPickerDialog.newInstance();
                    Fragment previousDialog = getFragmentManager()
                            .findFragmentByTag(pickerDialog.getClass().getCanonicalName());
                    if (previousDialog != null) {
                        fragmentTransaction.remove(previousDialog);
                    }
                    fragmentTransaction.addToBackStack(null);
                    pickerDialog.show(fragmentTransaction, pickerDialog.getClass().getCanonicalName());
                }
            }

        });
        signatureImageView = (ImageView) findViewById(IdRes.signature_image);
        signatureTextView = (AutoFitTextView) findViewById(IdRes.signature_text);
        // Enterprise accounts use their first account font, or failing that the plan's first font,
        // with .ttf appended; a name with no matching asset falls back to the bundled default.
        String fontName = "phontphreaks.ttf";
        if (AppPreferences.getAccountDetails(this).getServicePlan().getType()
                .equalsIgnoreCase("ENTERPRISE")) {
            if (AppPreferences.getAccountDetails(this).getFonts() != null
                    && AppPreferences.getAccountDetails(this).getFonts().length > 0) {
                fontName = AppPreferences.getAccountDetails(this).getFonts()[0].getName() + ".ttf";
            } else if (AppPreferences.getAccountDetails(this).getServicePlan().getFonts() != null
                    && AppPreferences.getAccountDetails(this).getServicePlan().getFonts().length > 0) {
                fontName = AppPreferences.getAccountDetails(this).getServicePlan().getFonts()[0]
                        .getName() + ".ttf";
            }
        }
        Typeface tf;
        try {
            tf = Typeface.createFromAsset(getResources().getAssets(), fontName);
        } catch (Exception e) {
            tf = Typeface.createFromAsset(getResources().getAssets(), "phontphreaks.ttf");
        }
        signatureTextView.setTypeface(tf, Typeface.BOLD);
        fixedReasonText = (TextView) findViewById(IdRes.fixed_reason_text);
        userReasonInput = (EditText) findViewById(IdRes.user_reason_input);
        predefinedReasonSpinner = (Spinner) findViewById(IdRes.reason_spinner);
        passwordInput = (EditText) findViewById(IdRes.password_input);
        initialsLayout = (RelativeLayout) findViewById(IdRes.initials_layout);
        signatureLayout = (RelativeLayout) findViewById(IdRes.signature_layout);
        detailsLayout = (RelativeLayout) findViewById(IdRes.details_layout);
        invisibleLayout = (LinearLayout) findViewById(IdRes.invisible_layout);
        initialsSwitch = (Switch) findViewById(IdRes.initials_switch);
        float density = getResources().getDisplayMetrics().density;
        // 1 dp rounded to pixels: density 2.0 gives (int) 2.5 = 2 px, density 2.75 gives (int)
        // 3.25 = 3 px.
        int strokeWidth = (int) (1.0f * density + 0.5f);
        // The invisible layout's background must be a GradientDrawable, or this cast throws.
        GradientDrawable drawable = (GradientDrawable) invisibleLayout.getBackground();
        drawable.setStroke(strokeWidth, BrandingController.getColorEight());
        storedSignatureSettings = (SignatureSettingsResponse) TokenUtils.fromJson(AppPreferences.getString(
                "signature_settings", ""));
        workflowDetails = (GetWorkflowDetailsResponse) getIntent().getSerializableExtra(
                "workflow_details");
        documentFields = (HashMap<String, GetDocumentFieldsResponse>) getIntent()
                .getSerializableExtra("document_fields");
        fieldType = getIntent().getStringExtra("field_type");
        getIntent().getStringExtra("order");
        isWitness = getIntent().getBooleanExtra("is_witness", false);
        keyFormFieldsEdited = getIntent().getBooleanExtra("key_form_fields_edited", false);
        setPackageStatus((PackageStatus) getIntent().getSerializableExtra("package_status"));
        // Signing order from logged_in_user_role, default 0; hasUnprocessedInitials compares
        // initials against it.
        setSigningOrder(getIntent().getIntExtra("logged_in_user_role", 0));
        findViewById(IdRes.secondary_layout).setVisibility(View.GONE);
        imageLoadCallback = new ImageLoader.LoadCallback() {

            @Override
            public void onStart() { }

            @Override
            public void onLoaded(Bitmap bitmap) { }

        };
        switch (fieldType) {
            case "signature":
                setupSignatureField();
                break;
            case "hand_signature":
                getSupportActionBar().setTitle(getString(AppStrings.signature_title).toUpperCase());
                // The field can arrive as a HandSignature or a DigitalSignature; the latter is
                // copied into a new HandSignature with the same field name and document ID, and
                // digitalSignature stays set. Any other type leaves handSignature null.
                Object obj = getIntent().getSerializableExtra("field_response");
                if (obj instanceof GetDocumentFieldsResponse.HandSignature) {
                    handSignature = (GetDocumentFieldsResponse.HandSignature) obj;
                } else if (obj instanceof GetDocumentFieldsResponse.DigitalSignature) {
                    digitalSignature = (GetDocumentFieldsResponse.DigitalSignature) obj;
                    handSignature = new GetDocumentFieldsResponse.HandSignature();
                    handSignature.setFieldName(digitalSignature.getFieldName());
                    handSignature.setDocumentID(digitalSignature.getDocumentID());
                }
                findViewById(IdRes.secondary_layout).setVisibility(View.GONE);
                findViewById(IdRes.reason_layout).setVisibility(View.GONE);
                allowedMethods = storedSignatureSettings.getAppearance().getHandSignature().getMobileApp()
                        .getAllowedMethods();
                defaultMethod = storedSignatureSettings.getAppearance().getHandSignature().getMobileApp()
                        .getDefaultMethod();
                // Hand signatures store false under key_has_to_call_verification when finishing.
                verificationRequired = false;
                switch (defaultMethod) {
                    case "UPLOAD":
                        if (storedSignatureSettings.getAppearance().getHandSignature().getMobileApp()
                                .getUploadImageUrl() != null) {
                            signatureImageLoader.loadImage(storedSignatureSettings.getAppearance().getHandSignature()
                                    .getMobileApp().getUploadImageUrl(), signatureImageView, this, false,
                                    imageLoadCallback);
                        }
                        signatureImageView.setVisibility(View.VISIBLE);
                        signatureTextView.setVisibility(View.GONE);
                        break;
                    case "TEXT":
                        signatureImageView.setVisibility(View.INVISIBLE);
                        signatureTextView.setVisibility(View.VISIBLE);
                        signatureTextView.setDrawingCacheEnabled(true);
                        signatureTextView.setText(storedSignatureSettings.getAppearance().getHandSignature()
                                .getMobileApp().getTextValue());
                        isImageSignature = false;
                        break;
                }
                break;
            case "initial":
                setTitle(getString(AppStrings.initials_title).toUpperCase());
                initial = (GetDocumentFieldsResponse.Initial) getIntent().getSerializableExtra("field_response");
                // Reads document_fields from the intent again, the same extra already stored in
                // documentFields.
                if (hasUnprocessedInitials(
                        (HashMap<String, GetDocumentFieldsResponse>) getIntent().getSerializableExtra(
                                "document_fields"), initial.getDocumentID())) {
                    initialsLayout.setVisibility(View.VISIBLE);
                } else {
                    initialsSwitch.setChecked(false);
                    initialsLayout.setVisibility(View.GONE);
                }
                findViewById(IdRes.secondary_layout).setVisibility(View.GONE);
                findViewById(IdRes.reason_layout).setVisibility(View.GONE);
                findViewById(IdRes.capacity_layout).setVisibility(View.GONE);
                allowedMethods = storedSignatureSettings.getAppearance().getInitials().getAllowedMethods();
                defaultMethod = storedSignatureSettings.getAppearance().getInitials().getDefaultMethod();
                verificationRequired = false;
                switch (defaultMethod) {
                    case "UPLOAD":
                        if (storedSignatureSettings.getAppearance().getInitials().getUploadImageUrl() != null) {
                            signatureImageLoader.loadImage(storedSignatureSettings.getAppearance().getInitials()
                                    .getUploadImageUrl(), signatureImageView, this, false, imageLoadCallback);
                        }
                        signatureImageView.setVisibility(View.VISIBLE);
                        signatureTextView.setVisibility(View.GONE);
                        break;
                    case "TEXT":
                        signatureImageView.setVisibility(View.INVISIBLE);
                        signatureTextView.setVisibility(View.VISIBLE);
                        signatureTextView.setDrawingCacheEnabled(true);
                        signatureTextView.setText(storedSignatureSettings.getAppearance().getInitials()
                                .getTextValue());
                        isImageSignature = false;
                        break;
                }
                break;
            case "in_person":
                setTitle(getString(AppStrings.in_person_title).toUpperCase());
                // The witness spinner is built before the field is read, as it does not depend on
                // it.
                setupWitnessSpinner();
                inPersonSignature = (GetDocumentFieldsResponse.InPersonSignature) getIntent()
                        .getSerializableExtra("field_response");
                // The invisible layout is used only when the field is INVISIBLE and the signer is
                // a witness; a non-witness still sees the signature area.
                if (inPersonSignature.getDisplay().equalsIgnoreCase("INVISIBLE") && isWitness) {
                    signatureLayout.setVisibility(View.GONE);
                    detailsLayout.setVisibility(View.GONE);
                    invisibleLayout.setVisibility(View.VISIBLE);
                } else {
                    signatureLayout.setVisibility(View.VISIBLE);
                    detailsLayout.setVisibility(View.VISIBLE);
                    invisibleLayout.setVisibility(View.GONE);
                }
                findViewById(IdRes.secondary_layout).setVisibility(View.GONE);
                findViewById(IdRes.reason_layout).setVisibility(View.GONE);
                allowedMethods = storedSignatureSettings.getAppearance().getHandSignature().getMobileApp()
                        .getAllowedMethods();
                defaultMethod = "TEXT";
                signatureImageView.setVisibility(View.INVISIBLE);
                signatureTextView.setDrawingCacheEnabled(true);
                // In-person fields always start as text showing the field's placeholder.
                signatureTextView.setText(inPersonSignature.getPlaceholder());
                isImageSignature = false;
                // Only witness signatures store true for verification.
                verificationRequired = isWitness;
                break;
        }
        // For non-signature fields capacities is empty, so authType is "" and no profile is
        // loaded; hasPassword keeps its default false.
        authType = loadKeyProtection(selectedCapacityIndex);
        loadAuthentication();
        // Control visibility changes only for INDIVIDUAL plans or when the signing reason is
        // enabled. The value is loaded either way, and readSigningReason reads it again when
        // signing.
        switch (storedSignatureSettings.getSignature() != null ? storedSignatureSettings.getSignature()
                .getSigningReason().getSelection() : "") {
            case "user_defined":
                if (AccountHelper.getAccountDetail(this).getServicePlan().getType()
                        .equals("INDIVIDUAL") || AccountHelper.isSigningReasonEnabled(this)) {
                    fixedReasonText.setVisibility(View.GONE);
                    userReasonInput.setVisibility(View.VISIBLE);
                    predefinedReasonSpinner.setVisibility(View.GONE);
                }
                // Pre-fills the stored reason with the cursor at its end; signingReason holds this
                // start value until readSigningReason reads the field again.
                userReasonInput.setText(storedSignatureSettings.getSignature().getSigningReason().getValue());
                userReasonInput.setSelection(storedSignatureSettings.getSignature().getSigningReason()
                        .getValue().length());
                signingReason = userReasonInput.getText().toString();
                break;
            case "fixed":
                if (AccountHelper.getAccountDetail(this).getServicePlan().getType()
                        .equals("INDIVIDUAL") || AccountHelper.isSigningReasonEnabled(this)) {
                    fixedReasonText.setVisibility(View.VISIBLE);
                    userReasonInput.setVisibility(View.GONE);
                    predefinedReasonSpinner.setVisibility(View.GONE);
                }
                fixedReasonText.setText(storedSignatureSettings.getSignature().getSigningReason().getValue());
                signingReason = fixedReasonText.getText().toString();
                break;
            case "pre_defined":
                if (AccountHelper.getAccountDetail(this).getServicePlan().getType()
                        .equals("INDIVIDUAL") || AccountHelper.isSigningReasonEnabled(this)) {
                    fixedReasonText.setVisibility(View.GONE);
                    userReasonInput.setVisibility(View.GONE);
                    predefinedReasonSpinner.setVisibility(View.VISIBLE);
                }
                ArrayAdapter<String> predefinedReasonsAdapter = new ArrayAdapter<>(this,
                        LayoutRes.spinner_item, storedSignatureSettings.getSignature()
                        .getSigningReason().getList());
                predefinedReasonsAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                predefinedReasonSpinner.setAdapter(predefinedReasonsAdapter);
                // Selects the stored reason in the list, or the first entry when it is not there.
                predefinedReasonSpinner.setSelection(getSelectedReasonIndex());
                signingReason = (String) predefinedReasonSpinner.getSelectedItem();
                break;
        }
        // A draw default opens the editor at once; openSignatureEditor itself returns without
        // launching for invisible fields.
        if (defaultMethod != null && defaultMethod.equalsIgnoreCase("draw")) {
            openSignatureEditor("draw");
        }
    }

    /**
     * Shows the sign action for signature, hand signature, initial and unknown field types, titled
     * with apply_initials for initials; in-person fields with authentication enabled show verify
     * instead. A null fieldType throws in this switch.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.package_signer, menu);
        switch (fieldType) {
            case "signature":
            case "hand_signature":
                menu.findItem(IdRes.action_verify).setVisible(false);
                menu.findItem(IdRes.action_sign).setVisible(true);
                break;
            case "initial":
                menu.findItem(IdRes.action_verify).setVisible(false);
                menu.findItem(IdRes.action_sign).setVisible(true).setTitle(AppStrings.apply_initials);
                break;
            case "in_person":
                if (inPersonSignature.getAuthentication() != null
                        && inPersonSignature.getAuthentication().isEnabled()) {
                    menu.findItem(IdRes.action_verify).setVisible(true);
                    menu.findItem(IdRes.action_sign).setVisible(false);
                } else {
                    menu.findItem(IdRes.action_verify).setVisible(false);
                    menu.findItem(IdRes.action_sign).setVisible(true);
                }
                break;
            default:
                menu.findItem(IdRes.action_verify).setVisible(false);
                menu.findItem(IdRes.action_sign).setVisible(true);
                break;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Home finishes. Verify and sign first reject a missing signature; sign then captures
     * signatureData and signingReason and routes by field type: in-person and hand signatures
     * through startSigning, initials through the form-field fill or fillInitials, and signature
     * fields through credentials info on CSC servers, the password or confirmation dialogs for
     * password profiles, an OTP request for a secondary authentication, or startSigning.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == IdRes.action_verify) {
            // A signature counts as missing when the shown image view has no drawable or the shown
            // text view is empty; isShown also requires every ancestor to be visible.
            if ((signatureImageView.isShown() && signatureImageView.getDrawable() == null) || (
                    signatureTextView.isShown() && signatureTextView.getText().toString()
                            .isEmpty())) {
                DialogUtils.showInfoDialog(this, getString(AppStrings.signature_required));
                return false;
            }
            // The inline password is required only while its field is shown.
            if (passwordInput.isShown() && passwordInput.getText().toString().isEmpty()) {
                passwordInput.setError(getString(AppStrings.password_required));
                return false;
            }
            // For in-person fields verify requests the signature OTP; for signature fields it only
            // captures the signature data.
            switch (fieldType) {
                case "in_person":
                    requestSignatureOtp(inPersonSignature.getDocumentID(), inPersonSignature.getFieldName());
                    break;
                case "signature":
                    signatureData = getSignatureData();
                    break;
            }
        } else if (item.getItemId() == IdRes.action_sign) {
            if ((signatureImageView.isShown() && signatureImageView.getDrawable() == null) || (
                    signatureTextView.isShown() && signatureTextView.getText().toString()
                            .isEmpty())) {
                DialogUtils.showInfoDialog(this, getString(AppStrings.signature_required));
                return false;
            }
            signatureData = getSignatureData();
            signingReason = readSigningReason();
            switch (fieldType) {
                case "in_person":
                    startSigning(inPersonSignature.getDocumentID(), inPersonSignature.getFieldName());
                    break;
                case "hand_signature":
                    startSigning(handSignature.getDocumentID(), handSignature.getFieldName());
                    break;
                case "initial":
                    if (hasAnyFormFields() && keyFormFieldsEdited) {
                        fillFormFields(false, true, false);
                    } else {
                        fillInitials();
                    }
                    break;
                case "signature":
                    // CSC servers start with fetchCredentialsInfo whatever the password profile
                    // says.
                    if (isCscServer) {
                        fetchCredentialsInfo();
                    } else if (hasPassword) {
                        // Example: authProvider null with a directory profile opens the
                        // confirmation, then the password dialog; OFFICE_365 opens the
                        // confirmation, then OAuth consent; any other provider without a directory
                        // profile goes straight to the password dialog. Without a signing server
                        // the same non-SSO rules apply.
                        if (signingServer != null) {
                            if (authProvider == null || (!authProvider.equals("AZURE_ACTIVE_DIRECTORY")
                                    && !authProvider.equals("OFFICE_365"))) {
                                if (activeDirectory) {
                                    confirmAuthentication(true);
                                } else {
                                    showPasswordDialog();
                                }
                            } else {
                                confirmAuthentication(false);
                            }
                        } else {
                            if (activeDirectory) {
                                confirmAuthentication(true);
                            } else {
                                showPasswordDialog();
                            }
                        }
                    } else if (hasSecondaryAuth) {
                        requestSignatureOtp(digitalSignature.getDocumentID(), digitalSignature.getFieldName());
                    } else {
                        // With authorized signing enabled the package ID is stored;
                        // onActivityResult clears it when request 56 returns.
                        if (AccountHelper.isAuthorizedSigningEnabled(this)) {
                            AppPreferences.put("package_id_signing_viewer", workflowDetails.getPackageId());
                        }
                        startSigning(digitalSignature.getDocumentID(), digitalSignature.getFieldName());
                    }
                    break;
            }
        }
        // Returns the default result even after an item was handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkLogger.logInfo(this, "onResume");
    }

    /**
     * Returns the last index whose entry equals the stored reason, ignoring case, or 0 when none
     * does. Example: list [Approval, Review, approval] with value APPROVAL gives 2.
     */
    public int getSelectedReasonIndex() {
        int selectedIndex = 0;
        for (int i = 0; i < storedSignatureSettings.getSignature().getSigningReason().getList().length;
             i++) {
            if (storedSignatureSettings.getSignature().getSigningReason().getList()[i]
                    .equalsIgnoreCase(storedSignatureSettings.getSignature().getSigningReason().getValue())) {
                selectedIndex = i;
            }
        }
        return selectedIndex;
    }

    /**
     * Dismisses the progress dialog only while it is showing and the activity is neither finishing
     * nor destroyed, so no dismiss is tried on a window that is going away.
     */
    public void dismissProgress() {
        if (!isFinishing() && !isDestroyed() && signingProgressDialog != null && signingProgressDialog.isShowing()) {
            signingProgressDialog.dismiss();
        }
    }

    /**
     * Opens SignatureEditor with request code 2 for the current field, passing the last typed text
     * under signature_text; onActivityResult code 2 takes the result. Invisible signature fields,
     * and invisible in-person fields when the signer is a witness, return without opening
     * anything.
     */
    public void openSignatureEditor(String editorType) {
        Intent request = new Intent(PackageSigner.this, SignatureEditor.class);
        request.putExtra("field_type", fieldType);
        request.putExtra("workflow_details", workflowDetails);
        request.putExtra("signature_method", editorType);
        request.putExtra("signature_text", handSignatureText);
        switch (fieldType) {
            case "in_person":
                if (inPersonSignature.getDisplay().equalsIgnoreCase("INVISIBLE") && isWitness) {
                    return;
                }
                request.putExtra("field_response", inPersonSignature);
                break;
            case "initial":
                request.putExtra("field_response", initial);
                break;
            case "hand_signature":
                request.putExtra("field_response", handSignature);
                break;
            case "signature":
                if (digitalSignature.getDisplay().equalsIgnoreCase("INVISIBLE")) {
                    return;
                }
                request.putExtra("field_response", digitalSignature);
                break;
        }
        startActivityForResult(request, 2);
    }

    /**
     * Sends signDocument for the given field, renewing the session first with the refresh_token
     * grant when expires_in has passed; a failed renewal goes to handleAuthenticationFailure and
     * nothing is signed.
     */
    public void signWithSession(final String documentId, final String fieldName) {
        if (TokenUtils.isTokenExpired(AppPreferences.getLong("expires_in", 0L))) {
            LoginManager.getInstance().startLoginWithUser(this,
                "refresh_token");
            LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {

                @Override
                public void onSuccess(AuthenticationResponse authenticationResponse) {
                    signDocument(documentId, fieldName);
                }

                @Override
                public void onFailure(AuthenticationResponse errorResponse) {
                    handleAuthenticationFailure(errorResponse);
                }

            });
        } else {
            signDocument(documentId, fieldName);
        }
    }

    /**
     * Dismisses progress and shows the server's error description, or the generic
     * authentication_failed text when the response or its description is null or empty.
     */
    public void onAuthenticationFailed(AuthenticationResponse authenticationResponse) {
        dismissProgress();
        if (authenticationResponse != null && authenticationResponse.getErrorDescription() != null
                && !authenticationResponse.getErrorDescription().isEmpty()) {
            DialogUtils.showInfoDialog(this, authenticationResponse.getErrorDescription());
        } else {
            DialogUtils.showInfoDialog(this, getString(AppStrings.authentication_failed));
        }
    }

    /**
     * Shows this activity's progress dialog and turns off the task's own, so one spinner appears;
     * onAccountDetails dismisses it. The token goes into the request as its OTP token.
     */
    public void fetchAccountDetail(String token) {
        showProgress();
        GetAccountDetail           request = new GetAccountDetail();
        request.setOtpToken(token);
        GetAccountDetailTask task    = new GetAccountDetailTask(PackageSigner.this);
        task.setShowProgressDialog(false);
        task.execute(request);
    }

    /**
     * When form fields exist and were edited, fillFormFields runs first and signing is left to
     * resume later; otherwise the field is signed at once through signWithSession.
     */
    public void startSigning(String documentId, String fieldName) {
        if (hasAnyFormFields() && keyFormFieldsEdited) {
            fillFormFields(false, true, false);
        } else {
            signWithSession(documentId, fieldName);
        }
    }

    /**
     * Continues after the password step, refreshing signingReason first. Signature fields check
     * the account through fetchAccountDetail for directory profiles, otherwise request an OTP when
     * a secondary authentication is set, or sign at once. In-person fields always request an OTP;
     * other field types do nothing.
     */
    public void signWithOtpStep(String token) {
        signingReason = readSigningReason();
        switch (fieldType) {
            case "signature":
                if (activeDirectory) {
                    fetchAccountDetail(token);
                } else {
                    if (hasSecondaryAuth) {
                        requestSignatureOtp(digitalSignature.getDocumentID(),
                            digitalSignature.getFieldName());
                    } else {
                        signWithSession(digitalSignature.getDocumentID(), digitalSignature.getFieldName());
                    }
                }
                break;
            case "in_person":
                requestSignatureOtp(inPersonSignature.getDocumentID(), inPersonSignature.getFieldName());
                break;
        }
    }

    /**
     * Returns the response unchanged.
     */
    @Override
    public GetDocumentFieldsResponse processFieldResponse(GetDocumentFieldsResponse response) {
        return response;
    }

}
