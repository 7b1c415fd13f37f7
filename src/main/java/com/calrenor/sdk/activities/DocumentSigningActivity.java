/*
 * Drives a signer through a package: onCreate reads the workflow details from the intent, and
 * selectActiveUser sets signingOrder and pendingMessage, which holds the user's role. The field
 * queries then read documentFields, viewerPages and the workflow's users and documents to decide
 * what the signer may do. Each package action runs its AsyncTask directly, or inside a
 * LoginManager refresh-token callback when the stored "expires_in" value is expired. CSC signing
 * passes state through static SigningSession fields, from fetchSigningServerInfo through an OAuth
 * consent that returns under request code 162 to onCredentialsLoaded. refreshViewerState picks the
 * closing action once the document index reaches the loaded count.
 */
package com.calrenor.sdk.activities;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.calrenor.account.AppPreferences;
import com.calrenor.core.AppStrings;
import com.calrenor.core.PackageStatus;
import com.calrenor.account.AccountHelper;
import com.calrenor.account.LoginManager;
import com.calrenor.account.OverlayManager;
import com.calrenor.account.SigningSession;
import com.calrenor.account.oauth.OAuthConsentLauncher;
import com.calrenor.fragments.BaseFieldFragment;
import com.calrenor.app.fragments.dialogs.ApprovalDialog;
import com.calrenor.app.fragments.dialogs.DeclineReasonDialog;
import com.calrenor.core.image.loader.ImageLoader;
import com.calrenor.util.DialogUtils;
import com.calrenor.util.TokenUtils;
import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;
import com.calrenor.sdk.apis.csc.AccountTokenRequest;
import com.calrenor.sdk.apis.csc.CSCAccessTokenRequest;
import com.calrenor.sdk.apis.csc.InfoRequest;
import com.calrenor.sdk.apis.csc.SHCSCTokenRequest;
import com.calrenor.sdk.apis.csc.SigningServerInfoRequest;
import com.calrenor.sdk.apis.csc.responses.CredentialsListResponse;
import com.calrenor.sdk.apis.csc.responses.InfoResponse;
import com.calrenor.sdk.apis.csc.responses.SigningServerInfoResponse;
import com.calrenor.sdk.apis.v3.account.GetAccountDetail;
import com.calrenor.sdk.apis.v3.documents.ApproveDocument;
import com.calrenor.sdk.apis.v3.documents.DeclineDocument;
import com.calrenor.sdk.apis.v3.documents.GetDocumentVerificationStatus;
import com.calrenor.sdk.apis.v3.documents.SubmitDocument;
import com.calrenor.sdk.apis.v3.documents.responses.VerificationResponse;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse;
import com.calrenor.sdk.apis.v3.recipients.responses.GetWorkflowDetailsResponse;
import com.calrenor.sdk.apis.v3.workflow.ClosePackage;
import com.calrenor.sdk.apis.v3.workflow.FinishPackage;
import com.calrenor.sdk.apis.v3.workflow.OpenPackage;
import com.calrenor.sdk.asynctasks.csc.AccessTokenTask;
import com.calrenor.sdk.asynctasks.csc.AccountTokenTask;
import com.calrenor.sdk.asynctasks.csc.InfoTask;
import com.calrenor.sdk.asynctasks.csc.SHCSCTokenTask;
import com.calrenor.sdk.asynctasks.csc.SigningServerInfoTask;
import com.calrenor.sdk.asynctasks.v3.account.GetAccountDetailTask;
import com.calrenor.sdk.asynctasks.v3.documents.ApproveDocumentTask;
import com.calrenor.sdk.asynctasks.v3.documents.DeclineDocumentTask;
import com.calrenor.sdk.asynctasks.v3.documents.GetDocumentVerificationStatusTask;
import com.calrenor.sdk.asynctasks.v3.documents.SubmitDocumentTask;
import com.calrenor.sdk.asynctasks.v3.workflow.ClosePackageTask;
import com.calrenor.sdk.asynctasks.v3.workflow.FinishPackageTask;
import com.calrenor.sdk.asynctasks.v3.workflow.OpenPackageTask;
import com.calrenor.sdk.helper.SharedDataStore;
import com.calrenor.sdk.views.DragViews.BaseFieldView;
import com.calrenor.sdk.views.DragViews.DocumentFieldView;
import com.calrenor.sdk.views.DragViews.InPersonSignatureDragView;
import com.calrenor.sdk.views.DragViews.SignatureFieldView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Abstract: subclasses supply handleFieldAction, and the instanceof checks on DraftViewer and
 * PendingViewer below add behaviour for those viewer types. signingOrder, pendingMessage,
 * selectedField, activeView, workflowDetails and documentFields come from BaseDocumentViewer and
 * are shared by many methods here.
 */
public abstract class DocumentSigningActivity extends BaseDocumentViewer {

    protected boolean embeddedMode;
    /**
     * Assigned by showSignatureDialog. approveDocument reads its note, so approveDocument has to
     * run after that dialog was created, or the null reference throws NullPointerException.
     */
    protected ApprovalDialog approvalDialog;
    /**
     * declineDocument reads the decline reason from this dialog, so it must be assigned before a
     * decline is sent, including on the token-refresh path.
     */
    protected DeclineReasonDialog declineReasonDialog;
    /**
     * When true, refreshViewerState sends a decline instead of the role-based approve, submit or
     * finish step.
     */
    protected boolean declined = false;
    /**
     * Kept apart from the inherited currentPage: setPagerPosition writes here, while
     * computePagesBefore writes currentPage.
     */
    private int pagerPosition = 0;
    protected boolean verificationPending;
    private int pageOffset = 0;
    /**
     * Written by onActivityResult for request codes 1 and 3: false when a verification came back,
     * otherwise the stored flag when one is present. Its value is passed to loadDocumentImage in
     * the shared RESULT_OK tail, so a later request code 4 result reuses whatever an earlier 1 or
     * 3 result left.
     */
    private boolean hasToCallVerification = false;
    private boolean restarting;

    /**
     * Checks if OAuth token is expired, refreshes it if needed,
     * and triggers API call to fetch verification status
     */
    private void refreshAndFetchVerificationStatus(final String documentId, final String fieldName) {
        // Check if token is expired
        long expiresIn = AppPreferences.getLong("expires_in", 0L);
        // The expiry comes from preferences, with 0 as the default when nothing is stored;
        // TokenUtils.isTokenExpired decides what counts as expired.
        if (TokenUtils.isTokenExpired(expiresIn)) {
            // Token is expired, start login with refresh token
            LoginManager.getInstance().startLoginWithUser(this, "refresh_token");
            // Trigger authentication to refresh the token
            LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {
                // The fetch sits in onSuccess so it is sent only after the refresh succeeds; on
                // failure no request is sent and handleAuthenticationFailure receives the
                // response.
                @Override
                public void onSuccess(AuthenticationResponse response) {
                    // Now token is refreshed, fetch verification status
                    fetchVerificationStatus(documentId, fieldName);
                }

                @Override
                public void onFailure(AuthenticationResponse response) {
                    // Handle failure
                    handleAuthenticationFailure(response);
                }
            });
        } else {
            // Token is still valid, fetch verification status directly
            fetchVerificationStatus(documentId, fieldName);
        }
    }

    /**
     * Ends a signing run: token data is cleared through TokenUtils, the edited flag is reset, and
     * a completion message is shown if asked for. The package is then closed with doAction true
     * only when the signature-fields-changed flag is set. onActivityResult sets that flag after a
     * verification result, so a run where it stayed false sends no close request.
     */
    private void handleSigningFinished(boolean displaySuccessMessage) {
        TokenUtils.clear(DocumentSigningActivity.this);
        setFormFieldEdited(false);
        if (displaySuccessMessage) {
            String message = getString(AppStrings.process_completed);
            showMessage(message);
        }
        if (isSignatureFieldsChanged())
            closePackage(true);
    }

    /**
     * Requests the verification status of one field, keyed by the package id from workflowDetails
     * plus the document id and field name. The task runs on AsyncTask.THREAD_POOL_EXECUTOR, so it
     * can overlap other tasks instead of queueing on the serial default executor.
     */
    private void fetchVerificationStatus(String documentId, String fieldName) {
        GetDocumentVerificationStatus getDocumentVerificationStatus;
        getDocumentVerificationStatus = new GetDocumentVerificationStatus(workflowDetails.getPackageId(), documentId, fieldName);
        (new GetDocumentVerificationStatusTask(DocumentSigningActivity.this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new GetDocumentVerificationStatus[]{getDocumentVerificationStatus});
    }

    /**
     * Exchanges an OAuth authorization code for a CSC access token. It uses the oauthUrl set by
     * onInfoLoaded and the clientId set by onSigningServerInfoLoaded, so both callbacks must have
     * run first. onActivityResult calls it for request code 162 when the signing server did not
     * require authentication.
     */
    public void requestAccessToken(String authCode) {
        CSCAccessTokenRequest accessTokenRequest;
        accessTokenRequest = new CSCAccessTokenRequest(SigningSession.oauthUrl, authCode, SigningSession.clientId, null);
        (new AccessTokenTask(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new CSCAccessTokenRequest[]{accessTokenRequest});
    }

    /**
     * Restyles the field views on one pager page. Each view first gets active set when its order
     * matches or is 0 and its document id matches, ignoring case. Then, unless its document is
     * certified with NO_CHANGES_ALLOWED, a view of exactly this order is forced embedded and
     * active when active is false. Example with active false and order 2: an order-2 view in the
     * matching document is set inactive, then embedded and active again, while an order-0 view
     * stays inactive.
     */
    public void setFieldsActiveForDocument(int currentPage, boolean active, int order, String documentId) {
        // When the adapter gives no fragment for this page, or the fragment has no field layout,
        // nothing changes.
        BaseFieldFragment fragment = (BaseFieldFragment) pagerAdapter.getFragment(currentPage);
        if (fragment != null) {
            RelativeLayout fieldLayout = fragment.getFieldLayout();
            if (fieldLayout != null) {
                for (int j = 0; j < fieldLayout.getChildCount(); j++) {
                    if (fieldLayout.getChildAt(j) instanceof DocumentFieldView) {
                        DocumentFieldView documentFieldView = (DocumentFieldView) fieldLayout.getChildAt(j);
                        // When deactivating, BaseFieldView children are skipped entirely and keep
                        // their current state; when activating, they are restyled like the rest.
                        if (documentFieldView instanceof BaseFieldView && !active)
                            continue;
                        if ((documentFieldView.getFieldResponse().getOrder() == order ||
                                documentFieldView.getFieldResponse().getOrder() == 0) && documentFieldView.getFieldResponse().getDocumentID().equalsIgnoreCase(documentId)) {
                            documentFieldView.getFieldResponse().setActive(active);
                            documentFieldView.applyStatusStyle();
                        }

                        // This second step does not check documentId, so it reaches own-order
                        // views of every document on the page. Its empty branch leaves fields of
                        // certified NO_CHANGES_ALLOWED documents as the first step set them.
                        if (isCertified(documentFieldView.getFieldResponse().getDocumentID()) && isCertifiedNoChanges(documentFieldView.getFieldResponse().getDocumentID())) {
                            // don't show as active for my self
                        } else if (documentFieldView.getFieldResponse().getOrder() == order && !active) {
                            documentFieldView.getFieldResponse().setEmbedded(true);
                            documentFieldView.getFieldResponse().setActive(true);
                            documentFieldView.applyStatusStyle();
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the authorization code to the token endpoint of the signing server stored by
     * fetchSigningServerInfo, together with the oauthUrl from onInfoLoaded. onActivityResult takes
     * this path instead of requestAccessToken when SigningSession.authenticationRequired is true.
     */
    public void requestSHCSCToken(String authCode) {
        SHCSCTokenRequest accessTokenRequest;
        accessTokenRequest = new SHCSCTokenRequest(SigningSession.signingServerUrl, authCode, SigningSession.oauthUrl);
        (new SHCSCTokenTask(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new SHCSCTokenRequest[]{accessTokenRequest});
    }

    /**
     * Clears the active flag in the field data held by viewerPages, not in views, and calls no
     * applyStatusStyle. Only input fields, check boxes and radio boxes are touched, so signatures
     * and initials keep their flags. Fields of order 0 are cleared for every order argument, and
     * document ids compare ignoring case.
     */
    public void deactivateFieldsByOrder(int order, String documentId) {
        for (Integer key : viewerPages.keySet()) {
            GetDocumentFieldsResponse fieldsResponse = viewerPages.get(key);
            for (int i = 0; i < fieldsResponse.getInputFields().size(); i++) {
                if ((fieldsResponse.getInputFields().get(i).getOrder() == order || fieldsResponse.getInputFields().get(i).getOrder() == 0) &&
                        fieldsResponse.getInputFields().get(i).getDocumentID().equalsIgnoreCase(documentId)) {
                    fieldsResponse.getInputFields().get(i).setActive(false);
                }
            }
            for (int i = 0; i < fieldsResponse.getCheckBoxes().size(); i++) {
                if ((fieldsResponse.getCheckBoxes().get(i).getOrder() == order || fieldsResponse.getCheckBoxes().get(i).getOrder() == 0) &&
                        fieldsResponse.getCheckBoxes().get(i).getDocumentID().equalsIgnoreCase(documentId)) {
                    fieldsResponse.getCheckBoxes().get(i).setActive(false);
                }
            }
            for (int i = 0; i < fieldsResponse.getRadioBoxes().size(); i++) {
                if ((fieldsResponse.getRadioBoxes().get(i).getOrder() == order || fieldsResponse.getRadioBoxes().get(i).getOrder() == 0) &&
                        fieldsResponse.getRadioBoxes().get(i).getDocumentID().equalsIgnoreCase(documentId)) {
                    fieldsResponse.getRadioBoxes().get(i).setActive(false);
                }
            }
        }
    }

    /**
     * getFieldType returns only NONE, INITIALS, IN_PERSON, D_E_SIGNATURE, INPUT_FIELD, RADIO or
     * CHECKBOX; no method here produces the other constants.
     */
    public enum FieldType {
        RADIO, CHECKBOX, LISTBOX, DROPDOWN, DATE, INPUT_FIELD, INITIALS, IN_PERSON, D_E_SIGNATURE, NONE
    }

    /**
     * Shows the server's error description in an info dialog; showCredentialsError and
     * showInfoError do the same for their response types, and showError does it for a plain
     * message.
     */
    public void showSigningServerError(SigningServerInfoResponse errorResponse) {
        DialogUtils.showInfoDialog(DocumentSigningActivity.this, errorResponse.getErrorDescription());
    }

    /**
     * Starts the CSC chain. The session flags are reset before the request, so values from an
     * earlier server do not apply while it runs. onSigningServerInfoLoaded continues the chain
     * with the response.
     */
    public void fetchSigningServerInfo(String url) {
        SigningSession.signingServerUrl = url;
        SigningSession.authenticationRequired = false;
        SigningSession.authorizationRequired = false;
        SigningSession.serverCheckDone = false;
        SigningServerInfoRequest serverInfoRequest = new SigningServerInfoRequest(url);
        (new SigningServerInfoTask(DocumentSigningActivity.this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new SigningServerInfoRequest[]{serverInfoRequest});
    }

    /**
     * Copies the server's host URL, client id, both auth flags and request timeout into
     * SigningSession. When authorization is required, an AccountTokenTask runs with
     * setDialogWillShow(false). Otherwise an InfoTask runs with an empty InfoRequest.
     */
    public void onSigningServerInfoLoaded(SigningServerInfoResponse response) {
        SigningSession.baseUrl = response.getHostUrl();
        SigningSession.clientId = response.getClientId();
        SigningSession.authenticationRequired = response.isAuthenticationRequired();
        SigningSession.authorizationRequired = response.isAuthorizationRequired();
        SigningSession.requestTimeout = response.getRequestTimeOut();

        if (response.isAuthorizationRequired()) {
            AccountTokenTask accountTokenTask = new AccountTokenTask(this);
            accountTokenTask.setDialogWillShow(false);
            accountTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new AccountTokenRequest[]{new AccountTokenRequest(SigningSession.signingServerUrl)});
        } else {
            InfoTask infoTask = new InfoTask(this);
            infoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new InfoRequest[]{new InfoRequest()});
        }
    }

    /**
     * Continues with OAuth only when the advertised auth types include "oauth2code". The oauth URL
     * gets a trailing slash when it lacks one, so a value ending in "/oauth" becomes "/oauth/".
     * The consent screen is started with request code 162, the case onActivityResult uses to
     * request the token.
     */
    public void onInfoLoaded(InfoResponse infoResponse) {
        // A null response or a null auth-type array gives a null list, which falls through to the
        // "not supported" dialog.
        List<String> authTypes = (infoResponse != null && infoResponse.getAuthType() != null)
                ? Arrays.asList(infoResponse.getAuthType()) : null;
        if (authTypes != null && !authTypes.isEmpty() && authTypes.contains("oauth2code")) {
            SigningSession.oauthUrl = infoResponse.getOauth();
            if (SigningSession.oauthUrl != null && !SigningSession.oauthUrl.endsWith("/")) {
                SigningSession.oauthUrl = SigningSession.oauthUrl + "/";
            }
            OAuthConsentLauncher.startCscServiceConsent(this, 162,
                    SigningSession.clientId, SigningSession.oauthUrl);
        } else {
            DialogUtils.showInfoDialog(DocumentSigningActivity.this, "Auth types not supported.");
        }

        // revokeSupported is written only when the methods array is present; otherwise it keeps
        // its earlier value, since fetchSigningServerInfo does not reset it.
        if (infoResponse != null && infoResponse.getMethods() != null) {
            List<String> methods = Arrays.asList(infoResponse.getMethods());
            SigningSession.revokeSupported = methods.contains("auth/revoke");
        }
    }

    /**
     * Applies the verification result to the selected signature field.
     */
    public void applyVerification(VerificationResponse.Verification verification) {
        // The recipient photo is converted with TokenUtils.toSignerPhoto before the verification
        // is wrapped.
        if (verification != null && verification.getRecipientPhoto() != null) {
            verification.setSignerPhoto(TokenUtils.toSignerPhoto(verification.getRecipientPhoto()));
        }
        // This local VerificationResponse shadows the inherited field of the same name, which this
        // method leaves unchanged; a null verification gets an empty field name.
        VerificationResponse verificationResponse = new VerificationResponse();
        verificationResponse.setVerification(verification);
        if (verification != null)
            verificationResponse.setField_name(verification.getFieldName());
        else
            verificationResponse.setField_name("");

        // A digital signature becomes SIGNED and an in-person one PROCESSED, each with the
        // verification attached. The activeView cast must match the selected field's type. Other
        // field types get no status change.
        if (selectedField instanceof GetDocumentFieldsResponse.DigitalSignature) {
            ((GetDocumentFieldsResponse.DigitalSignature) selectedField).setProcessStatus("SIGNED");
            ((GetDocumentFieldsResponse.DigitalSignature) selectedField).setVerification(verificationResponse.getVerification());
            ((SignatureFieldView) activeView).setFieldResponse(selectedField);
        } else if (selectedField instanceof GetDocumentFieldsResponse.InPersonSignature) {
            showMessage(getString(AppStrings.in_person_signature_processed));
            ((GetDocumentFieldsResponse.InPersonSignature) selectedField).setProcessStatus("PROCESSED");
            ((GetDocumentFieldsResponse.InPersonSignature) selectedField).setVerification(verificationResponse.getVerification());
            ((InPersonSignatureDragView) activeView).setFieldResponse(selectedField);
        }
        // DraftViewer instances continue with handleSignerAction after the field update.
        if (this instanceof DraftViewer)
            ((DraftViewer) this).handleSignerAction();
    }

    /**
     * Writes status to the current signer and to the carbon copies after it and, in sequential
     * workflows, may set the next signer IN_PROGRESS. signingOrder is used twice: as a list index
     * for the carbon-copy scan and as an order value in the second loop.
     */
    public void updateUserStatuses(String status) {
        // index of the first user after the carbon copies that follow signingOrder
        int nextIndex;

        // Starts at index signingOrder; if users are listed by order starting at 1, that is the
        // user right after the current one. Example with roles [SIGNER, CARBON_COPY, SIGNER] and
        // signingOrder 1: index 1 gets the status, the scan stops at index 2, and nextIndex is 2.
        for (nextIndex = signingOrder; nextIndex < workflowDetails.getUsers().size(); nextIndex++) {
            if (workflowDetails.getUsers().get(nextIndex).getRole().equalsIgnoreCase("CARBON_COPY")) {
                workflowDetails.getUsers().get(nextIndex).setProcessStatus(status);
            } else {
                break;
            }
        }
        // When every later user is a carbon copy, the scan ends at the list size and nextIndex
        // becomes 0. The default branch reads 0 as no next user, so this method never promotes the
        // user at index 0.
        if (nextIndex >= workflowDetails.getUsers().size()) {
            nextIndex = 0;
        }
        int i = 0;
        for (; i < workflowDetails.getUsers().size(); i++) {
            GetWorkflowDetailsResponse.Users user = workflowDetails.getUsers().get(i);
            // Only PARALLEL is special-cased: there every user of the current order gets the
            // status and no one is promoted. Any other type, including unknown strings, takes the
            // sequential default.
            switch (workflowDetails.getWorkflow().getWorkflowType()) {
                case "PARALLEL":
                    if (user.getOrder() == signingOrder) {
                        workflowDetails.getUsers().get(i).setProcessStatus(status);
                    }
                    break;
                default:
                    if (user.getOrder() == signingOrder) {
                        workflowDetails.getUsers().get(i).setProcessStatus(status);

                        // set next user status to in_progress if role is not carbon_copy
                        if (nextIndex != 0 && workflowDetails.getUsers().size() > nextIndex) {
                            if (workflowDetails.getUsers().get(nextIndex) != null) {
                                if (!workflowDetails.getUsers().get(nextIndex).getRole().equalsIgnoreCase("CARBON_COPY")) {
                                    if (isCurrentUser(workflowDetails.getUsers().get(nextIndex), true))
                                        workflowDetails.getUsers().get(nextIndex).setProcessStatus("IN_PROGRESS");
                                }
                            }
                        }
                    }
            }
        }
    }

    /**
     * Closes the package, refreshing the token first when it has expired. doAction is handed to
     * ClosePackageTask unchanged, and handleSigningFinished calls this with true. The package id
     * is read through getWorkflowDetails when the request is built, which on the refresh path is
     * inside the callback.
     */
    public void closePackage(final boolean doAction) {
        // Check if token is expired
        long expiresIn = AppPreferences.getLong("expires_in", 0L);
        if (TokenUtils.isTokenExpired(expiresIn)) {
            // Token is expired, start login with refresh token
            LoginManager.getInstance().startLoginWithUser(this, "refresh_token");
            // Trigger authentication to refresh the token
            LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {
                @Override
                public void onSuccess(AuthenticationResponse response) {
                    // Now token is refreshed, close package
                    ClosePackage closePackage = new ClosePackage(getWorkflowDetails().getPackageId());
                    ClosePackageTask closePackageTask = new ClosePackageTask(DocumentSigningActivity.this);
                    closePackageTask.setDoAction(doAction);
                    closePackageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            new ClosePackage[]{closePackage});
                }

                @Override
                public void onFailure(AuthenticationResponse response) {
                    // Handle failure
                    handleAuthenticationFailure(response);
                }
            });
        } else {
            // Token is still valid, close package directly
            ClosePackage closePackage = new ClosePackage(getWorkflowDetails().getPackageId());
            ClosePackageTask closePackageTask = new ClosePackageTask(DocumentSigningActivity.this);
            closePackageTask.setDoAction(doAction);
            closePackageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new ClosePackage[]{closePackage});
        }
    }

    /**
     * Sends the decline for the current signingOrder, sent as a string, with the reason from
     * declineReasonDialog. refreshViewerState calls this when declined is set. On the refresh path
     * the reason is read only after login succeeds.
     */
    public void declineDocument() {
        // Check if token is expired
        long expiresIn = AppPreferences.getLong("expires_in", 0L);
        if (TokenUtils.isTokenExpired(expiresIn)) {
            // Token is expired, start login with refresh token
            LoginManager.getInstance().startLoginWithUser(this, "refresh_token");
            // Trigger authentication to refresh the token
            LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {
                @Override
                public void onSuccess(AuthenticationResponse response) {
                    // Now token is refreshed, decline document
                    DeclineDocument declineDocument = new DeclineDocument(workflowDetails.getPackageId(), String.valueOf(signingOrder), declineReasonDialog.getReason());
                    (new DeclineDocumentTask(DocumentSigningActivity.this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            new DeclineDocument[]{declineDocument});
                }

                @Override
                public void onFailure(AuthenticationResponse response) {
                    // Handle failure
                    handleAuthenticationFailure(response);
                }
            });
        } else {
            // Token is still valid, decline document directly
            DeclineDocument declineDocument = new DeclineDocument(workflowDetails.getPackageId(), String.valueOf(signingOrder), declineReasonDialog.getReason());
            (new DeclineDocumentTask(DocumentSigningActivity.this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new DeclineDocument[]{declineDocument});
        }
    }

    public void showError(String errorMessage) {
        DialogUtils.showInfoDialog(DocumentSigningActivity.this, errorMessage);
    }

    public void showCredentialsError(CredentialsListResponse response) {
        DialogUtils.showInfoDialog(DocumentSigningActivity.this, response.getErrorDescription());
    }

    public void showInfoError(InfoResponse infoResponse) {
        DialogUtils.showInfoDialog(DocumentSigningActivity.this, infoResponse.getErrorDescription());
    }

    /**
     * Loads the user role only for an ENTERPRISE service plan, compared ignoring case. The cached
     * account detail, its service plan and the plan type must all be non-null, since each is
     * dereferenced without a check.
     */
    public void checkEnterpriseServicePlan() {
        // Check if ENTERPRISE account
        if (AccountHelper.getAccountDetail(DocumentSigningActivity.this).getServicePlan().getType().toUpperCase().equalsIgnoreCase("ENTERPRISE")) {
            AccountHelper.loadUserRole(this);
        }
    }

    /**
     * Follows the same refresh pattern, but FinishPackageTask is started with execute(). It
     * therefore runs on AsyncTask's default serial executor and waits behind other serially
     * executed tasks, while the other requests here use THREAD_POOL_EXECUTOR.
     */
    public void finishPackage() {
        // Check if token is expired
        long expiresIn = AppPreferences.getLong("expires_in", 0L);
        if (TokenUtils.isTokenExpired(expiresIn)) {
            // Token is expired, start login with refresh token
            LoginManager.getInstance().startLoginWithUser(this, "refresh_token");
            // Trigger authentication to refresh the token
            LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {
                @Override
                public void onSuccess(AuthenticationResponse response) {
                    // Now token is refreshed, finish package
                    FinishPackage finishPackage = new FinishPackage(workflowDetails.getPackageId());
                    (new FinishPackageTask(DocumentSigningActivity.this)).execute(new FinishPackage[]{finishPackage});
                }

                @Override
                public void onFailure(AuthenticationResponse response) {
                    // Handle failure
                    handleAuthenticationFailure(response);
                }
            });
        } else {
            // Token is still valid, finish package directly
            FinishPackage finishPackage = new FinishPackage(workflowDetails.getPackageId());
            (new FinishPackageTask(DocumentSigningActivity.this)).execute(new FinishPackage[]{finishPackage});
        }
    }

    public int getPageOffset() {
        return pageOffset;
    }

    public int getPagerPosition() {
        return pagerPosition;
    }

    /**
     * Picks the first user in list order whose status is IN_PROGRESS, ignoring case, and whom
     * isCurrentUser(..., true) accepts. signingOrder is both assigned and passed to
     * setSigningOrder. When no user matches, signingOrder and pendingMessage keep their earlier
     * values. onCreate calls this right after loading workflowDetails.
     */
    public void selectActiveUser() {
        for (int i = 0; i < workflowDetails.getUsers().size(); i++) {
            GetWorkflowDetailsResponse.Users user = workflowDetails.getUsers().get(i);
            if (user.getProcessStatus().equalsIgnoreCase("IN_PROGRESS")) {
                if (isCurrentUser(user, true)) {
                    signingOrder = user.getOrder();
                    setSigningOrder(signingOrder);
                    // pendingMessage holds the role string that canSign, isActionBlocked,
                    // isActionRequired, isFinishedOrVerified, isSignatureBlocked and
                    // refreshViewerState switch on.
                    pendingMessage = user.getRole();
                    break;
                }
            }
        }
    }

    public boolean isDeclined() {
        return declined;
    }

    /**
     * Returns false when the current order already has a non-hand digital signature SIGNED, or an
     * in-person signature SIGNED or PROCESSED with a verification attached. INPERSON_HOST defers to
     * the in-person check. Other roles always get true.
     */
    public boolean canSign(String documentID) {
        // documentFields is keyed by document id. An unknown id gives null, and the checks below
        // are then skipped, so the result stays true.
        GetDocumentFieldsResponse fieldsResponse = documentFields.get(documentID);
        boolean canSign = true;
        // There is no null check here: a switch on a null String throws NullPointerException, so a
        // role must be set before calling. Roles other than SIGNER and INPERSON_HOST fall through
        // with true.
        switch (pendingMessage) {
            case "SIGNER":
                if (fieldsResponse != null) {
                    for (int i = 0; i < fieldsResponse.getDigitalSignatures().size(); i++) {
                        if (fieldsResponse.getDigitalSignatures().get(i) == null)
                            continue;
                        // Hand signatures are skipped, so a signed hand signature does not block
                        // signing; null entries are skipped too.
                        if (fieldsResponse.getDigitalSignatures().get(i).isHandSignature())
                            continue;
                        if (fieldsResponse.getDigitalSignatures().get(i).getOrder() == signingOrder &&
                                fieldsResponse.getDigitalSignatures().get(i).getProcessStatus().
                                        equalsIgnoreCase("SIGNED")) {
                            canSign = false;
                            break;
                        }
                    }
                    for (int i = 0; i < fieldsResponse.getInPersonSignatures().size(); i++) {
                        if (fieldsResponse.getInPersonSignatures().get(i) == null)
                            continue;
                        if (fieldsResponse.getInPersonSignatures().get(i).getOrder() == signingOrder &&
                                (fieldsResponse.getInPersonSignatures().get(i).getProcessStatus().
                                        equalsIgnoreCase("SIGNED") ||
                                        (fieldsResponse.getInPersonSignatures().get(i).getProcessStatus().
                                                equalsIgnoreCase("PROCESSED")))) {
                            // A SIGNED or PROCESSED in-person signature blocks only when a
                            // verification is attached; without one, the loop goes on.
                            if (fieldsResponse.getInPersonSignatures().get(i).getVerification() != null) {
                                canSign = false;
                                break;
                            }
                        }
                    }
                }

                break;
            case "INPERSON_HOST":
                if (fieldsResponse != null) {
                    if (fieldsResponse.getInPersonSignatures() != null &&
                            !fieldsResponse.getInPersonSignatures().isEmpty()) {
                        // For the host, the answer comes from isInPersonSignaturePending; a
                        // document without in-person signatures falls through with true.
                        return isInPersonSignaturePending(signingOrder, documentID);
                    }
                }
                break;
        }
        return canSign;
    }

    /**
     * Returns true when the user may act and false when blocked. For INPERSON_HOST and SIGNER, a
     * locked document gives false. A certified but unlocked document defers to
     * isInPersonSignaturePending when it has in-person signatures, and for SIGNER a SIGNED
     * non-hand digital signature of the current order forces false. Other roles, a null role and
     * documents that are neither certified nor locked give true.
     */
    public boolean isActionBlocked(String documentID) {
        GetDocumentFieldsResponse fieldsResponse = documentFields.get(documentID);
        boolean canSign = true;
        if (pendingMessage != null) {
            switch (pendingMessage) {
                case "INPERSON_HOST":
                    if (isDocumentLocked(documentID)) {
                        canSign = false;
                    } else if (isCertified(documentID)) {
                        if (fieldsResponse != null) {
                            if (fieldsResponse.getInPersonSignatures() != null &&
                                    !fieldsResponse.getInPersonSignatures().isEmpty()) {
                                return isInPersonSignaturePending(signingOrder, documentID);
                            }
                        }
                    }
                    break;
                case "SIGNER":
                    if (isDocumentLocked(documentID)) {
                        canSign = false;
                    } else if (isCertified(documentID)) {
                        if (fieldsResponse != null) {
                            if (fieldsResponse.getInPersonSignatures() != null &&
                                    !fieldsResponse.getInPersonSignatures().isEmpty()) {
                                // For SIGNER the in-person result is only a starting value: the
                                // digital-signature loop below can turn it to false, never back to
                                // true. Example: a pending in-person signature gives true, but a
                                // SIGNED digital signature of the same order then gives false.
                                canSign = isInPersonSignaturePending(signingOrder, documentID);
                            }
                        }
                        if (fieldsResponse != null) {
                            for (int i = 0; i < fieldsResponse.getDigitalSignatures().size(); i++) {
                                if (fieldsResponse.getDigitalSignatures().get(i) == null)
                                    continue;
                                if (fieldsResponse.getDigitalSignatures().get(i).isHandSignature())
                                    continue;
                                if (fieldsResponse.getDigitalSignatures().get(i).getOrder() == signingOrder &&
                                        fieldsResponse.getDigitalSignatures().get(i).getProcessStatus().
                                                equalsIgnoreCase("SIGNED")) {
                                    canSign = false;
                                    break;
                                }
                            }
                        }
                    }
                    break;
            }
        }
        return canSign;
    }

    /**
     * Combines five checks with OR, and all five run even after one returns true. Mandatory check
     * boxes are not part of this test, although getFieldType reports them.
     */
    public boolean hasPendingField(int order) {
        boolean hasPendingField = hasUnprocessedInitials(order);
        if (hasUnprocessedInPerson(order))
            hasPendingField = true;
        if (hasUnprocessedDigitalSignature(order))
            hasPendingField = true;
        if (hasEmptyMandatoryInput(order))
            hasPendingField = true;
        if (hasMandatoryRadioUnchecked(order))
            hasPendingField = true;

        return hasPendingField;
    }

    /**
     * Checks if a document contains required text fields which are empty
     */

    public boolean hasEmptyMandatoryInput(int order) {
        // A mandatory input of this order, with the rule compared ignoring case, counts as pending
        // when its value is null or empty; a value of only spaces counts as filled. The break
        // leaves the inner loop only, but the result is already true by then.
        boolean hasPendingField = false;
        for (String documentId : documentFields.keySet()) {
            GetDocumentFieldsResponse inPersonResponse = documentFields.get(documentId);
            if (inPersonResponse != null) {
                for (int i = 0; i < inPersonResponse.getInputFields().size(); i++) {
                    if (inPersonResponse.getInputFields().get(i).getOrder() == order &&
                            inPersonResponse.getInputFields().get(i).getValidationRule().
                                    equalsIgnoreCase("mandatory")) {
                        if (inPersonResponse.getInputFields().get(i).getValue() == null ||
                                inPersonResponse.getInputFields().get(i).getValue().isEmpty()) {
                            hasPendingField = true;
                            break;
                        }
                    }
                }
            }
        }
        return hasPendingField;
    }

    public boolean isEmbeddedMode() {
        return embeddedMode;
    }

    public void setDeclined(boolean declined) {
        this.declined = declined;
    }

    /**
     * True when the document with exactly this id has certify enabled and the permission
     * NO_CHANGES_ALLOWED. Both the id and the permission compare case-sensitively, unlike the
     * field id checks. No matching document gives false.
     */
    public boolean isCertifiedNoChanges(String documentID) {
        boolean certified = Boolean.FALSE;
        ArrayList<GetWorkflowDetailsResponse.Documents> documents = getWorkflowDetails().getDocuments();
        for (int i = 0; i < documents.size(); i++) {
            if (documents.get(i).getDocumentId().equals(documentID) &&
                    documents.get(i).getCertify().isEnabled() &&
                    documents.get(i).getCertify().getPermission().equals("NO_CHANGES_ALLOWED")) {
                certified = Boolean.TRUE;
                break;
            }
        }

        return certified;
    }

    /**
     * Counts a document as certified when certify is enabled or the document is locked, so every
     * locked document is also certified. lockDocumentIfOnlyMe can therefore make this true.
     * getCertify() must be non-null for the matching document.
     */
    public boolean isCertified(String documentID) {
        boolean certified = Boolean.FALSE;
        ArrayList<GetWorkflowDetailsResponse.Documents> documents = getWorkflowDetails().getDocuments();
        for (int i = 0; i < documents.size(); i++) {
            if (documents.get(i).getDocumentId().equals(documentID) &&
                    (documents.get(i).getCertify().isEnabled() || documents.get(i).isLocked())) {
                certified = Boolean.TRUE;
                break;
            }
        }

        return certified;
    }

    /**
     * Reads the locked flag of the first document whose id equals documentID exactly; an unknown
     * id gives false.
     */
    public boolean isDocumentLocked(String documentID) {
        boolean locked = Boolean.FALSE;
        ArrayList<GetWorkflowDetailsResponse.Documents> documents = getWorkflowDetails().getDocuments();
        for (int i = 0; i < documents.size(); i++) {
            if (documents.get(i).getDocumentId().equals(documentID) && documents.get(i).isLocked()) {
                locked = Boolean.TRUE;
                break;
            }
        }

        return locked;
    }

    /**
     * True when any document has an UN_PROCESSED in-person signature of this order. Unlike the
     * input and radio checks, the per-document response is not null-checked, so every
     * documentFields value must be non-null.
     */
    public boolean hasUnprocessedInPerson(int order) {
        boolean hasPendingInPerson = false;
        for (String documentId : documentFields.keySet()) {
            GetDocumentFieldsResponse inPersonResponse = documentFields.get(documentId);
            for (int i = 0; i < inPersonResponse.getInPersonSignatures().size(); i++) {
                if(inPersonResponse.getInPersonSignatures().get(i) == null)
                    continue;
                if (inPersonResponse.getInPersonSignatures().get(i).getProcessStatus().
                        equalsIgnoreCase("UN_PROCESSED") &&
                        inPersonResponse.getInPersonSignatures().get(i).getOrder() == order) {
                    hasPendingInPerson = true;
                    break;
                }
            }
        }
        return hasPendingInPerson;
    }

    /**
     * Same scan as hasUnprocessedInPerson, over initials; null initials entries are skipped, but
     * the per-document response must be non-null.
     */
    public boolean hasUnprocessedInitials(int order) {
        boolean requiresInitials = false;
        for (String documentId : documentFields.keySet()) {
            GetDocumentFieldsResponse initialsResponse = documentFields.get(documentId);
            for (int i = 0; i < initialsResponse.getInitials().size(); i++) {
                if(initialsResponse.getInitials().get(i) == null)
                    continue;
                if (initialsResponse.getInitials().get(i).getProcessStatus().
                        equalsIgnoreCase("UN_PROCESSED") &&
                        initialsResponse.getInitials().get(i).getOrder() == order) {
                    requiresInitials = true;
                    break;
                }
            }
        }
        return requiresInitials;
    }

    /**
     * Checks for mandatory check boxes of the given order that are not checked
     */

    public boolean hasMandatoryCheckBox(int order) {
        // A mandatory check box of this order counts as unchecked when its value is null or
        // "false", ignoring case. Any other string, such as "true" or "yes", counts as checked.
        boolean hasPendingField = false;
        for (String documentId : documentFields.keySet()) {
            GetDocumentFieldsResponse inPersonResponse = documentFields.get(documentId);
            if (inPersonResponse != null) {
                for (int i = 0; i < inPersonResponse.getCheckBoxes().size(); i++) {
                    if (inPersonResponse.getCheckBoxes().get(i).getOrder() == order &&
                            inPersonResponse.getCheckBoxes().get(i).getValidationRule().
                                    equalsIgnoreCase("mandatory")) {
                        if (inPersonResponse.getCheckBoxes().get(i).getValue() == null ||
                                inPersonResponse.getCheckBoxes().get(i).getValue().equalsIgnoreCase("false")) {
                            hasPendingField = true;
                            break;
                        }
                    }
                }
            }
        }
        return hasPendingField;
    }

    /**
     * Acts only when the current document index equals loadedDocumentCount, and resets both to 0
     * first, so a second call does not repeat the action. Example: with 3 loaded documents, index
     * 2 does nothing and index 3 runs the dispatch.
     */
    @Override
    public void refreshViewerState(boolean processFinished, boolean displaySuccessMessage) {
        if (getCurrentDocumentIndex() == loadedDocumentCount) {
            loadedDocumentCount = 0;
            setCurrentDocumentIndex(0);
            if (processFinished) {
                handleSigningFinished(displaySuccessMessage);
            } else {
                if (isDeclined()) {
                    declineDocument();
                } else {
                    // pendingMessage is upper-cased before the switch, so it must be non-null
                    // here. REVIEWER approves, EDITOR submits, and every other role finishes
                    // locally.
                    switch (pendingMessage.toUpperCase()) {
                        case "REVIEWER":
                            approveDocument();
                            break;
                        case "EDITOR":
                            submitDocument();
                            break;
                        default:
                            handleSigningFinished(displaySuccessMessage);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Looks at the list neighbour at i + 1 of each user whose order equals signingOrder, and
     * returns true when that neighbour has a non-empty placeholder. The last user in the list has
     * no neighbour, so a current user at the end gives false.
     */
    public boolean hasNextPlaceholder() {
        boolean hasNextPlaceholder = false;
        for (int i = 0; i < workflowDetails.getUsers().size(); i++) {
            if (workflowDetails.getUsers().get(i).getOrder() == signingOrder) {
                if (workflowDetails.getUsers().size() > i + 1) {
                    if (workflowDetails.getUsers().get(i + 1) != null) {
                        GetWorkflowDetailsResponse.Users nextUser = workflowDetails.getUsers().get(i + 1);
                        if (nextUser.getPlaceholder() != null && !nextUser.getPlaceholder().isEmpty()) {
                            hasNextPlaceholder = true;
                            break;
                        }
                    }
                }
            }
        }
        return hasNextPlaceholder;
    }

    /**
     * Checks whether the workflow can continue for the current user with the given status
     */

    public boolean canProceedWithStatus(String status) {
        // A DECLINED status stops the flow only when the workflow does not continue on decline;
        // the status argument is not read after this check.
        if (!workflowDetails.getWorkflow().isContinueOnDecline() && status.equalsIgnoreCase("DECLINED")) {
            return false;
        }

        int i = 0;
        // get next index position after signingOrder
        int nextArrayIndex = 0;
        // Finds the first non-carbon-copy user from index signingOrder onward that is still
        // UN_PROCESSED. nextArrayIndex stays 0 when none is found, so 0 stands for no next user.
        for (i = signingOrder; i < workflowDetails.getUsers().size(); i++) {
            if (!workflowDetails.getUsers().get(i).getRole().equalsIgnoreCase("CARBON_COPY")) {
                if (workflowDetails.getUsers().get(i).getProcessStatus().equalsIgnoreCase("UN_PROCESSED")) {
                    nextArrayIndex = i;
                    break;
                }
            }
        }

        // Sequential workflows cannot proceed without such a user, while PARALLEL ones go on to
        // the in-progress check regardless.
        if (!workflowDetails.getWorkflow().getWorkflowType().equalsIgnoreCase("PARALLEL")) {
            if (nextArrayIndex == 0) {
                return false;
            }
        }

        boolean isInProgress = false;
        i = 0;
        // For PARALLEL, the result is true when any user of another order whom isCurrentUser
        // accepts is IN_PROGRESS. Otherwise it is true when isCurrentUser accepts the user found
        // at nextArrayIndex, checked once for each user of the current order.
        for (; i < workflowDetails.getUsers().size(); i++) {
            GetWorkflowDetailsResponse.Users user = workflowDetails.getUsers().get(i);
            switch (workflowDetails.getWorkflow().getWorkflowType()) {
                case "PARALLEL":
                    if (user.getOrder() != signingOrder) {
                        if (isCurrentUser(workflowDetails.getUsers().get(i), true)
                                && workflowDetails.getUsers().get(i).getProcessStatus().equalsIgnoreCase("IN_PROGRESS")) {
                            isInProgress = true;
                        }
                    }
                    break;
                default:
                    if (user.getOrder() == signingOrder) {
                        // check whether the next user is the current user
                        if (workflowDetails.getUsers().size() > nextArrayIndex && workflowDetails.getUsers().get(nextArrayIndex) != null) {
                            if (isCurrentUser(workflowDetails.getUsers().get(nextArrayIndex), true)) {
                                isInProgress = true;
                            }
                        }
                    }
                    break;
            }
        }
        return isInProgress;
    }

    /**
     * Each mandatory radio of this order is satisfied when any radio in the same document with the
     * same group name, ignoring case, has the value "true", whatever that radio's order or rule.
     * Example: group g holds A (mandatory, order 2, "false") and B (optional, order 5, "true");
     * for order 2 the group counts as checked.
     */
    public boolean hasMandatoryRadioUnchecked(int order) {
        boolean hasPendingField = false;
        for (String documentId : documentFields.keySet()) {
            GetDocumentFieldsResponse inPersonResponse = documentFields.get(documentId);
            if (inPersonResponse != null) {
                for (int i = 0; i < inPersonResponse.getRadioBoxes().size(); i++) {
                    if (inPersonResponse.getRadioBoxes().get(i).getOrder() == order &&
                            inPersonResponse.getRadioBoxes().get(i).getValidationRule().
                                    equalsIgnoreCase("mandatory")) {
                        // Each mandatory radio of the order checks its own group. Any unchecked
                        // group marks the result as pending.
                        boolean groupChecked = false;
                        for (int j = 0; j < inPersonResponse.getRadioBoxes().size(); j++) {
                            if (inPersonResponse.getRadioBoxes().get(j).getRadioGroupName().
                                    equalsIgnoreCase(inPersonResponse.getRadioBoxes().get(i).getRadioGroupName())) {
                                if (inPersonResponse.getRadioBoxes().get(j).getValue() != null &&
                                        inPersonResponse.getRadioBoxes().get(j).getValue().equalsIgnoreCase("true")) {
                                    groupChecked = true;
                                    break;
                                }
                            }
                        }
                        if (!groupChecked)
                            hasPendingField = true;
                    }
                }
            }
        }
        return hasPendingField;
    }

    /**
     * Reports the first pending kind in a fixed priority: initials, in-person, digital signature,
     * mandatory input, mandatory radio, then mandatory check box. Example: an order with both
     * unprocessed initials and an empty mandatory input gives INITIALS; with nothing pending, the
     * result is NONE.
     */
    public FieldType getFieldType(int order) {
        FieldType fieldType = FieldType.NONE;
        if (hasUnprocessedInitials(order)) {
            fieldType = FieldType.INITIALS;
        } else if (hasUnprocessedInPerson(order)) {
            fieldType = FieldType.IN_PERSON;
        } else if (hasUnprocessedDigitalSignature(order)) {
            fieldType = FieldType.D_E_SIGNATURE;
        } else if (hasEmptyMandatoryInput(order)) {
            fieldType = FieldType.INPUT_FIELD;
        } else if (hasMandatoryRadioUnchecked(order)) {
            fieldType = FieldType.RADIO;
        } else if (hasMandatoryCheckBox(order)) {
            fieldType = FieldType.CHECKBOX;
        }
        return fieldType;
    }

    /**
     * Checks whether the current user's signatures in the document
     * have been processed
     */

    public boolean isActionRequired(String documentID) {
        // An unknown document id gives null, so both the host branch and the default branch end
        // with false.
        GetDocumentFieldsResponse fieldsResponse = documentFields.get(documentID);
        boolean canSign = false;
        if (pendingMessage != null) {
            // A null role gives false. The host gets true when its document has in-person
            // signatures and none of them is unprocessed for the current order. Carbon copies
            // always get true.
            switch (pendingMessage) {
                case "INPERSON_HOST":
                    if (fieldsResponse != null) {
                        if (fieldsResponse.getInPersonSignatures() != null &&
                                !fieldsResponse.getInPersonSignatures().isEmpty()) {
                            return hasUnprocessedInPersonSignature(signingOrder, documentID) ? false : true;
                        }
                    }
                    break;
                case "CARBON_COPY":
                    canSign = true;
                    break;
                default:
                    if (fieldsResponse != null) {
                        // Non-hand digital signatures of the current, nonzero order decide: SIGNED
                        // sets true, UN_PROCESSED sets false and ends the loop, and other statuses
                        // leave the value as it is. Example: [SIGNED, UN_PROCESSED] gives false
                        // and [SIGNED, DECLINED] gives true. With signingOrder 0, every entry is
                        // skipped and the result is false.
                        for (int i = 0; i < fieldsResponse.getDigitalSignatures().size(); i++) {
                            if (fieldsResponse.getDigitalSignatures().get(i) == null)
                                continue;
                            if (fieldsResponse.getDigitalSignatures().get(i).isHandSignature())
                                continue;
                            if (fieldsResponse.getDigitalSignatures().get(i).getOrder() == signingOrder &&
                                    fieldsResponse.getDigitalSignatures().get(i).getOrder() != 0) {
                                if (fieldsResponse.getDigitalSignatures().get(i).getProcessStatus().
                                        equalsIgnoreCase("SIGNED")) {
                                    canSign = true;
                                }
                                if (fieldsResponse.getDigitalSignatures().get(i).getProcessStatus().
                                        equalsIgnoreCase("UN_PROCESSED")) {
                                    canSign = false;
                                    break;
                                }
                            }
                        }
                    }
                    break;
            }
        }
        return canSign;
    }

    /**
     * Checks whether the current action on the document has been finished
     */

    public boolean isFinishedOrVerified(String documentID) {
        GetDocumentFieldsResponse fieldsResponse = documentFields.get(documentID);
        boolean isFinished = false;
        if (pendingMessage != null) {
            switch (pendingMessage) {
                case "INPERSON_HOST":
                    // The null check sits in the loop condition, so an unknown document gives
                    // false. The first SIGNED or PROCESSED in-person signature of the current
                    // order decides: true, except false when it has no verification and the
                    // package status is not PENDING.
                    for (int i = 0; fieldsResponse != null && i < fieldsResponse.getInPersonSignatures().size(); i++) {
                        if (fieldsResponse.getInPersonSignatures().get(i) == null)
                            continue;
                        if (fieldsResponse.getInPersonSignatures().get(i).getOrder() == signingOrder &&
                                (fieldsResponse.getInPersonSignatures().get(i).getProcessStatus().
                                        equalsIgnoreCase("SIGNED") ||
                                        (fieldsResponse.getInPersonSignatures().get(i).getProcessStatus().
                                                equalsIgnoreCase("PROCESSED")))) {
                            if (fieldsResponse.getInPersonSignatures().get(i).getVerification() == null) {
                                if(getPackageStatus() != PackageStatus.PENDING) {
                                    isFinished = false;
                                    break;
                                }
                            }
                            isFinished = true;
                            break;
                        }
                    }
                    break;
                case "CARBON_COPY":
                    isFinished = true;
                    break;
                default:
                    // The digital loop works as in isActionRequired. The in-person loop runs after
                    // it in every case, so a SIGNED or PROCESSED in-person signature of the
                    // current order can turn false into true. One without a verification, while
                    // the package is not PENDING, stops the loop and leaves the digital result.
                    if (fieldsResponse != null) {
                        for (int i = 0; i < fieldsResponse.getDigitalSignatures().size(); i++) {
                            if (fieldsResponse.getDigitalSignatures().get(i) == null)
                                continue;
                            if (fieldsResponse.getDigitalSignatures().get(i).isHandSignature())
                                continue;
                            if (fieldsResponse.getDigitalSignatures().get(i).getOrder() == signingOrder &&
                                    fieldsResponse.getDigitalSignatures().get(i).getOrder() != 0) {
                                if (fieldsResponse.getDigitalSignatures().get(i).getProcessStatus().
                                        equalsIgnoreCase("SIGNED")) {
                                    isFinished = true;
                                }
                                if (fieldsResponse.getDigitalSignatures().get(i).getProcessStatus().
                                        equalsIgnoreCase("UN_PROCESSED")) {
                                    isFinished = false;
                                    break;
                                }
                            }
                        }

                        for (int i = 0; i < fieldsResponse.getInPersonSignatures().size(); i++) {
                            if (fieldsResponse.getInPersonSignatures().get(i) == null)
                                continue;
                            if (fieldsResponse.getInPersonSignatures().get(i).getOrder() == signingOrder &&
                                    (fieldsResponse.getInPersonSignatures().get(i).getProcessStatus().
                                            equalsIgnoreCase("SIGNED") ||
                                            (fieldsResponse.getInPersonSignatures().get(i).getProcessStatus().
                                                    equalsIgnoreCase("PROCESSED")))) {
                                if (fieldsResponse.getInPersonSignatures().get(i).getVerification() == null) {
                                    if (getPackageStatus() != PackageStatus.PENDING) {
                                        // keep the result of the digital signature check
                                        break;
                                    }
                                }
                                isFinished = true;
                                break;
                            }
                        }
                    }
                    break;
            }
        }
        return isFinished;
    }

    /**
     * Checks whether the current user has already signed
     * a digital signature in the document
     */

    public boolean isSignatureBlocked(String documentID) {
        GetDocumentFieldsResponse fieldsResponse = documentFields.get(documentID);
        boolean canSign = false;
        if (pendingMessage != null) {
            // The host and carbon-copy branches match isActionRequired. The default branch returns
            // true on the first non-hand digital signature of the current order that is SIGNED.
            // Unlike isActionRequired, it does not exclude order 0, and an UN_PROCESSED entry does
            // not reset the result.
            switch (pendingMessage) {
                case "INPERSON_HOST":
                    if (fieldsResponse != null) {
                        if (fieldsResponse.getInPersonSignatures() != null &&
                                !fieldsResponse.getInPersonSignatures().isEmpty()) {
                            return hasUnprocessedInPersonSignature(signingOrder, documentID) ? false : true;
                        }
                    }
                    break;
                case "CARBON_COPY":
                    canSign = true;
                    break;
                default:
                    if (fieldsResponse != null) {
                        for (int i = 0; i < fieldsResponse.getDigitalSignatures().size(); i++) {
                            if (fieldsResponse.getDigitalSignatures().get(i) == null)
                                continue;
                            if (fieldsResponse.getDigitalSignatures().get(i).isHandSignature())
                                continue;
                            if (fieldsResponse.getDigitalSignatures().get(i).getOrder() == signingOrder) {
                                if (fieldsResponse.getDigitalSignatures().get(i).getProcessStatus().
                                        equalsIgnoreCase("SIGNED")) {
                                    canSign = true;
                                    break;
                                }
                            }
                        }
                    }
                    break;
            }
        }
        return canSign;
    }

    /**
     * Marks the document as locked when its form is locked in an ONLY_ME workflow.
     */

    public void lockDocumentIfOnlyMe(String documentID) {
        // Nothing happens when the stored app version is below 7760, when workflow details are
        // absent, or outside ONLY_ME mode. Only the first document with exactly this id is
        // considered, and it is locked only when its form is locked; this method never clears a
        // lock. A lock makes isDocumentLocked and isCertified true, so isActionBlocked then
        // returns false for the SIGNER and host roles.
        if (AppPreferences.getVersion() >= 7760L) {
            if (getWorkflowDetails() == null)
                return;

            if (getWorkflowDetails().getWorkflow().getWorkflowMode().
                    equalsIgnoreCase("ONLY_ME")) {
                ArrayList<GetWorkflowDetailsResponse.Documents> documents = getWorkflowDetails().getDocuments();
                for (int i = 0; i < documents.size(); i++) {
                    if (documents.get(i).getDocumentId().equals(documentID)) {
                        if (!documents.get(i).isFormLocked()) {
                            return;
                        }
                        documents.get(i).setLocked(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Opens the package with an optional password and otp, each set on the request only when
     * non-null. The package id is read through getWorkflowDetails when the request is built, after
     * the refresh when one is needed.
     */
    public void openPackage(final String password, final String otp) {
        // Check if token is expired
        long expiresIn = AppPreferences.getLong("expires_in", 0L);
        if (TokenUtils.isTokenExpired(expiresIn)) {
            // Token is expired, start login with refresh token
            LoginManager.getInstance().startLoginWithUser(this, "refresh_token");
            // Trigger authentication to refresh the token
            LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {
                @Override
                public void onSuccess(AuthenticationResponse response) {
                    // Now token is refreshed, open package
                    OpenPackage openPackage = new OpenPackage(getWorkflowDetails().getPackageId());
                    if (password != null)
                        openPackage.setPassword(password);
                    if (otp != null)
                        openPackage.setOtp(otp);
                    (new OpenPackageTask(DocumentSigningActivity.this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            new OpenPackage[]{openPackage});
                }

                @Override
                public void onFailure(AuthenticationResponse response) {
                    // Handle failure
                    handleAuthenticationFailure(response);
                }
            });
        } else {
            // Token is still valid, open package directly
            OpenPackage openPackage = new OpenPackage(getWorkflowDetails().getPackageId());
            if (password != null)
                openPackage.setPassword(password);
            if (otp != null)
                openPackage.setOtp(otp);
            (new OpenPackageTask(DocumentSigningActivity.this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new OpenPackage[]{openPackage});
        }
    }

    /**
     * Starts PackageInfo with the workflow, the current signing order and the fromUpdate flag,
     * under request code 16. onActivityResult has no case for 16, so after super.onActivityResult
     * its default branch returns.
     */
    public void openPackageInfo(boolean fromUpdate) {
        Intent intent = new Intent(this, PackageInfo.class);
        intent.putExtra("workflow_details", getWorkflowDetails());
        intent.putExtra("current_logged_in_user_order", getSigningOrder());
        intent.putExtra("is_sent_fromUpdate_placeholder", fromUpdate);
        startActivityForResult(intent, 16);
    }

    /**
     * Sets the inherited currentPage, not pagerPosition, to the number of pages in all documents
     * listed before docIndex. For example, documents of 3, 5 and 2 pages with docIndex 2 give 3 +
     * 5 = 8. A docIndex past the end gives the total of all pages.
     */
    public void computePagesBefore(int docIndex) {
        // Reset first, so every call sums from zero instead of adding to an earlier value.
        currentPage = 0;
        for (int i = 0; i < workflowDetails.getDocuments().size(); i++) {
            if (i != docIndex) {
                currentPage += workflowDetails.getDocuments().get(i).getDocumentPages();
            } else {
                break;
            }
        }
    }

    /**
     * super runs first. Request codes 162, 10 and 5 return from their own case. Codes 1, 3 and 4
     * break out to the shared RESULT_OK tail that reloads the document image. Every other code
     * returns at once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final Object object;
        switch (requestCode) {
            case 162:
                // The authorization code goes to the CalreNor CSC token endpoint when the server
                // demanded authentication, otherwise to the plain CSC access token endpoint.
                if (resultCode == RESULT_OK) {
                    // data is read without a null check, so a RESULT_OK result here has to carry
                    // an intent with the authCode extra.
                    if (SigningSession.authenticationRequired) {
                        requestSHCSCToken(data.getStringExtra("authCode"));
                    } else {
                        requestAccessToken(data.getStringExtra("authCode"));
                    }
                }
                return;
            case 10:
                if (data != null) {
                    // The returned index is a document index. computePagesBefore turns it into the
                    // number of pages before that document, so a missing extra gives page 0.
                    int currentPage = data.getIntExtra("index", 0);
                    computePagesBefore(currentPage);
                }
                return;
            case 1:
            case 3:
                // The verification result comes through SharedDataStore rather than the result
                // intent. It is read for both request codes and checked again further down.
                object = SharedDataStore.getInstance().get("key_verification_response");
                if (object != null && ((VerificationResponse) object).getVerification() != null) {
                    // No separate call, so the image reload below marks the field with this verification.
                    hasToCallVerification = false;
                } else if (SharedDataStore.getInstance().contains("key_has_to_call_verification")) {
                    // Reached only when no verification came back. The stored flag must be a
                    // Boolean. When it is true, the status is fetched from the server and the
                    // signature is marked verified and changed, so handleSigningFinished later
                    // closes the package. ONLY_ME documents of a digital signature may also be
                    // locked, and the field status is set before the views refresh.
                    hasToCallVerification = (Boolean) SharedDataStore.getInstance().get("key_has_to_call_verification");
                    String fieldName=selectedField.getFieldName();
                    if (hasToCallVerification) {
                        refreshAndFetchVerificationStatus(selectedField.getDocumentID(), selectedField.getFieldName());
                        setSignatureVerified(true);
                        setSignatureFieldsChanged(true);
                        if (selectedField instanceof GetDocumentFieldsResponse.DigitalSignature) {
                            lockDocumentIfOnlyMe(selectedField.getDocumentID());
                        }
                        // For a DraftViewer, the active view gets onDisabled and then onAttach
                        // before its field status changes below.
                        if(this instanceof DraftViewer) {
                            activeView.onDisabled();
                            activeView.onAttach();
                        }
                        if (selectedField instanceof GetDocumentFieldsResponse.DigitalSignature) {
                            ((GetDocumentFieldsResponse.DigitalSignature) selectedField).setProcessStatus("SIGNED");
                            ((SignatureFieldView) activeView).setFieldResponse(selectedField);
                        } else if (selectedField instanceof GetDocumentFieldsResponse.InPersonSignature) {
                            showMessage(getString(AppStrings.in_person_signature_processed));
                            ((GetDocumentFieldsResponse.InPersonSignature) selectedField).setProcessStatus("PROCESSED");
                            ((InPersonSignatureDragView) activeView).setFieldResponse(selectedField);
                        }

                        // Per the casts, request code 1 expects a digital signature in activeView
                        // and code 3 an in-person one. A field displayed INVISIBLE is set to GONE
                        // before the viewer's field helper refreshes.
                        if (this instanceof DraftViewer) {
                            switch (requestCode) {
                                case 1:
                                    if (((GetDocumentFieldsResponse.DigitalSignature) activeView.getFieldResponse()).getDisplay().
                                            equalsIgnoreCase("INVISIBLE")) {
                                        activeView.setVisibility(View.GONE);
                                    }
                                    break;
                                case 3:
                                    if (((GetDocumentFieldsResponse.InPersonSignature) activeView.getFieldResponse()).getDisplay().
                                            equalsIgnoreCase("INVISIBLE")) {
                                        activeView.setVisibility(View.GONE);
                                    }
                                    break;
                            }
                            ((DraftViewer) this).getFieldHelper().refresh();
                        } else if (this instanceof PendingViewer) {
                            ((PendingViewer) this).getFieldHelper().refresh();
                        }
                    }
                }
                // Anything that is not a VerificationResponse, including null, resets the
                // inherited verificationResponse to an empty one. A result carrying a verification
                // marks the signature verified and changed, and repeats the view handling above.
                if (object instanceof VerificationResponse) {
                    verificationResponse = (VerificationResponse) object;
                    if (verificationResponse == null) {
                        verificationResponse = new VerificationResponse();
                    } else if(verificationResponse.getVerification() != null) {
                        setSignatureVerified(true);
                        setSignatureFieldsChanged(true);

                        if (this instanceof DraftViewer) {
                            switch (requestCode) {
                                case 1:
                                    if (((GetDocumentFieldsResponse.DigitalSignature) activeView.getFieldResponse()).getDisplay().
                                            equalsIgnoreCase("INVISIBLE")) {
                                        activeView.setVisibility(View.GONE);
                                    }
                                    break;
                                case 3:
                                    if (((GetDocumentFieldsResponse.InPersonSignature) activeView.getFieldResponse()).getDisplay().
                                            equalsIgnoreCase("INVISIBLE")) {
                                        activeView.setVisibility(View.GONE);
                                    }
                                    break;
                            }
                            ((DraftViewer) this).getFieldHelper().refresh();
                        } else if (this instanceof PendingViewer) {
                            ((PendingViewer) this).getFieldHelper().refresh();
                        }
                    }
                } else {
                    verificationResponse = new VerificationResponse();
                }
                break;
            case 5:
                // With is_agree set, a digital signature continues with signWithSelectedServer and
                // an in-person one with openVerificationDetails; the shared tail is skipped.
                if (data != null && data.getBooleanExtra("is_agree", false)) {
                    if (selectedField instanceof GetDocumentFieldsResponse.DigitalSignature) {
                        ((SignatureFieldView) activeView).signWithSelectedServer();
                    } else if (selectedField instanceof GetDocumentFieldsResponse.InPersonSignature) {
                        ((InPersonSignatureDragView) activeView).openVerificationDetails();
                    }
                }
                return;
            case 4:
                // only the result handling below applies
                break;
            default:
                return;
        }

        // The tail runs only for RESULT_OK. The sign-all-initials extra is copied into booleanFlag
        // and removed from the intent. A true flag reloads the whole document image and is reset.
        // Otherwise a selected field reloads with hasToCallVerification, which for request code 4
        // keeps the value left by an earlier 1 or 3 result.
        if (resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("key_sign_all_initials")) {
                booleanFlag = (Boolean) data.getExtras().get("key_sign_all_initials");
                data.removeExtra("key_sign_all_initials");
            }
            if (booleanFlag) {
                refreshDocumentImage();
                booleanFlag = Boolean.FALSE;
            } else if (selectedField != null) {
                loadDocumentImage(hasToCallVerification);
            }
        }
    }

    /**
     * The overlay manager is stored in SharedDataStore under key_fields_setting_manager and is
     * also returned by getOverlayManager. workflowDetails must arrive as a serializable extra
     * named workflow_details in non-null extras. selectActiveUser reads it, so the call has to
     * come after it is loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overlayManager = new OverlayManager();
        SharedDataStore.getInstance().put("key_fields_setting_manager", overlayManager);

        workflowDetails = (GetWorkflowDetailsResponse) getIntent().getExtras().getSerializable("workflow_details");
        loadedDocumentCount = 0;
        setImageLoader(new ImageLoader(this));
        // Creates the AppTempImages folder under the app's files directory, and TokenUtils is
        // initialized before isTokenExpired is called below.
        TokenUtils.ensureDirectory(new File(getFilesDir(), "AppTempImages"));
        TokenUtils.initialize(this);

        selectActiveUser();

        // Check if token is expired
        long expiresIn = AppPreferences.getLong("expires_in", 0L);
        // The account detail request follows the same refresh pattern as the package actions.
        if (TokenUtils.isTokenExpired(expiresIn)) {
            // Token is expired, start login with refresh token
            LoginManager.getInstance().startLoginWithUser(this, "refresh_token");
            // Trigger authentication to refresh the token
            LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {
                @Override
                public void onSuccess(AuthenticationResponse response) {
                    // Now token is refreshed, get account detail
                    GetAccountDetail getAccountDetailRequest = new GetAccountDetail();
                    (new GetAccountDetailTask(DocumentSigningActivity.this)).executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR,
                            new GetAccountDetail[]{getAccountDetailRequest});
                }

                @Override
                public void onFailure(AuthenticationResponse response) {
                    // Handle failure
                    handleAuthenticationFailure(response);
                }
            });
        } else {
            // Token is still valid, get account detail directly
            GetAccountDetail getAccountDetailRequest = new GetAccountDetail();
            (new GetAccountDetailTask(DocumentSigningActivity.this)).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    new GetAccountDetail[]{getAccountDetailRequest});
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The image loader set in onCreate has its cache cleared after the superclass teardown.
        getImageLoader().clearCache();
    }

    @Override
    protected void onRestart() {
        restarting = false;
        super.onRestart();
    }

    @Override
    public OverlayManager getOverlayManager() {
        return overlayManager;
    }

    public void setPageOffset(int pageOffset) {
        this.pageOffset = pageOffset;
    }

    public void setEmbeddedMode(boolean embeddedMode) {
        this.embeddedMode = embeddedMode;
    }

    /**
     * Writes pagerPosition. The inherited currentPage is unaffected.
     */
    public void setPagerPosition(int currentPage) {
        this.pagerPosition = currentPage;
    }

    /**
     * A new ApprovalDialog is built on every call and stored in approvalDialog for
     * approveDocument. Any fragment already registered under the same tag is removed in the same
     * transaction before the new one is shown, and the transaction is added to the back stack.
     */
    public void showSignatureDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        approvalDialog = ApprovalDialog.newInstance(workflowDetails.getPackageId(), String.valueOf(signingOrder));
        Fragment fragment = getFragmentManager().findFragmentByTag(approvalDialog.getClass().getCanonicalName());
        if (fragment != null) {
            ft.remove(fragment);
        }
        ft.addToBackStack(null);
        approvalDialog.show(ft, approvalDialog.getClass().getCanonicalName());
    }

    /**
     * Submits for the current signingOrder, sent as a string; refreshViewerState calls this for
     * the EDITOR role.
     */
    public void submitDocument() {
        // Check if token is expired
        long expiresIn = AppPreferences.getLong("expires_in", 0L);
        if (TokenUtils.isTokenExpired(expiresIn)) {
            // Token is expired, start login with refresh token
            LoginManager.getInstance().startLoginWithUser(this, "refresh_token");
            // Trigger authentication to refresh the token
            LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {
                @Override
                public void onSuccess(AuthenticationResponse response) {
                    // Now token is refreshed, submit document
                    SubmitDocument submitDocument = new SubmitDocument(workflowDetails.getPackageId(), String.valueOf(signingOrder));
                    (new SubmitDocumentTask(DocumentSigningActivity.this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            new SubmitDocument[]{submitDocument});
                }

                @Override
                public void onFailure(AuthenticationResponse response) {
                    // Handle failure
                    handleAuthenticationFailure(response);
                }
            });
        } else {
            // Token is still valid, submit document directly
            SubmitDocument submitDocument = new SubmitDocument(workflowDetails.getPackageId(), String.valueOf(signingOrder));
            (new SubmitDocumentTask(DocumentSigningActivity.this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new SubmitDocument[]{submitDocument});
        }
    }

    /**
     * With at least one credential id, the ids are stored in SigningSession. For a digital
     * signature field, signing then starts from the active view, while any other selected field
     * only gets the ids stored. A null or empty list shows the no-credentials message.
     */
    public void onCredentialsLoaded(CredentialsListResponse credentialsListResponse) {
        // Get credentials and load digital certificates
        if (credentialsListResponse.getCredentialIDs() != null && credentialsListResponse.getCredentialIDs().length > 0) {
            SigningSession.credentialIds = Arrays.asList(credentialsListResponse.getCredentialIDs());
            if (selectedField instanceof GetDocumentFieldsResponse.DigitalSignature)
                ((SignatureFieldView) activeView).startPackageSigner();
        } else {
            DialogUtils.showInfoDialog(DocumentSigningActivity.this, getString(AppStrings.no_credentials_found));
        }
    }

    /**
     * Same two steps as setFieldsActiveForDocument without the document-id filter, so views of
     * every document on the page are toggled. Example: active true and order 3 activates order-3
     * and order-0 views and leaves the others unchanged; the forced-active step runs only when
     * deactivating.
     */
    public void setFieldsActiveByOrder(int currentPage, boolean active, int order) {
        BaseFieldFragment fragment = (BaseFieldFragment) pagerAdapter.getFragment(currentPage);
        if (fragment != null) {
            RelativeLayout fieldLayout = fragment.getFieldLayout();
            if (fieldLayout != null) {
                for (int j = 0; j < fieldLayout.getChildCount(); j++) {
                    if (fieldLayout.getChildAt(j) instanceof DocumentFieldView) {
                        DocumentFieldView documentFieldView = (DocumentFieldView) fieldLayout.getChildAt(j);
                        if (documentFieldView instanceof BaseFieldView && !active)
                            continue;
                        if (documentFieldView.getFieldResponse().getOrder() == order ||
                                documentFieldView.getFieldResponse().getOrder() == 0) {
                            documentFieldView.getFieldResponse().setActive(active);
                            documentFieldView.applyStatusStyle();
                        }

                        if (isCertified(documentFieldView.getFieldResponse().getDocumentID()) && isCertifiedNoChanges(documentFieldView.getFieldResponse().getDocumentID())) {
                            // don't show as active for my self
                        } else if (documentFieldView.getFieldResponse().getOrder() == order && !active) {
                            documentFieldView.getFieldResponse().setEmbedded(true);
                            documentFieldView.getFieldResponse().setActive(true);
                            documentFieldView.applyStatusStyle();
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the approval for the current signingOrder with the note from approvalDialog, which
     * showSignatureDialog must have created; refreshViewerState calls this for REVIEWER.
     */
    public void approveDocument() {
        // Check if token is expired
        long expiresIn = AppPreferences.getLong("expires_in", 0L);
        if (TokenUtils.isTokenExpired(expiresIn)) {
            // Token is expired, start login with refresh token
            LoginManager.getInstance().startLoginWithUser(this, "refresh_token");
            // Trigger authentication to refresh the token
            LoginManager.getInstance().authenticate(new LoginManager.LoginCallback() {
                @Override
                public void onSuccess(AuthenticationResponse response) {
                    // Now token is refreshed, approve document
                    ApproveDocument approveDocument = new ApproveDocument(workflowDetails.getPackageId(), String.valueOf(signingOrder), approvalDialog.getNote());
                    (new ApproveDocumentTask(DocumentSigningActivity.this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            new ApproveDocument[]{approveDocument});
                }

                @Override
                public void onFailure(AuthenticationResponse response) {
                    // Handle failure
                    handleAuthenticationFailure(response);
                }
            });
        } else {
            // Token is still valid, approve document directly
            ApproveDocument approveDocument = new ApproveDocument(workflowDetails.getPackageId(), String.valueOf(signingOrder), approvalDialog.getNote());
            (new ApproveDocumentTask(DocumentSigningActivity.this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new ApproveDocument[]{approveDocument});
        }
    }

    /**
     * Works on the same viewerPages data as deactivateFieldsByOrder, but fields of the given order
     * become inactive and all others active, with no order-0 or document filter. Example for order
     * 2: order-2 fields become inactive, and fields of orders 0, 1 and 3 become active.
     */
    public void updateFieldsActiveState(int order) {
        for (Integer key : viewerPages.keySet()) {
            GetDocumentFieldsResponse fieldsResponse = viewerPages.get(key);
            for (int i = 0; i < fieldsResponse.getInputFields().size(); i++) {
                if (fieldsResponse.getInputFields().get(i).getOrder() == order) {
                    fieldsResponse.getInputFields().get(i).setActive(false);
                } else {
                    fieldsResponse.getInputFields().get(i).setActive(true);
                }
            }
            for (int i = 0; i < fieldsResponse.getCheckBoxes().size(); i++) {
                if (fieldsResponse.getCheckBoxes().get(i).getOrder() == order) {
                    fieldsResponse.getCheckBoxes().get(i).setActive(false);
                } else {
                    fieldsResponse.getCheckBoxes().get(i).setActive(true);
                }
            }
            for (int i = 0; i < fieldsResponse.getRadioBoxes().size(); i++) {
                if (fieldsResponse.getRadioBoxes().get(i).getOrder() == order) {
                    fieldsResponse.getRadioBoxes().get(i).setActive(false);
                } else {
                    fieldsResponse.getRadioBoxes().get(i).setActive(true);
                }
            }
        }
    }

    /**
     * Subclasses implement this, taking the signer's order, a role string and whether in-person
     * fields are present.
     */
    public abstract boolean handleFieldAction(int order, String roleType, boolean haveInPersonFields);
}
