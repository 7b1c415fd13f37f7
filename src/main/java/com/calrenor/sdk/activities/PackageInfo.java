package com.calrenor.sdk.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calrenor.sdk.apis.v3.recipients.responses.GetWorkflowDetailsResponse;

import java.util.ArrayList;

/**
 * Shows the package's status and its recipients in signing order; the row of the logged-in
 * user's order (extra current_logged_in_user_order) is checked.
 */
public class PackageInfo extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GetWorkflowDetailsResponse workflowDetails = (GetWorkflowDetailsResponse) getIntent().getSerializableExtra("workflow_details");
        int currentOrder = getIntent().getIntExtra("current_logged_in_user_order", 0);
        setTitle(workflowDetails.getPackageName() + " (" + workflowDetails.getPackageStatus() + ")");
        ArrayList<String> rows = new ArrayList<>();
        int checked = -1;
        for (GetWorkflowDetailsResponse.Users user : workflowDetails.getUsers()) {
            String name = user.getUserName() != null ? user.getUserName() : user.getPlaceholder();
            rows.add(user.getOrder() + ". " + name + " - " + user.getRole() + " - " + user.getProcessStatus());
            if (user.getOrder() == currentOrder) {
                checked = rows.size() - 1;
            }
        }
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, rows));
        list.setItemChecked(checked, true);
        setContentView(list);
    }
}
