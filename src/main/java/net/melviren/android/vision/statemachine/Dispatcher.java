/*
 * Keeps event handlers per event class and calls them synchronously. A dispatched event reaches
 * handlers registered for its exact runtime class, then handlers for each superclass that is
 * itself annotated with Event.
 */
package net.melviren.android.vision.statemachine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class that dispatches events to the handlers registered in it.
 */
public abstract class Dispatcher {
    private Map<Class<?>, List<EventHandler<?>>> handlers = new HashMap<Class<?>, List<EventHandler<?>>>();

    Map<Class<?>, List<EventHandler<?>>> getHandlers() {
        return handlers;
    }

    public <T> void registerHandler(Class<T> eventClass, EventHandler<? super T> handler) {
        // Only classes carrying the runtime Event annotation are accepted, in both register and
        // unregister.
        if(eventClass.getAnnotation(Event.class) == null) {
            throw new IllegalArgumentException();
        }

        // listeners
        if(!handlers.containsKey(eventClass)) {
            handlers.put(eventClass, new ArrayList<EventHandler<?>>());
        }

        // A handler added twice is called twice for each event.
        handlers.get(eventClass).add(handler);
    }

    public <T> void unregisterHandler(Class<T> eventClass, EventHandler<? super T> handler) {
        if(eventClass.getAnnotation(Event.class) == null) {
            throw new IllegalArgumentException();
        }

        // listeners
        if(handlers.containsKey(eventClass)) {
            List<EventHandler<?>> eventHandlers = handlers.get(eventClass);
            // Removes one registration, and an emptied list is dropped from the map.
            eventHandlers.remove(handler);

            if(eventHandlers.isEmpty()) {
                handlers.remove(eventClass);
            }
        }
    }

    public <T> void dispatch(final T event) {
        dispatch(event.getClass(), event);
    }

    <T> void dispatch(final Class<?> eventClass, final T event) {
        List<EventHandler<?>> handlers = this.handlers.get(eventClass);
        if(handlers != null) {
            for(EventHandler<?> eventHandler : handlers) {
                ((EventHandler<T>) eventHandler).handleEvent(event);
            }
        }

        // The walk stops at the first unannotated superclass, so a MovedEvent never reaches
        // AccelerometerEvent handlers, which cannot be registered anyway.
        if(eventClass.getSuperclass() != null && eventClass.getSuperclass().getAnnotation(Event.class) != null) {
            dispatch(eventClass.getSuperclass(), event);
        }
    }
}
