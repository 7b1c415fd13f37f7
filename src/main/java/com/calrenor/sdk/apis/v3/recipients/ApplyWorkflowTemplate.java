/*
 * Applies a saved workflow template to one document of a package. The template is named by both
 * name and id, and a flag says whether to apply it more widely. `send` posts a JSON body to the
 * document's template endpoint through the shared `HttpClient` with JSON, bearer-token and
 * language headers. `parseResponse` maps the reply onto an `AddPackageResponse`, and `send` casts
 * it back to that type.
 */
package com.calrenor.sdk.apis.v3.recipients;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.workflow.responses.AddPackageResponse;

import java.util.HashMap;

/**
 * <p>this class is used to apply a workflow template to a document</p>
 *
 */
public class ApplyWorkflowTemplate extends Request {
    /**
     * All three are copied into the body unchanged; `documentID` also fills the URL path.
     */
    private String documentID, templateName, template_id;
    private boolean isApplyAll;

    /**
     * Assigns the inherited `packageID` directly instead of passing it up, so `Request`'s
     * no-argument constructor runs first.
     */
    public ApplyWorkflowTemplate(String packageID, String documentID, String templateName, String template_id, boolean isApplyAll) {
        this.packageID = packageID;
        this.documentID = documentID;
        this.templateName = templateName;
        this.template_id = template_id;
        this.isApplyAll = isApplyAll;
    }

    /**
     * <p>this method is used to parse server response.</p>
     */
    @Override
    public Response parseResponse(Response response) {
        // Created as `AddPackageResponse` so the cast in `send` still holds when the reply body is
        // null or empty.
        Response resp = new AddPackageResponse();

        if (response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
            Gson gson = new Gson();
            resp = gson.fromJson(response.getJsonResponse(), AddPackageResponse.class);
        }


        // The HTTP status replaces any status fields Gson read from the body.
        resp.setStatusCode(response.getStatusCode());
        resp.setStatusMessage(response.getStatusMessage());

        return resp;
    }

    /**
     * <p>this method is used to send api request to apply template on a document.</p>
     */
    @Override
    public AddPackageResponse send() {
        // Null is returned when any step throws, including a failed cast.
        AddPackageResponse response = null;
        try {
            String url = AppPreferences.getString("url", "") + "/v4/packages/" + packageID + "/documents/" + documentID + "/template";
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().addHeaders(headers);
            JsonObject body = new JsonObject();
            body.addProperty("template_name", templateName);
            body.addProperty("template_id", template_id);
            // Serialized as a JSON boolean, giving for example
            // {"template_name":"T","template_id":"7","apply_to_all":true}.
            body.addProperty("apply_to_all", isApplyAll);
            Response response1 = HttpClient.getInstance().post(url, body.toString());
            response = (AddPackageResponse) parseResponse(response1);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return response;
    }

}
