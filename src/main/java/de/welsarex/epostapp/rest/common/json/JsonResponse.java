package de.welsarex.epostapp.rest.common.json;

/**
 * Base of the JSON answers of the rest layer.
 */
public class JsonResponse implements JsonBase {
}
