/*
 * Empty base class that adds no state or behaviour to its subclasses.
 */
package de.welsarex.epostapp.shared.views.login.inapp;

public class LoginComponentBase {
}
