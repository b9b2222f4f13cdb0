/*
 * Package-private checked base exception shared by the access and storage exceptions.
 */
package de.welsarex.epostapp.common.exceptions;

class Failure extends Exception {
}
