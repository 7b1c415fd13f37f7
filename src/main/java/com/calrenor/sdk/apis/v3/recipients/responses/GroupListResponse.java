/*
 * Lists named groups, each holding its members as contacts of the type defined in
 * ContactListResponse. The list starts empty and is exposed both as a public field and through its
 * getter.
 */
package com.calrenor.sdk.apis.v3.recipients.responses;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupListResponse extends Response implements Serializable {

    public class Group implements Serializable {

        /**
         * No initializer, so a group's member list may be null.
         */
        private ArrayList<ContactListResponse.Contact> group_members;

        private String group_name;

        public ArrayList<ContactListResponse.Contact> getGroupMembers() {
            return group_members;
        }

        public String getGroupName() {
            return group_name;
        }
    }

    public ArrayList<Group> groupList = new ArrayList<>();

    /**
     * List of groups.
     */
    public ArrayList<Group> getGroupList() {
        return groupList;
    }
}
