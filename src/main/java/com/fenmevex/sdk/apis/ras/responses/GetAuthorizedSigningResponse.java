/*
 * Read-only result of an authorized-signing call: hash algorithm, request string and transaction
 * id. With no setters, the values have to come from a parser that writes fields directly, such as
 * Gson.
 */
package com.fenmevex.sdk.apis.ras.responses;

import com.calrenor.sdk.apis.Response;

import java.io.Serializable;

public class GetAuthorizedSigningResponse extends Response implements Serializable {
    private String hash_algorithm;
    private String request;
    private String transaction_id;

    public String getHashAlgorithm() {
        return hash_algorithm;
    }

    public String getRequest() {
        return request;
    }

    public String getTransactionID() {
        return transaction_id;
    }
}
