/*
 * Asks the server to create a document entry from metadata alone and turns the response into a
 * CreateResult. On success, the new entry's URI is read from the first Location header, and the
 * last path segment of that URI is handed to the upload cache before the result is returned. On
 * failure, the response error is sorted into an UploadError, and the checks stop at the first that
 * matches.
 */
package de.welsarex.epostapp.safe.fileops;

import de.welsarex.epostapp.api.ServiceResult;
import de.welsarex.epostapp.rest.common.RestResponse;
import de.welsarex.epostapp.rest.safe.SafeRestClient;
import de.welsarex.epostapp.rest.safe.doctype.DocTypeHintType;
import de.welsarex.epostapp.safe.fileops.DocumentUploader.UploadError;
import de.welsarex.epostapp.safe.views.SafePaymentType;
import de.welsarex.epostapp.shared.usecases.result.ResultBaseWithData;
import de.welsarex.tools.StringUtils;

import java.util.ArrayList;

public class FolderCreator {
	SafeRestClient client;
	UploadCache cache;

	public CreateResult createDocument(String name, String parentUid,
			String mimeType, Long size, SafePaymentType paymentType) {
		
		// A null payment type sends no document type hint.
		DocTypeHintType docTypeHint = paymentType == null ? null : paymentType.toApiType();
		RestResponse response = client.uploadMetaData(mimeType, name, parentUid, size, docTypeHint);

		return handleCreateResponse(response);
	}
	
	private CreateResult handleCreateResponse(RestResponse response) {
		
		if (response.success) {
			if (response.httpResponse == null || response.httpResponse.body == null) {
				return errorResult(response, UploadError.GENERIC);
			}
			
			// Takes the first Location header value; a missing or empty list counts as a missing
			// location.
			ArrayList<String> locations = (ArrayList<String>) ((ServiceResult) response.httpResponse.body).headers().get("Location");
			if (locations == null || locations.isEmpty()) {
				return errorResult(response, UploadError.URIDOESNOTEXISTS);
			}
			String uri = locations.get(0);
			
			// A null or empty first header value is treated the same as no header.
			if (!StringUtils.isNotEmpty(uri)) {
				return errorResult(response, UploadError.URIDOESNOTEXISTS);
			}
			
			cacheFileName(uri);
			
			return successResult(response, uri);
		}

		// A failed response without an error object is GENERIC; after that, invalid grant is
		// tested before conflict, not found, too large and offline, so an error matching several
		// of these gets the earliest.
		if (response.error == null) {
			return errorResult(response, UploadError.GENERIC);
		}
						
		if (response.error.isInvalidGrant()) {
			return errorResult(response, UploadError.INVALIDGRANT);
		}
						
		if (response.error.isConflict()) {
			return errorResult(response, UploadError.CONFLICT);
		}
						
		if (response.error.isNotFound()) {
			return errorResult(response, UploadError.URIDOESNOTEXISTS);
		}
						
		if (response.error.isTooLarge()) {
			return errorResult(response, UploadError.TOO_BIG);
		}
						
		if (response.error.isOffline()) {
			return errorResult(response, UploadError.OFFLINE);
		}
						
		return errorResult(response, UploadError.GENERIC);
	}

	/**
	 * Example: "/docs/abc123" refreshes the cache with "abc123"; a URI without a slash, or one
	 * ending in a slash, gives "" and leaves the cache untouched.
	 */
	private void cacheFileName(String uri) {
		if (StringUtils.isNotEmpty(extractFileName(uri)))
			cache.refresh(extractFileName(uri));
	}

	private String extractFileName(String uri) {
		if (!uri.contains("/")) {
			return "";
		}

		return uri.substring(uri.lastIndexOf("/") + 1, uri.length());
	}
	
	private CreateResult successResult(RestResponse response, String uri) {
		CreateResult result = new CreateResult();
		
		result.success = true;
		result.response = response;
		result.uri = uri;
		
		return result;
	}
	
	/**
	 * Every error result has uri set to "", never null, so callers can read uri without a null
	 * check.
	 */
	private CreateResult errorResult(RestResponse response, UploadError error) {
		CreateResult result = new CreateResult();
		
		result.response = response;
		result.success = false;
		result.uri = "";
		result.error = error;
		
		return result;
	}
	
	public static class CreateResult extends ResultBaseWithData {
		public String uri;
		public UploadError error;
	}
}
