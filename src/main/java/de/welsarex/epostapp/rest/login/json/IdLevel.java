/*
 * Four identity levels, declared in order from basic up to premiumplus.
 */
package de.welsarex.epostapp.rest.login.json;

public enum IdLevel {
    basic, basicplus, premium, premiumplus
}
