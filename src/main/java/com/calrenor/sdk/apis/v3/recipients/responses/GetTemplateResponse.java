/*
 * Carries a list of templates plus a total record count held as a string, reusing the template
 * type nested in the workflow details response.
 */
package com.calrenor.sdk.apis.v3.recipients.responses;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;
import java.util.ArrayList;

public class GetTemplateResponse extends Response implements Serializable {

    private String TotalRecords;

    /**
     * No initializer, so this stays null until setTemplatesList is called; check it before
     * iterating.
     */
    private ArrayList<GetWorkflowDetailsResponse.Documents.Template> templatesList;

    public ArrayList<GetWorkflowDetailsResponse.Documents.Template> getTemplatesList() {
        return templatesList;
    }

    public String getTotalRecords() {
        return TotalRecords;
    }
    public void setTemplatesList(ArrayList<GetWorkflowDetailsResponse.Documents.Template> templatesList) {
      this.templatesList = templatesList;
    }
    public void setTotalRecords(String totalRecords) {
        this.TotalRecords = totalRecords;
    }

}
