package com.calrenor.sdk.apis.v3.account.responses;

import com.calrenor.sdk.apis.Response;

/**
 * Reply of PUT /v4/account/password_policy: the account's password rules, with the keys of
 * SystemSettingsResponse's password_policy.
 */
public class GetAccountPasswordPolicyResponse extends Response {
    private int minimum_length;
    private boolean include_numbers;
    private boolean include_special_characters;
    private boolean include_uppercase;

    public int getMinimumLength() {
        return minimum_length;
    }

    public boolean isIncludeNumbers() {
        return include_numbers;
    }

    public boolean isIncludeSpecialCharacters() {
        return include_special_characters;
    }

    public boolean isIncludeUppercase() {
        return include_uppercase;
    }
}
