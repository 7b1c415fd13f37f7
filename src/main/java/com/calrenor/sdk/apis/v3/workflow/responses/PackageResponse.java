/*
 * Describes one package in a list: its name, owner, folder, status, timestamps and who signs next.
 * Values from the server have getters only. unread and isChecked also have setters, which let the
 * client mark a package read or selected.
 */
package com.calrenor.sdk.apis.v3.workflow.responses;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;

public class PackageResponse extends Response implements Serializable {

    private String folder;
    private String modified_on;
    private String next_signer;
    /**
     * Holds NextSigner objects, each carrying an email and a name, not plain address strings.
     */
    private NextSigner[] next_signer_email;
    private String owner_name;
    private long package_id;
    private String package_name;
    private String package_owner;
    private String package_status;
    private String uploaded_on;
    private boolean unread;

    /**
     * Client-side selection flag, read through isChecked and set through setChecked.
     */
    private boolean isChecked;

    public String getFolder() {
        return folder;
    }

    public String getModifiedOn() {
        return modified_on;
    }

    public String getNextSigner() {
        return next_signer;
    }

    public NextSigner[] getNextSignerEmail() {
        return next_signer_email;
    }

    public String getOwnerName() {
        return owner_name;
    }

    public long getPackageId() {
        return package_id;
    }

    public String getPackageName() {
        return package_name;
    }

    public String getPackageOwner() {
        return package_owner;
    }

    public String getPackageStatus() {
        return package_status;
    }

    public String getUploadedOn() {
        return uploaded_on;
    }

    public boolean isUnread() {
        return unread;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }


    /**
     * A non-static inner class, so every instance is tied to an enclosing PackageResponse.
     */
    public class NextSigner implements Serializable {

        private String user_email;
        private String user_name;


        public String getUserEmail() {
            return user_email;
        }


        public String getUserName() {
            return user_name;
        }
    }
}
