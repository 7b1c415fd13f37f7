package com.calrenor.account;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.calrenor.core.interfaces.ActivityCallback;
import com.calrenor.sdk.views.DragViews.DocumentFieldView;
import com.calrenor.sdk.views.DragViews.ScalableFrameLayout;

/**
 * Moves and resizes a field view by touch. A touch that starts in the bottom-right corner square
 * of side handleSize resizes the holder; any other touch moves the view. A touch that barely
 * moves counts as a tap and selects the field.
 */
public class DragScaleManager {

    /** Which way the holder may be resized: NONE keeps its size, HORIZONTAL only its width. */
    public enum DragState {NONE, HORIZONTAL, BOTH}

    private final DocumentFieldView fieldView;
    private final ScalableFrameLayout container;
    private final int handleSize;
    private DragState dragState = DragState.NONE;
    private ActivityCallback callback;
    private View touchView;
    /** When true, touches on the attached view reach the manager only while dragging. */
    private boolean inside;
    private boolean dragging;
    private boolean resizing;
    private boolean moved;
    private float lastX, lastY;

    public DragScaleManager(Activity activity, DocumentFieldView fieldView, ScalableFrameLayout container, int handleSize) {
        this.fieldView = fieldView;
        this.container = container;
        this.handleSize = handleSize;
    }

    public void setDragState(DragState dragState) {
        this.dragState = dragState;
    }

    public void setCallback(ActivityCallback callback) {
        this.callback = callback;
    }

    public void attachView(View view) {
        touchView = view;
        inside = false;
    }

    public void attachViewInside(View view) {
        touchView = view;
        inside = true;
    }

    public void resetView() {
        if (touchView != null) {
            touchView.setOnTouchListener(null);
        }
        touchView = null;
        inside = false;
    }

    public boolean isDragging() {
        return dragging;
    }

    public void startDragging() {
        dragging = true;
        fieldView.bringToFront();
    }

    public void stopDragging() {
        dragging = false;
    }

    /**
     * Ends any drag in progress and listens again with the current state, e.g. after the page
     * bitmap was reloaded.
     */
    public void reset() {
        dragging = false;
        resizing = false;
        applyDragState(dragState);
    }

    public void applyDragState(DragState state) {
        dragState = state;
        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (inside && v == touchView && !dragging) {
                    return false;
                }
                return handleTouch(event);
            }
        };
        fieldView.setOnTouchListener(listener);
        if (touchView != null) {
            touchView.setOnTouchListener(listener);
        }
    }

    private boolean handleTouch(MotionEvent event) {
        float scale = container.getScale();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                moved = false;
                // Local coordinates of the outer view; the holder ends 22 px before its edge.
                resizing = dragState != DragState.NONE
                        && event.getX() >= fieldView.getWidth() - 22 - handleSize
                        && event.getY() >= fieldView.getHeight() - 22 - handleSize;
                dragging = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = (event.getRawX() - lastX) / scale;
                float dy = (event.getRawY() - lastY) / scale;
                if (!moved && Math.abs(dx) < 5 && Math.abs(dy) < 5) {
                    return true;
                }
                moved = true;
                lastX = event.getRawX();
                lastY = event.getRawY();
                if (resizing) {
                    resize((int) dx, dragState == DragState.BOTH ? (int) dy : 0);
                } else {
                    fieldView.setX(Math.max(-22, Math.min(fieldView.getX() + dx, container.getWidth() - fieldView.getWidth() + 22)));
                    fieldView.setY(Math.max(-22, Math.min(fieldView.getY() + dy, container.getHeight() - fieldView.getHeight() + 22)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                resizing = false;
                // The field keeps its new box before the callback saves it.
                if (moved) {
                    fieldView.onRelease();
                }
                if (callback != null) {
                    if (moved) {
                        callback.onFieldMoved(fieldView);
                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        callback.onFieldSelected(fieldView);
                    }
                }
                if (!moved && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    fieldView.performClick();
                }
                return true;
        }
        return false;
    }

    private void resize(int dx, int dy) {
        int width = Math.max(handleSize, fieldView.getHolderWidth() + dx);
        int height = Math.max(handleSize, fieldView.getHolderHeight() + dy);
        fieldView.setHolderWidth(width);
        fieldView.setHolderHeight(height);
        fieldView.getLayoutParams().width = width + 45;
        fieldView.getLayoutParams().height = height + 45;
        fieldView.getHolderView().getLayoutParams().width = width;
        fieldView.getHolderView().getLayoutParams().height = height;
        fieldView.requestLayout();
    }
}
