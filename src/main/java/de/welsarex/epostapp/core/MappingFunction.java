package de.welsarex.epostapp.core;

/**
 * Maps one value to another.
 */
public interface MappingFunction<T, R> {

    /**
     * One abstract method, so a lambda or method reference can implement it.
     */
    R map(T value);
}
