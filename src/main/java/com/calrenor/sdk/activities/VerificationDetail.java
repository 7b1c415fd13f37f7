/*
 * Displays one signature verification result, which another screen places in SharedDataStore under
 * "key_verification_to_details" before starting this activity. If no Verification object is found
 * there, a message is shown and the screen closes. Otherwise populateDetails loads the signer
 * photo, sets the status icon and text, and shows the signer's common name. It then builds one
 * flat list of DetailItem rows for a DetailAdapter: general signature rows first, then a
 * "signature details" heading and group, then a "certificate details" heading and group, each
 * heading added before its rows. Optional values are skipped when null or empty, though a few rows
 * always appear with a yes/no or "none" value.
 */
package com.calrenor.sdk.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.calrenor.core.AppStrings;
import com.calrenor.core.DragResources;
import com.calrenor.core.IdRes;
import com.calrenor.core.LayoutRes;
import com.calrenor.core.adapters.DetailAdapter;
import com.calrenor.core.image.loader.ImageLoader;
import com.calrenor.account.BrandingController;
import com.calrenor.core.models.DetailItem;
import com.calrenor.util.TokenUtils;
import com.calrenor.sdk.apis.v3.documents.responses.VerificationResponse;
import com.calrenor.sdk.helper.SharedDataStore;
import com.calrenor.sdk.views.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class VerificationDetail extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_verification_detail);

        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        toolbar.setTitle(getString(AppStrings.verification_details_title).toUpperCase());
        setSupportActionBar(toolbar);
        applyToolbarStyle(toolbar);

        getIntent().getStringExtra("package_id");
        getIntent().getStringExtra("document_id");

        // VerificationList stores the tapped row's Verification under this same key just before
        // starting this screen.
        Object object = SharedDataStore.getInstance().get("key_verification_to_details");
        VerificationResponse.Verification verification = null;

        // The instanceof test also rejects null, so a missing entry and a wrong type both go to
        // the error branch.
        if (object instanceof VerificationResponse.Verification) {
            verification = (VerificationResponse.Verification) object;
        }

        if (verification != null) {
            populateDetails(verification);
        } else {
            showMessage("Oops! Verification result does not exist");
            // The activity finishes right after the message, and populateDetails is never reached.
            finish();
        }

    }

    /**
     * Maps the three known permission codes to localized text. Null or any other code returns an
     * empty string, which hides the permission view.
     */
    public String getPermissionText(String certifyPermission) {
        if (certifyPermission == null) {
            return "";
        }
        if (certifyPermission.equals("FORM_FILLING_ALLOWED")) {
            return getString(AppStrings.form_filling_allowed);
        }
        if (certifyPermission.equals("NO_CHANGES_ALLOWED")) {
            return getString(AppStrings.no_changes_allowed);
        }
        if (certifyPermission.equals("FORM_FILLING_WITH_ANNOTATIONS_ALLOWED")) {
            return getString(AppStrings.form_filling_with_annotations_allowed);
        }
        return "";
    }

    public void populateDetails(VerificationResponse.Verification verification) {


        List<DetailItem> detailItemList = new ArrayList<DetailItem>();
        List<DetailItem> signatureDetails = new ArrayList<DetailItem>();
        List<DetailItem> certificateDetails = new ArrayList<DetailItem>();


        String signatureStatus = verification.getSignatureStatus();
        String signerName = verification.getSignerName();
        String display = verification.getDisplay();
        String signingReason = verification.getSigningReason();
        String contactInformation = verification.getContactInformation();
        String signingLocation = verification.getSigningLocation();
        String signingTime = verification.getSigningTime();
        boolean isLtv = verification.isLtv();
        verification.isQualified();
        boolean isCertified = verification.isCertified();
        String timestampAt = verification.getTimestampAt();
        String timestampAuthority = verification.getTimestampAuthority();
        String subject = verification.getSubjectDn();
        String issuerDn = verification.getIssuerDn();
        String validityFrom = verification.getCertValidFrom();
        String validityTo = verification.getCertValidTo();
        String signatureType = verification.getSignatureType();
        String signatureAlgorithm = verification.getSignatureAlgorithm();
        String fieldName = verification.getFieldName();
        String certifyPermission = verification.getCertifyPermission();
        String leiNumber = verification.getLeiNumber();
        String leiRole = verification.getLeiRole();

        // Declared final because the image loader callbacks below use it.
        final CircularImageView photoView = (CircularImageView) findViewById(IdRes.photo);
        ImageLoader imageLoader = new ImageLoader(this);
        // A load error shows the placeholder photo; a successful load sets the returned bitmap.
        imageLoader.loadInto(verification.getSignerPhotoUrl(), photoView, this, true, new ImageLoader.Callback() {
            @Override
            public void onError() {
                photoView.setImageResource(DragResources.placeholder_photo);
            }

            @Override
            public void onLoaded(Bitmap bitmap) {
                photoView.setImageBitmap(bitmap);
            }
        });

        TextView signerNameText = (TextView) findViewById(IdRes.signerNameText);
        TextView certifyPermissionText = (TextView) findViewById(IdRes.certifyPermissionText);

        String permissionText = getPermissionText(certifyPermission);

        // An empty string from getPermissionText hides the view instead of showing blank text.
        if (permissionText.isEmpty()) {
            certifyPermissionText.setVisibility(View.GONE);
        } else {
            certifyPermissionText.setText(permissionText);
        }

        TextView signatureStatusText = (TextView) findViewById(IdRes.signatureStatusText);
        ImageView signatureStatusIcon = (ImageView) findViewById(IdRes.signatureStatusIcon);

        // Matched ignoring case. A valid certified signature gets the certified text and icon. A
        // valid uncertified one only changes the icon, so its text keeps the value from the
        // layout. Any other status is shown as invalid in colour three.
        if (signatureStatus.equalsIgnoreCase("valid")) {

            if (isCertified) {
                signatureStatusText.setText(getString(AppStrings.certified_signature));
                signatureStatusIcon.setBackgroundResource(DragResources.ic_certified);
                TokenUtils.tintView(signatureStatusIcon, BrandingController.getColorOne(), this);
            } else {
                signatureStatusIcon.setBackgroundResource(DragResources.ic_valid);
                TokenUtils.tintView(signatureStatusIcon, BrandingController.getColorOne(), this);
            }

            // The valid text uses color two, while the icon uses color one.
            signatureStatusText.setTextColor(BrandingController.getColorTwo());

        } else {
            signatureStatusText.setText(getString(AppStrings.invalid_signature));
            signatureStatusText.setTextColor(BrandingController.getColorThree());
            signatureStatusIcon.setBackgroundResource(DragResources.ic_invalid);
            TokenUtils.tintView(signatureStatusIcon, BrandingController.getColorThree(), this);
        }

        String name = signerName;

        // Show only the common name; keep the full name if it cannot be extracted.
        try {
            String[] parts = signerName.split(",");
            // Example: "CN=Signer One,O=Org" splits to a first part of "CN=Signer One"; "CN=" is
            // found at 0, so substring(3) gives "Signer One". If the first part has no "CN=", the
            // full string is kept. Any exception leaves name equal to signerName.
            name = parts[0].indexOf("CN=") < 0 ? signerName : parts[0].substring(parts[0].indexOf("CN=") + 3);
        } catch (Exception e) {

        }

        signerNameText.setText(name);

        // Set Signature details.
        DetailItem signLabel = new DetailItem();
        signLabel.setLabel(getString(AppStrings.signature_field));

        if (display != null && display.equalsIgnoreCase("INVISIBLE")) {
            signLabel.setValue(fieldName);
        } else {
            signLabel.setValue(fieldName);
        }

        // The page suffix is added only when the page number is present and not -1. For example,
        // field "Sig1" on page 2 becomes "Sig1", the on_page text and "2", joined by spaces.
        if (verification.getPageNumber() != null && verification.getPageNumber() != -1) {
            signLabel.setValue(signLabel.getValue() + " " + getString(AppStrings.on_page) + " " + verification.getPageNumber());
        }

        detailItemList.add(signLabel);

        // A reason of "-" is treated like a missing reason, so no row is added.
        if (signingReason != null && !signingReason.isEmpty() && !signingReason.equalsIgnoreCase("-")) {
            DetailItem reason = new DetailItem();
            reason.setLabel(getString(AppStrings.signing_reason));
            reason.setValue(signingReason);
            detailItemList.add(reason);
        }

        // Set Signing location.
        if (signingLocation != null && !signingLocation.isEmpty()) {
            DetailItem location = new DetailItem();
            location.setLabel(getString(AppStrings.signing_location));
            location.setValue(signingLocation);
            detailItemList.add(location);
        }

        // Set ContactInformation
        if (contactInformation != null && !contactInformation.isEmpty()) {
            DetailItem contactDetail = new DetailItem();
            contactDetail.setLabel(getString(AppStrings.contact_information));
            contactDetail.setValue(contactInformation);
            detailItemList.add(contactDetail);
        }

        // Set SigningTime
        if (signingTime != null && !signingTime.isEmpty()) {
            DetailItem signingTimeLabel = new DetailItem();
            signingTimeLabel.setLabel(getString(AppStrings.signing_time));
            signingTimeLabel.setValue(signingTime);
            detailItemList.add(signingTimeLabel);
        }

        // Set Signature type
        if (signatureType != null && !signatureType.isEmpty()) {
            DetailItem signTypeDetailItem = new DetailItem();
            signTypeDetailItem.setLabel(getString(AppStrings.signature_type));
            signTypeDetailItem.setValue(signatureType);
            signatureDetails.add(signTypeDetailItem);
        }

        if (signatureAlgorithm != null && !signatureAlgorithm.isEmpty()) {
            DetailItem signatureAlgorithmetailItem = new DetailItem();
            signatureAlgorithmetailItem.setLabel(getString(AppStrings.signature_algorithm));
            signatureAlgorithmetailItem.setValue(signatureAlgorithm);
            signatureDetails.add(signatureAlgorithmetailItem);
        }


        // Set LTV
        DetailItem ltvDetail = new DetailItem();
        ltvDetail.setLabel(getString(AppStrings.ltv));
        // The LTV row is always added, with a localized yes or no.
        if (isLtv) {
            ltvDetail.setValue(getString(AppStrings.yes));
        } else {
            ltvDetail.setValue(getString(AppStrings.no));
        }
        signatureDetails.add(ltvDetail);

        // Set TimestampAt
        DetailItem noneDetailItem = new DetailItem();
        noneDetailItem.setLabel(getString(AppStrings.timestamp));
        // The timestamp and timestamp authority rows are always added, and they fall back to the
        // localized "none" text when empty.
        if (timestampAt != null && !timestampAt.isEmpty()) {
            noneDetailItem.setValue(timestampAt);
        } else {
            noneDetailItem.setValue(getString(AppStrings.none));
        }
        signatureDetails.add(noneDetailItem);

        // Set timestamp authority
        DetailItem autorityDetailItem = new DetailItem();
        autorityDetailItem.setLabel(getString(AppStrings.timestamp_authority));
        if (timestampAuthority != null && !timestampAuthority.isEmpty()) {
            autorityDetailItem.setValue(timestampAuthority);
        } else {
            autorityDetailItem.setValue(getString(AppStrings.none));
        }
        signatureDetails.add(autorityDetailItem);

        if (verification.getSignatureApplication() != null && !verification.getSignatureApplication().isEmpty()) {
            DetailItem applicationDetailItem = new DetailItem();
            applicationDetailItem.setLabel(getString(AppStrings.signature_application));
            applicationDetailItem.setValue(verification.getSignatureApplication());
            signatureDetails.add(applicationDetailItem);
        }


        // The LTV, timestamp and authority rows above are always added, so this group and its
        // heading always appear.
        if (!signatureDetails.isEmpty()) {
            DetailItem heading = new DetailItem();
            heading.setLabel(getString(AppStrings.signature_details));
            // Headings are disabled items, which separates them from the data rows in the list.
            heading.setEnabled(false);
            detailItemList.add(heading);
            detailItemList.addAll(signatureDetails);
        }


        // Each certificate field is added only when non-empty, in the order subject, issuer, valid
        // from, valid to, LEI number, LEI role.
        if (subject != null && !subject.isEmpty()) {
            DetailItem authorityDetailItem1 = new DetailItem();
            authorityDetailItem1.setLabel(getString(AppStrings.subject));
            authorityDetailItem1.setValue(subject);
            certificateDetails.add(authorityDetailItem1);
        }

        if (issuerDn != null && !issuerDn.isEmpty()) {
            DetailItem authorityDetailItem2 = new DetailItem();
            authorityDetailItem2.setLabel(getString(AppStrings.issuer));
            authorityDetailItem2.setValue(issuerDn);
            certificateDetails.add(authorityDetailItem2);
        }

        if (validityFrom != null && !validityFrom.isEmpty()) {
            DetailItem authorityDetailItem3 = new DetailItem();
            authorityDetailItem3.setLabel(getString(AppStrings.valid_from));
            authorityDetailItem3.setValue(validityFrom);
            certificateDetails.add(authorityDetailItem3);
        }

        if (validityTo != null && !validityTo.isEmpty()) {
            DetailItem authorityDetailItem4 = new DetailItem();
            authorityDetailItem4.setLabel(getString(AppStrings.valid_to));
            authorityDetailItem4.setValue(validityTo);
            certificateDetails.add(authorityDetailItem4);
        }

        if (leiNumber != null && !leiNumber.isEmpty()) {
            DetailItem authorityDetailItem5 = new DetailItem();
            authorityDetailItem5.setLabel(getString(AppStrings.lei_number));
            authorityDetailItem5.setValue(leiNumber);
            certificateDetails.add(authorityDetailItem5);
        }

        if (leiRole != null && !leiRole.isEmpty()) {
            DetailItem authorityDetailItem6 = new DetailItem();
            authorityDetailItem6.setLabel(getString(AppStrings.lei_role));
            authorityDetailItem6.setValue(leiRole);
            certificateDetails.add(authorityDetailItem6);
        }

        // The certificate heading appears only when at least one of those fields was added.
        if (!certificateDetails.isEmpty()) {
            DetailItem heading = new DetailItem();
            heading.setLabel(getString(AppStrings.certificate_details));
            heading.setEnabled(false);
            detailItemList.add(heading);
            detailItemList.addAll(certificateDetails);
        }

        ListView listView = (ListView) findViewById(IdRes.detailsList);
        // Rows appear in the order they were appended to detailItemList.
        DetailAdapter adapter = new DetailAdapter(this, LayoutRes.list_item_detail, detailItemList);
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen, then falls through to super for the return value.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
