/*
 * Holds delegation settings from a response: an enabled flag and a Delegation with from, to,
 * user_email and user_name strings. Each value is read only through plain getters, and
 * Delegation's fields are also public.
 */
package com.calrenor.sdk.apis.v3.settings.responses;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;

public class DelegateSettingsResponse extends Response implements Serializable {

  private Delegation delegate;
  private boolean enabled;

  /**
   * @see Delegation
   */
  public Delegation getDelegate() {
    return delegate;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public class Delegation {
    public String from;
    public String to;
    /**
     * These fields carry no SerializedName, so any JSON mapping has to use the field names exactly
     * as written.
     */
    public String user_email;
    public String user_name;

    public String getFrom() {
      return from;
    }

    public String getTo() {
      return to;
    }

    public String getUserEmail() {
      return user_email;
    }

    public String getUserName() {
      return user_name;
    }
  }
}
