/*
 * Lets pages exchange entities without referring to each other. Listeners register under a class,
 * and post hands each entity to the listeners of its runtime class, run later on the main thread.
 * The instance lock guards the listener map. Delivery takes a copy under that lock and calls the
 * listeners outside it.
 */
package com.galvafen.sdk.p.data;

import com.galvafen.sdk.common.utils.AndroidUiExecutorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面间的数据总线：按实体类注册监听，post 的实体在主线程交给该类的监听者。
 */
public class EntityBus {

    private static EntityBus instance;

    /**
     * Looked up by entity.getClass() only, so a listener registered under a superclass does not
     * receive subclass entities.
     */
    private final Map<Class, List<EntityListener>> listeners = new HashMap<>();

    public static synchronized EntityBus getInstance() {
        if (instance == null) {
            instance = new EntityBus();
        }
        return instance;
    }

    public synchronized void register(Class clazz, EntityListener listener) {
        List<EntityListener> list = listeners.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(clazz, list);
        }
        // The same listener registered twice under one class is kept once, so it is told once per
        // post.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregister(Class clazz, EntityListener listener) {
        List<EntityListener> list = listeners.get(clazz);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Delivers the entity to the listeners of its class on the main thread. */
    public void post(Object entity) {
        if (entity != null) {
            // Null is dropped. Listeners are looked up when the Delivery runs, not when post is
            // called, so a listener registered in between still receives the entity.
            AndroidUiExecutorUtils.execute(new Delivery(entity));
        }
    }

    private synchronized List<EntityListener> listenersOf(Class clazz) {
        List<EntityListener> list = listeners.get(clazz);
        // A copy, so a listener may unregister while it is told.
        return list == null ? new ArrayList<EntityListener>() : new ArrayList<>(list);
    }

    private class Delivery implements Runnable {
        private final Object entity;

        Delivery(Object entity) {
            this.entity = entity;
        }

        @Override
        public void run() {
            for (EntityListener listener : listenersOf(entity.getClass())) {
                listener.onEntity(entity);
            }
        }
    }
}
