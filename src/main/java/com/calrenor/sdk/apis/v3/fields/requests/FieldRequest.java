/*
 * Base data for the add and update field requests: name, Dimension, display text, page number,
 * rename and levels of assurance. The Gson SerializedName annotation renames only the levels of
 * assurance for JSON. When Gson serializes these objects, the other fields, and those of the
 * subclasses, use their own snake_case names as keys.
 */
package com.calrenor.sdk.apis.v3.fields.requests;

import com.google.gson.annotations.SerializedName;
import com.calrenor.sdk.apis.v3.common.Dimension;

public class FieldRequest {

    private Dimension dimensions;
    private String field_name;
    private String display;
    /**
     * Zero when unset; no range check is made here.
     */
    private int page_no;
    private String renamed_as;

    /**
     * Maps the JSON key level_of_assurance to this camelCase field. DigitalSignature uses the same
     * mapping and copies this array in only when it is non-null.
     */
    @SerializedName("level_of_assurance")
    private String[] listLevelOfAssurance;

    public Dimension getDimensions() {
        return dimensions;
    }

    public String getFieldName() {
        return field_name;
    }

    public String getDisplay() {
        return display;
    }

    public String[] getListLevelOfAssurance() {
        return listLevelOfAssurance;
    }

    public int getPageNo() {
        return page_no;
    }

    public String getRenamed_as() {
        return renamed_as;
    }

    public void setDimensions(Dimension dimensions) {
        this.dimensions = dimensions;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setFieldName(String field_name) {
        this.field_name = field_name;
    }

    public void setListLevelOfAssurance(String[] listLevelOfAssurance) {
        this.listLevelOfAssurance = listLevelOfAssurance;
    }

    public void setPageNo(int page_no) {
        this.page_no = page_no;
    }

    public void setRenamed_as(String renamed_as) {
        this.renamed_as = renamed_as;
    }

}
