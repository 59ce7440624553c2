/*
 * Serves as the InvocationHandler of a dynamic proxy, sending every method, Object methods such as
 * toString included, to one target by reflection.
 */
package com.common.common.managers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Passes each call on a ManagerClient proxy to the registered implementation. */
public class CommonInvocationHandler implements InvocationHandler {

    private final Object target;

    public CommonInvocationHandler(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so the caller sees the exception the target threw, as
            // if it had called the target directly; other reflection errors pass through as they
            // are.
            throw e.getCause();
        }
    }
}
