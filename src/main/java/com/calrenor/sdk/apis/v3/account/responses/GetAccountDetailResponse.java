package com.calrenor.sdk.apis.v3.account.responses;

import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.common.Font;

import java.io.Serializable;

/**
 * Reply of GET /v4/account: the account's e-mail, its fonts and its service plan.
 */
public class GetAccountDetailResponse extends Response {
    private String user_email;
    private Font[] fonts;
    private ServicePlan service_plan;

    public String getUserEmail() {
        return user_email;
    }

    public Font[] getFonts() {
        return fonts;
    }

    public ServicePlan getServicePlan() {
        return service_plan;
    }

    /**
     * type is "ENTERPRISE" or "INDIVIDUAL"; features holds names such as "CLOUD_DRIVES".
     */
    public static class ServicePlan implements Serializable {
        private String type;
        private String[] features;
        private Font[] fonts;
        private Settings settings;
        private RAS ras;

        public String getType() {
            return type;
        }

        public String[] getFeatures() {
            return features;
        }

        public Font[] getFonts() {
            return fonts;
        }

        public Settings getSettings() {
            return settings;
        }

        public RAS getRAS() {
            return ras;
        }
    }

    public static class Settings implements Serializable {
        private boolean sms_otp;
        private int sms_otp_length;
        private int sms_otp_retry_duration;
        private String signature_type;
        private boolean authorized_signing;

        public boolean isSmsOtp() {
            return sms_otp;
        }

        public int getSmsOtpLength() {
            return sms_otp_length;
        }

        public int getSmsOtpRetryDuration() {
            return sms_otp_retry_duration;
        }

        public String getSignature_type() {
            return signature_type;
        }

        public boolean isAuthorizedSigning() {
            return authorized_signing;
        }
    }

    /**
     * The remote authorisation service the plan signs through.
     */
    public static class RAS implements Serializable {
        private String url;
        private String client_id;
        private String client_secret;

        public String getUrl() {
            return url;
        }

        public String getClientID() {
            return client_id;
        }

        public String getClientSecret() {
            return client_secret;
        }
    }
}
