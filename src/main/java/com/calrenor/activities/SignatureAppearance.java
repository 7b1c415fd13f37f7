/*
 * One text field feeds two buttons that save it as the typed appearance of either the signature or
 * the initials. A list shows the allowed designs, and tapping one saves that design straight away.
 * Settings are loaded at start and again in onAppearanceUpdated, and onSignatureSettingsLoaded
 * rebuilds the list and the text from them.
 */
package com.calrenor.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.shub779app.R;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.settings.SignatureSettings;
import com.calrenor.sdk.apis.v3.settings.UpdateInitialsAppearance;
import com.calrenor.sdk.apis.v3.settings.UpdateSignatureAppearance;
import com.calrenor.sdk.apis.v3.settings.UpdateSignatureAppearanceDesign;
import com.calrenor.sdk.apis.v3.settings.responses.SignatureSettingsResponse;
import com.calrenor.sdk.apis.v3.settings.responses.SignatureSettingsResponse.AppearanceDesign;
import com.calrenor.tasks.SignatureSettingsTask;
import com.calrenor.tasks.UpdateInitialsAppearanceTask;
import com.calrenor.tasks.UpdateSignatureAppearanceDesignTask;
import com.calrenor.tasks.UpdateSignatureAppearanceTask;

import java.util.ArrayList;

/**
 * Signature appearance: the typed text of the hand signature and of the initials, and the
 * appearance design chosen among the allowed ones.
 */
public class SignatureAppearance extends AppActivity {
    private EditText text;
    private ListView designList;
    /**
     * Holds the design names behind the adapter; a tap position indexes into this list.
     */
    private final ArrayList<String> designs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        text = new EditText(this);
        text.setHint(R.string.defaultSignatureText);
        root.addView(text);
        addButton(root, R.string.signatureLabel, false);
        addButton(root, R.string.initials_title, true);
        designList = new ListView(this);
        // Single-choice mode lets one checked row mark the default design.
        designList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        designList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, designs));
        designList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap saves the design with no confirmation step.
                new UpdateSignatureAppearanceDesignTask(SignatureAppearance.this)
                        .execute(new UpdateSignatureAppearanceDesign(designs.get(position)));
            }
        });
        root.addView(designList);
        setContentView(root);
        new SignatureSettingsTask(this).execute(new SignatureSettings());
    }

    /**
     * One helper builds both buttons, and the flag picks the initials request or the signature
     * request. Both send "TEXT", null and the field's untrimmed text.
     */
    private void addButton(LinearLayout root, int label, final boolean initials) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = text.getText().toString();
                if (initials)
                    new UpdateInitialsAppearanceTask(SignatureAppearance.this).execute(new UpdateInitialsAppearance("TEXT", null, value));
                else
                    new UpdateSignatureAppearanceTask(SignatureAppearance.this).execute(new UpdateSignatureAppearance("TEXT", null, value));
            }
        });
        root.addView(button);
    }

    public void onSignatureSettingsLoaded(SignatureSettingsResponse response) {
        // The names and the checks are cleared before the refill so that a check from an earlier
        // load does not stay on a position that now holds another design.
        designs.clear();
        designList.clearChoices();
        // A missing appearance or design section leaves the list empty.
        AppearanceDesign design = response.getAppearance() == null ? null : response.getAppearance().getAppearanceDesign();
        if (design != null && design.getAllowedDesign() != null) {
            for (AppearanceDesign.AllowedDesign allowed : design.getAllowedDesign()) {
                designs.add(allowed.getDesignName());
                // The default is matched by name, ignoring case, and the row checked is the name
                // just added at size - 1. In single-choice mode, if several names match, the last
                // match stays checked.
                if (design.getDefaultDesign() != null && allowed.getDesignName().equalsIgnoreCase(design.getDefaultDesign().getDesignName()))
                    designList.setItemChecked(designs.size() - 1, true);
            }
        }
        ((ArrayAdapter<?>) designList.getAdapter()).notifyDataSetChanged();
        // The text is only overwritten when the response has a mobile-app hand signature;
        // otherwise whatever the user typed stays.
        if (response.getAppearance() != null && response.getAppearance().getHandSignature() != null
                && response.getAppearance().getHandSignature().getMobileApp() != null)
            text.setText(response.getAppearance().getHandSignature().getMobileApp().getTextValue());
    }

    public void onAppearanceUpdated(Response response) {
        showMessage(getString(R.string.settings_saved));
        // The settings are reloaded after a save so the list and text show what the server now
        // holds.
        new SignatureSettingsTask(this).execute(new SignatureSettings());
    }
}
