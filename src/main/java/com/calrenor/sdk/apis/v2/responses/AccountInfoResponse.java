/*
 * Holds account details decoded from a reply: name, email, creation time, status and a nested
 * service plan. ServicePlan groups a plan name and type with three nested holders for limits,
 * billing and on/off settings, plus a list of feature names. Every value is read-only through
 * getters, which give camelCase names to the snake_case fields. A key missing from the reply
 * leaves its field null, or false for the booleans.
 */
package com.calrenor.sdk.apis.v2.responses;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;

public class AccountInfoResponse extends Response implements Serializable {

    private String name;
    private String email;
    /**
     * Kept as the raw string from the reply, with no date parsing here.
     */
    private String created_on;
    private String status;
    private ServicePlan service_plan;

    public String getCreatedOn() {
        return created_on;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public ServicePlan getServicePlan() {
        return service_plan;
    }

    public String getStatus() {
        return status;
    }

    /**
     * A non-static inner class, so an instance made with new needs an enclosing
     * AccountInfoResponse, and the same holds for Constraints, Billing and Settings inside it.
     */
    public class ServicePlan{
        private String name;
        private String type;
        private Constraints constraints;
        private Billing billing;
        private Settings settings;
        /**
         * Null when the reply has no features key, so callers iterating it must check first.
         */
        private String[] features;

        public Billing getBilling() {
            return billing;
        }
        public Constraints getConstraints() {
            return constraints;
        }
        public String[] getFeatures() {
            return features;
        }
        public String getName() {
            return name;
        }
        public Settings getSettings() {
            return settings;
        }
        public String getType() {
            return type;
        }

        /**
         * Every limit is a String, so a caller comparing a limit with usage must parse it, and a
         * missing limit reads as null rather than zero.
         */
        public class Constraints{
            private String max_upload_size;
            private String signatures;
            private String storage;
            private String templates;
            private String users;
            private String workflows;

            public String getMaxUploadSize() {
                return max_upload_size;
            }
            public String getSignatures() {
                return signatures;
            }
            public String getStorage() {
                return storage;
            }
            public String getTemplates() {
                return templates;
            }
            public String getUsers() {
                return users;
            }
            public String getWorkflows() {
                return workflows;
            }

        }
        public class Billing{
            private String mode;
            private String payment_type;
            /**
             * Prices are strings kept as sent, with no currency or number handling in this class.
             */
            private String price;
            private String yearly_price;

            public String getMode() {
                return mode;
            }
            public String getPaymentType() {
                return payment_type;
            }
            public String getPrice() {
                return price;
            }
            public String getYearlyPrice() {
                return yearly_price;
            }

        }
        /**
         * Toggles default to false when the reply omits them, so an absent setting and a
         * switched-off one look the same to callers.
         */
        public class Settings{
            private boolean sms_otp;
            private boolean auto_deletion;
            private boolean auto_archiving;
            private boolean signing_keys_with_password;
            /**
             * The field name is the key as spelled; renaming it would stop that key from being
             * read, though the getter name can change freely.
             */
            private boolean witness_siganture;

            public boolean isAutoArchiving() {
                return auto_archiving;
            }
            public boolean isAutoDeletion() {
                return auto_deletion;
            }
            public boolean isSigningKeysWithPassword() {
                return signing_keys_with_password;
            }
            public boolean isSmsOtp() {
                return sms_otp;
            }
            public boolean isWitnessSiganture() {
                return witness_siganture;
            }

        }

    }




}
