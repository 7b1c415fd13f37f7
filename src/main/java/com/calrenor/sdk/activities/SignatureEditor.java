/*
 * Collects a hand signature in one of three ways chosen by the signature_method extra. Upload mode
 * sets no layout and opens the system picker; the picker's answer is copied to a file in
 * onActivityResult. Text mode shows an editable field. Every other value, null included, shows a
 * drawing pad that draws the shared path with the shared paint. The done button then reports the
 * mode that was built, telling them apart by whether text was created, and finishes.
 */
package com.calrenor.sdk.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calrenor.core.AppStrings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Makes the hand signature by the extra signature_method (any case): "draw" (saved as the internal file
 * temp_sign, result hand_signature_image true), "text" (prefilled with signature_text, result
 * hand_signature_text) or "upload" (a picked image copied to a file, result uploaded_image_path).
 */
public class SignatureEditor extends CommonActivity {
    private static final int PICK_IMAGE = 1;
    /**
     * Strokes accumulate in this one path across touches, so earlier lines stay drawn; nothing
     * here resets it.
     */
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Only one of pad and text is created per run, and text stays null in draw mode, which the
     * done button relies on.
     */
    private View pad;
    private EditText text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String method = getIntent().getStringExtra("signature_method");
        if ("UPLOAD".equalsIgnoreCase(method)) {
            // Returns before any content view is set, so the screen stays blank until the picker
            // answers.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if ("TEXT".equalsIgnoreCase(method)) {
            text = new EditText(this);
            text.setText(getIntent().getStringExtra("signature_text"));
            root.addView(text);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
            pad = new View(this) {
                @Override
                protected void onDraw(Canvas canvas) {
                    canvas.drawPath(path, paint);
                }

                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    // A touch-down starts a new stroke without joining it to the last one; every
                    // other action, move and up included, extends it with a straight segment to
                    // the finger.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        path.moveTo(event.getX(), event.getY());
                    } else {
                        path.lineTo(event.getX(), event.getY());
                    }
                    invalidate();
                    // Returning true claims the gesture, so the view keeps receiving the move
                    // events that follow the touch-down.
                    return true;
                }
            };
            // Height 0 with weight 1 gives the pad all the vertical space the button leaves.
            root.addView(pad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
        Button done = new Button(this);
        done.setText(AppStrings.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                if (text != null) {
                    result.putExtra("hand_signature_text", text.getText().toString());
                } else {
                    // Captures the pad at its current laid-out size by redrawing it onto an
                    // offscreen bitmap.
                    Bitmap bitmap = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
                    pad.draw(new Canvas(bitmap));
                    try (OutputStream out = openFileOutput("temp_sign", MODE_PRIVATE)) {
                        // PNG is lossless, so the quality value 100 has no effect.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } catch (Exception e) {
                        showErrorMessage(getString(AppStrings.genericError));
                        // On a write failure the screen stays open and no result is set.
                        return;
                    }
                    result.putExtra("hand_signature_image", true);
                }
                setResult(RESULT_OK, result);
                finish();
            }
        });
        root.addView(done);
        setContentView(root);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing URI skips the copy, so the activity finishes without
        // setting a result and the caller gets the default cancelled code.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            File file = new File(getCacheDir(), "uploaded_sign");
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; )
                    out.write(buffer, 0, n);
                setResult(RESULT_OK, new Intent().putExtra("uploaded_image_path", file.getPath()));
            } catch (Exception e) {
                showErrorMessage(getString(AppStrings.genericError));
            }
        }
        finish();
    }
}
