package de.welsarex.epostapp.api.safe;

/**
 * Answer to registering an uploaded blob as a document (POST /folders/{id}/documents); callers
 * only check that the call succeeded.
 */
public class MetaDataResponse {
}
