/*
 * Saves the current values of a document's form fields by posting one JSON object with an
 * auto_save flag and separate arrays for text, checkbox, radio, dropdown and listbox entries.
 * send() creates the body object, then the five add methods each filter one field kind from the
 * supplied fields response and append their array to it. While doing so they clear
 * isAllFormFieldsEmpty when any included value is non-empty. The add methods depend on send()
 * having created the body first. When nothing was marked edited and every included value is empty,
 * send() returns a made-up success without contacting the server.
 */
package com.calrenor.sdk.apis.v3.fields;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrenor.account.HttpClient;
import com.calrenor.account.AppPreferences;
import com.calrenor.core.PackageStatus;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.fields.responses.GetDocumentFieldsResponse;

import java.util.HashMap;

public class FillFormFields extends Request {

    private String documentID;
    private GetDocumentFieldsResponse documentFields;
    /**
     * The field order being saved; the constructor always overwrites the -1 default.
     */
    private int fieldOrderToSave = -1;
    private PackageStatus packageStatus;
    private boolean isFormFieldEdited;

    /**
     * Created anew by each send() call; the add methods write into it and throw a
     * NullPointerException if called before any send().
     */
    private JsonObject body;
    /**
     * Starts true and is only ever set to false, by the add methods; it is not reset between
     * send() calls on the same object.
     */
    private boolean isAllFormFieldsEmpty = true;
    private boolean isBackPressed;

    public FillFormFields(String packageID, String documentID, GetDocumentFieldsResponse documentFields, int fieldOrder, PackageStatus packageStatus, boolean isBackPressed) {
        super(packageID);

        this.documentID = documentID;
        this.documentFields = documentFields;
        this.fieldOrderToSave = fieldOrder;
        this.packageStatus = packageStatus;
        this.isBackPressed = isBackPressed;

    }

    public void addCheckBoxes(GetDocumentFieldsResponse getDocumentFieldsResponse) {

        JsonArray array = new JsonArray();
        for (int i = 0; i < getDocumentFieldsResponse.getCheckBoxes().size(); i++) {
            // A checkbox is kept if its order equals the order being saved, if its order is 0, or
            // if the package is a draft, which keeps all of them. Example: saving order 2 with
            // checkboxes of order 0, 1 and 2 sends those of order 0 and 2; in a draft it sends all
            // three.
            if (fieldOrderToSave == getDocumentFieldsResponse.getCheckBoxes().get(i).getOrder() || getDocumentFieldsResponse.getCheckBoxes().get(i).getOrder() == 0 || packageStatus == PackageStatus.DRAFT) {
                JsonObject json = new JsonObject();
                json.addProperty("field_name", getDocumentFieldsResponse.getCheckBoxes().get(i).getFieldName());
                json.addProperty("value", getDocumentFieldsResponse.getCheckBoxes().get(i).getValue());
                array.add(json);

                // Only included fields count toward the emptiness check; a null or empty value
                // leaves the flag unchanged.
                if (getDocumentFieldsResponse.getCheckBoxes().get(i).getValue() != null && !getDocumentFieldsResponse.getCheckBoxes().get(i).getValue().isEmpty()) {
                    isAllFormFieldsEmpty = false;
                }
            }
        }
        // An empty array is still added when no checkbox qualifies, so the key is always present
        // in the body.
        body.add("checkbox", array);
    }


    public void addDropDowns(GetDocumentFieldsResponse getDocumentFieldsResponse) {

        JsonArray array = new JsonArray();
        for (int i = 0; i < getDocumentFieldsResponse.getDropDowns().size(); i++) {
            // Same inclusion rule as the other add methods: matching order, order 0, or a draft
            // package.
            if (fieldOrderToSave == getDocumentFieldsResponse.getDropDowns().get(i).getOrder() || getDocumentFieldsResponse.getDropDowns().get(i).getOrder() == 0 || packageStatus == PackageStatus.DRAFT) {
                JsonObject json = new JsonObject();
                json.addProperty("field_name", getDocumentFieldsResponse.getDropDowns().get(i).getFieldName());
                json.addProperty("value", getDocumentFieldsResponse.getDropDowns().get(i).getValue());
                array.add(json);

                if (getDocumentFieldsResponse.getDropDowns().get(i).getValue() != null && !getDocumentFieldsResponse.getDropDowns().get(i).getValue().isEmpty()) {
                    isAllFormFieldsEmpty = false;
                }

            }
        }
        body.add("dropdown", array);
    }

    public void addInputFields(GetDocumentFieldsResponse getDocumentFieldsResponse) {

        JsonArray array = new JsonArray();
        for (int i = 0; i < getDocumentFieldsResponse.getInputFields().size(); i++) {
            if (fieldOrderToSave == getDocumentFieldsResponse.getInputFields().get(i).getOrder() || getDocumentFieldsResponse.getInputFields().get(i).getOrder() == 0 || packageStatus == PackageStatus.DRAFT) {
                JsonObject json = new JsonObject();
                json.addProperty("field_name", getDocumentFieldsResponse.getInputFields().get(i).getFieldName());
                json.addProperty("value", getDocumentFieldsResponse.getInputFields().get(i).getValue());
                array.add(json);

                if (getDocumentFieldsResponse.getInputFields().get(i).getValue() != null && !getDocumentFieldsResponse.getInputFields().get(i).getValue().isEmpty()) {
                    isAllFormFieldsEmpty = false;
                }
            }
        }
        body.add("text", array);
    }


    public void addListBoxes(GetDocumentFieldsResponse getDocumentFieldsResponse) {
        JsonArray array = new JsonArray();
        for (int i = 0; i < getDocumentFieldsResponse.getListBoxes().size(); i++) {
            if (fieldOrderToSave == getDocumentFieldsResponse.getListBoxes().get(i).getOrder() || getDocumentFieldsResponse.getListBoxes().get(i).getOrder() == 0 || packageStatus == PackageStatus.DRAFT) {
                JsonObject json = new JsonObject();
                json.addProperty("field_name", getDocumentFieldsResponse.getListBoxes().get(i).getFieldName());
                json.addProperty("value", getDocumentFieldsResponse.getListBoxes().get(i).getValue());
                array.add(json);

                if (getDocumentFieldsResponse.getListBoxes().get(i).getValue() != null && !getDocumentFieldsResponse.getListBoxes().get(i).getValue().isEmpty()) {
                    isAllFormFieldsEmpty = false;
                }
            }
        }
        body.add("listbox", array);
    }

    public void addRadioBoxes(GetDocumentFieldsResponse getDocumentFieldsResponse) {

        JsonArray array = new JsonArray();
        for (int i = 0; i < getDocumentFieldsResponse.getRadioBoxes().size(); i++) {

            if (fieldOrderToSave == getDocumentFieldsResponse.getRadioBoxes().get(i).getOrder() || getDocumentFieldsResponse.getRadioBoxes().get(i).getOrder() == 0 || packageStatus == PackageStatus.DRAFT) {
                JsonObject json = new JsonObject();
                json.addProperty("field_name", getDocumentFieldsResponse.getRadioBoxes().get(i).getFieldName());
                json.addProperty("value", getDocumentFieldsResponse.getRadioBoxes().get(i).getValue());
                // Radio entries also carry their group name, unlike the other four kinds.
                json.addProperty("radio_group_name", getDocumentFieldsResponse.getRadioBoxes().get(i).getRadioGroupName());
                array.add(json);

                if (getDocumentFieldsResponse.getRadioBoxes().get(i).getValue() != null && !getDocumentFieldsResponse.getRadioBoxes().get(i).getValue().isEmpty()) {
                    isAllFormFieldsEmpty = false;
                }
            }

        }
        body.add("radio", array);
    }


    /**
     * Gson fills a Response from a non-empty body, then the raw status code and message are copied
     * over it.
     */
    public Response parseResponse(Response response) {
        Response responsets = new Response();
        if (response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
            responsets = new Gson().fromJson(response.getJsonResponse(), Response.class);
        }

        responsets.setStatusCode(response.getStatusCode());
        responsets.setStatusMessage(response.getStatusMessage());
        return responsets;
    }

    @Override
    public Response send() {
        Response response = null;
        HashMap<String, String> header;
        String url;
        try {
            url = AppPreferences.getString("url", "") + "/v4/packages/" + packageID + "/documents/" + documentID + "/fields";
             header = new HashMap();
            header.put("Content-Type", "application/json");
            header.put("Accept", "application/json");
            header.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
            header.put("accept-language", AppPreferences.getString("language", ""));

            HttpClient.getInstance().setHeaders(header);
            body = new JsonObject();

            // Takes its value from the constructor's isBackPressed argument.
            body.addProperty("auto_save", isBackPressed);

            // These calls only fill the body and update the emptiness flag, so their order affects
            // only the order of keys in the JSON.
            addInputFields(documentFields);
            addCheckBoxes(documentFields);
            addRadioBoxes(documentFields);
            addDropDowns(documentFields);
            addListBoxes(documentFields);

            // Nothing edited and nothing filled in: report success without calling the server
            if (!isFormFieldEdited && isAllFormFieldsEmpty) {

                // Example: with no edit flagged and every included value null or empty, send()
                // returns status 200 and message saved and sends nothing; one non-empty value or
                // setFormFieldEdited(true) forces the POST.
                response = new Response();
                response.setStatusCode(200);
                response.setStatusMessage("saved");
                return response;
            } else {

                response = HttpClient.getInstance().post(url, body.toString());
            }


            return parseResponse(response);

        } catch (Exception e) {
            // Any failure, including a null fields response reaching the first add method, ends in
            // a null return.
            e.printStackTrace();
            response = null;
        }

        return response;
    }


    /**
     * Takes effect only if called before send(); true forces the POST even when every included
     * value is empty.
     */
    public void setFormFieldEdited(boolean formFieldEdited) {
        isFormFieldEdited = formFieldEdited;
    }
}
