/*
 * Lists library documents one page at a time through an authenticated GET. Page size and page
 * number go in the URL path, while enterprise scope and optional search text go in headers.
 * parseResponse reads the body as a JSON array of documents and takes the total count from the
 * x-total-records response header. A body that is not an array is read as a single response object
 * instead. setSearchQuery must be called before send for the search to apply, and send returns
 * null if any exception escapes, including a body that fits neither shape.
 */
package com.calrenor.sdk.apis.v3.documents;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.calrenor.account.AppPreferences;
import com.calrenor.account.HttpClient;
import com.calrenor.sdk.apis.Request;
import com.calrenor.sdk.apis.Response;
import com.calrenor.sdk.apis.v3.documents.responses.DocumentsFromLibraryResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class DocumentsFromLibrary extends Request
{
	private String recordsPerPage;
	private String pageNumber;
	private String isEnterprise;
	private String searchQuery;

	/**
	 * The constructor takes page number before page size, while the URL puts page size first.
	 */
	public DocumentsFromLibrary(String pageNumber, String recordsPerPage, String isEnterprise)
	{
		this.pageNumber = pageNumber;
		this.recordsPerPage = recordsPerPage;
		this.isEnterprise = isEnterprise;
	}

	@Override
	public Response parseResponse(Response response)
	{
		DocumentsFromLibraryResponse dres = new DocumentsFromLibraryResponse();
		Type libDocumentListType = new TypeToken<ArrayList<DocumentsFromLibraryResponse.LibraryDocuments>>()
		{
		}.getType();
		try
		{
			if (response.getJsonResponse() != null &&
					!response.getJsonResponse().isEmpty())
			{
				ArrayList<DocumentsFromLibraryResponse.LibraryDocuments> libDocumentList = new Gson().fromJson(response.getJsonResponse(), libDocumentListType);
				dres.setDocumentsList(libDocumentList);
				// The total comes from a response header, not the body, and is only set when the
				// body is non-empty.
				dres.setTotalRecords(response.getResponseHeaders().get("x-total-records"));
			}
		}
		catch (JsonSyntaxException jse)
		{
			// Not a list: the body is parsed as a single response object instead
			dres = new Gson().fromJson(response.getJsonResponse(), DocumentsFromLibraryResponse.class);
		}
		// The status goes on whichever object the try or the catch produced.
		dres.setStatusCode(response.getStatusCode());
		dres.setStatusMessage(response.getStatusMessage());
		return dres;
	}


	@Override
	public Response send()
	{
		DocumentsFromLibraryResponse out = null;
		try
		{
			String url = AppPreferences.getString("url", "") +
					"/v4/settings/library" +
					"/" +
					recordsPerPage +
					"/" +
					pageNumber;


			HashMap<String, String> headers = new HashMap<>();
			headers.put("Authorization", "Bearer " + AppPreferences.getSecureString("access_token", ""));
			headers.put("Content-Type", "application/json");
			headers.put("Accept", "application/json");
			headers.put("x-enterprise", isEnterprise);
			// A null or empty query sends no x-search-text header at all.
			if (searchQuery != null && !searchQuery.isEmpty())
			{
				// Base64.NO_WRAP keeps the value on one line; e.g. "ab" is sent as "YWI=".
				headers.put("x-search-text", Base64.encodeToString(searchQuery.getBytes(), Base64.NO_WRAP).trim());
			}

			HttpClient.getInstance().setHeaders(headers);
			out = (DocumentsFromLibraryResponse) parseResponse(HttpClient.getInstance().get(url));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return out;
	}

	public void setSearchQuery(String searchQuery)
	{
		this.searchQuery = searchQuery;
	}

}
