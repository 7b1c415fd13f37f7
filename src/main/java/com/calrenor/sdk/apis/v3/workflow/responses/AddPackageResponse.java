/*
 * Read-only view of a package id and its workflow mode and type. The fields have no setters, so
 * only reflection, such as Gson, can fill them.
 */
package com.calrenor.sdk.apis.v3.workflow.responses;

import com.calrenor.sdk.apis.Response;

public class AddPackageResponse extends Response {

    private String package_id;
    private String workflow_mode;
    private String workflow_type;

    public String getPackageID() {
        return package_id;
    }


    public String getWorkflowMode() {
        return workflow_mode;
    }

    public String getWorkflowType() {
        return workflow_type;
    }


}
