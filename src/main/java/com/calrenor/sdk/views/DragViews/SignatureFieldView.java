/*
 * Shows one signature field on a document page and drives signing from it. applyProcessStatus sets
 * visibility, tap listeners and the label from the field's process status and the package status,
 * and runs again whenever setFieldResponse swaps the field. A tap on an unprocessed field goes
 * through requestSign, which runs a chain of checks, builds the server list from stored signature
 * settings and then, after an optional legal notice, either opens PackageSigner or asks the
 * activity for CSC server info. A tap on a signed field opens its verification details.
 * registerSignature, removeSignature and replaceSignatureInLists keep three shared collections in
 * step: the viewer's document-field map, its page map and the draft viewer's field-view groups.
 */
package com.calrenor.sdk.views.DragViews;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.calrenor.account.AppPreferences;
import com.calrenor.core.AppStrings;
import com.calrenor.core.PackageStatus;
import com.calrenor.dialogs.SigningServerDialog;
import com.calrenor.util.DialogUtils;
import com.calrenor.util.TokenUtils;
import com.calrenor.sdk.activities.BaseDocumentViewer;
import com.calrenor.sdk.activities.DocumentSigningActivity;
import com.calrenor.sdk.activities.DraftViewer;
import com.calrenor.sdk.activities.PackageSigner;
import com.calrenor.sdk.activities.VerificationDetail;
import com.calrenor.sdk.apis.v3.common.Page;
import com.calrenor.sdk.apis.v3.fields.requests.AddFieldRequest;
import com.calrenor.sdk.apis.v3.fields.requests.UpdateFieldRequest;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse.DigitalSignature;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse.SignatureField;
import com.calrenor.sdk.apis.v3.settings.responses.SignatureSettingsResponse;
import com.calrenor.sdk.helper.SharedDataStore;

import java.util.ArrayList;

/**
 * Signature field view whose data is a DigitalSignature, so fieldResponse is cast to that type
 * throughout.
 */
public class SignatureFieldView extends BaseFieldView {

    /**
     * Rebuilt by loadSigningServers on every sign request; selectedServerIndex indexes into this
     * list.
     */
    private ArrayList<SignatureSettingsResponse.Server.SigningServer> signingServers;
    /**
     * -1 means no server has been chosen yet. It becomes 0 when there is a single server, or the
     * dialog position when there are several; startPackageSigner only publishes a server when it
     * is not -1.
     */
    private int selectedServerIndex = -1;
    /**
     * Recomputed inside requestSign before any server is chosen and read later in the dialog
     * callback, so it must be set before the dialog is shown.
     */
    private boolean legalNoticeRequired = false;
    /**
     * Stays true unless some stored server has key location SERVER. When the filtered list is
     * empty, this picks which of the two info messages appears.
     */
    private boolean serverKeyLocationMissing = true;

    /**
     * Only this constructor calls init() directly. The label is therefore updated twice: once in
     * applyProcessStatus and again in init.
     */
    public SignatureFieldView(BaseDocumentViewer viewer, ScalableFrameLayout parentLayout, GetDocumentFieldsResponse.FieldResponse fieldResponse, Page packageResponse, Bitmap pageBg) {
        super(viewer, parentLayout, fieldResponse, packageResponse, pageBg);
        applyProcessStatus();
        init();
    }

    public SignatureFieldView(BaseDocumentViewer viewer, ScalableFrameLayout parentLayout, GetDocumentFieldsResponse.FieldResponse fieldResponse, Bitmap pageBg) {
        super(viewer, parentLayout, fieldResponse, pageBg);
        applyProcessStatus();
    }

    /**
     * Runs three passes in order, and a later pass can override the visibility an earlier one set.
     * Example: an order-0 UN_PROCESSED field in a PENDING package first gets showUnassignedState,
     * then the last block hides it.
     */
    private void applyProcessStatus() {
        updateSignerLabel();
        // Statuses not listed here leave the view unchanged.
        switch (((DigitalSignature) fieldResponse).getProcessStatus()) {
            case "PROCESSED":
                setVisibility(GONE);
                break;
            case "SIGNED":
                // Marking the field embedded sends later drags to the embedded path in
                // onDragStarted and onDragEnded.
                fieldResponse.setEmbedded(true);
                signerLabel.setVisibility(GONE);
                if (((DigitalSignature) fieldResponse).isHandSignature()) {
                    setVisibility(GONE);
                } else if (((DigitalSignature) fieldResponse).getVerification() != null) {
                    // With INVISIBLE display the current visibility is kept, but the signed view
                    // and the badge are still prepared.
                    if (!((DigitalSignature) fieldResponse).getDisplay().equalsIgnoreCase("INVISIBLE")) {

                        setVisibility(VISIBLE);
                    }
                    showSignedView();
                    showVerificationBadge();
                } else {
                    setVisibility(GONE);
                }
                // Signed fields stay tappable, so onFieldTapped can open verification details.
                setOnTapListener(this);
                setOnClickListener(this);
                break;
            case "UN_PROCESSED":
                // Order 0 means no signer is assigned; only assigned fields get listeners.
                if (fieldResponse.getOrder() != 0) {
                    setOnTapListener(this);
                    setOnClickListener(this);
                } else {
                    showUnassignedState();
                }
                break;
            case "DECLINED":
                showDeclinedState();
                break;
        }

        // Only a DECLINED package status changes anything here. Fields that are already signed
        // keep their signed look.
        switch (viewer.getWorkflowDetails().getPackageStatus()) {
            case "DECLINED":
                if (!((DigitalSignature) fieldResponse).getProcessStatus().equalsIgnoreCase("SIGNED")) {
                    showDeclinedState();
                }
                break;
        }

        // Outside DRAFT, unassigned fields are hidden unless they are SIGNED or PROCESSED.
        // PROCESSED fields were already hidden by the first switch.
        if (viewer.getPackageStatus() != PackageStatus.DRAFT && fieldResponse.getOrder() == 0) {
            if (!((DigitalSignature) fieldResponse).getProcessStatus().equals("SIGNED") && !((DigitalSignature) fieldResponse).getProcessStatus().equals("PROCESSED")) {
                setVisibility(GONE);
            }
        }
    }

    /**
     * Case-insensitive membership test against the field's list of accepted levels. A null
     * argument or a null list gives false.
     */
    private boolean hasLevelOfAssurance(String levelOfAssurance) {
        boolean levelFound = false;
        DigitalSignature digitalSignature = (DigitalSignature) getFieldResponse();
        if (levelOfAssurance != null && digitalSignature.getListLevelOfAssurance() != null) {
            for (int j = 0; j < digitalSignature.getListLevelOfAssurance().length; j++) {
                if (levelOfAssurance.equalsIgnoreCase(digitalSignature.getListLevelOfAssurance()[j])) {
                    levelFound = true;
                    break;
                }
            }
        }
        return levelFound;
    }

    /**
     * Filters the stored signing servers down to those usable for this field. A server needs key
     * location SERVER. An ADSS_SERVER passes if any of its capacities has an accepted level, and a
     * CSC_SERVER passes if its info level is accepted. Example: one SERVER-located server with
     * another provider clears the missing flag but adds nothing, so requestSign shows
     * noSigningServerMessage.
     */
    private void loadSigningServers() {
        serverKeyLocationMissing = true;
        signingServers = new ArrayList<>();
        String signatureSettingsJson = AppPreferences.getString("signature_settings", "");
        // If the result or any part of its chain is null, the loop is skipped and the list stays
        // empty, with the missing flag still true.
        SignatureSettingsResponse settingsResponse = (SignatureSettingsResponse) TokenUtils.deserialize(signatureSettingsJson);

        if (settingsResponse != null && settingsResponse.getSignature() != null && settingsResponse.getSignature().getSigningServers() != null)
            for (int i = 0; i < settingsResponse.getSignature().getSigningServers().length; i++) {
                SignatureSettingsResponse.Info certificateInfo = settingsResponse.getSignature().getSigningServers()[i].getInfo();
                if (certificateInfo != null && certificateInfo.getKeyLocation() != null && certificateInfo.getProvider() != null) {
                    if (certificateInfo.getKeyLocation().equalsIgnoreCase("SERVER")) {
                        // Cleared before the provider check, so any server located on SERVER
                        // counts, even if it is later filtered out.
                        serverKeyLocationMissing = false;
                        if (certificateInfo.getProvider().equalsIgnoreCase("ADSS_SERVER")) {
                            boolean levelFound = false;
                            // The first capacity whose level is accepted is enough to add the
                            // server.
                            for (int j = 0; j < settingsResponse.getSignature().getSigningServers()[i].getCapacities().length; j++) {
                                if (hasLevelOfAssurance(settingsResponse.getSignature().getSigningServers()[i].getCapacities()[j].getLevelOfAssurance())) {
                                    levelFound = true;
                                    break;
                                }
                            }
                            if (levelFound) {
                                signingServers.add(settingsResponse.getSignature().getSigningServers()[i]);
                            }
                        } else if (certificateInfo.getProvider().equalsIgnoreCase("CSC_SERVER")) {
                            if (hasLevelOfAssurance(certificateInfo.getLevelOfAssurance())) {
                                signingServers.add(settingsResponse.getSignature().getSigningServers()[i]);
                            }
                        }
                    }
                }
            }
    }

    /**
     * Passes straight through to the base request builder.
     */
    @Override
    public AddFieldRequest createAddFieldRequest(int pageIndex) {
        return super.createAddFieldRequest(pageIndex);
    }

    /**
     * Builds a multi-line label: a heading, an optional "(NID)" line, and a dashed line. The NID
     * comes from the first workflow user whose order equals the field order. The national-ID
     * preference is read from the "CalreNor" preferences, and any exception there leaves it false.
     */
    @Override
    public void updateSignerLabel() {
        boolean isNidEnable = false;
        try {
            isNidEnable = viewer.getSharedPreferences("CalreNor", 0).getBoolean("allow_national_id", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns early while the label view does not exist yet; the preference has already been
        // read by this point.
        if (signerLabel == null) {
            return;
        }
        String signerId = "";
        switch (viewer.getPackageStatus()) {
            case DRAFT:
                // In a draft, order 0 shows the no-signer text instead of an NID.
                if (fieldResponse.getOrder() == 0) {
                    signerLabel.setText(viewer.getString(AppStrings.signatureLabel) + "\n " + viewer.getString(AppStrings.noSignerLabel) + " \n - - - - - - - - - - - - -");

                } else {
                    for (int i = 0; i < viewer.getWorkflowDetails().getUsers().size(); i++) {
                        if (getFieldResponse().getOrder() == viewer.getWorkflowDetails().getUsers().get(i).getOrder()) {
                            signerId = viewer.getWorkflowDetails().getUsers().get(i).getUserNID();
                            break;
                        }

                    }
                    // The hand-signature and digital branches produce the same text.
                    if (((DigitalSignature) fieldResponse).isHandSignature()) {
                        if (isNidEnable && signerId != null && !signerId.isEmpty())
                            signerLabel.setText(viewer.getString(AppStrings.signatureLabel)
                                    + "\n (" + signerId + ")"
                                    + "\n - - - - - - - - - - - - - - - ");
                        else
                            signerLabel.setText(viewer.getString(AppStrings.signatureLabel)
                                    + "\n - - - - - - - - - - - - - - - ");

                    } else {
                        if (isNidEnable && signerId != null && !signerId.isEmpty())
                            signerLabel.setText(viewer.getString(AppStrings.signatureLabel)
                                    + "\n (" + signerId + ")"
                                    + "\n - - - - - - - - - - - - - - - ");
                        else
                            signerLabel.setText(viewer.getString(AppStrings.signatureLabel)
                                    + "\n - - - - - - - - - - - - - - - ");
                    }
                }
                break;
            case PENDING:
                // In PENDING, an order-0 field leaves the label as it was.
                if (fieldResponse.getOrder() != 0) {
                    for (int i = 0; i < viewer.getWorkflowDetails().getUsers().size(); i++) {
                        if (getFieldResponse().getOrder() == viewer.getWorkflowDetails().getUsers().get(i).getOrder()) {
                            signerId = viewer.getWorkflowDetails().getUsers().get(i).getUserNID();
                            break;
                        }
                    }
                    // The current user's own order gets the "my signature" heading. Example: field
                    // order 2 with signing order 2 shows mySignatureLabel, while order 3 shows the
                    // plain signature heading.
                    if (getFieldResponse().getOrder() == viewer.getSigningOrder()) {
                        if (isNidEnable && signerId != null && !signerId.isEmpty())
                            signerLabel.setText(viewer.getString(AppStrings.mySignatureLabel)
                                    + "\n(" + signerId
                                    + ")\n - - - - - - - - - - - -");
                        else
                            signerLabel.setText(viewer.getString(AppStrings.mySignatureLabel)
                                    + "\n - - - - - - - - - - - -");

                    } else {
                        if (isNidEnable && signerId != null && !signerId.isEmpty())

                            signerLabel.setText(viewer.getString(AppStrings.signatureLabel)
                                    + "\n(" + signerId
                                    + ")\n - - - - - - - - - - - - - - - ");
                        else
                            signerLabel.setText(viewer.getString(AppStrings.signatureLabel)
                                    + "\n - - - - - - - - - - - - - - - ");
                    }
                }

                break;
            // Any other package status uses the plain heading, with order matching done the same
            // way even for order 0.
            default:
                for (int i = 0; i < viewer.getWorkflowDetails().getUsers().size(); i++) {
                    if (getFieldResponse().getOrder() == viewer.getWorkflowDetails().getUsers().get(i).getOrder()) {
                        signerId = viewer.getWorkflowDetails().getUsers().get(i).getUserNID();
                        break;
                    }

                }
                if (isNidEnable && signerId != null && !signerId.isEmpty())
                    signerLabel.setText(viewer.getString(AppStrings.signatureLabel)
                            + "\n(" + signerId
                            + ")\n - - - - - - - - - - - - - - - ");
                else
                    signerLabel.setText(viewer.getString(AppStrings.signatureLabel)
                            + "\n - - - - - - - - - - - - - - - ");
                break;
        }
    }

    /**
     * Reapplies status so that visibility, listeners and the label follow the new field data.
     */
    @Override
    public void setFieldResponse(GetDocumentFieldsResponse.FieldResponse fieldResponse) {
        this.fieldResponse = fieldResponse;
        applyProcessStatus();
    }


    /**
     * Depends on loadSigningServers and selectedServerIndex having been set first. ADSS opens the
     * package signer, CSC asks the signing activity to fetch info for the server name, and any
     * other provider does nothing.
     */
    public void signWithSelectedServer() {
        // if provider is *ADSS* then start package signer view
        if (signingServers.get(selectedServerIndex).getInfo().getProvider().equals("ADSS_SERVER")) {
            startPackageSigner();
        }
        else if (signingServers.get(selectedServerIndex).getInfo().getProvider().equals("CSC_SERVER")) {
            ((DocumentSigningActivity) viewer).fetchSigningServerInfo(signingServers.get(selectedServerIndex).getInfo().getName());
        }
    }

    /**
     * The verification object travels through SharedDataStore under a fixed key, while the
     * identifiers go as intent extras.
     */
    public void openVerificationDetails() {
        SharedDataStore.getInstance().put("key_verification_to_details",
                ((DigitalSignature) fieldResponse).getVerification());

        Intent in = new Intent(viewer, VerificationDetail.class);
        in.putExtra("package_id", viewer.getWorkflowDetails().getPackageId());
        in.putExtra("document_id", fieldResponse.getDocumentID());
        in.putExtra("field_name", fieldResponse.getFieldName());
        viewer.startActivity(in);
    }

    /**
     * Records the active view and selected field before any check, so later activity callbacks
     * know which field started the request. The first failing check shows its message and stops.
     * Checks that need the signing activity cast the viewer to DocumentSigningActivity.
     */
    public void requestSign() {
        viewer.setActiveView(this);
        viewer.setSelectedField(fieldResponse);

        if (viewer.isActiveOrder(fieldResponse.getOrder())) {
            // An individual workflow that is still a draft cannot be signed yet.
            if (viewer.getWorkflowDetails().getWorkflow().getWorkflowStatus().equalsIgnoreCase("DRAFT") &&
                    viewer.getWorkflowDetails().getWorkflow().getWorkflowType().equalsIgnoreCase("INDIVIDUAL")) {
                DialogUtils.showInfoDialog(viewer, viewer.getString(AppStrings.individualDraftMessage));
            } else if (!viewer.canSignAtOrder(fieldResponse.getOrder())) {
                viewer.showMessage(viewer.getString(AppStrings.cannotSignAtOrderMessage));
            } else if (viewer.hasEmptyMandatoryInputField(fieldResponse.getOrder(), fieldResponse.getDocumentID())) {
                if (viewer.getWorkflowDetails().getWorkflow().getWorkflowStatus().equalsIgnoreCase("DRAFT")) {
                    DialogUtils.showInfoDialog(viewer, viewer.getString(AppStrings.mandatoryInputDraftMessage));
                } else {
                    DialogUtils.showInfoDialog(viewer, viewer.getString(AppStrings.mandatoryFieldsMessage));
                }
            } else if (viewer.hasUncheckedMandatoryCheckBox(fieldResponse.getOrder(), fieldResponse.getDocumentID())) {
                if (viewer.getWorkflowDetails().getWorkflow().getWorkflowStatus().equalsIgnoreCase("DRAFT")) {
                    DialogUtils.showInfoDialog(viewer, viewer.getString(AppStrings.mandatoryInputDraftMessage));
                } else {
                    DialogUtils.showInfoDialog(viewer, viewer.getString(AppStrings.mandatoryFieldsMessage));
                }
            } else if (viewer.hasUnselectedMandatoryRadio(fieldResponse.getOrder(), fieldResponse.getDocumentID())) {
                // An unselected mandatory radio blocks signing in any case, but only shows a
                // message outside DRAFT.
                if (!viewer.getWorkflowDetails().getWorkflow().getWorkflowStatus().equalsIgnoreCase("DRAFT")) {
                    DialogUtils.showInfoDialog(viewer, viewer.getString(AppStrings.mandatoryFieldsMessage));
                }
            } else if (viewer.hasUnprocessedInitial(fieldResponse.getOrder(), fieldResponse.getDocumentID())) {
                if (viewer.getWorkflowDetails().getWorkflow().getWorkflowStatus().equalsIgnoreCase("DRAFT")) {
                    DialogUtils.showInfoDialog(viewer, viewer.getString(AppStrings.pendingInitialsDraftMessage));
                } else {
                    DialogUtils.showInfoDialog(viewer, viewer.getString(AppStrings.mandatoryFieldsMessage));
                }
            } else if (viewer.hasUnprocessedInPersonSignature(fieldResponse.getOrder(), fieldResponse.getDocumentID())) {
                if (viewer.getWorkflowDetails().getWorkflow().getWorkflowStatus().equalsIgnoreCase("DRAFT")) {
                    DialogUtils.showInfoDialog(viewer, viewer.getString(AppStrings.pendingInPersonDraftMessage));
                } else {
                    DialogUtils.showInfoDialog(viewer, viewer.getString(AppStrings.mandatoryFieldsMessage));
                }
            } else if (!((DigitalSignature) fieldResponse).isHandSignature() && ((DocumentSigningActivity) viewer).handleFieldAction(fieldResponse.getOrder(), fieldResponse.getDocumentID(), true)) {
                if (viewer.getPackageStatus() == PackageStatus.DRAFT) {
                    DialogUtils.showInfoDialog(viewer, viewer.getString(AppStrings.pendingFieldsDraftMessage));
                } else {
                    DialogUtils.showInfoDialog(viewer, viewer.getString(AppStrings.pendingFieldsMessage));
                }
            } else if (viewer.getSignatureSettings() == null) {
                DialogUtils.showInfoDialog(viewer, viewer.getString(AppStrings.signatureSettingsMissingMessage));
            } else if (viewer.getSignatureSettings().getStatusCode() != 200) {
                DialogUtils.showInfoDialog(viewer, viewer.getSignatureSettings().getMessage());
            } else if (AppPreferences.getAccountSettings(viewer).getServicePlan().getType().equalsIgnoreCase("ENTERPRISE") && !AppPreferences.getUserSettings(viewer).getUserSetting().isSignDocumentsAllowed()) {
                viewer.showMessage(viewer.getString(AppStrings.signingNotAllowedMessage));
            } else {
                // Reset on every request, so a notice required earlier does not carry over.
                legalNoticeRequired = false;
                // A notice is needed only when it is enabled, the workflow mode is present and not
                // ONLY_ME, and the field is not a hand signature.
                if (viewer.getCurrentUser().getPermission().getLegalNotice() != null && viewer.getCurrentUser().getPermission().getLegalNotice().isEnabled()
                        && viewer.getWorkflowDetails().getWorkflow().getWorkflowMode() != null && !viewer.getWorkflowDetails().getWorkflow().getWorkflowMode().equalsIgnoreCase("ONLY_ME")
                        && !((DigitalSignature) fieldResponse).isHandSignature()) {
                    legalNoticeRequired = true;
                }
                loadSigningServers();
                // With no usable servers, the message depends on whether any SERVER-located server
                // existed at all.
                if (signingServers.size() == 0) {
                    if (serverKeyLocationMissing)
                        DialogUtils.showInfoDialog(viewer, viewer.getString(AppStrings.signingNotAllowedMessage));
                    else
                        DialogUtils.showInfoDialog(viewer, viewer.getString(AppStrings.noSigningServerMessage));
                } else if (signingServers.size() > 1) {
                    // With several servers the user picks one; the callback stores the index and
                    // then shows the legal notice or signs straight away.
                    SigningServerDialog signingServerDialog = new SigningServerDialog(viewer, signingServers, new SigningServerDialog.ServerSelectListener() {
                        @Override
                        public void onSelect(int pos) {
                            selectedServerIndex = pos;
                            if (legalNoticeRequired) {
                                viewer.openLegalNotice();
                            } else {
                                signWithSelectedServer();
                            }
                        }
                    });
                    signingServerDialog.show();
                } else {
                    // A single server is used at index 0 without asking the user.
                    if (legalNoticeRequired) {
                        selectedServerIndex = 0;
                        viewer.openLegalNotice();
                    } else {
                        selectedServerIndex = 0;
                        signWithSelectedServer();
                    }
                }
            }
        } else if (viewer.getPackageStatus() == PackageStatus.DRAFT) {
            viewer.showMessage(viewer.getString(AppStrings.inactiveOrderMessage));
        }
    }

    /**
     * Sets the active view again, since this method can also be reached directly. The result
     * returns to the viewer under request code 1.
     */
    public void startPackageSigner() {
        viewer.setActiveView(this);
        viewer.setSelectedField(fieldResponse);

        Intent in = new Intent(viewer, PackageSigner.class);
        in.putExtra("workflow_details", viewer.getWorkflowDetails());
        in.putExtra("document_fields", getFormFields());
        // "hand_signature" is sent only for a DigitalSignature marked as a hand signature; every
        // other case sends "signature".
        in.putExtra("field_type", fieldResponse instanceof DigitalSignature
                && ((DigitalSignature) fieldResponse).isHandSignature() ? "hand_signature" : "signature");
        in.putExtra("field_response", fieldResponse);
        in.putExtra("mobile_number", AppPreferences.getUserProfile(viewer).getGeneral().getMobileNumber());
        in.putExtra("document_id", fieldResponse.getDocumentID());
        if (selectedServerIndex != -1) {
            // The server object is passed through SharedDataStore rather than as an extra.
            SharedDataStore.getInstance().put("selected_signing_server", signingServers.get(selectedServerIndex));
        }
        in.putExtra("package_status", viewer.getPackageStatus());
        // The extra named for the user role carries the viewer's signing order.
        in.putExtra("logged_in_user_role", viewer.getSigningOrder());
        in.putExtra("key_form_fields_edited", viewer.isFormFieldEdited());

        viewer.startActivityForResult(in, 1);
    }

    /**
     * Ignored unless taps are allowed. UN_PROCESSED starts signing, SIGNED opens details, and
     * other statuses do nothing.
     */
    @Override
    public void onFieldTapped(View view) {
        if (isTapAllowed()) {
            switch (((DigitalSignature) fieldResponse).getProcessStatus()) {
                case "UN_PROCESSED":
                    requestSign();
                    break;
                case "SIGNED":
                    openVerificationDetails();
                    break;
            }
        }
    }

    /**
     * Adds a newly placed signature to the document list, the field-view group and the page list,
     * then calls setFieldResponse. The viewer is cast to DraftViewer for the group map.
     */
    @Override
    public void registerSignature(GetDocumentFieldsResponse.FieldResponse fields) {
        GetDocumentFieldsResponse responseDoc = viewer.getDocumentFields().get(fields.getDocumentID());
        responseDoc.getDigitalSignatures().add((DigitalSignature) fields);
        viewer.getDocumentFields().put(fields.getDocumentID(), responseDoc);

        // INVISIBLE signatures show the icon instead of the field.
        if (((DigitalSignature) fields).getDisplay().equalsIgnoreCase("INVISIBLE")) {
            setIconVisibility(VISIBLE);
        } else {
            setIconVisibility(GONE);
        }

        // Groups are keyed by document ID, order and "signature" joined together. Example:
        // document "D1" with order 2 gives "D12signature". A missing group is created.
        ArrayList<SignatureFieldView> datafields = ((DraftViewer) viewer).getFieldViewMap().get(fields.getDocumentID() + fields.getOrder() + "signature");

        if (datafields == null) {
            datafields = new ArrayList<>();
        }

        datafields.add(this);
        ((DraftViewer) viewer).getFieldViewMap().put(fields.getDocumentID() + fields.getOrder() + "signature", datafields);

        packageResponse.getDigitalSignatures().add((DigitalSignature) fields);
        viewer.getViewerPages().put(fields.getPackageIndex(), packageResponse);
        setFieldResponse(fields);
    }

    /**
     * Removes this signature from the document list, updates its field-view group, and then
     * removes it from the page list.
     */
    @Override
    public void removeSignature() {
        GetDocumentFieldsResponse responseDoc = viewer.getDocumentFields().get(fieldResponse.getDocumentID());
        if (responseDoc != null) {
            if (!responseDoc.getDigitalSignatures().isEmpty()) {
                int postion = 0;
                // The last entry matching both order and name is the one chosen.
                for (int i = 0; i < responseDoc.getDigitalSignatures().size(); i++) {
                    if (responseDoc.getDigitalSignatures().get(i).getOrder() == fieldResponse.getOrder() && responseDoc.getDigitalSignatures().get(i).getFieldName().equalsIgnoreCase(fieldResponse.getFieldName())) {
                        postion = i;
                    }
                }

                responseDoc.getDigitalSignatures().remove(postion);

                if (!responseDoc.getDigitalSignatures().isEmpty()) {

                    // After removal, the last remaining document entry is marked as not a hand
                    // signature.
                    responseDoc.getDigitalSignatures().get(responseDoc.getDigitalSignatures().size() - 1).setHandSignature(false);
                    ArrayList<SignatureFieldView> datafields = ((DraftViewer) viewer).getFieldViewMap().get(fieldResponse.getDocumentID() + fieldResponse.getOrder() + "signature");

                    if (datafields == null) {
                        datafields = new ArrayList<>();
                    }
                    // Finds this view's position in its group by the first name match.
                    int index = 0;
                    for (int j = 0; j < datafields.size(); j++) {
                        if (datafields.get(j).getFieldResponse().getFieldName().equalsIgnoreCase(fieldResponse.getFieldName())) {
                            index = j;
                            break;
                        }
                    }

                    // When the removed view was last in a group of several, the one before it
                    // inherits its icon visibility and display. Example: in group [A, B], removing
                    // B with icon GONE gives A a GONE icon and display VISIBLE.
                    boolean isLastSign = (index == (datafields.size() - 1));
                    // A group holding a single view is left unchanged.
                    if (datafields.size() > 1) {

                        SignatureFieldView preSignView = (SignatureFieldView) (isLastSign ? datafields.get(datafields.size() - 2) : datafields.get(datafields.size() - 1));
                        if (preSignView != null) {
                            if (isLastSign) {
                                preSignView.setIconVisibility(getIconVisibility());
                                if (getIconVisibility() == GONE) {
                                    ((DigitalSignature) preSignView.getFieldResponse()).setDisplay("VISIBLE");
                                } else {
                                    ((DigitalSignature) preSignView.getFieldResponse()).setDisplay("INVISIBLE");
                                }
                            }
                        }
                        datafields.remove(index);
                    }

                }

                viewer.getDocumentFields().put(fieldResponse.getDocumentID(), responseDoc);
            }
        }

        // Repeats the removal on the page list, limited to entries with the same order and
        // document.
        GetDocumentFieldsResponse packageSign = viewer.getViewerPages().get(fieldResponse.getPackageIndex());
        if (packageSign != null && !packageSign.getDigitalSignatures().isEmpty()) {
            ArrayList<DigitalSignature> textfields = new ArrayList<>();
            for (int i = 0; i < packageSign.getDigitalSignatures().size(); i++) {
                if (packageSign.getDigitalSignatures().get(i).getOrder() == fieldResponse.getOrder()
                        && packageSign.getDigitalSignatures().get(i).getDocumentID().equalsIgnoreCase(fieldResponse.getDocumentID())) {
                    textfields.add(packageSign.getDigitalSignatures().get(i));
                }
            }

            int i = 0;
            for (int index = 0; index < textfields.size(); index++) {
                if (textfields.get(index).getFieldName().equalsIgnoreCase(fieldResponse.getFieldName())) {
                    i = index;
                }
            }

            // Removes the matched entry object from the page list, then marks the last remaining
            // one in that group as not a hand signature.
            packageSign.getDigitalSignatures().remove(textfields.remove(i));

            if (!textfields.isEmpty()) {
                textfields.get(textfields.size() - 1).setHandSignature(false);
            }
            viewer.getViewerPages().put(fieldResponse.getPackageIndex(), packageSign);
        }
    }

    @Override
    public void onDragStarted() {
        boolean isSigned;
        // Despite its name, isSigned is true when the field is not a DigitalSignature or is not
        // SIGNED.
        isSigned = !(getFieldResponse() instanceof DigitalSignature) || !((DigitalSignature) getFieldResponse()).getProcessStatus().equalsIgnoreCase("SIGNED");

        // Fields not yet embedded drag freely. Embedded ones use the embedded drag only when
        // unsigned, so an embedded signed field does not move.
        if (!getFieldResponse().isEmbedded()) {
            getDragScaleManager().startDragging();
        } else if (isSigned) {
            onEmbeddedDragStarted();
        }
    }

    @Override
    public void refreshUnprocessed() {
        // Casts to SignatureField; only assigned, unprocessed fields switch to the pending look.
        if (((SignatureField) getFieldResponse()).getProcessStatus().equals("UN_PROCESSED") && getFieldResponse().getOrder() != 0) {
            showPendingState();
        }
    }

    /**
     * Passes straight through to the base request builder.
     */
    @Override
    public UpdateFieldRequest createUpdateFieldRequest(int packageIndex, int pageWidth, int pageHeight, float scaleX, float scaleY) {
        return super.createUpdateFieldRequest(packageIndex, pageWidth, pageHeight, scaleX, scaleY);
    }

    @Override
    protected void init() {
        // Base setup runs first so that the label exists before it is filled.
        super.init();
        updateSignerLabel();
    }

    @Override
    public void onClick(View v) {
        // Clicks take the same path as taps.
        onFieldTapped(v);
    }

    @Override
    public void onDragEnded() {
        // Unlike the start path, an embedded field always ends through the embedded handler,
        // whether or not it is signed.
        if (!getFieldResponse().isEmbedded()) {
            getDragScaleManager().stopDragging();
        } else {
            onEmbeddedDragEnded();
        }
    }

    /**
     * Swaps the current field object into three lists at its existing position: this page's list,
     * the document list and the viewer's page list. The indexes fall back to 0 when no name
     * matches.
     */
    @Override
    public void replaceSignatureInLists() {
        int i = 0;
        if (packageResponse != null) {
            for (int index = 0; index < packageResponse.getDigitalSignatures().size(); index++) {
                if (fieldResponse.getFieldName().equalsIgnoreCase(packageResponse.getDigitalSignatures().get(index).getFieldName())) {
                    i = index;
                    break;
                }
            }
        }
        // Removing and re-adding at the same index keeps the list order unchanged.
        packageResponse.getDigitalSignatures().remove(i);
        packageResponse.getDigitalSignatures().add(i, (DigitalSignature) fieldResponse);
        viewer.getViewerPages().put(fieldResponse.getPackageIndex(), packageResponse);

        int j = 0;
        // A document entry must match both name and document ID.
        GetDocumentFieldsResponse responseDoc = viewer.getDocumentFields().get(fieldResponse.getDocumentID());
        if (responseDoc != null && !responseDoc.getDigitalSignatures().isEmpty()) {
            for (int index = 0; index < responseDoc.getDigitalSignatures().size(); index++) {
                if (responseDoc.getDigitalSignatures().get(index).getFieldName().equalsIgnoreCase(fieldResponse.getFieldName())
                        && responseDoc.getDigitalSignatures().get(index).getDocumentID().equalsIgnoreCase(fieldResponse.getDocumentID())) {
                    j = index;
                    break;
                }
            }
        }

        // The document list is replaced only when it is not empty.
        if (!viewer.getDocumentFields().get(fieldResponse.getDocumentID()).getDigitalSignatures().isEmpty()) {
            viewer.getDocumentFields().get(fieldResponse.getDocumentID()).getDigitalSignatures().remove(j);
            viewer.getDocumentFields().get(fieldResponse.getDocumentID()).getDigitalSignatures().add(j, (DigitalSignature) fieldResponse);
        }

        // In the viewer's page list, every entry matching name and document is replaced.
        GetDocumentFieldsResponse fields = viewer.getViewerPages().get(getFieldResponse().getPackageIndex());
        for (int index = 0; index < fields.getDigitalSignatures().size(); index++) {
            if (fields.getDigitalSignatures().get(index).getFieldName().equalsIgnoreCase(getFieldResponse().getFieldName())
                    && fields.getDigitalSignatures().get(index).getDocumentID().equalsIgnoreCase(getFieldResponse().getDocumentID())) {
                fields.getDigitalSignatures().remove(index);
                fields.getDigitalSignatures().add(index, (DigitalSignature) getFieldResponse());
            }
        }
    }
}
