/*
 * Holds the contact details, position and completion state of one recipient as a mutable bean with
 * no constructor, so every field keeps its Java default (null, 0 or false) until its setter runs.
 * Because it implements Serializable, serializing an instance also serializes the contacts list
 * and each Contact in it.
 */
package com.calrenor.permissions;

import com.calrenor.sdk.apis.v3.recipients.responses.ContactListResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class RecipientDetails implements Serializable {

    private int recipientId;

    private ArrayList<ContactListResponse.Contact> contacts;
    private String title;
    private String name;
    private String email;
    private int order;
    private String phone;

    private boolean completed;
    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object;
     * setContacts likewise keeps the passed list rather than a copy.
     */
    public ArrayList<ContactListResponse.Contact> getContacts() {
        return contacts;
    }

    public int getRecipientId() {
        return recipientId;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public int getOrder() {
        return order;
    }

    public String getPhone() {
        return phone;
    }


    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setContacts(ArrayList<ContactListResponse.Contact> contacts) {
        this.contacts = contacts;
    }

    public void setRecipientId(int recipientId) {
        this.recipientId = recipientId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
