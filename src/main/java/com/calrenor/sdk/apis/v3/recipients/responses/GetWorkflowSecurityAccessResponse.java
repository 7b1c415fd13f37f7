/*
 * Describes how a recipient's access to a workflow is limited: an access window bounded by a date
 * range or a day count, and access security made of a password block and an SMS OTP block. Each
 * level carries its own enabled flag, read apart from the flags around it. Every nested type is an
 * inner class, so each instance is bound to an instance of the type that encloses it, and there
 * are no setters.
 */
package com.calrenor.sdk.apis.v3.recipients.responses;

import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.common.SmsOtp;

public class GetWorkflowSecurityAccessResponse extends Response {

    private AccessDuration access_duration;

    private AccessSecurity access_security;

    public AccessDuration getAccessDuration() {
        return access_duration;
    }

    public AccessSecurity getAccessSecurity() {
        return access_security;
    }

    public class AccessDuration {

        private DurationByDate duration_by_date;

        private DurationByDays duration_by_days;

        private boolean enabled;

        public DurationByDate getDurationByDate() {
            return duration_by_date;
        }

        public DurationByDays getDurationByDays() {
            return duration_by_days;
        }

        public boolean isEnabled() {
            return enabled;
        }

        /**
         * Unlike DurationByDate in the workflow details response, this one has no accessible flag.
         */
        public class DurationByDate {
            private Duration duration;
            private boolean enabled;

            public Duration getDuration() {
                return duration;
            }

            public boolean isEnabled() {
                return enabled;
            }

            /**
             * Both times are kept as strings and are neither parsed nor ordered here, so callers
             * must parse them and cannot assume the start comes before the end.
             */
            public class Duration {
                private String end_date_time;
                private String start_date_time;

                public String getEndDateTime() {
                    return end_date_time;
                }

                public String getStartDateTime() {
                    return start_date_time;
                }
            }
        }

        public class DurationByDays {
            private Duration duration;
            private boolean enabled;

            public Duration getDuration() {
                return duration;
            }

            public boolean isEnabled() {
                return enabled;
            }

            /**
             * A different class from DurationByDate.Duration despite sharing the name. It holds
             * only a day count, as a string that needs parsing before arithmetic.
             */
            public class Duration {
                private String total_days;

                public String getTotalDays() {
                    return total_days;
                }
            }
        }
    }

    /**
     * Pairs a password block with the shared SmsOtp type under one overall enabled flag.
     */
    public class AccessSecurity {
        private boolean enabled;

        private Security security;

        private SmsOtp sms_otp;

        public Security getSecurity() {
            return security;
        }

        public SmsOtp getSmsOtp() {
            return sms_otp;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public class Security {
            private boolean enabled;

            /**
             * Holds the password value itself as a string, whereas Password in the workflow
             * details response carries only a flag; getPassword returns it unchanged.
             */
            private String password;

            public String getPassword() {
                return password;
            }

            public boolean isEnabled() {
                return enabled;
            }
        }
    }
}
