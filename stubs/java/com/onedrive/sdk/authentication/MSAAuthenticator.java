// Stand-in for the OneDrive SDK's Microsoft-account authenticator (not served by any registry): the app
// names its client id and scopes in it; no network.
package com.onedrive.sdk.authentication;

public abstract class MSAAuthenticator {
    public abstract String getClientId();

    public abstract String[] getScopes();
}
