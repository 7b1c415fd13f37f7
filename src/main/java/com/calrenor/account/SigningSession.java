package com.calrenor.account;

import java.util.List;

/**
 * State of the current remote (CSC) signing, shared by the signing screens, requests and tasks.
 */
public class SigningSession {
    public static String baseUrl, oauthUrl, signingServerUrl, redirectUri, clientId, accountToken;
    /**
     * accessToken is the bare token; authorizationHeader is "<type> <token>".
     */
    public static String accessToken, authorizationHeader;
    public static String credentialId, documentHash, defaultHash, signingToken, hashingAlgorithm, signAlgorithm, sad;
    public static String[] certificates;
    public static List<String> credentialIds;
    public static int requestTimeout;
    public static boolean authenticationRequired, authorizationRequired, serverCheckDone, revokeSupported,
            revokeWithAuth, isCalreNorCsc, isScal2, useAccountToken;
}
