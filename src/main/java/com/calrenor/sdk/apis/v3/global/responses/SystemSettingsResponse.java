/*
 * Global configuration model filled by Gson. Most fields are snake_case and read JSON keys of the
 * same name, while createAccountWebPage and allowMarketingEmails take their keys from
 * @SerializedName. Apart from those two, fields have getters only, so in this class nothing but
 * deserialization sets them. Booleans default to false and strings to null when their keys are
 * absent.
 */
package com.calrenor.sdk.apis.v3.global.responses;

import com.google.gson.annotations.SerializedName;
import com.calrenor.sdk.apis.Response;

import java.io.Serializable;

/**
 * System settings response Model
 */

public class SystemSettingsResponse extends Response implements Serializable {

    private String api_address;

    /**
     * Annotated so the camelCase field still reads the create_account_webpage key. This field and
     * allowMarketingEmails are the only settings with setters.
     */
    @SerializedName("create_account_webpage")
    private String createAccountWebPage;

    private String default_country;

    private String default_language;

    private String default_timezone;

    private String installation_name;

    /**
     * Null when the reply has no password_policy object, so callers must check it before reading
     * the policy.
     */
    private PasswordPolicy password_policy;

    private String privacy_policy_webpage;

    private String support_email;

    private String system_error_email;

    private String term_of_services_webpage;

    /**
     * These are primitive booleans, so a missing or null key reads as false rather than null.
     */
    private boolean allow_changing_country;

    private boolean allow_changing_timezone;

    @SerializedName("allow_marketing_emails")
    private boolean allowMarketingEmails;

    private boolean allow_national_id;

    private String web_address;

    public String getApiAddress() {
        return api_address;
    }

    public String getCreateAccountWebPage() {
        return createAccountWebPage;
    }

    public String getDefaultCountry() {
        return default_country;
    }

    public String getDefaultLanguage() {
        return default_language;
    }

    public String getDefaultTimezone() {
        return default_timezone;
    }

    public String getInstallationName() {
        return installation_name;
    }

    public PasswordPolicy getPasswordPolicy() {
        return password_policy;
    }

    public String getPrivacyPolicyWebpage() {
        return privacy_policy_webpage;
    }

    public String getSupportEmail() {
        return support_email;
    }

    public String getSystemErrorEmail() {
        return system_error_email;
    }

    public String getTermOfServicesWebpage() {
        return term_of_services_webpage;
    }

    public boolean isAllowChangingCountry() {
        return allow_changing_country;
    }

    public boolean isAllowChangingTimezone() {
        return allow_changing_timezone;
    }

    public boolean isAllowNationalId() {
        return allow_national_id;
    }

    public boolean isAllowMarketingEmails() {
        return allowMarketingEmails;
    }

    public String getWebAddress() {
        return web_address;
    }

    public void setCreateAccountWebPage(String createAccountWebPage) {
        this.createAccountWebPage = createAccountWebPage;
    }

    public void setAllowMarketingEmails(boolean allowMarketingEmails) {
        this.allowMarketingEmails = allowMarketingEmails;
    }

    /**
     * Inner class filled from the nested password_policy object. It is Serializable like its
     * parent, which Java serialization of SystemSettingsResponse requires because the parent holds
     * a field of this type.
     */
    public class PasswordPolicy implements Serializable {

        /**
         * Reads 0 when the policy object omits minimum_length.
         */
        private int minimum_length;

        private boolean include_numbers;

        private boolean include_special_characters;

        private boolean include_uppercase;

        public int getMinimumLength() {
            return minimum_length;
        }

        public boolean isIncludeNumbers() {
            return include_numbers;
        }

        public boolean isIncludeSpecialCharacters() {
            return include_special_characters;
        }

        public boolean isIncludeUppercase() {
            return include_uppercase;
        }
    }
}
