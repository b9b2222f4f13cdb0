/*
 * Sends a rename request for a document URI and name to the Safe rest client and, only once the
 * server reports success, applies the same rename to the local document store. The outcome is
 * wrapped in a DeleteResult. Server failures become a DeleteFailure chosen from the response's
 * error code, while a local store failure after server success gives a failed result carrying that
 * exception's message.
 */
package de.welsarex.epostapp.safe.fileops;

import de.welsarex.epostapp.rest.common.ErrorCodes;
import de.welsarex.epostapp.rest.common.RestResponse;
import de.welsarex.epostapp.rest.safe.SafeRestClient;
import de.welsarex.epostapp.shared.usecases.result.BaseResult;
import de.welsarex.epostapp.storage.document.DocumentStore;

import java.io.IOException;

public class FileDeleter {
	SafeRestClient client;
	DocumentStore storageDao;

	public DeleteResult delete(String uri, String name) {
		return performDelete(uri, name);
	}

	private DeleteResult performDelete(String uri, String name) {
		RestResponse deleteResponse = client.renameDocument(uri, name);

		if (deleteResponse.success) {
			try {
				storageDao.rename(uri, name);
				return new DeleteResult();
			} catch (RuntimeException e) {
				return new DeleteResult(deleteResponse, e.getMessage());
			}
		} else {
			return new DeleteResult(deleteResponse, "unknown_error");
		}
	}

	public static class DeleteResult extends BaseResult {
		public RestResponse response;
		public DeleteFailure failure;
		public String message;

		public DeleteResult() {
			success = true;
		}

		/**
		 * Example: with no error object the failure is UNKNOWN and the message is kept; a code of
		 * zero or below is also UNKNOWN; a positive code is mapped via ErrorCodes.fromCode, and
		 * only UNAUTHORIZED, NOT_FOUND and BAD_REQUEST get a failure of their own. The message is
		 * stored only in the no-error case.
		 */
		public DeleteResult(RestResponse response, String message) {
			success = false;

			if (response.error == null) {
				failure = DeleteFailure.UNKNOWN;
				this.message = message;
			} else {
				this.response = response;

				if (response.error.code > 0) {
					switch (ErrorCodes.fromCode(response.error.code)) {
					case UNAUTHORIZED:
						failure = DeleteFailure.UNAUTHORIZED;
						break;
					case NOT_FOUND:
						failure = DeleteFailure.NOT_FOUND;
						break;
					case BAD_REQUEST:
						failure = DeleteFailure.BAD_REQUEST;
						break;
					default:
						failure = DeleteFailure.UNKNOWN;
						break;
					}
				} else {
					failure = DeleteFailure.UNKNOWN;
				}
			}
		}

		public static enum DeleteFailure {
			UNKNOWN, UNAUTHORIZED, NOT_FOUND, BAD_REQUEST
		}
	}
}
