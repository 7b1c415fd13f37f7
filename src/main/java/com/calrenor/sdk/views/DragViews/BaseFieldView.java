package com.calrenor.sdk.views.DragViews;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrenor.account.BrandingController;
import com.calrenor.core.DragResources;
import com.calrenor.core.ThemeColors;
import com.calrenor.sdk.activities.BaseDocumentViewer;
import com.calrenor.sdk.activities.PackageSigner;
import com.calrenor.sdk.apis.v3.common.Dimension;
import com.calrenor.sdk.apis.v3.common.Page;
import com.calrenor.sdk.apis.v3.fields.requests.AddFieldRequest;
import com.calrenor.sdk.apis.v3.fields.requests.UpdateFieldRequest;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse;

import java.util.HashMap;

/**
 * Field view with a centred label, a marker icon (top left) and a verification badge (top
 * right) inside the holder. Taps select the field; signature subclasses override the hooks that
 * keep the viewer's lists in step.
 */
public abstract class BaseFieldView extends DocumentFieldView implements View.OnClickListener {

    protected BaseDocumentViewer viewer;
    protected TextView signerLabel;
    protected ImageView icon;
    protected ImageView badge;
    /** The page's fields in the viewer, looked up by the field's package index. */
    protected GetDocumentFieldsResponse packageResponse;

    public BaseFieldView(BaseDocumentViewer viewer, ScalableFrameLayout parentLayout, GetDocumentFieldsResponse.FieldResponse fieldResponse, Page page, Bitmap pageBitmap) {
        super(viewer, parentLayout, fieldResponse, page, pageBitmap);
        setup(viewer);
    }

    /**
     * The page size comes from the field's dimensions, so computeDimension works for placed fields
     * too.
     */
    public BaseFieldView(BaseDocumentViewer viewer, ScalableFrameLayout parentLayout, GetDocumentFieldsResponse.FieldResponse fieldResponse, Bitmap pageBitmap) {
        super(viewer, parentLayout, fieldResponse, pageBitmap);
        this.page = fieldResponse.getDimensions().getPage();
        setup(viewer);
    }

    private void setup(BaseDocumentViewer viewer) {
        this.viewer = viewer;
        packageResponse = viewer.getViewerPages().get(fieldResponse.getPackageIndex());
        signerLabel = new TextView(viewer);
        signerLabel.setGravity(Gravity.CENTER);
        signerLabel.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        signerLabel.setLayoutParams(params);
        holderView.addView(signerLabel);
        icon = addIcon(RelativeLayout.ALIGN_PARENT_LEFT);
        icon.setImageResource(android.R.drawable.ic_menu_view);
        badge = addIcon(RelativeLayout.ALIGN_PARENT_RIGHT);
        updateSignerLabel();
    }

    private ImageView addIcon(int side) {
        ImageView view = new ImageView(viewer);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(side);
        view.setLayoutParams(params);
        view.setVisibility(GONE);
        holderView.addView(view);
        return view;
    }

    protected void init() {
        applyStatusStyle();
    }

    public void updateSignerLabel() {
        if (signerLabel != null) {
            signerLabel.setText(fieldResponse.getFieldName());
        }
    }

    public void setIconVisibility(int visibility) {
        icon.setVisibility(visibility);
    }

    public int getIconVisibility() {
        return icon.getVisibility();
    }

    /** Taps on the holder go to the listener's onFieldTapped. */
    public void setOnTapListener(final BaseFieldView listener) {
        holderView.setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFieldTapped(BaseFieldView.this);
            }
        });
    }

    /** A tap that ends a drag is not a tap. */
    protected boolean isTapAllowed() {
        return !getDragScaleManager().isDragging();
    }

    public void onFieldTapped(View view) {
        if (isTapAllowed()) {
            viewer.setActiveView(this);
            viewer.setSelectedField(fieldResponse);
        }
    }

    @Override
    public void onClick(View v) {
        onFieldTapped(v);
    }

    /** Drops the selection look and shows the field's status style again. */
    public void deselect() {
        applyStatusStyle();
    }

    /** A signed field is embedded in the page image, so only its outline is drawn. */
    protected void showSignedView() {
        applyStyle(Color.TRANSPARENT, Color.BLACK);
    }

    protected void showVerificationBadge() {
        GetDocumentFieldsResponse.VerificationSignatureField field = (GetDocumentFieldsResponse.VerificationSignatureField) fieldResponse;
        if (field.getVerification() == null) {
            badge.setVisibility(GONE);
            return;
        }
        badge.setImageResource("valid".equalsIgnoreCase(field.getVerification().getSignatureStatus()) ? DragResources.ic_valid : DragResources.ic_invalid);
        badge.setVisibility(VISIBLE);
    }

    protected void showUnassignedState() {
        applyStyle(Color.WHITE, Color.BLACK);
    }

    protected void showPendingState() {
        applyStyle(Color.WHITE, ContextCompat.getColor(activity, ThemeColors.fieldStroke));
    }

    protected void showDeclinedState() {
        applyDisabledStyle();
        setOnTapListener(null);
        if (signerLabel != null) {
            signerLabel.setTextColor(BrandingController.getColorNine());
        }
    }

    /**
     * Replaces the label with a form widget filling the holder. The widget can be used only while
     * the field is highlighted, i.e. active for the viewer.
     */
    protected <T extends View> T addContent(T view) {
        signerLabel.setVisibility(GONE);
        holderView.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setEnabled(isHighlighted());
        return view;
    }

    /** Stores a value entered into a form field and marks it and the viewer's form edited. */
    protected void setFormValue(String value) {
        ((GetDocumentFieldsResponse.FormField) fieldResponse).setValue(value);
        ((GetDocumentFieldsResponse.FormField) fieldResponse).setEdited(true);
        viewer.setFormFieldEdited(true);
    }

    /** Form fields that are read-only or already part of the page cannot be moved. */
    public boolean isDraggable() {
        return !fieldResponse.isEmbedded() && !(fieldResponse instanceof GetDocumentFieldsResponse.FormField && ((GetDocumentFieldsResponse.FormField) fieldResponse).isReadOnly());
    }

    /** Opens the signing screen for this field; the result comes back to the viewer. */
    protected void startSigner(String fieldType, int requestCode) {
        viewer.setActiveView(this);
        viewer.setSelectedField(fieldResponse);
        Intent in = new Intent(viewer, PackageSigner.class);
        in.putExtra("workflow_details", viewer.getWorkflowDetails());
        in.putExtra("document_fields", getFormFields());
        in.putExtra("field_type", fieldType);
        in.putExtra("is_witness", "in_person".equals(fieldType));
        in.putExtra("field_response", fieldResponse);
        in.putExtra("document_id", fieldResponse.getDocumentID());
        in.putExtra("package_status", viewer.getPackageStatus());
        in.putExtra("logged_in_user_role", viewer.getSigningOrder());
        in.putExtra("key_form_fields_edited", viewer.isFormFieldEdited());
        viewer.startActivityForResult(in, requestCode);
    }

    protected HashMap<String, GetDocumentFieldsResponse> getFormFields() {
        return viewer.getDocumentFields();
    }

    public void registerSignature(GetDocumentFieldsResponse.FieldResponse fields) {
    }

    public void removeSignature() {
    }

    public void refreshUnprocessed() {
    }

    public void replaceSignatureInLists() {
    }

    public AddFieldRequest createAddFieldRequest(int pageIndex) {
        AddFieldRequest request = new AddFieldRequest();
        request.setFieldName(fieldResponse.getFieldName());
        request.setDimensions(computeDimension());
        request.setOrder(fieldResponse.getOrder());
        request.setPageNo(pageIndex);
        return request;
    }

    @Override
    public UpdateFieldRequest createUpdateFieldRequest(int pageNo, int width, int height, float x, float y) {
        UpdateFieldRequest request = new UpdateFieldRequest();
        request.setFieldName(fieldResponse.getFieldName());
        request.setPageNo(pageNo);
        Dimension dimension = new Dimension();
        dimension.setX(x);
        dimension.setY(y);
        dimension.setWidth(width);
        dimension.setHeight(height);
        request.setDimensions(dimension);
        return request;
    }

    @Override
    public void bindResponse(GetDocumentFieldsResponse.FieldResponse fieldResponse) {
        setFieldResponse(fieldResponse);
        onUpdate();
    }

    @Override
    public void onDragStarted() {
        getDragScaleManager().startDragging();
    }

    public void onDragEnded() {
        getDragScaleManager().stopDragging();
    }

    /** An embedded field's content is in the page image; its box is outlined while it moves. */
    protected void onEmbeddedDragStarted() {
        getDragScaleManager().startDragging();
        applyActiveStyle();
    }

    protected void onEmbeddedDragEnded() {
        getDragScaleManager().stopDragging();
        setColor(Color.BLACK);
    }

    @Override
    public void onDisabled() {
        setOnClickListener(null);
    }

    @Override
    public void onAttach() {
        setOnClickListener(this);
        applyStatusStyle();
    }

    @Override
    public void onUpdate() {
        updateSignerLabel();
        applyStatusStyle();
    }

    /** Keeps the field's stored box in step with where it was dropped. */
    @Override
    public void onRelease() {
        if (page != null && pageBitmap != null) {
            fieldResponse.getDimensions().setField(computeDimension());
        }
    }

    @Override
    public void onMoved() {
        onUpdate();
    }
}
