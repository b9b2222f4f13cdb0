/*
 * Empty marker interface that declares no methods, so implementing it adds no behaviour.
 */
package de.welsarex.epostapp.rest.common.json;

public interface JsonBase {

}
