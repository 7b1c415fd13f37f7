/*
 * Holds the body posted by UpdateWorkflowSecurityAccess: an optional access-duration block, an
 * apply_to_all flag and an optional authentication block. Each block carries its own enabled flag.
 * Gson serializes the fields by name, so the snake_case names are the JSON keys. Because the
 * sender writes nulls, every unset object or string appears as null. For example, a new request
 * with only setApplyToAll(true) produces access_duration null, apply_to_all true and
 * authentication null.
 */
package com.calrenor.sdk.apis.v3.recipients.requests;

public class UpdateWorkflowSecurityAccessRequest {
    private AccessDuration access_duration ;
    /**
     * No getter exists for this flag; it reaches the server only through serialization.
     */
    private boolean apply_to_all ;
    private Authentication authentication ;

    public AccessDuration getAccessDuration() {
        return access_duration;
    }

    public Authentication getAuthentication() {
        return authentication;
    }

    public void setAccessDuration(AccessDuration accessDuration) {
        this.access_duration = accessDuration;
    }

    public void setApplyToAll(boolean applyToAll) {
        this.apply_to_all = applyToAll;
    }

    public void setAuthentication(Authentication authentication) {
        this.authentication = authentication;
    }

    /**
     * Offers two limits, a date range and a day count, each with its own enabled flag, plus a flag
     * for the block as a whole. Nothing here stops both limits from being set at once.
     */
    public static class AccessDuration {
        private DurationByDate duration_by_date ;
        private DurationByDays duration_by_days ;
        private boolean enabled ;

        public DurationByDate getDurationByDate() {
            return duration_by_date;
        }

        public DurationByDays getDurationByDays() {
            return duration_by_days;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setDurationByDate(DurationByDate durationByDate) {
            this.duration_by_date = durationByDate;
        }

        public void setDurationByDays(DurationByDays durationByDays) {
            this.duration_by_days = durationByDays;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public static class DurationByDate {
            private Duration duration ;
            private boolean enabled ;

            public Duration getDuration() {
                return duration;
            }

            public boolean isEnabled() {
                return enabled;
            }

            public void setDuration(Duration duration) {
                this.duration = duration;
            }

            public void setEnabled(boolean enabled) {
                this.enabled = enabled;
            }

            /**
             * This is a separate type from DurationByDays.Duration of the same simple name, so
             * outside code must qualify it by its outer class.
             */
            public static class Duration {
                /**
                 * Start and end are plain strings passed through unchanged; no format is checked
                 * here.
                 */
                private String end_date_time ;
                private String start_date_time ;

                public String getEndDateTime() {
                    return end_date_time;
                }

                public String getStartDateTime() {
                    return start_date_time;
                }

                public void setEndDateTime(String endDateTime) {
                    this.end_date_time = endDateTime;
                }

                public void setStartDateTime(String startDateTime) {
                    this.start_date_time = startDateTime;
                }
            }

        }

        public static class DurationByDays {
            private Duration duration ;
            private boolean enabled ;

            public Duration getDuration() {
                return duration;
            }

            public boolean isEnabled() {
                return enabled;
            }

            public void setDuration(Duration duration) {
                this.duration = duration;
            }

            public void setEnabled(boolean enabled) {
                this.enabled = enabled;
            }

            /**
             * Holds only total_days, kept as a String, so a count such as 30 is sent quoted as
             * "30".
             */
            public static class Duration {
                private String total_days ;

                public String getTotalDays() {
                    return total_days;
                }

                public void setTotalDays(String totalDays) {
                    this.total_days = totalDays;
                }
            }

        }
    }

    /**
     * Holds password and SMS one-time-code options, each with its own enabled flag, plus an
     * enabled flag for the block.
     */
    public static class Authentication {

        private Password password ;
        private SmsOtp sms_otp ;
        private boolean enabled ;

        public SmsOtp getSmsOtp() {
            return sms_otp;
        }

        /**
         * Returns the Password object, not the password text; the text comes from
         * Password.getUserPassword.
         */
        public Password getUserPassword() {
            return password;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setPassword(Password password) {
            this.password = password;
        }

        public void setSmsOtp(SmsOtp smsOtp) {
            this.sms_otp = smsOtp;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public static class Password {
            private boolean enabled ;
            /**
             * Because the sender keeps nulls, an unset password goes out as "user_password":null
             * rather than being left out.
             */
            private String user_password = null;

            public String getUserPassword() {
                return this.user_password;
            }

            public boolean isEnabled() {
                return enabled;
            }

            public void setEnabled(boolean enabled) {
                this.enabled = enabled;
            }

            public void setUserPassword(String userPassword) {
                this.user_password = userPassword;
            }
        }

        public static class SmsOtp {
            private boolean enabled ;
            /**
             * Sent as given, with no format check here; with nulls kept, an unset number is sent
             * as null.
             */
            private String mobile_number ;

            public String getMobileNumber() {
                return mobile_number;
            }

            public boolean isEnabled() {
                return enabled;
            }

            public void setEnabled(boolean enabled) {
                this.enabled = enabled;
            }

            public void setMobileNumber(String mobileNumber) {
                this.mobile_number = mobileNumber;
            }
        }
    }
}
