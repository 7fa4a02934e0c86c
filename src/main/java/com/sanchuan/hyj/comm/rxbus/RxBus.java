package com.sanchuan.hyj.comm.rxbus;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A small event bus keyed by an int code.
 * <p>
 * {@link #register(Object)} adds an object; {@link #send(int, Object)} delivers the payload to
 * every method of the registered objects that is annotated {@code @Subscribe(code = code)} and
 * whose single parameter type accepts the payload. Methods of other codes, or whose parameter
 * type does not fit the payload, are not called.
 * <p>
 * Delivery always happens on the main thread and always through a post to the main Looper, also
 * when send is called on the main thread: events reach each receiver in the order they were sent,
 * and the sender finishes its own work (e.g. a finish()) before the receivers run. The receivers
 * are the objects registered when send is called that are still registered at delivery.
 * <p>
 * Objects are held weakly, and an Activity that has been destroyed gets no more events (the
 * base activities register themselves in onCreate and unregister in onDestroy).
 */
public final class RxBus {

    private static volatile RxBus instance;

    private final List<WeakReference<Object>> subscribers = new ArrayList<>();
    private final Map<Class<?>, List<Method>> methodCache = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RxBus() {
    }

    public static RxBus get() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    /** Adds the object; registering an object that is already registered changes nothing. */
    public synchronized void register(Object subscriber) {
        if (subscriber == null || indexOf(subscriber) >= 0) {
            return;
        }
        subscribers.add(new WeakReference<>(subscriber));
    }

    public synchronized void unRegister(Object subscriber) {
        int index = indexOf(subscriber);
        if (index >= 0) {
            subscribers.remove(index);
        }
    }

    /** Sends the payload to the receivers of this code (see the class comment). */
    public void send(final int code, final Object payload) {
        final List<Object> targets = snapshot();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(targets, code, payload);
            }
        });
    }

    private void deliver(List<Object> targets, int code, Object payload) {
        for (Object target : targets) {
            if (!isRegistered(target)) {
                continue;
            }
            if (target instanceof Activity && ((Activity) target).isDestroyed()) {
                unRegister(target);
                continue;
            }
            for (Method method : subscriberMethods(target.getClass())) {
                if (method.getAnnotation(Subscribe.class).code() != code) {
                    continue;
                }
                if (!accepts(method.getParameterTypes()[0], payload)) {
                    continue;
                }
                invoke(method, target, payload);
            }
        }
    }

    private static boolean accepts(Class<?> type, Object payload) {
        if (payload == null) {
            return !type.isPrimitive();
        }
        return type.isInstance(payload);
    }

    private static void invoke(Method method, Object target, Object payload) {
        try {
            method.invoke(target, payload);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }

    /** The @Subscribe methods with one parameter, of the class and its superclasses. */
    private List<Method> subscriberMethods(Class<?> clazz) {
        List<Method> methods = methodCache.get(clazz);
        if (methods != null) {
            return methods;
        }
        List<Method> found = new ArrayList<>();
        for (Class<?> c = clazz; c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1) {
                    method.setAccessible(true);
                    found.add(method);
                }
            }
        }
        methods = Collections.unmodifiableList(found);
        methodCache.put(clazz, methods);
        return methods;
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                || name.startsWith("kotlin.");
    }

    private synchronized List<Object> snapshot() {
        List<Object> targets = new ArrayList<>(subscribers.size());
        Iterator<WeakReference<Object>> it = subscribers.iterator();
        while (it.hasNext()) {
            Object target = it.next().get();
            if (target == null) {
                it.remove();
            } else {
                targets.add(target);
            }
        }
        return targets;
    }

    private synchronized boolean isRegistered(Object target) {
        return indexOf(target) >= 0;
    }

    private int indexOf(Object subscriber) {
        for (int i = 0; i < subscribers.size(); i++) {
            if (subscribers.get(i).get() == subscriber) {
                return i;
            }
        }
        return -1;
    }
}
