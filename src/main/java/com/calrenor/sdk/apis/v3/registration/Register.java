/*
 * Creates a new account from an email, a name, two consent flags and an optional invitation. The
 * constructor takes the required values. The four setters fill optional profile fields and must be
 * called before send for their values to be included. send posts a JSON body to the account
 * endpoint with client credential headers. parseResponse always builds a RegistrationResponse,
 * which send casts and returns; on any exception send returns null.
 */
package com.calrenor.sdk.apis.v3.registration;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.invitation.responses.InvitationResponse;
import com.calrenor.sdk.apis.v3.registration.responses.RegistrationResponse;

import java.util.HashMap;

/**
 * Registers a new account for a given email address and user name.
 */
public class Register extends Request {

    private String userEmail;
    private String userName;
    /**
     * May be null; in that case no invitation object is added to the body.
     */
    private InvitationResponse invitationResponse;
    /**
     * These four optional fields stay null unless their setters are called; null and empty strings
     * are both left out of the request body.
     */
    private String userNID;
    private String mobileNumber;
    private String jobTitle;
    private String companyName;
    /**
     * Both flags are always sent, as true or false.
     */
    private boolean isAcceptedServiceAgreement = false;
    private boolean isAcceptedMarketingEmails = false;

    /**
     * Registers a new account for a given email address.
     *
     * @param userEmail email address to register
     * @param userName full name of the user
     * @param isAcceptedServiceAgreement User confirms acceptance of Terms and Conditions
     * @param isAcceptedMarketingEmails User confirms if they want to receive marketing emails
     * @param invitationResponse Invitation response, may be null
     */
    public Register(String userEmail, String userName, boolean isAcceptedServiceAgreement, boolean isAcceptedMarketingEmails, InvitationResponse invitationResponse) {
        this.userEmail = userEmail;
        this.userName = userName;
        this.invitationResponse = invitationResponse;
        this.isAcceptedServiceAgreement = isAcceptedServiceAgreement;
        this.isAcceptedMarketingEmails = isAcceptedMarketingEmails;
    }

    @Override
    public Response parseResponse(Response response) {
        RegistrationResponse responseMain = new RegistrationResponse();

        // Builds a RegistrationResponse from the JSON body when there is one; otherwise the blank
        // instance created above is kept so the status can still be set on it.
        if (response.getJsonResponse() != null && (response.getJsonResponse() != null && (!response.getJsonResponse().isEmpty()))) {
            responseMain =  new Gson().fromJson(response.getJsonResponse(), RegistrationResponse.class);
        }
        responseMain.setStatusCode(response.getStatusCode());
        responseMain.setStatusMessage(response.getStatusMessage());

        return responseMain;
    }

    @Override
    public Response send() {
        try{
            String url = AppPreferences.getString("url","") + "/v4/account/";

            HashMap headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + AppPreferences.getString("client_credential_access_token", ""));
            headers.put("accept-language", AppPreferences.getString("language", ""));
            HttpClient.getInstance().setHeaders(headers);

            JsonObject obj = new JsonObject();
            // user_email and user_name are added unconditionally, whatever their values.
            obj.addProperty("user_email", userEmail);
            obj.addProperty("user_name", userName);
            // Example: after setMobileNumber("") and setJobTitle("Engineer"), the body contains
            // job_title but no mobile_number key.
            if( userNID != null && !userNID.isEmpty()){
                obj.addProperty("user_national_id", userNID);
            }
            if( mobileNumber != null && !mobileNumber.isEmpty()){
                obj.addProperty("mobile_number", mobileNumber);
            }
            if( jobTitle != null && !jobTitle.isEmpty()){
                obj.addProperty("job_title", jobTitle);
            }
            if( companyName != null && !companyName.isEmpty()){
                obj.addProperty("company_name", companyName);
            }
            obj.addProperty("service_agreements", isAcceptedServiceAgreement);
            obj.addProperty("marketing_emails", isAcceptedMarketingEmails);

            // The invitation object is added whenever invitationResponse is non-null, even if none
            // of its three values is set; in that case it is sent as an empty object {}.
            if(invitationResponse != null) {
                JsonObject invitation = new JsonObject();

                if (invitationResponse.getEnterpriseName() != null && !invitationResponse.getEnterpriseName().isEmpty()) {
                    invitation.addProperty("enterprise_name", invitationResponse.getEnterpriseName());
                }

                if (invitationResponse.getEnterpriseRole() != null && !invitationResponse.getEnterpriseRole().isEmpty()) {
                    invitation.addProperty("enterprise_role", invitationResponse.getEnterpriseRole());
                }

                if (invitationResponse.getInvitedBy() != null && !invitationResponse.getInvitedBy().isEmpty()) {
                    invitation.addProperty("invited_by", invitationResponse.getInvitedBy());
                }

                obj.add("invitation", invitation);
            }

            // The cast holds because parseResponse returns a RegistrationResponse in both
            // branches.
            return (RegistrationResponse) parseResponse(HttpClient.getInstance().post(url, obj.toString()));

        } catch (Exception exception){
            // Failures are printed and reported as null rather than thrown.
            exception.printStackTrace();
            return null;
        }

    }

    /**
     * Set company name
     * @param companyName name of company to add
     */
    public void setCompanyName(String companyName) {
        // Each setter only stores its value; the value takes effect at the next send.
        this.companyName = companyName;
    }

    /**
     * Set job title
     * @param jobTitle job title to add
     */
    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    /**
     * Set phone number
     * @param mobileNumber mobile number to add
     */
    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /**
     * Set user national ID
     * @param userNID user national ID to add
     */
    public void setUserNID(String userNID) {
        this.userNID = userNID;
    }
}
