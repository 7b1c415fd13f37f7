package com.calrenor.sdk.apis.v3.account.responses;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;

/**
 * Reply of GET /v4/settings/profile; the callers use its general section.
 */
public class ProfileResponse extends Response {
    private General general;

    public General getGeneral() {
        return general;
    }

    public static class General implements Serializable {
        private String user_email;
        private String job_title;
        private String company_name;
        private String mobile_number;
        private String ra_user_id;

        public String getUserEmail() {
            return user_email;
        }

        public String getJobTitle() {
            return job_title;
        }

        public String getCompanyName() {
            return company_name;
        }

        public String getMobileNumber() {
            return mobile_number;
        }

        public String getRaUserID() {
            return ra_user_id;
        }

        public void setJobTitle(String jobTitle) {
            this.job_title = jobTitle;
        }

        public void setCompanyName(String companyName) {
            this.company_name = companyName;
        }

        public void setMobileNumber(String mobileNumber) {
            this.mobile_number = mobileNumber;
        }
    }
}
