package com.calrenor.core.interfaces;

import com.calrenor.sdk.views.DragViews.DocumentFieldView;

/**
 * Told by a field's DragScaleManager when the field is tapped and when a drag or resize ends.
 */
public interface ActivityCallback {

    void onFieldSelected(DocumentFieldView view);

    void onFieldMoved(DocumentFieldView view);
}
