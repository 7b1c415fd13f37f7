/*
 * Loads the user's role and settings with a GET to /v4/account/role and fills in permissive
 * defaults for settings the reply leaves out. send sets JSON, bearer, language and "x-base64:
 * false" headers on the shared HttpClient, then passes the raw reply to parseResponse.
 * parseResponse deserializes the body with Gson and then re-reads the same body with org.json,
 * because the Gson result alone does not show which keys were present under user_setting. Failures
 * in send are printed and give null.
 */
package com.calrenor.sdk.apis.v3.account;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.account.responses.GetUserRoleResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserRole extends Request {

    public GetUserRole() {
    }

    @Override
    public GetUserRoleResponse parseResponse(Response mResponse) {
        GetUserRoleResponse response = new GetUserRoleResponse();
        if (mResponse.getJsonResponse() != null && !(mResponse.getJsonResponse().isEmpty())) {
            // The presence checks below run only when a body exists, so an empty reply gets none
            // of these defaults.
            response = new Gson().fromJson(mResponse.getJsonResponse(), GetUserRoleResponse.class);

            // Settings missing from the server reply default to allowed
            try {
                // Each check parses the body again. If the body has no user_setting object,
                // getJSONObject throws JSONException, the catch prints it, and no further defaults
                // are applied. A key that is present with the value false keeps false; only an
                // absent key turns a permission on.
                if (!new JSONObject(mResponse.getJsonResponse()).getJSONObject("user_setting").has("allow_delete_document"))
                    response.getUserSetting().setAllowDeleteDocument(true);
                if (!new JSONObject(mResponse.getJsonResponse()).getJSONObject("user_setting").has("allow_owner_change_recipient"))
                    response.getUserSetting().setAllowOwnerChangeRecipient(true);
                if (!new JSONObject(mResponse.getJsonResponse()).getJSONObject("user_setting").has("allow_sign_documents"))
                    response.getUserSetting().setSignDocumentsAllowed(true);

                // A missing signature_fields or form_fields block is replaced by a new object with
                // setAll(true), instead of being left as Gson produced it.
                if (!new JSONObject(mResponse.getJsonResponse()).getJSONObject("user_setting").has("signature_fields")) {
                    GetUserRoleResponse.SignatureFields signatureFields = new GetUserRoleResponse.SignatureFields();
                    signatureFields.setAll(true);
                    response.getUserSetting().setSignatureFields(signatureFields);
                }

                if (!new JSONObject(mResponse.getJsonResponse()).getJSONObject("user_setting").has("form_fields")) {
                    GetUserRoleResponse.FormFields formFields = new GetUserRoleResponse.FormFields();
                    formFields.setAll(true);
                    response.getUserSetting().setFormFields(formFields);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        response.setStatusCode(mResponse.getStatusCode());
        response.setStatusMessage(mResponse.getStatusMessage());
        return response;
    }

    @Override
    public GetUserRoleResponse send() {
        GetUserRoleResponse response = null;
        try {

            String url = AppPreferences.getString("url", "") + "/v4/account/role";


            HashMap<String, String> Headers = new HashMap<>();
            Headers.put("Content-Type", "application/json");
            Headers.put("Accept", "application/json");
            Headers.put("Authorization", "Bearer " + AppPreferences
                    .getSecureString("access_token", ""));
            Headers.put("accept-language", AppPreferences.getString("language", ""));

            Headers.put("x-base64", "false");
            HttpClient.getInstance().setHeaders(Headers);


            response = parseResponse(HttpClient.getInstance().get(url));


        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

}
