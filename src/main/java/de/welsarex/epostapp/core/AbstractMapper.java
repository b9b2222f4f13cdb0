package de.welsarex.epostapp.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps values of one model to another and back.
 *
 * @param <A> source type
 * @param <B> target type
 */
public abstract class AbstractMapper<A, B> {

    public abstract B map(A data);

    public abstract A reverseMap(B data);

    /**
     * Maps every element; a null list maps to null.
     */
    public List<B> map(List<A> data) {
        if (data == null) {
            return null;
        }
        // Sized to the input. Order is kept, and null elements are passed to map(A) as they are.
        // An empty list gives an empty list.
        List<B> result = new ArrayList<>(data.size());
        for (A item : data) {
            result.add(map(item));
        }
        return result;
    }
}
