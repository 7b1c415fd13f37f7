/*
 * Models the signature settings response as a tree of nested classes whose fields are filled from
 * JSON keys, using Gson's SerializedName wherever a key differs from the field name. The top level
 * holds an Appearance (design choices, hand signature and initials methods, level of assurance)
 * and a Signature (contact information, metadata flags, signing location and reason, signing
 * servers, witness capacity). Each signing server links Authentications, Capacities and Info, and
 * each authentication entry pairs a Primary profile with a secondary string. Most members are
 * getters, and a few setters let callers replace parsed values in place.
 */
package com.calrenor.sdk.apis.v3.settings.responses;

import com.google.gson.annotations.SerializedName;
import com.calrenor.sdk.apis.Response;

import java.io.Serializable;
import java.util.ArrayList;

public class SignatureSettingsResponse extends Response implements Serializable {

  /**
   * No SerializedName is set here, so Gson fills this field from the key named appearance,
   * matching the field name.
   */
  private Appearance appearance;
  private Signature signature;

  public Appearance getAppearance() {
    return appearance;
  }

  /**
   * @see SignatureSettingsResponse.Signature
   */
  public Signature getSignature() {
    return signature;
  }

  /**
   * Replaces the whole Signature reference rather than merging into it, so any nested part the
   * caller leaves null stays null.
   */
  public void setSignature(Signature signature) {
    this.signature = signature;
  }

  /**
   * Groups three entries read from the keys no_password, system_password and user_password. All
   * three share the AuthenticationForPassword shape, so code reading one entry reads the others
   * the same way.
   */
  public class Authentications implements Serializable {
    @SerializedName("no_password")
    private AuthenticationForPassword noPassword;
    @SerializedName("system_password")
    private AuthenticationForPassword systemPassword;
    @SerializedName("user_password")
    private AuthenticationForPassword userPassword;

    /**
     * @see AuthenticationForPassword
     */
    public AuthenticationForPassword getNoPassword() {
      return noPassword;
    }

    /**
     * @see AuthenticationForPassword
     */
    public AuthenticationForPassword getSystemPassword() {
      return systemPassword;
    }

    /**
     * @see AuthenticationForPassword
     */
    public AuthenticationForPassword getUserPassword() {
      return userPassword;
    }
  }

  /**
   * list, selection and value are read by their own field names. list is kept as a raw array and
   * is returned by reference, not copied.
   */
  public class SigningReason implements Serializable {
    private String[] list;
    private String selection;
    private String value;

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
     * Overwrites only value; list and selection keep what was parsed.
     */
    public void setValue(String value) {
      this.value = value;
    }
  }

  /**
   * Three flags read by field name. Each is a primitive boolean, so it reads false when its key is
   * absent, since Java's default for the field is false.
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
   * Maps the snake_case keys to camelCase fields through SerializedName. id is a boxed Long, so it
   * is null rather than 0 when the key is missing.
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
    @SerializedName("tenant_id")
    private String tenantId;

    /**
     *
     * @return app_id
     */
    public String getAppId() {
      return appId;
    }

    /**
     *
     * @return authentication_mechanism
     */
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

    public String getTenantId() {
      return tenantId;
    }
  }

  /**
   * primary is a nested Primary object, while secondary is a plain string with no further
   * structure.
   */
  public class AuthenticationForPassword implements Serializable {

    private Primary primary;
    private String secondary;

    /**
     * @see Primary
     */
    public Primary getPrimary() {
      return primary;
    }

    public String getSecondary() {
      return secondary;
    }
  }

  /**
   * The JSON keys iscustom and isdefault are all lower case and map onto the isCustom and
   * isDefault flags. Both stay false when their keys are missing.
   */
  public class Capacities implements Serializable {
    private Long id;
    @SerializedName("iscustom")
    private boolean isCustom;
    @SerializedName("isdefault")
    private boolean isDefault;
    @SerializedName("key_protection")
    private String keyProtection;
    /**
     * This string is separate from the level_of_assurance values held in Info and Appearance, and
     * nothing links the three.
     */
    @SerializedName("level_of_assurance")
    private String levelOfAssurance;

    private String name;

    public Long getId() {
      return id;
    }

    public String getKeyProtection() {
      return keyProtection;
    }

    public String getLevelOfAssurance() {
      return levelOfAssurance;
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
   * Describes one signing server. Only clientId, hostUrl and levelOfAssurance have setters, so
   * those three can be changed after parsing while the other fields keep their parsed values.
   */
  public class Info implements Serializable {

    @SerializedName("client_id")
    private String clientId;
    @SerializedName("host_url")
    private String hostUrl;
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
   * Pairs the signing_server array with an enabled flag. Before any value is read, the field
   * initializers give null and false.
   */
  public class Server implements Serializable {

    @SerializedName("signing_server")
    private SigningServer[] signingServer = null;

    @SerializedName("enabled")
    private boolean enabled = false;

    /**
     * @see SigningServer
     */
    public SigningServer[] getSigningServer() {
      return signingServer;
    }

    public boolean isEnabled() {
      return enabled;
    }

    /**
     * Ties together one server's Authentications, its array of Capacities and its Info.
     * Signature.signingServers holds an array of these typed as Server.SigningServer.
     */
    public class SigningServer implements Serializable {

      @SerializedName("authentications")
      private Authentications authentications;
      /**
       * Read by field name; the array is returned by reference, so changes to its elements are
       * visible through the parent object.
       */
      private Capacities[] capacities;
      private Info info;

      /**
       * @see Authentications
       */
      public Authentications getAuthentications() {
        return authentications;
      }

      /**
       * @see Capacities
       */
      public Capacities[] getCapacities() {
        return capacities;
      }

      /**
       * @see Info
       */
      public Info getInfo() {
        return info;
      }
    }
  }

  /**
   * allowed_design is an ArrayList and default_design is a single AllowedDesign of the same shape.
   * Nothing here checks that the default appears in the allowed list.
   */
  public class AppearanceDesign implements Serializable {

    private ArrayList<AllowedDesign> allowed_design;
    private AllowedDesign default_design;

    /**
     * @see AllowedDesign
     */
    public ArrayList<AllowedDesign> getAllowedDesign() {
      return allowed_design;
    }

    /**
     * @see AllowedDesign
     */
    public AllowedDesign getDefaultDesign() {
      return default_design;
    }

    /**
     * Stores the given list reference as is, so later changes the caller makes to that list show
     * through getAllowedDesign.
     */
    public void setAllowed_design(ArrayList<AllowedDesign> allowed_design) {
      this.allowed_design = allowed_design;
    }

    public void setDefault_design(AllowedDesign default_design) {
      this.default_design = default_design;
    }

    /**
     * Read by field name. design_preview and design_preview_url are separate strings: the first is
     * exposed as getDesign_preview, the second as getDesignPreviewUrl.
     */
    public class AllowedDesign implements Serializable {

      private String design_name;
      private String design_preview;
      private String design_preview_url;

      public String getDesignName() {
        return design_name;
      }

      public String getDesignPreviewUrl() {
        return design_preview_url;
      }

      public String getDesign_preview() {
        return design_preview;
      }
    }
  }

  /**
   * Mapped from the appearance key. Gathers the design choices, hand signature settings, initials
   * settings and a level_of_assurance string.
   */
  public class Appearance implements Serializable {

    @SerializedName("appearance_design")
    private AppearanceDesign appearanceDesign;
    @SerializedName("hand_signature")
    private HandSignature handSignature;
    @SerializedName("initials")
    private Initials initials;
    @SerializedName("level_of_assurance")
    private String levelOfAssurance;

    /**
     * @see AppearanceDesign
     */
    public AppearanceDesign getAppearanceDesign() {
      return appearanceDesign;
    }

    public HandSignature getHandSignature() {
      return handSignature;
    }

    public Initials getInitials() {
      return initials;
    }

    public String getLevelOfAssurance() {
      return levelOfAssurance;
    }

    /**
     * Has the same seven fields as HandSignature.Mobile and HandSignature.WebBrowser but is a
     * separate class, so a change to one shape does not carry over to the others.
     */
    public class Initials implements Serializable {

      private String[] allowed_method;
      private String default_method;
      private String text_image;
      private String text_image_url;
      private String text_value;
      private String upload_image;
      private String upload_image_url;

      public String[] getAllowedMethods() {
        return allowed_method;
      }

      public String getDefaultMethod() {
        return default_method;
      }

      public String getTextImage() {
        return text_image;
      }

      public String getTextImageUrl() {
        return text_image_url;
      }

      public String getTextValue() {
        return text_value;
      }

      public String getUploadImage() {
        return upload_image;
      }

      /**
       * Both getUploadImageUrl and getUpload_image_url return the same upload_image_url field.
       */
      public String getUploadImageUrl() {
        return upload_image_url;
      }

      public String getUpload_image_url() {
        return upload_image_url;
      }

      public void setAllowed_method(String[] allowed_method) {
        this.allowed_method = allowed_method;
      }

      public void setDefault_method(String default_method) {
        this.default_method = default_method;
      }

      public void setText_image(String text_image) {
        this.text_image = text_image;
      }

      public void setText_value(String text_value) {
        this.text_value = text_value;
      }

      public void setUpload_image(String upload_image) {
        this.upload_image = upload_image;
      }

      /**
       * Of the three method shapes, only Initials has a setter for upload_image_url; none of them
       * has a setter for text_image_url.
       */
      public void setUpload_image_url(String upload_image_url) {
        this.upload_image_url = upload_image_url;
      }
    }

    /**
     * mobile is returned by getMobileApp and web_browser by getWebBrowser. Both fields are read
     * from keys that match their names.
     */
    public class HandSignature implements Serializable {

      private Mobile mobile;
      private WebBrowser web_browser;

      public Mobile getMobileApp() {
        return mobile;
      }

      public WebBrowser getWebBrowser() {
        return web_browser;
      }

      /**
       * Same fields and setters as WebBrowser, read from the mobile key.
       */
      public class Mobile implements Serializable {

        private String[] allowed_method;
        private String default_method;
        private String text_image;
        private String text_image_url;
        private String text_value;
        private String upload_image;
        private String upload_image_url;

        public String[] getAllowedMethods() {
          return allowed_method;
        }

        public String getDefaultMethod() {
          return default_method;
        }

        public String getTextImage() {
          return text_image;
        }

        public String getTextImageUrl() {
          return text_image_url;
        }

        public String getTextValue() {
          return text_value;
        }

        public String getUploadImage() {
          return upload_image;
        }

        public String getUploadImageUrl() {
          return upload_image_url;
        }

        public void setAllowed_method(String[] allowed_method) {
          this.allowed_method = allowed_method;
        }

        public void setDefault_method(String default_method) {
          this.default_method = default_method;
        }

        public void setText_image(String text_image) {
          this.text_image = text_image;
        }

        public void setText_value(String text_value) {
          this.text_value = text_value;
        }

        public void setUpload_image(String upload_image) {
          this.upload_image = upload_image;
        }
      }

      /**
       * Same fields and setters as Mobile, read from the web_browser key.
       */
      public class WebBrowser implements Serializable {

        private String[] allowed_method;
        private String default_method;
        private String text_image;
        private String text_image_url;
        private String text_value;
        private String upload_image;
        private String upload_image_url;

        public String[] getAllowedMethods() {
          return allowed_method;
        }

        public String getDefaultMethod() {
          return default_method;
        }

        public String getTextImage() {
          return text_image;
        }

        public String getTextImageUrl() {
          return text_image_url;
        }

        public String getTextValue() {
          return text_value;
        }

        public String getUploadImage() {
          return upload_image;
        }

        public String getUploadImageUrl() {
          return upload_image_url;
        }

        public void setAllowed_method(String[] allowed_method) {
          this.allowed_method = allowed_method;
        }

        public void setDefault_method(String default_method) {
          this.default_method = default_method;
        }

        public void setText_image(String text_image) {
          this.text_image = text_image;
        }

        public void setText_value(String text_value) {
          this.text_value = text_value;
        }

        public void setUpload_image(String upload_image) {
          this.upload_image = upload_image;
        }
      }
    }
  }

  /**
   * The allowed capacities are an array and the default is a single string; neither setter checks
   * that the default is one of the allowed values.
   */
  public class WitnessSigningCapacity implements Serializable {

    private String[] allowed_capacity;
    private String default_capacity;

    public String[] getAllowedCapacity() {
      return allowed_capacity;
    }

    public String getDefaultCapacity() {
      return default_capacity;
    }

    /**
     * Stores the array reference as given, without copying it.
     */
    public void setAllowedCapacity(String[] allowed_capacity) {
      this.allowed_capacity = allowed_capacity;
    }

    public void setDefaultCapacity(String default_capacity) {
      this.default_capacity = default_capacity;
    }
  }

  /**
   * Collects the signing settings. signingServers is read straight from signing_servers as an
   * array of Server.SigningServer, without a Server wrapper, so no enabled flag comes with it on
   * this path.
   */
  public class Signature implements Serializable {

    @SerializedName("contact_information")
    private String contactInformation;
    @SerializedName("metadata")
    private Metadata metadata;
    @SerializedName("signing_location")
    private String signingLocation;
    @SerializedName("signing_reason")
    private SigningReason signingReason;
    @SerializedName("signing_servers")
    private Server.SigningServer[] signingServers;
    @SerializedName("witness_signing_capacity")
    private WitnessSigningCapacity witnessSigningCapacity;

    public String getContactInformation() {
      return contactInformation;
    }

    /**
     * @see Metadata
     */
    public Metadata getMetadata() {
      return metadata;
    }

    public String getSigningLocation() {
      return signingLocation;
    }

    /**
     * @see SigningReason
     */
    public SigningReason getSigningReason() {
      return signingReason;
    }

    /**
     * @see Server.SigningServer
     */
    public Server.SigningServer[] getSigningServers() {
      return signingServers;
    }

    /**
     * @see WitnessSigningCapacity
     */
    public WitnessSigningCapacity getWitnessSigningCapacity() {
      return witnessSigningCapacity;
    }

  }

  /**
   * Wraps one Server, which carries the signing_server array and its enabled flag.
   */
  public class WebBrowserSignature implements Serializable {

    private Server server;

    public Server getServer() {
      return server;
    }
  }
}
