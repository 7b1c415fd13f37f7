package com.calrenor.sdk.apis.v3.documents.responses;

import com.calrenor.sdk.apis.Response;

/**
 * Result of DocumentImage: only the status, or the error body's Message. The image itself is
 * written to the viewer's page cache.
 */
public class DocumentImageResponse extends Response {
}
