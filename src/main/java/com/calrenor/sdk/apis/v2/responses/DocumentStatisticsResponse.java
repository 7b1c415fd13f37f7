/*
 * Holds document counts by status (approved, archived, completed, declined, draft, pending,
 * shared, signed, updated) as plain ints. Each count has a getter and a setter, so it can come
 * from a reply or be set by code. A count the reply leaves out reads as 0, the int default.
 */
package com.calrenor.sdk.apis.v2.responses;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;

public class DocumentStatisticsResponse extends Response implements Serializable {

    private int approved;
    private int archived;
    private int completed;
    private int declined;
    private int draft;
    private int pending;
    private int shared;
    private int signed;
    /**
     * No field sums these counters, so any total is left to the caller.
     */
    private int updated;

    public int getApproved() {
        return approved;
    }

    public int getArchived() {
        return archived;
    }

    public int getCompleted() {
        return completed;
    }

    public int getDeclined() {
        return declined;
    }

    public int getDraft() {
        return draft;
    }

    public int getPending() {
        return pending;
    }

    public int getShared() {
        return shared;
    }

    public int getSigned() {
        return signed;
    }

    public int getUpdated() {
        return updated;
    }

    /**
     * The setters take any int with no range check.
     */
    public void setApproved(int approved) {
        this.approved = approved;
    }

    public void setArchived(int archived) {
        this.archived = archived;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public void setDeclined(int declined) {
        this.declined = declined;
    }

    public void setDraft(int draft) {
        this.draft = draft;
    }

    public void setPending(int pending) {
        this.pending = pending;
    }

    public void setShared(int shared) {
        this.shared = shared;
    }

    public void setSigned(int signed) {
        this.signed = signed;
    }

    public void setUpdated(int updated) {
        this.updated = updated;
    }

}
