/*
 * Calls the CSC "signatures/signHash" endpoint under SigningSession.baseUrl to have a credential
 * sign a hash value, authorized by the SAD and the session's authorization header. The constructor
 * stores the credential, SAD, hash list and algorithm choices through the setters. send builds the
 * JSON body, putting the optional algorithm fields only when non-empty, and passes the reply to
 * parseResponse. parseResponse returns a SignatureSignHashResponse with the HTTP status and a
 * filled error description. Any exception is printed and makes send return null.
 */
package com.calrenor.sdk.apis.csc;

import com.google.gson.Gson;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.account.SigningSession;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.csc.responses.SignatureSignHashResponse;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Signature SignHash API call
 */
public class SignatureSignHashRequest extends Request {

    private String credentialId;

    private String SAD;

    private String hashAlgo;

    private String signAlgo;

    private String signAlgoParams;

    /**
     * Only the first element is read by send. An empty or null list makes send throw and return
     * null, and any further entries are ignored.
     */
    private List<String> hash;

    /**
     * The argument order differs from the setter order: the hash list comes third, before the
     * three algorithm strings.
     */
    public SignatureSignHashRequest(String credentialID, String SAD, List<String> hash, String hashAlgo, String signAlgo, String signAlgoParams) {
        setCredentialId(credentialID);
        setSAD(SAD);
        setHash(hash);
        setHashAlgo(hashAlgo);
        setSignAlgo(signAlgo);
        setSignAlgoParams(signAlgoParams);
    }

    @Override
    public Response send() {
        SignatureSignHashResponse result = null;
        try {
            String url = SigningSession.baseUrl + "signatures/signHash";
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Authorization", SigningSession.authorizationHeader);
            HttpClient.getInstance().setHeaders(headers);

            JSONObject data = new JSONObject();
            data.put("credentialID", credentialId);
            data.put("SAD", SAD);

            // only the first hash is sent
            JSONArray array = new JSONArray();
            // On an empty list, get(0) throws IndexOutOfBoundsException, which reaches the catch,
            // so no request is posted.
            array.put(hash.get(0));

            data.put("hash", array);
            // hashAlgo and signAlgoParams are left out when they are null or empty, while signAlgo
            // is always put.
            if (hashAlgo != null && !hashAlgo.isEmpty())
                data.put("hashAlgo", hashAlgo);
            data.put("signAlgo", signAlgo);
            if (signAlgoParams != null && !signAlgoParams.isEmpty())
                data.put("signAlgoParams", signAlgoParams);
            // The request language falls back to "en-US" when no preference is stored.
            data.put("lang", AppPreferences.getString("language", "en-US"));

            Response response = HttpClient.getInstance().post(url, data.toString());
            result = (SignatureSignHashResponse) parseResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Response parseResponse(Response response) {
        // The blank response is kept when the body is null or empty, so the status can still be
        // attached.
        SignatureSignHashResponse r = new SignatureSignHashResponse();
        if (response.getJsonResponse() != null && !response.getJsonResponse().isEmpty()) {
            r = new Gson().fromJson(response.getJsonResponse(), SignatureSignHashResponse.class);
        }
        r.setStatusCode(response.getStatusCode());
        r.setStatusMessage(response.getStatusMessage());
        // Example: with a body that has no error description and status message "Bad Request",
        // errorDescription becomes "Bad Request".
        if ((r.getErrorDescription() == null || r.getErrorDescription().isEmpty()) && r.getStatusMessage() != null && !r.getStatusMessage().isEmpty())
            r.setErrorDescription(r.getStatusMessage());
        return r;
    }

    public String getCredentialId() {
        return credentialId;
    }

    public List<String> getHash() {
        return hash;
    }

    public String getHashAlgo() {
        return hashAlgo;
    }

    public String getSAD() {
        return SAD;
    }

    public String getSignAlgo() {
        return signAlgo;
    }

    public String getSignAlgoParams() {
        return signAlgoParams;
    }

    public void setCredentialId(String credentialId) {
        this.credentialId = credentialId;
    }

    public void setHash(List<String> hash) {
        this.hash = hash;
    }

    public void setHashAlgo(String hashAlgo) {
        this.hashAlgo = hashAlgo;
    }

    public void setSAD(String SAD) {
        this.SAD = SAD;
    }

    public void setSignAlgo(String signAlgo) {
        this.signAlgo = signAlgo;
    }

    public void setSignAlgoParams(String signAlgoParams) {
        this.signAlgoParams = signAlgoParams;
    }
}
