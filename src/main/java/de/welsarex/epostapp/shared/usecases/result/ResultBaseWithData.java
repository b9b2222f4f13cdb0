/*
 * Adds the server response to a use case's success flag.
 */
package de.welsarex.epostapp.shared.usecases.result;

import de.welsarex.epostapp.rest.common.RestResponse;

public class ResultBaseWithData extends BaseResult {
    public RestResponse response;
}
