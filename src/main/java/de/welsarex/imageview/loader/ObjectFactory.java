/*
 * Generic factory contract: make returns a T or throws instantiation errors.
 */
package de.welsarex.imageview.loader;

public interface ObjectFactory<T> {

    T make() throws IllegalAccessException, InstantiationException;

}
