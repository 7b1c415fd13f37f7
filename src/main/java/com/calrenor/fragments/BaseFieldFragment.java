/*
 * Base for a fragment that shows one document page and lays its interactive fields over the page
 * image. onCreate reads the page position and ids from the arguments and takes this page's field
 * set from the host's viewer pages. onCreateView then either posts loadCachedImage when a cached
 * page image file exists, or asks FieldViewHelper to download the image. Each add method walks one
 * field category, stamps every field with this page's index and PDF page, builds the matching drag
 * view from the shared pageBitmap and dragListener, and adds it to fieldLayout. fieldLayout and
 * dragListener are never assigned here, and pageBitmap is set only by loadPageBitmap, so all three
 * must hold values before any add method runs.
 */
package com.calrenor.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calrenor.core.IdRes;
import com.calrenor.core.LayoutRes;
import com.calrenor.core.PackageStatus;
import com.calrenor.core.interfaces.ActivityCallback;
import com.calrenor.core.interfaces.FieldListener;
import com.calrenor.account.DragScaleManager;
import com.calrenor.util.SdkLogger;
import com.calrenor.util.TokenUtils;
import com.calrenor.sdk.activities.BaseDocumentViewer;
import com.calrenor.sdk.activities.CommonActivity;
import com.calrenor.sdk.activities.DocumentSigningActivity;
import com.calrenor.sdk.activities.DraftViewer;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse;
import com.calrenor.sdk.views.FieldViewHelper;
import com.calrenor.sdk.views.DragViews.CheckBoxDragView;
import com.calrenor.sdk.views.DragViews.DocumentFieldView;
import com.calrenor.sdk.views.DragViews.DropDownDragView;
import com.calrenor.sdk.views.DragViews.InPersonSignatureDragView;
import com.calrenor.sdk.views.DragViews.InitialView;
import com.calrenor.sdk.views.DragViews.InputFieldDragView;
import com.calrenor.sdk.views.DragViews.ListBoxDragView;
import com.calrenor.sdk.views.DragViews.RadioBoxDragView;
import com.calrenor.sdk.views.DragViews.ScalableFrameLayout;
import com.calrenor.sdk.views.DragViews.SignatureFieldView;

import java.io.File;
import java.util.ArrayList;

/**
 * Passes itself as the listener both to the image loader in onCreateView and to every drag binding
 * made in the add methods.
 */
public abstract class BaseFieldFragment extends Fragment implements FieldListener, ActivityCallback {

    /**
     * When true, fields that allow it get drag handlers, and the signature methods take the
     * editable branch, which records views in the DraftViewer's field view map.
     */
    protected boolean editable;
    /**
     * One-based: onCreate stores the "position" argument plus one. The same value keys
     * host.getViewerPages(), names the cached image file and is stamped on every field.
     */
    protected int pageIndex;
    /**
     * Passed to each drag view's constructor, so every view receives whatever bitmap this field
     * holds at the moment that view is built.
     */
    protected Bitmap pageBitmap;
    protected ScalableFrameLayout dragListener;

    protected RelativeLayout pageLayout;
    protected CommonActivity activity;
    protected int pageNumber;


    protected ImageView pageImageView;
    protected String packageId,documentId;
    protected RelativeLayout fieldLayout;
    protected View rootView;
    protected GetDocumentFieldsResponse.FieldResponse fieldResponse;
    protected DocumentFieldView currentField;
    protected FieldViewHelper viewHelper=new FieldViewHelper();
    /**
     * Holds only initial views, created on first use by addInitials, so refreshFields can remove
     * and rebuild them without touching other field types.
     */
    protected ArrayList<InitialView> fieldViews;
    /**
     * This page's fields, read from host.getViewerPages() by pageIndex in onCreate and again in
     * refreshFields.
     */
    public GetDocumentFieldsResponse documentFields;
    /**
     * Assigned in onCreate from getActivity() cast to DocumentSigningActivity, while activity is
     * assigned in onAttach; both hold the hosting activity.
     */
    protected BaseDocumentViewer host;

    /**
     * Checkboxes get a horizontal-only drag binding on their compound button, and only when the
     * page is editable, the template is not read-only and the view reports itself draggable.
     */
    protected void addCheckBoxes() {
        for (int i = 0; i < documentFields.getCheckBoxes().size(); i++) {
            GetDocumentFieldsResponse.FieldResponse field = documentFields.getCheckBoxes().get(i);
            // The field is tied to this page's index and PDF page before its view is constructed
            // from it.
            field.setPackageIndex(pageIndex);
            field.getDimensions().setPage(documentFields.getPdfPage());
            CheckBoxDragView checkBox = new CheckBoxDragView(host, dragListener, field, pageBitmap);
            checkBox.setCurrentPageFields(documentFields);

            if (editable && !host.hasReadOnlyTemplate() && checkBox.isDraggable())
                checkBox.bindDragStateWithView(DragScaleManager.DragState.HORIZONTAL, this, checkBox.getCompoundButton(), false);

            fieldLayout.addView(checkBox);
        }
    }
    /**
     * This function is used to add radio buttons on page
     */
    protected void addRadioBoxes() {
        for (int i = 0; i < documentFields.getRadioBoxes().size(); i++) {
            GetDocumentFieldsResponse.FieldResponse field = documentFields.getRadioBoxes().get(i);
            field.setPackageIndex(pageIndex);
            field.getDimensions().setPage(documentFields.getPdfPage());
            RadioBoxDragView radioBox = new RadioBoxDragView(host, dragListener, field, pageBitmap);
            radioBox.setCurrentPageFields(documentFields);

            // Same gating as checkboxes: horizontal dragging bound to the compound button only for
            // editable, non-read-only-template, draggable views.
            if (editable && !host.hasReadOnlyTemplate() && radioBox.isDraggable())
                radioBox.bindDragStateWithView(DragScaleManager.DragState.HORIZONTAL, this, radioBox.getCompoundButton(), false);

            fieldLayout.addView(radioBox);
        }
    }
    /**
     * This function is used to add initials views on page
     */
    protected void addInitials() {
        for (int i = 0; i < documentFields.getInitials().size(); i++) {
            GetDocumentFieldsResponse.FieldResponse field = documentFields.getInitials().get(i);
            field.setPackageIndex(pageIndex);
            field.getDimensions().setPage(documentFields.getPdfPage());
            InitialView initialView = new InitialView(host, dragListener, field, pageBitmap);
            initialView.setCurrentPageFields(documentFields);

            // Initials drag on both axes and, unlike checkboxes, skip the isDraggable check.
            if (editable && !host.hasReadOnlyTemplate())
                initialView.bindDragState(DragScaleManager.DragState.BOTH, this);

            fieldLayout.addView(initialView);

            // refreshFields relies on this list to find these views again.
            if (fieldViews == null)
                fieldViews = new ArrayList<>();
            fieldViews.add(initialView);
        }
    }
    /**
     * This function is used to add signature views on page
     */
    protected void addDigitalSignatures() {
        for (int i = 0; i < documentFields.getDigitalSignatures().size(); i++) {
            // A signature whose process status is REVIEWED, in any letter case, gets no view at
            // all. getProcessStatus must not return null here.
            if(!documentFields.getDigitalSignatures().get(i).getProcessStatus()
                    .equalsIgnoreCase("REVIEWED")) {

                GetDocumentFieldsResponse.DigitalSignature field = documentFields.getDigitalSignatures().get(i);
                field.setPackageIndex(pageIndex);
                // The lookup key is documentId followed directly by the field name; documentId
                // "D7" and field "Sig1" give "D7Sig1". The same string later keys the drag view
                // map.
                String keyForVerification = documentId + documentFields
                        .getDigitalSignatures().get(i).getFieldName();


                // setVerification is called only when the host is a BaseDocumentViewer.
                if (activity instanceof BaseDocumentViewer) {
                    documentFields.getDigitalSignatures().get(i).setVerification
                            (((BaseDocumentViewer) activity).getVerifications().get(keyForVerification));
                }

                field.getDimensions().setPage(documentFields.getPdfPage());
                String key = documentId + field.getFieldName();
                SignatureFieldView sign = new SignatureFieldView(host, dragListener, field, pageBitmap);
                sign.setCurrentPageFields(documentFields);
                if (editable) {
                    if (!host.hasReadOnlyTemplate())
                        sign.bindDragState(DragScaleManager.DragState.BOTH, this);
                }
                ArrayList<SignatureFieldView> list;
                // This branch casts activity to BaseDocumentViewer and to DraftViewer, so editable
                // mode needs a DraftViewer host.
                if (editable) {
                    // A processed or signed signature that displays INVISIBLE and is not a hand
                    // signature is hidden. If the package is declined it stays visible.
                    if ((field.getProcessStatus().equalsIgnoreCase("PROCESSED") ||
                            field.getProcessStatus().equalsIgnoreCase("SIGNED")) && field.getDisplay() != null &&
                            field.getDisplay().equalsIgnoreCase("INVISIBLE") && !field.isHandSignature()) {
                        if (((BaseDocumentViewer) activity).getPackageStatus() != PackageStatus.DECLINED) {
                            // Hide processed invisible signatures
                            // Upon declining, we show Invisible signatures too
                            sign.setVisibility(View.GONE);
                        }
                    }

                    // The icon shows for any display value other than null, empty or VISIBLE. For
                    // example, "INVISIBLE" shows it, while null, "" or "visible" hide it.
                    if (field.getDisplay() != null && (!field.getDisplay().equalsIgnoreCase("") && !field.getDisplay()
                            .equalsIgnoreCase("VISIBLE"))) {
                        sign.setIconVisibility(View.VISIBLE);
                    } else {
                        sign.setIconVisibility(View.GONE);
                    }

                    // Signature views are grouped under document id + field order + "signature". A
                    // new list is started when the key has none, and the list is stored again
                    // after this view is appended.
                    list = ((DraftViewer) activity).getFieldViewMap()
                            .get(field.getDocumentID() + field.getOrder() + "signature");
                    if (list == null)
                        list = new ArrayList<>();
                    list.add(sign);
                    // After the page's last signature, move the first view to the end
                    if (i == documentFields.getDigitalSignatures().size() - 1) {
                        // For example, [A, B, C] becomes [B, C, A]. There is no rotation when the
                        // page's last signature is REVIEWED, because this code runs only for
                        // signatures that pass that check.
                        SignatureFieldView fieldView = list.get(0);
                        list.remove(0);
                        list.add(fieldView);
                    }

                    ((DraftViewer) activity).getFieldViewMap().
                            put(field.getDocumentID() + field.getOrder() + "signature", list);
                } else {
                    // Read-only mode: an invisible, non-hand signature is visible only while
                    // UN_PROCESSED and hidden for any other status. When the package is declined,
                    // its visibility is left as the view set it.
                    if (field.getDisplay() != null && field.getDisplay().equalsIgnoreCase("INVISIBLE") &&
                            !field.isHandSignature()) {
                        if (((BaseDocumentViewer) activity).getPackageStatus() != PackageStatus.DECLINED) {
                            if (field.getProcessStatus().equalsIgnoreCase("UN_PROCESSED"))
                                sign.setVisibility(View.VISIBLE);
                            else
                                sign.setVisibility(View.GONE);
                        }
                    }
                }
                // Keyed by documentId plus field name, the same string used for the verification
                // lookup.
                if (activity instanceof BaseDocumentViewer)
                    ((BaseDocumentViewer) activity).getDragViews().put(key, sign);
                fieldLayout.addView(sign);
            }
        }
    }

    /**
     * This function is used to add In Person signature views on page
     */
    protected void addInPersonSignatures(){
        // Follows the digital-signature flow, with three differences: an isSignatureAllowed check
        // for "in_person_signature", the DraftViewer order counter, and no field view map.
        for (int i = 0; i < documentFields.getInPersonSignatures().size(); i++) {
            if(!documentFields.getInPersonSignatures().get(i).getProcessStatus()
                    .equalsIgnoreCase("REVIEWED")) {
                GetDocumentFieldsResponse.InPersonSignature inPersonSignature = documentFields.getInPersonSignatures().get(i);
                String keyForVerification = documentId + documentFields
                        .getInPersonSignatures().get(i).getFieldName();


                if (activity instanceof BaseDocumentViewer) {
                    documentFields.getInPersonSignatures().get(i).setVerification
                            (((BaseDocumentViewer) activity).getVerifications().get(keyForVerification));
                }

                inPersonSignature.setPackageIndex(pageIndex);
                inPersonSignature.getDimensions().setPage(documentFields.getPdfPage());
                String key = documentId + inPersonSignature.getFieldName();
                InPersonSignatureDragView inps = new InPersonSignatureDragView(host, dragListener,
                        inPersonSignature, pageBitmap);
                inps.setCurrentPageFields(documentFields);
                // Each in-person signature bound for dragging also bumps the DraftViewer's current
                // order, so this path needs a DraftViewer host unless the template is read-only.
                if (editable) {
                    if (!host.hasReadOnlyTemplate()) {
                        inps.bindDragState(DragScaleManager.DragState.BOTH, this);
                        ((DraftViewer) host).incrementCurrentOrder();
                    }
                    if ((inPersonSignature.getProcessStatus().equalsIgnoreCase("PROCESSED") ||
                            inPersonSignature.getProcessStatus().equalsIgnoreCase("SIGNED"))
                            && inPersonSignature.getDisplay() != null
                            && inPersonSignature.getDisplay().equalsIgnoreCase("INVISIBLE")) {
                        // Unlike digital signatures, hiding here also needs isSignatureAllowed,
                        // and it applies to hand signatures too.
                        if (((BaseDocumentViewer) activity).isSignatureAllowed(inPersonSignature,
                                "in_person_signature")
                                && ((BaseDocumentViewer) activity).getPackageStatus() != PackageStatus.DECLINED) {
                            // Hide processed invisible signatures
                            // Upon declining, we show Invisible signatures too
                            inps.setVisibility(View.GONE);
                        }
                    }

                    if (inPersonSignature.getDisplay() != null && (!inPersonSignature.getDisplay()
                            .equalsIgnoreCase("") && !inPersonSignature.getDisplay()
                            .equalsIgnoreCase("VISIBLE")))
                        inps.setIconVisibility(View.VISIBLE);
                    else
                        inps.setIconVisibility(View.GONE);
                } else {
                    // The visibility rule touches only invisible, allowed signatures in a package
                    // that is not declined. For them, UN_PROCESSED shows the view and any other
                    // status hides it.
                    if (inPersonSignature.getDisplay() != null && inPersonSignature.getDisplay().equalsIgnoreCase("INVISIBLE") &&
                            ((BaseDocumentViewer) activity).isSignatureAllowed(inPersonSignature,
                                    "in_person_signature")
                            && ((BaseDocumentViewer) activity).getPackageStatus() != PackageStatus.DECLINED) {
                        // Invisible signatures are shown only while unprocessed
                        // Upon declining, we show Invisible signatures too
                        if (inPersonSignature.getProcessStatus().equalsIgnoreCase("UN_PROCESSED"))
                            inps.setVisibility(View.VISIBLE);
                        else
                            inps.setVisibility(View.GONE);
                    }
                }
                // Registered in the drag view map only, not in the draft field view map.
                if (activity instanceof BaseDocumentViewer)
                    ((BaseDocumentViewer) activity).getDragViews().put(key, inps);
                fieldLayout.addView(inps);
            }
        }
    }

    /**
     * This function is used to add dropdowns
     */
    protected void addDropDowns() {
        // Dropdowns never get a drag binding, whatever the editable flag.
        for (int i = 0; i < documentFields.getDropDowns().size(); i++) {
            GetDocumentFieldsResponse.FieldResponse field = documentFields.getDropDowns().get(i);
            field.setPackageIndex(pageIndex);
            field.getDimensions().setPage(documentFields.getPdfPage());
            DocumentFieldView fieldDropDown = new DropDownDragView(host, dragListener, field, pageBitmap);
            fieldDropDown.setCurrentPageFields(documentFields);
            fieldLayout.addView(fieldDropDown);
        }
    }

    /**
     * This function is used to add ListBoxes
     */
    protected void addListBoxes() {
        // List boxes, like dropdowns, are added without any drag binding.
        for (int i = 0; i < documentFields.getListBoxes().size(); i++) {
            GetDocumentFieldsResponse.FieldResponse field = documentFields.getListBoxes().get(i);
            field.setPackageIndex(pageIndex);
            field.getDimensions().setPage(documentFields.getPdfPage());
            DocumentFieldView fieldView = new ListBoxDragView(host, dragListener, field, pageBitmap);
            fieldView.setCurrentPageFields(documentFields);
            fieldLayout.addView(fieldView);
        }
    }
    /**
     * This function is used to add InputFields on the page for the pdf document
     */
    protected void addInputFields() {
        for (int i = 0; i < documentFields.getInputFields().size(); i++) {
            GetDocumentFieldsResponse.FieldResponse field = documentFields.getInputFields().get(i);
            field.setPackageIndex(pageIndex);
            field.getDimensions().setPage(documentFields.getPdfPage());
            InputFieldDragView textField = new InputFieldDragView(host, dragListener, field, pageBitmap);
            textField.setCurrentPageFields(documentFields);
            // Text inputs drag on both axes through their input view, and the view's multiline
            // flag is passed along.
            if (editable && !host.hasReadOnlyTemplate() && textField.isDraggable())
                textField.bindDragStateWithView(DragScaleManager.DragState.BOTH, this,
                        textField.getFieldInput(), textField.isMultiline());

            fieldLayout.addView(textField);
        }
    }

    /**
     * This function is used to get the Fragment Host Activity
     */
    public CommonActivity getHostActivity(){
        return activity;
    }

    /**
     * This function is used to get the current document id of BaseFieldFragment
     */
    public String getDocumentId() {
        return documentId;
    }

    /**
     * This function is used to get the current page index of BaseFieldFragment
     */
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a CommonActivity host is stored. Any other context is logged as an error and leaves
        // activity as it was.
        if (context instanceof CommonActivity) {
            activity = (CommonActivity) context;
        } else {
            SdkLogger.logError(context, "This fragment should be used with Common activity of SDK");
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host = (DocumentSigningActivity) getActivity();
        if (getArguments() != null) {
            // The argument is zero-based, so position 0 becomes pageIndex 1.
            pageIndex = getArguments().getInt("position")+1;
            packageId =  getArguments().getString("packageID");
            documentId =  getArguments().getString("documentID");
            pageNumber = getArguments().getInt("pageNumber");
            // Without arguments, documentFields is not set, yet onCreateView reads it whenever no
            // cached image exists.
            documentFields = host.getViewerPages().get(pageIndex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through the activity's inflater with no parent; the inflater and container
        // passed in are not used.
        rootView = getActivity().getLayoutInflater().inflate(LayoutRes.fragment_document_signing, null);
        pageLayout = (RelativeLayout) rootView.findViewById(IdRes.page_layout);
        View container2 = rootView.findViewById(IdRes.field_layout_container);
        container2.setVisibility(View.VISIBLE);

        // Cached images live under the app files directory as AppTempImages/image<pageIndex>.png,
        // for example image3.png when pageIndex is 3.
        final String imageFilePath = getActivity().getFilesDir() + "/AppTempImages/image" + pageIndex + ".png";
        if (new File(imageFilePath).exists()) {
            // loadCachedImage is posted rather than called, so it runs after onCreateView has
            // returned rootView.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadCachedImage();
                }
            });
        } else {
            // With no cached file, the image at the field set's URL is loaded into a throwaway
            // ImageView, with this fragment as the callback.
            viewHelper.loadImage(documentFields.getImageUrl(), new ImageView(getActivity()), this);
        }

        return rootView;
    }

    /**
     * Called (posted) only when the cached page image file from onCreateView exists.
     */
    public abstract void loadCachedImage();

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public RelativeLayout getFieldLayout(){
        return fieldLayout;
    }

    /**
     * This function is used to load the Bitmap of the current page
     */
    public void loadPageBitmap(){
        // The image view is created once and reused on later calls.
        if (pageImageView == null)
            pageImageView = new ImageView(host);

        // The third argument is the pager position minus the page offset; position 5 with offset 2
        // passes 3. Both casts need a DocumentSigningActivity host.
        pageBitmap = TokenUtils.getPageBitmap
                (host, pageIndex, ((DocumentSigningActivity) host).getPagerPosition()
                        - ((DocumentSigningActivity) host).getPageOffset());

        pageImageView.setImageBitmap(pageBitmap);

        // MATRIX scaling draws the bitmap through the view's image matrix instead of fitting it to
        // the view bounds.
        pageImageView.setScaleType(ImageView.ScaleType.MATRIX);
    }
    /**
     * This function is used to set field Response
     */
    public void setFieldResponse(GetDocumentFieldsResponse.FieldResponse response){
        this.fieldResponse = response;
    }
    /**
     * This function is used to set current field
     */
    public void setCurrentField(DocumentFieldView currentField){
        this.currentField = currentField;
    }
    /**
     * This function is used to refresh the initial fields added on the Document page
     */
    public void refreshFields(){
        // Only initial views are removed and rebuilt; other field types stay on the page.
        if (fieldViews!=null) {
            for (InitialView initial:fieldViews){
                // A view with no parent makes removeView run on null. The exception is caught and
                // printed, so the remaining views are still removed.
                try {
                    ((ViewGroup)initial.getParent()).removeView(initial);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        if (fieldViews!=null)
            fieldViews.clear();
        // The field set is read again from the host before initials are re-added, so they reflect
        // the host's current data.
        documentFields = host.getViewerPages().get(pageIndex);
        addInitials();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Same check as onAttach(Context), for the Activity-based attach callback.
        if (activity instanceof CommonActivity) {
            this.activity = (CommonActivity) activity;
        } else {
            SdkLogger.logError(activity, "This fragment should be used with Common activity of SDK");
        }
    }
}
