package com.calrenor.sdk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calrenor.sdk.apis.v3.recipients.responses.GetWorkflowDetailsResponse;

import java.util.ArrayList;

/**
 * Lists the package's documents (extra workflow_details) with the current one (extra
 * current_document) checked; a tap returns its position under "index".
 */
public class DocumentList extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GetWorkflowDetailsResponse workflowDetails = (GetWorkflowDetailsResponse) getIntent().getSerializableExtra("workflow_details");
        setTitle(workflowDetails.getPackageName());
        ArrayList<String> names = new ArrayList<>();
        for (GetWorkflowDetailsResponse.Documents document : workflowDetails.getDocuments()) {
            names.add(document.getDocumentName());
        }
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        list.setItemChecked(getIntent().getIntExtra("current_document", 0), true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("index", position));
                finish();
            }
        });
        setContentView(list);
    }
}
