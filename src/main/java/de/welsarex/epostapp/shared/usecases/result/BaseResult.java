/*
 * Outcome flag that stays null until a use case sets success to true or false.
 */
package de.welsarex.epostapp.shared.usecases.result;

public class BaseResult {
    public Boolean success = null;
}
