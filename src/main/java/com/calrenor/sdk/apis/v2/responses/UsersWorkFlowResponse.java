/*
 * Describes a document's signing workflow: its type and status strings, a continue-on-decline
 * flag, and a list of participant entries held as User objects. The list starts empty and is
 * handed out and replaced by reference, so callers share it with this response. Each accessor
 * reads or assigns one field with no checks.
 */
package com.calrenor.sdk.apis.v2.responses;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;
import java.util.ArrayList;

public class UsersWorkFlowResponse extends Response implements Serializable {
    private boolean continue_on_decline;
    /**
     * Initialised empty, so getUsers returns a non-null list unless setUsers has been given null.
     * getUsers returns the live list, not a copy.
     */
    private ArrayList<User> users = new ArrayList<>();
    private String workflow_status;
    private String workflow_type;

    public ArrayList<User> getUsers() {
        return users;
    }


    /**
     * Accessor names mix casing: getWorkFlowType and setWorkFlowType, but getWorkflowStatus and
     * setWorkflowStatus.
     */
    public String getWorkFlowType() {
        return workflow_type;
    }


    public String getWorkflowStatus() {
        return workflow_status;
    }


    public boolean isContinueOnDecline() {
        return continue_on_decline;
    }


    public void setContinueOnDecline(boolean continue_on_decline) {
        this.continue_on_decline = continue_on_decline;
    }


    public void setUsers(ArrayList<User> users) {
        this.users = users;
    }


    public void setWorkFlowType(String workflow_type) {
        this.workflow_type = workflow_type;
    }


    public void setWorkflowStatus(String workflow_status) {
        this.workflow_status = workflow_status;
    }

    /**
     * Each user entry keeps every value, including order and sign_sms_otp, as a String. Sorting
     * entries by order therefore compares text unless it is converted first, for example "10"
     * sorts before "2".
     */
    public class User implements Serializable {
        private String delegator;
        /**
         * group_members is an array stored and returned by reference and is null until set.
         */
        private String[] group_members;
        private String group_name;
        private String order;
        private String phone_number;

        /**
         * sign_sms_otp is a String here, while the field classes in FieldsResponse hold their
         * sign_sms_otp as a primitive boolean.
         */
        private String sign_sms_otp;
        private String status;
        private String task;
        private String user_email;

        private String user_name;

        public String getDelegator() {
            return delegator;
        }


        public String[] getGroupMembers() {
            return group_members;
        }


        public String getGroupName() {
            return group_name;
        }


        public String getOrder() {
            return order;
        }


        public String getPhoneNumber() {
            return phone_number;
        }


        public String getSignSmsOtp() {
            return sign_sms_otp;
        }


        public String getStatus() {
            return status;
        }


        public String getTask() {
            return task;
        }


        public String getUserEmail() {
            return user_email;
        }


        public String getUserName() {
            return user_name;
        }


        public void setDelegator(String delegator) {
            this.delegator = delegator;
        }


        public void setGroupMembers(String[] group_members) {
            this.group_members = group_members;
        }


        public void setGroupName(String group_name) {
            this.group_name = group_name;
        }


        public void setOrder(String order) {
            this.order = order;
        }


        public void setPhoneNumber(String phone_number) {
            this.phone_number = phone_number;
        }


        public void setSignSmsOtp(String sign_sms_otp) {
            this.sign_sms_otp = sign_sms_otp;
        }


        public void setStatus(String status) {
            this.status = status;
        }


        public void setTask(String task) {
            this.task = task;
        }


        public void setUserEmail(String user_email) {
            this.user_email = user_email;
        }


        public void setUserName(String user_name) {
            this.user_name = user_name;
        }

    }
}
