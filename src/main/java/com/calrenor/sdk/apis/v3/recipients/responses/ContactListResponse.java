/*
 * Holds a page of contacts, each with an email, a national ID and a name, along with a total
 * record count kept as a string. The outer object owns one mutable list, and the public field and
 * the getter both expose that same list.
 */
package com.calrenor.sdk.apis.v3.recipients.responses;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactListResponse extends Response {

    /**
     * Static nested class, so a Contact can be created without an enclosing response. It is both a
     * Response subtype and Serializable, and its setters let callers build entries by hand.
     */
    public static class Contact extends Response implements Serializable {

        private String user_email;

        private String user_national_id;

        private String user_name;

        public String getUserEmail() {
            return user_email;
        }

        public String getUserNID() {
            return user_national_id;
        }

        public String getUserName() {
            return user_name;
        }

        public void setUserEmail(String user_email) {
            this.user_email = user_email;
        }
        public void setUserNID(String user_national_id) {
            this.user_national_id = user_national_id;
        }
        public void setUserName(String user_name) {
            this.user_name = user_name;
        }
    }

    /**
     * Starts empty rather than null, so callers can iterate at once. Code that adds through the
     * field or through getContactList changes this same list.
     */
    public ArrayList<Contact> contactList = new ArrayList<>();

    private String totalRecords;

    /**
     * List of contacts.
     */
    public ArrayList<Contact> getContactList() {
        return contactList;
    }

    /**
     * Returns the total number of records.
     */
    public String getTotalRecords() {
        return this.totalRecords;
    }

    public void setTotalRecords(String totalRecords) {
        this.totalRecords = totalRecords;
    }
}
