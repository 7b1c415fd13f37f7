/*
 * Service description response with name, logo, region, language, description, supported auth
 * types, an oauth2 value and method names, all filled by Gson from keys spelled like the fields.
 */
package com.calrenor.sdk.apis.csc.responses;

import com.calrenor.sdk.apis.Response;

public class InfoResponse extends Response {
    private String specs;
    private String name;
    private String logo;
    private String region;
    private String lang;
    private String description;
    /**
     * Arrays such as this one stay null when their key is absent, so check for null before
     * iterating.
     */
    private String[] authType;
    /**
     * The JSON key oauth2 comes from this field name, while the accessors are called getOauth and
     * setOauth, so renaming the field would change the key Gson reads.
     */
    private String oauth2;
    private String[] methods;

    public String[] getAuthType() {
        return authType;
    }

    public String getDescription() {
        return description;
    }

    public String getLang() {
        return lang;
    }

    public String getLogo() {
        return logo;
    }

    public String[] getMethods() {
        return methods;
    }

    public String getName() {
        return name;
    }

    public String getOauth() {
        return oauth2;
    }

    public String getRegion() {
        return region;
    }

    public String getSpecs() {
        return specs;
    }

    public void setAuthType(String[] authType) {
        this.authType = authType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMethods(String[] methods) {
        this.methods = methods;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOauth(String oauth2) {
        this.oauth2 = oauth2;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSpecs(String specs) {
        this.specs = specs;
    }

}
