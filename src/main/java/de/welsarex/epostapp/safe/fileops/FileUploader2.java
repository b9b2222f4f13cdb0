/*
 * Uploads a file through the Safe rest client and returns the raw response with its success flag.
 * On success, location is taken from the response body's Location header: its first value, or ""
 * when the body, header or list is missing or empty. On failure, location is never set and stays
 * null.
 */
package de.welsarex.epostapp.safe.fileops;

import de.welsarex.epostapp.api.ServiceResult;
import de.welsarex.epostapp.rest.common.RestResponse;
import de.welsarex.epostapp.rest.safe.SafeRestClient;
import de.welsarex.epostapp.shared.usecases.result.ResultBaseWithData;

import java.io.File;
import java.util.List;

public class FileUploader2 {
	SafeRestClient client;

	public UploadResult upload(File file) {
		RestResponse uploadResponse = client.upload(file);
		UploadResult result = new UploadResult();
		
		result.response = uploadResponse;
		result.success = uploadResponse.success;		
		
		if (uploadResponse.success) {
			List<String> locationHeader = uploadResponse.httpResponse == null || uploadResponse.httpResponse.body == null
					? null : ((ServiceResult<?>) uploadResponse.httpResponse.body).headers().get("Location");
			result.location = locationHeader == null || locationHeader.isEmpty() ? "" : locationHeader.get(0);
		}
		
		return result;
	}
	
	public static class UploadResult extends ResultBaseWithData {
		public String location;
	}
}
