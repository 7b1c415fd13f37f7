/*
 * Holds a user's role and the permissions that go with it, parsed from JSON by Gson. Each field is
 * filled from the key named in its @SerializedName, or from its own field name when there is no
 * annotation. Each nested class mirrors one JSON object, and callers read the tree back through
 * getters. Setters on most classes let code build or adjust parts of it. Non-static inner classes
 * need an enclosing instance when created from Java code. FormFields, SignatureFields and Share
 * are static and can be created on their own.
 */
package com.calrenor.sdk.apis.v3.account.responses;

import com.google.gson.annotations.SerializedName;
import com.calrenor.sdk.apis.Response;

import java.io.Serializable;
import java.util.List;

/**
 * Top of the tree, with four parts: access control, enterprise settings, role name and user
 * settings. Any part whose key is missing from the JSON stays null, so callers must check each
 * getter's result before going deeper.
 */
public class GetUserRoleResponse extends Response implements Serializable {

    /**
     * Read from the access_control key. It groups the appearance rules and the signature rules,
     * each of which nests further objects.
     */
    @SerializedName("access_control")
    private AccessControl accessControl;

    /**
     * Read from the enterprise_setting key: ten on/off flags held in EnterpriseSetting.
     */
    @SerializedName("enterprise_setting")
    private EnterpriseSetting enterpriseSetting;

    /**
     * A plain string from role_name; it stays null when the key is absent.
     */
    @SerializedName("role_name")
    private String roleName;

    /**
     * Read from the user_setting key. It holds per-user flags plus the nested form, signature and
     * share settings.
     */
    @SerializedName("user_setting")
    private UserSetting userSetting;

    public AccessControl getAccessControl() {
        return accessControl;
    }

    public EnterpriseSetting getEnterpriseSetting() {
        return enterpriseSetting;
    }

    public String getRoleName() {
        return roleName;
    }

    public UserSetting getUserSetting() {
        return userSetting;
    }

    @Override
    public String toString() {
        // Builds the text from each part's own toString. String concatenation turns a null part
        // into the word null, so this does not throw on a partly filled response. The parts print
        // in a different order from the fields: user_setting, access_control, role_name,
        // enterprise_setting.
        return "ClassPojo [user_setting = " + userSetting + ", access_control = " + accessControl + ", role_name = " + roleName + ", enterprise_setting = " + enterpriseSetting + "]";
    }

    /**
     * Nine flags, one per form field kind. The class is static, so new FormFields() works without
     * a response instance. A flag whose key is missing from the JSON stays false, so a missing key
     * cannot be told apart from an explicit false.
     */
    public static class FormFields implements Serializable {
        /**
         * These six fields carry no annotation, so each field name is itself the JSON key.
         * Renaming any of them changes which key is read.
         */
        private boolean checkbox;
        private boolean company;
        private boolean date;
        private boolean email;
        private boolean name;
        private boolean text;

        /**
         * The three multi-word flags are bound to snake_case keys, radio_button, text_area and
         * job_title, so their Java names can differ from the JSON.
         */
        @SerializedName("radio_button")
        private boolean radioButton;

        @SerializedName("text_area")
        private boolean textArea;

        @SerializedName("job_title")
        private boolean jobTitle;

        public boolean isCheckbox() {
            return checkbox;
        }

        public boolean isCompany() {
            return company;
        }

        public boolean isDate() {
            return date;
        }

        public boolean isEmail() {
            return email;
        }

        public boolean isJobTitle() {
            return jobTitle;
        }

        public boolean isName() {
            return name;
        }

        public boolean isRadioButton() {
            return radioButton;
        }

        public boolean isText() {
            return text;
        }

        public boolean isTextArea() {
            return textArea;
        }

        /**
         * Writes the same value to all nine flags through their setters. Each setter touches one
         * independent field, so the call order inside does not matter. Example: setAll(true)
         * followed by setEmail(false) leaves eight flags true and email false. Calling setAll
         * afterwards would overwrite that single change.
         */
        public void setAll(boolean allTheFields) {
            setName(allTheFields);
            setEmail(allTheFields);
            setCheckbox(allTheFields);
            setCompany(allTheFields);
            setDate(allTheFields);
            setText(allTheFields);
            setTextArea(allTheFields);
            setRadioButton(allTheFields);
            setJobTitle(allTheFields);
        }

        public void setCheckbox(boolean checkbox) {
            this.checkbox = checkbox;
        }

        public void setCompany(boolean company) {
            this.company = company;
        }

        public void setDate(boolean date) {
            this.date = date;
        }

        public void setEmail(boolean email) {
            this.email = email;
        }

        public void setJobTitle(boolean jobTitle) {
            this.jobTitle = jobTitle;
        }

        public void setName(boolean name) {
            this.name = name;
        }

        public void setRadioButton(boolean radioButton) {
            this.radioButton = radioButton;
        }

        public void setText(boolean text) {
            this.text = text;
        }

        public void setTextArea(boolean textArea) {
            this.textArea = textArea;
        }
    }

    /**
     * Four flags, one per signature kind. The fields are package-private rather than private, so
     * code in the same package can read them directly. Every key is annotated, even where it
     * equals the field name, as with initials and signature. The class is static, so it can be
     * built without an enclosing response.
     */
    public static class SignatureFields implements Serializable {
        @SerializedName("electronic_signature")
        boolean electronicSignature;
        @SerializedName("initials")
        boolean initials;
        @SerializedName("inperson_signature")
        boolean inpersonSignature;
        @SerializedName("signature")
        boolean signature;

        public boolean isElectronicSignature() {
            return electronicSignature;
        }

        public boolean isInitials() {
            return initials;
        }

        public boolean isInpersonSignature() {
            return inpersonSignature;
        }

        public boolean isSignature() {
            return signature;
        }

        /**
         * Sets all four flags to one value. To allow only initials, call setAll(false) and then
         * setInitials(true); the reverse order would erase the single choice.
         */
        public void setAll(boolean allTheFields) {
            setSignature(allTheFields);
            setElectronicSignature(allTheFields);
            setInpersonSignature(allTheFields);
            setInitials(allTheFields);
        }

        public void setElectronicSignature(boolean electronicSignature) {
            this.electronicSignature = electronicSignature;
        }

        public void setInitials(boolean initials) {
            this.initials = initials;
        }

        public void setInpersonSignature(boolean inpersonSignature) {
            this.inpersonSignature = inpersonSignature;
        }

        public void setSignature(boolean signature) {
            this.signature = signature;
        }
    }

    /**
     * A non-static inner class, so Java code must create it as response.new AccessControl(). Its
     * two unannotated fields are read from the keys appearance and signature.
     */
    public class AccessControl implements Serializable {
        private Appearance appearance;
        private Signature signature;

        public Appearance getAppearance() {
            return appearance;
        }

        public Signature getSignature() {
            return signature;
        }

        public void setAppearance(Appearance appearance) {
            this.appearance = appearance;
        }

        public void setSignature(Signature signature) {
            this.signature = signature;
        }

        @Override
        public String toString() {
            // Delegates to the two parts, each of which prints null when absent.
            return "ClassPojo [appearance = " + appearance + ", signature = " + signature + "]";
        }

        /**
         * Three nested objects whose field names are the JSON keys appearance_design,
         * hand_signature and initials. They keep snake_case so the keys still match without
         * annotations.
         */
        public class Appearance implements Serializable {
            private AppearanceDesign appearance_design;
            private Hand_signature hand_signature;
            private Initials initials;

            public AppearanceDesign getAppearance_design() {
                return appearance_design;
            }

            public Hand_signature getHand_signature() {
                return hand_signature;
            }

            public Initials getInitials() {
                return initials;
            }

            public void setAppearance_design(AppearanceDesign appearance_design) {
                this.appearance_design = appearance_design;
            }

            public void setHand_signature(Hand_signature hand_signature) {
                this.hand_signature = hand_signature;
            }

            public void setInitials(Initials initials) {
                this.initials = initials;
            }

            @Override
            public String toString() {
                // Lists the parts in reverse of their declaration order; a missing part prints as
                // null.
                return "ClassPojo [initials = " + initials + ", hand_signature = " + hand_signature + ", appearance_design = " + appearance_design + "]";
            }

            /**
             * Holds an array of allowed designs and a single default design. Both stay null when
             * their keys are absent, so check the array before looping over it.
             */
            public class AppearanceDesign implements Serializable {
                private Allowed_design[] allowed_design;
                private DefaultDesign default_design;

                /**
                 * Returns the stored array itself, so a caller that changes its elements changes
                 * this object.
                 */
                public Allowed_design[] getAllowed_design() {
                    return allowed_design;
                }

                public DefaultDesign getDefault_design() {
                    return default_design;
                }

                public void setAllowed_design(Allowed_design[] allowed_design) {
                    this.allowed_design = allowed_design;
                }

                public void setDefault_design(DefaultDesign default_design) {
                    this.default_design = default_design;
                }

                @Override
                public String toString() {
                    return "ClassPojo [default_design = " + default_design + ", allowed_design = " + allowed_design + "]";
                }

                /**
                 * Has the same two string keys as Allowed_design, design_name and design_preview.
                 * The two classes share no code, so a change to one does not reach the other.
                 */
                public class DefaultDesign implements Serializable {
                    private String design_name;
                    private String design_preview;

                    public String getDesign_name() {
                        return design_name;
                    }

                    public String getDesign_preview() {
                        return design_preview;
                    }

                    public void setDesign_name(String design_name) {
                        this.design_name = design_name;
                    }

                    public void setDesign_preview(String design_preview) {
                        this.design_preview = design_preview;
                    }

                    @Override
                    public String toString() {
                        return "ClassPojo [design_name = " + design_name + ", design_preview = " + design_preview + "]";
                    }
                }

                /**
                 * One element of the allowed_design array. It is a separate type from
                 * DefaultDesign even though the JSON keys are the same.
                 */
                public class Allowed_design implements Serializable {
                    private String design_name;
                    private String design_preview;

                    public String getDesign_name() {
                        return design_name;
                    }

                    public String getDesign_preview() {
                        return design_preview;
                    }

                    public void setDesign_name(String design_name) {
                        this.design_name = design_name;
                    }

                    public void setDesign_preview(String design_preview) {
                        this.design_preview = design_preview;
                    }

                    @Override
                    public String toString() {
                        return "ClassPojo [design_name = " + design_name + ", design_preview = " + design_preview + "]";
                    }
                }
            }

            /**
             * Splits the hand-signature rules by platform under the keys mobile and web_browser.
             * Each platform object has the same three keys.
             */
            public class Hand_signature implements Serializable {
                private Mobile mobile;
                private WebBrowser web_browser;

                public Mobile getMobile() {
                    return mobile;
                }

                public WebBrowser getWeb_browser() {
                    return web_browser;
                }

                public void setMobile(Mobile mobile) {
                    this.mobile = mobile;
                }

                public void setWeb_browser(WebBrowser web_browser) {
                    this.web_browser = web_browser;
                }

                @Override
                public String toString() {
                    return "ClassPojo [web_browser = " + web_browser + ", mobile = " + mobile + "]";
                }

                /**
                 * Holds the allowed methods array, a default method and the disable_text_field
                 * flag. The flag has a getter but no setter, and toString leaves it out. A missing
                 * flag reads false.
                 */
                public class WebBrowser implements Serializable {
                    private String[] allowed_methods;
                    private String default_method;
                    private boolean disable_text_field;

                    public String[] getAllowed_methods() {
                        return allowed_methods;
                    }

                    public String getDefault_method() {
                        return default_method;
                    }

                    /**
                     * Reads disable_text_field under the name getDisable_text_field. Mobile calls
                     * the same read isDisableTextField and Initials calls it getDisableTextField,
                     * though all three read the same JSON key.
                     */
                    public boolean getDisable_text_field() {
                        return disable_text_field;
                    }

                    /**
                     * Stores the caller's array reference without copying, so later edits to that
                     * array show through here.
                     */
                    public void setAllowed_methods(String[] allowed_methods) {
                        this.allowed_methods = allowed_methods;
                    }

                    public void setDefault_method(String default_method) {
                        this.default_method = default_method;
                    }

                    @Override
                    public String toString() {
                        return "ClassPojo [default_method = " + default_method + ", allowed_methods = " + allowed_methods + "]";
                    }
                }

                /**
                 * Same three keys as WebBrowser but a distinct type, so code that handles both
                 * platforms cannot treat them as one class.
                 */
                public class Mobile implements Serializable {
                    private String[] allowed_methods;
                    private String default_method;
                    private boolean disable_text_field;

                    public String[] getAllowed_methods() {
                        return allowed_methods;
                    }

                    public String getDefault_method() {
                        return default_method;
                    }

                    /**
                     * Named isDisableTextField here; the other two classes with this flag use
                     * get-style names.
                     */
                    public boolean isDisableTextField() {
                        return disable_text_field;
                    }

                    public void setAllowed_methods(String[] allowed_methods) {
                        this.allowed_methods = allowed_methods;
                    }

                    public void setDefault_method(String default_method) {
                        this.default_method = default_method;
                    }

                    @Override
                    public String toString() {
                        return "ClassPojo [default_method = " + default_method + ", allowed_methods = " + allowed_methods + "]";
                    }
                }
            }

            /**
             * Same three keys as the hand-signature platform classes, but it sits directly under
             * appearance with no per-platform split.
             */
            public class Initials implements Serializable {
                private String[] allowed_methods;
                private String default_method;

                private boolean disable_text_field;

                public String[] getAllowed_methods() {
                    return allowed_methods;
                }

                public String getDefault_method() {
                    return default_method;
                }

                /**
                 * Named getDisableTextField here, unlike WebBrowser's getDisable_text_field and
                 * Mobile's isDisableTextField.
                 */
                public boolean getDisableTextField() {
                    return disable_text_field;
                }

                public void setAllowed_methods(String[] allowed_methods) {
                    this.allowed_methods = allowed_methods;
                }

                public void setDefault_method(String default_method) {
                    this.default_method = default_method;
                }

                @Override
                public String toString() {
                    return "ClassPojo [default_method = " + default_method + ", allowed_methods = " + allowed_methods + "]";
                }
            }
        }

        /**
         * Gathers metadata flags, the signing reason, the witness capacity and an array of signing
         * servers. Only signingReason has a setter, and toString prints only signing_reason.
         * Metadata, witness capacity and servers are therefore left out of any printed text.
         */
        public class Signature implements Serializable {
            private Metadata metadata;

            @SerializedName("signing_reason")
            private SigningReason signingReason;

            @SerializedName("witness_signing_capacity")
            private WitnessSigningCapacity witnessSigningCapacity;

            /**
             * The element type is SigningServer, an inner class of the sibling inner class Server.
             * Here the signing_servers key holds the array directly, while Server wraps its own
             * array under signing_server.
             */
            @SerializedName("signing_servers")
            private Server.SigningServer[] signingServers;

            public Metadata getMetadata() {
                return metadata;
            }

            public SigningReason getSigningReason() {
                return signingReason;
            }

            public WitnessSigningCapacity getWitnessSigningCapacity() {
                return witnessSigningCapacity;
            }

            public void setSigningReason(SigningReason signing_reason) {
                this.signingReason = signing_reason;
            }

            @Override
            public String toString() {
                return "ClassPojo [signing_reason = " + signingReason + "]";
            }

            /**
             * Three flags read from the keys contact_information, signing_location and
             * signing_reason. There are getters but no setters, and a missing key reads false. The
             * signing_reason key here is a flag, while in Signature the same key holds a
             * SigningReason object.
             */
            public class Metadata implements Serializable {
                private boolean contact_information;
                private boolean signing_location;
                private boolean signing_reason;

                public boolean isContactInformation() {
                    return contact_information;
                }

                public boolean isSigningLocation() {
                    return signing_location;
                }

                public boolean isSigningReason() {
                    return signing_reason;
                }
            }

            /**
             * Holds value and selection strings plus a list array, all read from keys equal to the
             * field names. Any of them stays null when absent. The setters let Java code build a
             * reason, for example before it is sent back.
             */
            public class SigningReason implements Serializable {
                private String value;
                private String[] list;
                private String selection;

                public String[] getList() {
                    return list;
                }

                public String getSelection() {
                    return selection;
                }

                public String getValue() {
                    return value;
                }

                /**
                 * Keeps the array passed in, not a copy, so later changes to that array show
                 * through getList.
                 */
                public void setList(String[] listOfSigningReason) {
                    this.list = listOfSigningReason;
                }

                public void setSelection(String selection) {
                    this.selection = selection;
                }

                public void setValue(String value) {
                    this.value = value;
                }

                @Override
                public String toString() {
                    return "ClassPojo [value = " + value + ", list = " + list + ", selection = " + selection + "]";
                }
            }

            /**
             * Holds a default capacity string under default_capacity and a list of allowed
             * capacities under allowed_capacity.
             */
            public class WitnessSigningCapacity implements Serializable {
                @SerializedName("default_capacity")
                private String defaultCapacity;
                /**
                 * Starts as null and stays null until setAllowedCapacity runs or the key is read.
                 * Callers must check it before iterating.
                 */
                @SerializedName("allowed_capacity")
                private List<String> allowedCapacity = null;

                public List<String> getAllowedCapacity() {
                    return allowedCapacity;
                }

                public String getDefaultCapacity() {
                    return defaultCapacity;
                }

                /**
                 * Stores the given list reference itself, so later edits to that list are seen
                 * through getAllowedCapacity.
                 */
                public void setAllowedCapacity(List<String> allowedCapacity) {
                    this.allowedCapacity = allowedCapacity;
                }

                public void setDefaultCapacity(String defaultCapacity) {
                    this.defaultCapacity = defaultCapacity;
                }
            }

            /**
             * Wraps the signing_server array. The getter returns null when the key was absent, so
             * check before iterating.
             */
            public class Server implements Serializable {
                @SerializedName("signing_server")
                private SigningServer[] signingServer = null;

                public SigningServer[] getSigningServer() {
                    return signingServer;
                }

                /**
                 * One signing server, with its authentications, an array of capacities and an info
                 * object. The capacities and info keys come from the field names.
                 */
                public class SigningServer implements Serializable {
                    @SerializedName("authentications")
                    private Authentications authentications;
                    private Capacities[] capacities;

                    private Info info;

                    public Authentications getAuthentications() {
                        return authentications;
                    }

                    public Capacities[] getCapacities() {
                        return capacities;
                    }

                    public Info getInfo() {
                        return info;
                    }
                }
            }

            /**
             * Describes one signing server through string keys, some annotated and some by field
             * name. Only clientId, hostUrl and levelOfAssurance have setters.
             */
            public class Info implements Serializable {
                @SerializedName("client_id")
                private String clientId;

                @SerializedName("host_url")
                private String hostUrl;

                /**
                 * Boxed Long, so an absent id reads as null rather than 0. Unboxing it into a long
                 * without a check would throw.
                 */
                private Long id;

                @SerializedName("key_location")
                private String keyLocation;

                @SerializedName("level_of_assurance")
                private String levelOfAssurance;
                private String logo;
                private String name;
                private String provider;

                public String getClientId() {
                    return clientId;
                }

                public String getHostUrl() {
                    return hostUrl;
                }

                public Long getId() {
                    return id;
                }

                public String getKeyLocation() {
                    return keyLocation;
                }

                public String getLevelOfAssurance() {
                    return levelOfAssurance;
                }

                public String getLogo() {
                    return logo;
                }

                public String getName() {
                    return name;
                }

                public String getProvider() {
                    return provider;
                }

                public void setClientId(String clientId) {
                    this.clientId = clientId;
                }

                public void setHostUrl(String hostUrl) {
                    this.hostUrl = hostUrl;
                }

                public void setLevelOfAssurance(String levelOfAssurance) {
                    this.levelOfAssurance = levelOfAssurance;
                }
            }

            /**
             * Maps system_password and user_password to the same type. Each one holds a primary
             * object and a secondary string.
             */
            public class Authentications implements Serializable {
                @SerializedName("system_password")
                private AuthenticationForPassword systemPassword;
                @SerializedName("user_password")
                private AuthenticationForPassword userPassword;

                public AuthenticationForPassword getSystemPassword() {
                    return systemPassword;
                }

                public AuthenticationForPassword getUserPassword() {
                    return userPassword;
                }
            }

            /**
             * One capacity entry. Its flags use the all-lowercase keys iscustom and isdefault, and
             * id is a boxed Long that is null when absent.
             */
            public class Capacities implements Serializable {
                private Long id;
                /**
                 * The JSON key has no underscore or capital, so it must stay iscustom exactly; the
                 * same holds for isdefault below.
                 */
                @SerializedName("iscustom")
                private boolean isCustom;
                @SerializedName("isdefault")
                private boolean isDefault;
                @SerializedName("key_protection")
                private String keyProtection;
                private String name;

                public Long getId() {
                    return id;
                }

                public String getKeyProtection() {
                    return keyProtection;
                }

                public String getName() {
                    return name;
                }

                public boolean isCustom() {
                    return isCustom;
                }

                public boolean isDefault() {
                    return isDefault;
                }
            }

            /**
             * Fields are read from the keys primary, an object, and secondary, a string.
             */
            public class AuthenticationForPassword implements Serializable {
                private Primary primary;
                private String secondary;
            }

            /**
             * Read from app_id, authentication_mechanism and profile_name, plus id and provider by
             * field name. id is a boxed Long and reads null when absent.
             */
            public class Primary implements Serializable {
                @SerializedName("app_id")
                private String appId;
                @SerializedName("authentication_mechanism")
                private String authenticationMechanism;
                private Long id;
                @SerializedName("profile_name")
                private String profileName;
                private String provider;

                public String getAppId() {
                    return appId;
                }

                public String getAuthenticationMechanism() {
                    return authenticationMechanism;
                }

                public Long getId() {
                    return id;
                }

                public String getProfileName() {
                    return profileName;
                }

                public String getProvider() {
                    return provider;
                }
            }
        }
    }

    /**
     * Ten flags whose field names are the JSON keys. The getters use a get prefix rather than is,
     * and a missing key reads false.
     */
    public class EnterpriseSetting implements Serializable {
        private boolean advanced;

        private boolean billing;

        private boolean branding;

        private boolean emails;

        private boolean groups;

        private boolean integration;

        private boolean library;

        private boolean profile;

        private boolean templates;

        private boolean users;

        public boolean getAdvanced() {
            return advanced;
        }

        public boolean getBilling() {
            return billing;
        }

        public boolean getBranding() {
            return branding;
        }

        public boolean getEmails() {
            return emails;
        }

        public boolean getGroups() {
            return groups;
        }

        public boolean getIntegration() {
            return integration;
        }

        public boolean getLibrary() {
            return library;
        }

        public boolean getProfile() {
            return profile;
        }

        public boolean getTemplates() {
            return templates;
        }

        public boolean getUsers() {
            return users;
        }

        public void setAdvanced(boolean advanced) {
            this.advanced = advanced;
        }

        public void setBilling(boolean billing) {
            this.billing = billing;
        }

        public void setBranding(boolean branding) {
            this.branding = branding;
        }

        public void setEmails(boolean emails) {
            this.emails = emails;
        }

        public void setGroups(boolean groups) {
            this.groups = groups;
        }

        public void setIntegration(boolean integration) {
            this.integration = integration;
        }

        public void setLibrary(boolean library) {
            this.library = library;
        }

        public void setProfile(boolean profile) {
            this.profile = profile;
        }

        public void setTemplates(boolean templates) {
            this.templates = templates;
        }

        public void setUsers(boolean users) {
            this.users = users;
        }

        @Override
        public String toString() {
            // Prints all ten flags in an order different from their declaration.
            return "ClassPojo [billing = " + billing + ", users = " + users + ", templates = " + templates + ", integration = " + integration + ", advanced = " + advanced + ", branding = " + branding + ", library = " + library + ", emails = " + emails + ", groups = " + groups + ", profile = " + profile + "]";
        }
    }

    /**
     * Mixes snake_case fields, read by their own names, with camelCase fields bound through
     * annotations. It also holds the nested FormFields, SignatureFields and Share objects, each
     * null when its key is absent.
     */
    public class UserSetting implements Serializable {

        private boolean allow_delete_document;
        private boolean allow_invisible_signature;
        private boolean allow_owner_change_recipient;
        private boolean auto_finish;
        private boolean cloud_drives;
        private boolean delegate;
        private boolean emails;
        /**
         * Null when form_fields is missing, so getFormFields().isEmail() would throw a
         * NullPointerException. Check the object first.
         */
        @SerializedName("form_fields")
        private FormFields formFields;
        private boolean groups;

        /**
         * The allow_sign_documents key feeds a field named isSignDocumentsAllowed, read by
         * isSignDocumentsAllowed and written by setSignDocumentsAllowed.
         */
        @SerializedName("allow_sign_documents")
        private boolean isSignDocumentsAllowed;
        private boolean legal_notices;
        private boolean library;

        /**
         * Under level_of_assurance this is an array of strings, while Info reads a key of the same
         * name as a single string.
         */
        @SerializedName("level_of_assurance")
        private String[] listLevelOfAssurance;

        /**
         * Read from the share key. Share has no no-arg constructor, so Java code must pass both
         * flags when it builds one.
         */
        private Share share;

        @SerializedName("signature_fields")
        private SignatureFields signatureFields;

        private boolean signatures;
        private boolean sms_otp_login;
        private boolean templates;
        /**
         * The workflow_mode and workflow_type keys are strings. They are exposed as
         * getWorkflowMode and getWorkflowType while the fields keep their snake_case names to
         * match the JSON.
         */
        private String workflow_mode;
        private String workflow_type;

        public boolean getCloud_drives() {
            return cloud_drives;
        }

        public boolean getDelegate() {
            return delegate;
        }

        public boolean getEmails() {
            return emails;
        }

        public FormFields getFormFields() {
            return formFields;
        }

        public boolean getGroups() {
            return groups;
        }

        public boolean getLegal_notices() {
            return legal_notices;
        }

        public boolean getLibrary() {
            return library;
        }

        /**
         * Returns the stored array itself, not a copy.
         */
        public String[] getListLevelOfAssurance() {
            return listLevelOfAssurance;
        }

        public Share getShare() {
            return share;
        }

        public SignatureFields getSignatureFields() {
            return signatureFields;
        }

        public boolean getSignatures() {
            return signatures;
        }

        public boolean getTemplates() {
            return templates;
        }

        public String getWorkflowMode() {
            return workflow_mode;
        }

        public String getWorkflowType() {
            return workflow_type;
        }

        public boolean isAllowDeleteDocument() {
            return allow_delete_document;
        }

        public boolean isAllowInvisibleSignature() {
            return allow_invisible_signature;
        }

        public boolean isAllowOwnerChangeRecipient() {
            return allow_owner_change_recipient;
        }

        public boolean isAutoFinish() {
            return auto_finish;
        }

        public boolean isSignDocumentsAllowed() {
            return isSignDocumentsAllowed;
        }

        public boolean isSmsOtpLogin() {
            return sms_otp_login;
        }

        public void setAllowDeleteDocument(boolean allow_delete_document) {
            this.allow_delete_document = allow_delete_document;
        }

        public void setAllowInvisibleSignature(boolean allow_invisible_signature) {
            this.allow_invisible_signature = allow_invisible_signature;
        }

        public void setAllowOwnerChangeRecipient(boolean allow_owner_change_recipient) {
            this.allow_owner_change_recipient = allow_owner_change_recipient;
        }

        /**
         * The setter keeps the underscore of auto_finish, while its getter is named isAutoFinish.
         */
        public void setAuto_finish(boolean auto_finish) {
            this.auto_finish = auto_finish;
        }

        public void setCloud_drives(boolean cloud_drives) {
            this.cloud_drives = cloud_drives;
        }

        public void setDelegate(boolean delegate) {
            this.delegate = delegate;
        }

        public void setEmails(boolean emails) {
            this.emails = emails;
        }

        public void setFormFields(FormFields formFields) {
            this.formFields = formFields;
        }

        public void setGroups(boolean groups) {
            this.groups = groups;
        }

        public void setLegal_notices(boolean legal_notices) {
            this.legal_notices = legal_notices;
        }

        public void setLibrary(boolean library) {
            this.library = library;
        }

        public void setShare(Share share) {
            this.share = share;
        }

        public void setSignDocumentsAllowed(boolean isSignDocumentsAllowed) {
            this.isSignDocumentsAllowed = isSignDocumentsAllowed;
        }

        public void setSignatureFields(SignatureFields signatureFields) {
            this.signatureFields = signatureFields;
        }

        public void setSignatures(boolean signatures) {
            this.signatures = signatures;
        }

        public void setSmsOtpLogin(boolean sms_otp_login) {
            this.sms_otp_login = sms_otp_login;
        }

        public void setTemplates(boolean templates) {
            this.templates = templates;
        }

        public void setWorkflowMode(String workflow_mode) {
            this.workflow_mode = workflow_mode;
        }

        public void setWorkflowType(String workflow_type) {
            this.workflow_type = workflow_type;
        }

        @Override
        public String toString() {
            // Prints only eight of the boolean flags. The nested objects, the strings and the
            // remaining flags are left out.
            return "ClassPojo [templates = " + templates + ", library = " + library + ", signatures = " + signatures + ", emails = " + emails + ", cloud_drives = " + cloud_drives + ", legal_notices = " + legal_notices + ", groups = " + groups + ", delegate = " + delegate + "]";
        }
    }

    /**
     * Two sharing flags, enabled and enterprise_only. The class is static, so it can be created
     * without a response instance.
     */
    public static class Share implements Serializable {
        private boolean enabled;
        private boolean enterprise_only;

        /**
         * Sets both flags at once; new Share(true, false) turns on enabled and leaves
         * enterprise_only off. With no no-arg constructor, Java callers must always supply both
         * values, then adjust either one through its setter.
         */
        public Share(boolean enabledShare, boolean enterpriseOnly) {
            this.enabled = enabledShare;
            this.enterprise_only = enterpriseOnly;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isEnterpriseOnly() {
            return enterprise_only;
        }

        public void setEnabled(boolean enabledShare) {
            this.enabled = enabledShare;
        }

        public void setEnterpriseOnly(boolean enterpriseOnly) {
            this.enterprise_only = enterpriseOnly;
        }
    }
}
