/*
 * Immutable holder for the app's API credentials, joining the developer and app ids into the
 * client id.
 */
package de.welsarex.epostapp.api;

public class ApiCredentials {

	private final String devId;
	private final String appId;
	private final String secret;

	public ApiCredentials(String devId, String appId, String secret) {
		this.devId = devId;
		this.appId = appId;
		this.secret = secret;
	}

	public String devId() {
		return devId;
	}

	public String appId() {
		return appId;
	}

	public String clientId() {
		// Joins the two ids with a comma, e.g. devId "d1" and appId "a1" give "d1,a1".
		return String.format("%s,%s", devId, appId);
	}

	public String clientSecret() {
		return secret;
	}
}
