/*
 * Holds a list of library documents and a total count as returned by the server, with each entry
 * giving a document name, library id and template name. Both the outer response and the inner
 * entry type are Serializable holders with plain getters and setters.
 */
package com.calrenor.sdk.apis.v3.documents.responses;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;
import java.util.ArrayList;

public class DocumentsFromLibraryResponse extends Response implements Serializable {

    private ArrayList<LibraryDocuments> documentsList;
    /**
     * Kept as a String rather than a number, so callers must parse it themselves; under Gson's
     * default naming its JSON key would be exactly TotalRecords.
     */
    private String TotalRecords;

    public ArrayList<LibraryDocuments> getDocumentsList() {
        return documentsList;
    }

    public String getTotalRecords() {
        return TotalRecords;
    }

    public void setDocumentsList(ArrayList<LibraryDocuments> documentsList) {
        this.documentsList = documentsList;
    }

    public void setTotalRecords(String totalRecords) {
        TotalRecords = totalRecords;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing
     * DocumentsFromLibraryResponse instance.
     */
    public class LibraryDocuments implements Serializable {
        private String template_name;

        private String library_id;

        private String document_name;

        public String getDocument_name() {
            return document_name;
        }

        public String getLibrary_id() {
            return library_id;
        }

        public String getTemplate_name() {
            return template_name;
        }

        public void setDocument_name(String document_name) {
            this.document_name = document_name;
        }

        public void setLibrary_id(String library_id) {
            this.library_id = library_id;
        }

        public void setTemplate_name(String template_name) {
            this.template_name = template_name;
        }

        @Override
        public String toString() {
            return "ClassPojo [template_name = " + template_name + ", library_id = " + library_id + ", document_name = " + document_name + "]";
        }
    }
}
