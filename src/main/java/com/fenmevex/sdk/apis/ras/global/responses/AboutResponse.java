package com.fenmevex.sdk.apis.ras.global.responses;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;

    /**
     * Gson fills this directly from the JSON. The snake_case field names must match the response
     * keys exactly. There are no setters.
     */
    public class AboutResponse extends Response implements Serializable {
        private String installation_name;
        private String version;
        private String build;
        private String copyright;

        public AboutResponse() {
        }

        public String getBuild() {
            return build;
        }

        public String getCopyright() {
            return copyright;
        }

        public String getInstallationName() {
            return installation_name;
        }

        public String getVersion() {
            return version;
        }
    }
