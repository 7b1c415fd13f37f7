/*
 * Gives the app's layout resources fixed names in one place. Each field holds the id from the
 * generated R.layout class of com.shub779app. The ids are plain ints that LayoutInflater or
 * setContentView turn into views.
 */
package com.calrenor.core;

import com.shub779app.R;

/** Resource ids of the layout kind, under the names the code uses. */
public final class LayoutRes {
    /**
     * Some names are camelCase over snake_case resource files: activityCertifyDocument maps to
     * activity_certify_document. To find the file under res/layout, search by the name on the
     * right.
     */
    public static final int activityCertifyDocument = R.layout.activity_certify_document;
    public static final int activityChangeLevelOfAssurance = R.layout.activity_change_level_of_assurance;
    public static final int activity_package_signer = R.layout.activity_package_signer;
    public static final int activity_templates = R.layout.activity_templates;
    public static final int activity_verification_detail = R.layout.activity_verification_detail;
    public static final int activity_verification_list = R.layout.activity_verification_list;
    /**
     * The constant drops the activity prefix, so documentViewer points at
     * activity_document_viewer.
     */
    public static final int documentViewer = R.layout.activity_document_viewer;
    /**
     * This is the id of a layout file named dialog, not a Dialog object, and it is inflated like
     * the other layouts.
     */
    public static final int dialog = R.layout.dialog;
    public static final int dropdown = R.layout.dropdown;
    public static final int electronicSignature = R.layout.electronic_signature;
    public static final int fragment_contact_list = R.layout.fragment_contact_list;
    public static final int fragment_document_signing = R.layout.fragment_document_signing;
    public static final int inPersonSignature = R.layout.in_person_signature;
    public static final int initials = R.layout.initials;
    public static final int inputDialog = R.layout.input_dialog;
    public static final int list_item_detail = R.layout.list_item_detail;
    public static final int pendingViewerActions = R.layout.pending_viewer_actions;
    public static final int radio = R.layout.radio;
    public static final int signature = R.layout.signature;
    public static final int signatureEmbedded = R.layout.signature_embedded;
    public static final int signatureOtpDialog = R.layout.signature_otp_dialog;
    public static final int signingServerDialog = R.layout.signing_server_dialog;
    public static final int spinner_item = R.layout.spinner_item;
    public static final int text = R.layout.text;
}
