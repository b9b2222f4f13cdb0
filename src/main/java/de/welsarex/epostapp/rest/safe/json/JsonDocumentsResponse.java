/*
 * A JsonDocument list that can be passed wherever JsonBase is expected.
 */
package de.welsarex.epostapp.rest.safe.json;

import de.welsarex.epostapp.rest.common.json.JsonBase;

import java.util.ArrayList;

public class JsonDocumentsResponse extends ArrayList<JsonDocument> implements JsonBase
{
}
