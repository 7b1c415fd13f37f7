package com.calrenor.activities;

import com.calrenor.sdk.apis.authentication.responses.AuthenticationResponse;

/**
 * What a screen hosting the navigation drawer does for it.
 */
public interface MenuActions {
    void onAuthFailure(AuthenticationResponse response);

    void openFirst();

    void openSecond();

    void openThird();

    CharSequence formatUnreadCount(String count);
}
