/*
 * Test helpers shared by the tasker and flow tests: until polls a condition while running the
 * Robolectric main looper, and recorder builds a dynamic proxy that logs method names into a
 * caller's list and returns harmless defaults.
 */
package com.common.tasker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test help: waiting for work that ends on another thread, and recording provider calls. */
public final class Await {

    /** Runs the main looper until the condition holds (a worker thread may be finishing); fails after 10 s. */
    public static void until(BooleanSupplier done) {
        // The 10 s deadline is on the monotonic nanoTime clock. Each round idles the looper before
        // the time check, and Thread.yield gives worker threads a turn.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            Thread.yield();
        }
        // One last idle runs work posted by whatever made the condition true, such as callbacks a
        // worker posted to the main thread just before finishing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An implementation of a provider interface that records the name of each method called on it. */
    public static <T> T recorder(Class<T> type, List<String> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Object methods are answered without recording: equals by identity, hashCode by
            // identity hash and toString as "recorder", so storing or printing the proxy adds no
            // entries.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "recorder";
            }
            calls.add(method.getName());
            Class<?> r = method.getReturnType();
            // A primitive result needs a non-null value or the proxy call would throw, so false
            // and zeros are returned; object results and void get null.
            if (r == boolean.class) {
                return false;
            }
            if (r == int.class || r == long.class || r == float.class || r == double.class || r == short.class || r == byte.class) {
                return r == long.class ? (Object) 0L : r == float.class ? (Object) 0f : r == double.class ? (Object) 0d : (Object) 0;
            }
            return null;
        }));
    }

    private Await() {
    }
}
