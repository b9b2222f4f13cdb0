/*
 * Passes a query string straight to the Safe rest client's document listing and returns its raw
 * response unchanged.
 */
package de.welsarex.epostapp.safe.fileops;

import de.welsarex.epostapp.rest.common.RestResponse;
import de.welsarex.epostapp.rest.safe.SafeRestClient;

public class SafeRequestBase {
   SafeRestClient client;

   public RestResponse query(String query) {
      return client.listDocuments(query);
   }
}
