package com.calrenor.sdk.apis.v3.registration.responses;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;

/**
 * User information provided when a new account has been registered
 */
public class RegistrationResponse extends Response implements Serializable {

    /**
     * Field names match the reply's JSON keys because Gson maps fields by name. Renaming them
     * breaks parsing unless they are annotated with SerializedName.
     */
    private String service_plan;
    private String user_email;
    private String user_name;

    /**
     * Get service plan
     * @return service plan
     */
    public String getServicePlan(){
        return service_plan;
    }

    /**
     * Get user email
     * @return user email
     */
    public String getUserEmail(){
        return user_email;
    }

    /**
     * Get user name
     * @return user name
     */
    public String getUserName(){
        return user_name;
    }

}
