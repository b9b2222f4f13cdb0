/*
 * ObjectFactory that builds a new instance of the given class on each make call through
 * Class.newInstance, which needs an accessible no-argument constructor.
 */
package de.welsarex.imageview.loader;

public class ClassFactory<T> implements ObjectFactory<T> {

    private Class<? extends T> instanceClass;

    public ClassFactory(Class<? extends T> instanceClass) {
        this.instanceClass = instanceClass;
    }

    @Override
    public T make() throws IllegalAccessException, InstantiationException {
        return this.instanceClass.newInstance();
    }
}
