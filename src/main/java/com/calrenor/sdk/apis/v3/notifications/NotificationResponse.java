/*
 * Models one page of notifications for a user. Gson fills the snake_case fields and the
 * notifications list from the JSON body, and the fetching request then sets the total and unread
 * counts from the reply headers. Each entry is an inner Notification that can hold a nested
 * Information object. The setters cover only the labels, type, unread flag and counts, so every
 * other field is set by Gson.
 */
package com.calrenor.sdk.apis.v3.notifications;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;
import java.util.ArrayList;

public class NotificationResponse extends Response implements Serializable {
    /**
     * Holds the raw header text of the total count, not a number, so a caller must parse it.
     */
    private String totalRecords;
    private String unreadRecords;
    private String user_email;
    private String user_id;
    /**
     * Inside this class the name refers to the inner Notification class below, not to the request
     * class of the same name in this package.
     */
    private ArrayList<Notification> notifications;

    public ArrayList<Notification> getNotifications() {
        return notifications;
    }

    public String getTotalRecords() {
        return totalRecords;
    }

    public String getUnreadRecords() {
        return unreadRecords;
    }

    public String getUserEmail() {
        return user_email;
    }

    public String getUserId() {
        return user_id;
    }


    public void setTotalRecords(String totalRecords) {
        this.totalRecords = totalRecords;
    }

    public void setUnreadRecords(String unreadRecords) {
        this.unreadRecords = unreadRecords;
    }

    /**
     * Non-static, so building one directly needs an enclosing NotificationResponse instance; its
     * field names match the keys of one JSON notification entry.
     */
    public class Notification {

        private String activity;
        private String activity_label;
        /**
         * Kept as the raw string from the JSON, with no date parsing here.
         */
        private String date_time;
        private String document_id;
        private Information information;
        private String module;
        private String module_label;
        private String notification_id;
        private String sender;
        private String sender_name;
        private String type;
        /**
         * A primitive, so an entry whose JSON lacks this key reads as false.
         */
        private boolean unread;

        public String getActivity() {
            return activity;
        }

        public String getActivityLabel() {
            return activity_label;
        }

        public String getDateTime() {
            return date_time;
        }

        public String getDocumentId() {
            return document_id;
        }

        public Information getInformation() {
            return information;
        }

        public String getModule() {
            return module;
        }

        public String getModuleLabel() {
            return module_label;
        }

        public String getNotificationId() {
            return notification_id;
        }

        public String getSender() {
            return sender;
        }

        public String getSenderName() {
            return sender_name;
        }

        public String getType() {
            return type;
        }

        public boolean isUnread() {
            return unread;
        }

        public void setActivityLabel(String activity_label) {
            this.activity_label = activity_label;
        }

        public void setModuleLabel(String module_label) {
            this.module_label = module_label;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUnread(boolean unread) {
            this.unread = unread;
        }

        /**
         * Holds the information object of one notification as a type and a value, each paired with
         * a label.
         */
        public class Information {
            private String type;
            private String type_label;
            private String value;
            private String value_label;

            public String getType() {
                return type;
            }

            public String getTypeLabel() {
                return type_label;
            }

            public String getValue() {
                return value;
            }

            public String getValueLabel() {
                return value_label;
            }

            public void setTypeLabel(String type_label) {
                this.type_label = type_label;
            }

            public void setValueLabel(String value_label) {
                this.value_label = value_label;
            }
        }
    }
}
