/*
 * Places a document field as a draggable box over a rendered page bitmap. An inner holder view
 * carries the field's styled background, and the outer view adds a margin around it. Construction
 * converts the field's size and position from page units to bitmap pixels, builds the layout,
 * styles it from the package status, and hands the view to a DragScaleManager. computeDimension
 * converts the on-screen box back to page units. Every style method rebuilds the holder's
 * GradientDrawable background, and the active and disabled styles also set the highlighted flag
 * that showRequiredMarker checks.
 */
package com.calrenor.sdk.views.DragViews;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrenor.core.DimensionResources;
import com.calrenor.core.DragResources;
import com.calrenor.core.PackageStatus;
import com.calrenor.core.ThemeColors;
import com.calrenor.core.interfaces.ActivityCallback;
import com.calrenor.account.BrandingController;
import com.calrenor.account.DragScaleManager;
import com.calrenor.util.TokenUtils;
import com.calrenor.sdk.activities.BaseDocumentViewer;
import com.calrenor.sdk.activities.DocumentSigningActivity;
import com.calrenor.sdk.activities.DraftViewer;
import com.calrenor.sdk.apis.v3.common.Dimension;
import com.calrenor.sdk.apis.v3.common.Page;
import com.calrenor.sdk.apis.v3.fields.requests.UpdateFieldRequest;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse;

import java.io.Serializable;

public abstract class DocumentFieldView extends RelativeLayout implements Serializable {

    protected GetDocumentFieldsResponse currentPageFields;
    protected GradientDrawable backgroundDrawable;
    /**
     * Supplies the dimensions, type, order, process status and document ID that sizing and every
     * styling branch read.
     */
    protected GetDocumentFieldsResponse.FieldResponse fieldResponse;
    /**
     * Only the first constructor assigns this, and computeDimension reads its size. That method
     * therefore needs a view built with a Page.
     */
    protected Page page;
    protected BaseDocumentViewer activity;
    protected RelativeLayout holderView;
    protected ScalableFrameLayout container;
    protected Bitmap pageBitmap;
    /**
     * Holds the holder's height in bitmap pixels once construction finishes. setupHolderLayout
     * sizes the outer view 45 pixels larger than the holder in each direction.
     */
    protected int holderHeight;
    protected int holderWidth;
    private DragScaleManager dragScaleManager;
    protected TextView requiredMarker = null;
    /**
     * Starts as 1 dp, and setupHolderLayout converts it to pixels. Every style method then passes
     * that pixel value as the stroke width.
     */
    protected int strokeWidth = 1;

    /**
     * applyActiveStyle sets this to true and applyDisabledStyle sets it to false. applyStyle and
     * setColor leave it unchanged. showRequiredMarker draws the marker only while it is true.
     */
    protected boolean highlighted = true;

    /**
     * Builds a newly placed field. The field's width and height are treated as page units, which
     * fitToPage scales to bitmap pixels and centers in the container. fitToPage must run before
     * setupHolderLayout so the layout params get the scaled size.
     */
    public DocumentFieldView(BaseDocumentViewer activity, ScalableFrameLayout container, GetDocumentFieldsResponse.FieldResponse fieldResponse, Page page, Bitmap pageBitmap) {
        super(activity);
        this.activity = activity;
        this.holderView = new RelativeLayout(activity);
        this.container = container;
        this.pageBitmap = pageBitmap;
        this.fieldResponse = fieldResponse;
        this.page = page;
        setHolderWidth((int) fieldResponse.getDimensions().getField().getWidth());
        setHolderHeight((int) fieldResponse.getDimensions().getField().getHeight());
        fitToPage(page.getWidth(), page.getHeight());
        setupHolderLayout();

        // The 35.0 value goes through TokenUtils.scale with the same page and bitmap widths used
        // for the field width before it reaches the drag manager.
        dragScaleManager = new DragScaleManager(activity, this, container, TokenUtils.scale(35.0, page.getWidth(), pageBitmap.getWidth()));
    }

    /**
     * Builds a view for an existing field whose dimensions hold both the field rectangle and the
     * page size it was measured on. If the bitmap or page size is missing, size, position and the
     * drag manager value all fall back to 0. That leaves a 45 by 45 outer view at the origin.
     */
    public DocumentFieldView(BaseDocumentViewer activity, ScalableFrameLayout container, GetDocumentFieldsResponse.FieldResponse fieldResponse, Bitmap pageBitmap) {
        super(activity);
        this.activity = activity;
        this.holderView = new RelativeLayout(activity);
        this.container = container;
        this.pageBitmap = pageBitmap;
        this.fieldResponse = fieldResponse;
        if (pageBitmap != null && fieldResponse.getDimensions().getPage() != null) {
            setHolderWidth(TokenUtils.scale(fieldResponse.getDimensions().getField().getWidth(), fieldResponse.getDimensions().getPage().getWidth(), pageBitmap.getWidth()));
            setHolderHeight(TokenUtils.scale(fieldResponse.getDimensions().getField().getHeight(), fieldResponse.getDimensions().getPage().getHeight(), pageBitmap.getHeight()));
        } else {
            setHolderWidth(0);
            setHolderHeight(0);
        }
        setupHolderLayout();
        if (pageBitmap != null && fieldResponse.getDimensions().getPage() != null) {
            // Subtracting 22 moves the outer view up and left by its margin, so the centered
            // holder lands on the field's scaled x and y. computeDimension adds the 22 back.
            setPosition(TokenUtils.scale(fieldResponse.getDimensions().getField().getX(), fieldResponse.getDimensions().getPage().getWidth(), pageBitmap.getWidth()) - 22,
                    TokenUtils.scale(fieldResponse.getDimensions().getField().getY(), fieldResponse.getDimensions().getPage().getHeight(), pageBitmap.getHeight()) - 22);
        } else {
            setPosition(0,0);
        }
        if (pageBitmap != null && fieldResponse.getDimensions().getPage() != null) {
            dragScaleManager = new DragScaleManager(activity, this, container, TokenUtils.scale(35.0, fieldResponse.getDimensions().getPage().getWidth(), pageBitmap.getWidth()));
        } else {
            dragScaleManager = new DragScaleManager(activity, this, container, 0);
        }
    }

    private void setupHolderLayout() {
        // The outer view is larger than the holder, which is centered with a margin on each side
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // For example, a 100 by 40 holder gives a 145 by 85 outer view. That leaves 22.5 pixels on
        // each side of the centered holder, close to the 22 offset used when positioning.
        layoutParams.width = getHolderWidth() + 45;
        layoutParams.height = getHolderHeight() + 45;
        setLayoutParams(layoutParams);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The conversion happens here, before applyStatusStyle, so the first background already
        // gets a pixel stroke width.
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, displayMetrics);
        // Styling runs inside the base constructor. A subclass onDisabled reached through
        // applyDisabledStyle therefore executes before the subclass's own constructor body.
        applyStatusStyle();
        RelativeLayout.LayoutParams holderViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        holderViewLayoutParams.width = getHolderWidth();
        holderViewLayoutParams.height = getHolderHeight();
        holderViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        holderView.setLayoutParams(holderViewLayoutParams);
        addView(holderView);
    }

    private void setPosition(int x, int y) {
        setX(x);
        setY(y);
    }

    protected Dimension computeDimension() {
        // Converts the on-screen holder bounds back to page coordinates
        Dimension dimension = new Dimension();
        // Adds back the 22 pixel margin subtracted at placement, then scales with bitmap size as
        // source and page size as target. This is the reverse argument order of the constructors.
        dimension.setX(TokenUtils.scale(getX() + 22, pageBitmap.getWidth(), page.getWidth()));
        dimension.setY(TokenUtils.scale(getY() + 22, pageBitmap.getHeight(), page.getHeight()));
        dimension.setWidth(TokenUtils.scale(getHolderWidth(), pageBitmap.getWidth(), page.getWidth()));
        dimension.setHeight(TokenUtils.scale(getHolderHeight(), pageBitmap.getHeight(), page.getHeight()));
        return dimension;
    }

    public void hideRequiredMarker() {
        if (requiredMarker != null) {
            requiredMarker.setVisibility(View.GONE);
        }
    }

    public abstract void bindResponse(GetDocumentFieldsResponse.FieldResponse fieldResponse);

    public abstract void onDragStarted();

    public abstract void onDisabled();

    public abstract void onAttach();

    public abstract void onUpdate();

    public abstract UpdateFieldRequest createUpdateFieldRequest(int version, int width, int height, float x, float y);

    public abstract void onRelease();

    public abstract void onMoved();

    public BaseDocumentViewer getActivity() {
        return activity;
    }

    public GetDocumentFieldsResponse getCurrentPageFields() {
        return currentPageFields;
    }

    public DragScaleManager getDragScaleManager() {
        return dragScaleManager;
    }

    public GetDocumentFieldsResponse.FieldResponse getFieldResponse() {
        return fieldResponse;
    }

    public int getHolderHeight() {
        return holderHeight;
    }

    public RelativeLayout getHolderView() {
        return holderView;
    }

    public int getHolderWidth() {
        return holderWidth;
    }

    /**
     * Scales the current holder size from the given parent size to bitmap pixels and centers the
     * outer view in the container. For example, a container 1000 wide and a scaled width of 200
     * give x = 500 - 100 - 22 = 378. An unlaid-out container reports 0, so the same width gives x
     * = -122.
     */
    protected void fitToPage(float parentWidth, float parentHeight) {
        int nextHolderWidth = TokenUtils.scale(getHolderWidth(), parentWidth, pageBitmap.getWidth());
        int nextHolderHeight = TokenUtils.scale(getHolderHeight(), parentHeight, pageBitmap.getHeight());
        int initialX = (this.container.getWidth() / 2) - nextHolderWidth / 2 - 22;
        int initialY = (this.container.getHeight() / 2) - nextHolderHeight / 2 - 22;
        // The position already uses the new size, even though the holder fields are only updated
        // after it.
        setPosition(initialX, initialY);
        setHolderWidth(nextHolderWidth);
        setHolderHeight(nextHolderHeight);
    }

    public boolean isHighlighted() {
        return this.highlighted;
    }

    /**
     * Applies the branding fill and stroke, and marks the field highlighted.
     */
    protected void applyActiveStyle() {
        holderView.setBackgroundResource(DragResources.fieldBackground);
        // The fieldBackground resource must produce a GradientDrawable, or this cast throws.
        backgroundDrawable = (GradientDrawable) holderView.getBackground();
        backgroundDrawable.setColor(BrandingController.getColorEight());
        backgroundDrawable.setStroke(strokeWidth, BrandingController.getColorSeven());
        highlighted = true;
    }

    /**
     * Repaints fill and stroke without touching highlighted. Calling it after applyDisabledStyle
     * keeps the field unhighlighted while changing its look.
     */
    protected void applyStyle(int color, int strokeColor) {
        holderView.setBackgroundResource(DragResources.fieldBackground);
        backgroundDrawable = (GradientDrawable) holderView.getBackground();
        backgroundDrawable.setColor(color);
        backgroundDrawable.setStroke(strokeWidth, strokeColor);
    }

    /**
     * Sets the state, resets the manager's view, applies the state, and sets the callback last.
     */
    public void bindDragState(DragScaleManager.DragState state, ActivityCallback callback) {
        dragScaleManager.setDragState(state);
        dragScaleManager.resetView();
        dragScaleManager.applyDragState(state);
        dragScaleManager.setCallback(callback);
    }

    /**
     * Works like bindDragState, but attaches parentView instead of resetting. attachViewInside is
     * used when inside is true.
     */
    public void bindDragStateWithView(DragScaleManager.DragState state, ActivityCallback callback, View parentView, boolean inside) {
        dragScaleManager.setDragState(state);
        if (inside) {
            dragScaleManager.attachViewInside(parentView);
        } else {
            dragScaleManager.attachView(parentView);
        }
        dragScaleManager.applyDragState(state);
        dragScaleManager.setCallback(callback);
    }

    /**
     * Requires activity to be a DraftViewer. A field whose order equals the selected user's order
     * gets the active branding style, and any other field is painted white with a black stroke.
     */
    public void applyOrderStyle() {
        if (((DraftViewer) activity).getSelectedUser().getOrder() == getFieldResponse().getOrder()) {
            applyActiveStyle();
        } else {
            applyStyle(Color.WHITE, Color.BLACK);
        }
    }

    /**
     * Also requires a DraftViewer activity. Both branches use the theme's field stroke color, so
     * only the fill marks whether the order matches, and highlighted is left unchanged.
     */
    public void applyInactiveOrderStyle() {
        if (((DraftViewer) activity).getSelectedUser().getOrder() != getFieldResponse().getOrder()) {
            applyStyle(Color.WHITE, ContextCompat.getColor(activity, ThemeColors.fieldStroke));
        } else {
            applyStyle(BrandingController.getColorEight(), ContextCompat.getColor(activity, ThemeColors.fieldStroke));
        }
    }

    /**
     * Chooses the background from the package status and the document's state. DRAFT and PENDING
     * cast activity to DocumentSigningActivity, so in those statuses it must be one. Every other
     * status disables the field.
     */
    public void applyStatusStyle() {
        switch (activity.getPackageStatus()) {
            case DRAFT: {
                // For an editable document, the base style comes from the read-only flag, then the
                // active flag. A signed digital signature, or a signed or processed in-person
                // signature, is then overridden with a transparent fill and black stroke.
                // getProcessStatus must be non-null for these types, since equalsIgnoreCase is
                // called on it.
                if (!((DocumentSigningActivity) activity).isCertifiedNoChanges(fieldResponse.getDocumentID()) && !((DocumentSigningActivity) activity).isDocumentLocked(fieldResponse.getDocumentID())) {
                    if (fieldResponse instanceof GetDocumentFieldsResponse.FormField && ((GetDocumentFieldsResponse.FormField) fieldResponse).isReadOnly()) {
                        applyDisabledStyle();
                    } else if (fieldResponse.isActive()) {
                        applyActiveStyle();
                    } else {
                        applyStyle(Color.WHITE, Color.BLACK);
                    }
                    if (fieldResponse instanceof GetDocumentFieldsResponse.DigitalSignature) {
                        if (((GetDocumentFieldsResponse.DigitalSignature) fieldResponse).getProcessStatus().equalsIgnoreCase("SIGNED")) {
                            applyStyle(Color.TRANSPARENT, Color.BLACK);
                        }
                    }
                    if (fieldResponse instanceof GetDocumentFieldsResponse.InPersonSignature) {
                        if (((GetDocumentFieldsResponse.InPersonSignature) fieldResponse).getProcessStatus().equalsIgnoreCase("SIGNED") || ((GetDocumentFieldsResponse.InPersonSignature) fieldResponse).getProcessStatus().equalsIgnoreCase("PROCESSED")) {
                            applyStyle(Color.TRANSPARENT, Color.BLACK);
                        }
                    }
                } else if (((DocumentSigningActivity) activity).isFinishedOrVerified(fieldResponse.getDocumentID())) {
                    // For a finished or verified document, the field starts disabled. Unsigned
                    // signature and initial fields are then re-activated. A signed digital
                    // signature gets the transparent style, while a signed or processed in-person
                    // signature or initial stays disabled.
                    applyDisabledStyle();
                    if (fieldResponse instanceof GetDocumentFieldsResponse.DigitalSignature) {
                        if (((GetDocumentFieldsResponse.DigitalSignature) fieldResponse).getProcessStatus().equalsIgnoreCase("SIGNED")) {
                            applyStyle(Color.TRANSPARENT, Color.BLACK);
                        } else {
                            applyActiveStyle();
                        }
                    } else if (fieldResponse instanceof GetDocumentFieldsResponse.InPersonSignature) {
                        if (!((GetDocumentFieldsResponse.InPersonSignature) fieldResponse).getProcessStatus().equalsIgnoreCase("SIGNED") && !((GetDocumentFieldsResponse.InPersonSignature) fieldResponse).getProcessStatus().equalsIgnoreCase("PROCESSED")) {
                            applyActiveStyle();
                        }
                    } else if (fieldResponse instanceof GetDocumentFieldsResponse.Initial) {
                        if (!((GetDocumentFieldsResponse.Initial) fieldResponse).getProcessStatus().equalsIgnoreCase("SIGNED") && !((GetDocumentFieldsResponse.Initial) fieldResponse).getProcessStatus().equalsIgnoreCase("PROCESSED")) {
                            applyActiveStyle();
                        }
                    }
                } else if (fieldResponse instanceof GetDocumentFieldsResponse.FormField && ((GetDocumentFieldsResponse.FormField) fieldResponse).isReadOnly()) {
                    applyDisabledStyle();
                } else if (fieldResponse.isActive()) {
                    applyActiveStyle();
                } else {
                    // This branch is reached only when the document is certified with no changes
                    // or locked, and is not finished or verified. A locked document replaces the
                    // white style with the disabled one.
                    applyStyle(Color.WHITE, Color.BLACK);
                    if (((DocumentSigningActivity) activity).isDocumentLocked(fieldResponse.getDocumentID())) {
                        applyDisabledStyle();
                    }
                }
                break;
            }
            case PENDING: {
                // The field stays disabled unless it is an unsigned signature or initial whose
                // nonzero order equals the current signing order. For example, order 2 with
                // signing order 2 becomes active, while order 2 with signing order 3 stays
                // disabled.
                if (((DocumentSigningActivity) activity).isFinishedOrVerified(fieldResponse.getDocumentID())) {
                    applyDisabledStyle();
                    if (fieldResponse instanceof GetDocumentFieldsResponse.DigitalSignature) {
                        if (((GetDocumentFieldsResponse.DigitalSignature) fieldResponse).getProcessStatus().equalsIgnoreCase("SIGNED")) {
                        } else {
                            // Order 0 never matches here.
                            if (fieldResponse.getOrder() != 0) {
                                if (fieldResponse.getOrder() == ((DocumentSigningActivity) activity).getSigningOrder()) {
                                    applyActiveStyle();
                                }
                            }
                        }
                    } else if (fieldResponse instanceof GetDocumentFieldsResponse.InPersonSignature) {
                        if (((GetDocumentFieldsResponse.InPersonSignature) fieldResponse).getProcessStatus().equalsIgnoreCase("SIGNED") || ((GetDocumentFieldsResponse.InPersonSignature) fieldResponse).getProcessStatus().equalsIgnoreCase("PROCESSED")) {
                        } else {
                            if (fieldResponse.getOrder() != 0) {
                                if (fieldResponse.getOrder() == ((DocumentSigningActivity) activity).getSigningOrder()) {
                                    applyActiveStyle();
                                }
                            }
                        }
                    } else if (fieldResponse instanceof GetDocumentFieldsResponse.Initial) {
                        if (((GetDocumentFieldsResponse.Initial) fieldResponse).getProcessStatus().equalsIgnoreCase("SIGNED") || ((GetDocumentFieldsResponse.Initial) fieldResponse).getProcessStatus().equalsIgnoreCase("PROCESSED")) {
                        } else {
                            if (fieldResponse.getOrder() != 0) {
                                if (fieldResponse.getOrder() == ((DocumentSigningActivity) activity).getSigningOrder()) {
                                    applyActiveStyle();
                                }
                            }
                        }
                    }
                } else if (fieldResponse instanceof GetDocumentFieldsResponse.FormField && ((GetDocumentFieldsResponse.FormField) fieldResponse).isReadOnly()) {
                    applyDisabledStyle();
                } else if (getFieldResponse().getOrder() == 0) {
                    // The order-0 field ends highlighted through applyActiveStyle but is painted
                    // white with a black stroke by the following applyStyle.
                    applyActiveStyle();
                    applyStyle(Color.WHITE, Color.BLACK);
                } else if (fieldResponse.isActive()) {
                    applyActiveStyle();
                } else {
                    // An active field whose order is not 0 is highlighted above. Every remaining
                    // field is disabled.
                    applyDisabledStyle();
                }
                break;
            }
            default: {
                applyDisabledStyle();
                break;
            }
        }
    }

    /**
     * Leaves the fill transparent and colors only the stroke. highlighted is unchanged.
     */
    protected void setColor(int color) {
        holderView.setBackgroundResource(DragResources.fieldBackground);
        backgroundDrawable = (GradientDrawable) holderView.getBackground();
        backgroundDrawable.setColor(Color.TRANSPARENT);
        backgroundDrawable.setStroke(strokeWidth, color);
    }

    public void setCurrentPageFields(GetDocumentFieldsResponse currentPageFields) {
        this.currentPageFields = currentPageFields;
    }

    public void setFieldResponse(GetDocumentFieldsResponse.FieldResponse fieldResponse) {
        this.fieldResponse = fieldResponse;
    }

    public void setHolderHeight(int holderHeight) {
        this.holderHeight = holderHeight;
    }

    public void setHolderWidth(int holderWidth) {
        this.holderWidth = holderWidth;
    }

    /**
     * Also hides the required marker and clears highlighted, so showRequiredMarker does nothing
     * until applyActiveStyle runs again. onDisabled is called last, after the background is set.
     */
    public void applyDisabledStyle() {
        holderView.setBackgroundResource(DragResources.fieldBackground);
        backgroundDrawable = (GradientDrawable) holderView.getBackground();
        backgroundDrawable.setColor(ContextCompat.getColor(activity, ThemeColors.disabledBackground));
        backgroundDrawable.setStroke(strokeWidth, BrandingController.getColorNine());
        if (requiredMarker != null) {
            requiredMarker.setVisibility(View.GONE);
        }
        highlighted = false;
        onDisabled();
    }

    /**
     * Shows the marker for highlighted fields in DRAFT, or in PENDING when the field's order is
     * nonzero.
     */
    protected void showRequiredMarker() {
        if ((activity.getPackageStatus() == PackageStatus.PENDING && getFieldResponse().getOrder() != 0) || activity.getPackageStatus() == PackageStatus.DRAFT) {
            if (highlighted) {
                // The TextView is created and added to the holder's top-right corner only on the
                // first call. Later calls only make it visible again, so the holder never gets a
                // second marker.
                if (requiredMarker == null) {
                    requiredMarker = new TextView(activity);
                    requiredMarker.setId(new Integer(89));
                    requiredMarker.setText("*");
                    requiredMarker.setTextColor(BrandingController.getColorThree());
                    requiredMarker.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimensionResources.requiredMarkerTextSize));
                    requiredMarker.setPadding(0, 0, 5, 0);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    requiredMarker.setLayoutParams(layoutParams);
                    getHolderView().addView(requiredMarker);
                } else {
                    requiredMarker.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
