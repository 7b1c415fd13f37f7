/*
 * Model for the about reply, filled by Gson from JSON keys that match the field names. The
 * snake_case fields therefore read keys such as installation_name, and the camelCase getter and
 * setter names play no part in that mapping.
 */
package com.calrenor.sdk.apis.v3.global.responses;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;

/**
 * About app response model
 */

public class AboutResponse extends Response implements Serializable {

    private String build;

    private String copyright;

    private String installation_name;

    private Patents patents;

    private String version;

    public String getBuild() {
        return build;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getInstallationName() {
        return installation_name;
    }

    public Patents getPatents() {
        return patents;
    }

    public String getVersion() {
        return version;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setInstallationName(String installation_name) {
        this.installation_name = installation_name;
    }

    public void setPatents(Patents patents) {
        this.patents = patents;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Inner class for the nested patents object; its us_patent_no key fills the field below. The
     * patents field stays null when the reply has no patents key.
     */
    public class Patents {

        private String us_patent_no;

        public String getUsPatentNo() {
            return us_patent_no;
        }

        public void setUsPatentNo(String us_patent_no) {
            this.us_patent_no = us_patent_no;
        }
    }
}
