package com.calrenor.sdk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calrenor.core.AppStrings;

/**
 * Shows the legal notice (extras legal_notice_title, legal_notice_content as HTML); agreeing
 * returns RESULT_OK with "is_agree" true, cancelling returns "is_agree" false.
 */
public class LegalNoticeViewer extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("legal_notice_title"));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView content = new TextView(this);
        content.setText(Html.fromHtml(String.valueOf(getIntent().getStringExtra("legal_notice_content"))));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(answerButton(AppStrings.ok, true));
        root.addView(answerButton(AppStrings.cancel, false));
        setContentView(root);
    }

    private Button answerButton(int text, final boolean agree) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("is_agree", agree));
                finish();
            }
        });
        return button;
    }
}
