package com.galvafen.sdk.p.data;

/**
 * Receives the entities posted on {@link EntityBus} for the class it was registered with.
 */
public interface EntityListener<T> {

    /** Called on the main thread. */
    void onEntity(T entity);
}
