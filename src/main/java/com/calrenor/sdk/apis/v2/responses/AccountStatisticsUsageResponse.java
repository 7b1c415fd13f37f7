/*
 * Holds account usage against quota for five resources: storage, signatures, templates, users and
 * workflows. Each resource is a small nested holder with an allowed and a consumed value, and the
 * outer getters hand those holders out. Values stay strings as received, so any arithmetic on them
 * is left to callers.
 */
package com.calrenor.sdk.apis.v2.responses;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;

public class AccountStatisticsUsageResponse extends Response implements Serializable {

    private Storage storage;
    /**
     * Field names are singular while their getters are plural, as with signature and
     * getSignatures; the field name is the key that a name-based mapper matches.
     */
    private Signatures signature;
    private Templates template;
    private Users user;
    private WorkFlows workflow;

    public Signatures getSignatures() {
        return signature;
    }

    public Storage getStorage() {
        return storage;
    }

    public Templates getTemplates() {
        return template;
    }

    public Users getUsers() {
        return user;
    }

    public WorkFlows getWorkFlows() {
        return workflow;
    }


    /**
     * All five nested classes share this shape; with allowed "10" and consumed "4", a caller gets
     * 6 remaining only after parsing both strings.
     */
    public class WorkFlows implements Serializable {
        private String allowed;
        private String consumed;

        public String getAllowed() {
            return allowed;
        }

        public String getConsumed() {
            return consumed;
        }
    }

    public class Users implements Serializable {
        private String allowed;
        private String consumed;

        public String getAllowed() {
            return allowed;
        }

        public String getConsumed() {
            return consumed;
        }
    }

    public class Templates implements Serializable {
        private String allowed;
        private String consumed;

        public String getAllowed() {
            return allowed;
        }

        public String getConsumed() {
            return consumed;
        }
    }



    public class Signatures implements Serializable {
        private String allowed;
        private String consumed;

        public String getAllowed() {
            return allowed;
        }

        public String getConsumed() {
            return consumed;
        }
    }

    public class Storage implements Serializable {
        private String allowed;
        private String consumed;

        public String getAllowed() {
            return allowed;
        }

        public String getConsumed() {
            return consumed;
        }
    }
}
