package com.calrenor.sdk.apis.v3.registration.responses;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;

/**
 * Terms and conditions information
 */
public class TermsAndConditionsResponse extends Response implements Serializable {

    /**
     * These snake case names mirror the reply's keys so that Gson fills them by name. A key
     * missing from the reply leaves its field null.
     */
    private String name;
    private String description;
    private String privacy_policy;
    private String terms_of_service;

    /**
     * Get name
     * @return terms and conditions name
     */
    public String getName(){
        return name;
    }

    /**
     * Get description
     * @return terms and conditions description
     */
    public String getDescription(){
        return description;
    }

    /**
     * Get privacy policy
     * @return privacy policy
     */
    public String getPrivacyPolicy(){
        return privacy_policy;
    }

    /**
     * Get terms of service
     * @return terms of service
     */
    public String getTermsOfService(){
        return terms_of_service;
    }

}
