/*
 * Resolves an interface to a cached implementation instance in one static map guarded by its own
 * lock. registerManager loads a class by name and caches a Proxy of the interface that routes
 * calls through CommonInvocationHandler to it. getManager returns whatever is cached for the
 * interface. If nothing is cached, getManager creates and caches a fallback class named after the
 * interface plus "Test". A call to unregisterManager drops the entry, so the next lookup falls
 * back again.
 */
package com.common.common.managers;

import androidx.annotation.Keep;

import com.common.common.utils.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * describe:管理器客户端，各个组件接口打祼实现类调用都要走这里封装某一接口的具体实现类
 */
@Keep
public class ManagerClient {
    public static <T> T getManager(Class<T> clazz) {
        if (!clazz.isInterface()) {
            throw new IllegalArgumentException("clazz must be interface");
        }
        T manager;
        synchronized (managerCache) {
            Object o = managerCache.get(clazz);
            if (o == null) {
                // For example, an interface a.b.Pay with nothing registered loads a.b.PayTest.
                // That fallback is cached unwrapped, without the proxy, and if it cannot be built
                // the call throws IllegalArgumentException.
                manager = (T) newInstance(clazz.getName() + "Test");
                LogUtil.info(TAG, clazz.getName() + "的实现类还未注册或者没有被打入");
                if (manager == null) {
                    throw new IllegalArgumentException(clazz.getName() + " miss Test class");
                }
                managerCache.put(clazz, manager);
            } else {
                manager = (T) o;
            }
        }
        return manager;
    }


    private static Object newInstance(String className) {
        Object ret;
        try {
            Class<?> clz;
            // Any failure becomes null: a missing class, no public no-arg constructor, or an
            // exception thrown by the constructor.
            clz = Class.forName(className);
            Constructor<?> localConstructor = clz.getConstructor();
            ret = localConstructor.newInstance();
        } catch (Exception e) {
            ret = null;
            LogUtil.info(TAG, className + "没有配置 newInstance");
        }
        return ret;
    }

    /**
     * 子组件通过这里接口注册强制封装某一接口的实现类
     */
    public static <T> void registerManager(Class<T> clazz, String className) {
        LogUtil.debug(className + "正在注册");
        if (!clazz.isInterface()) {
            throw new IllegalArgumentException("clazz must be interface");
        }
        synchronized (managerCache) {
            T manager;
            Object obj = newInstance(className);
            if (obj != null) {
                manager = (T) obj;
                // A registration overwrites any earlier entry for the interface, including a
                // cached Test fallback.
                Object o = Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, new CommonInvocationHandler(manager));
                managerCache.put(clazz, o);
                LogUtil.info(TAG, className + "注册成功");
            } else {
                LogUtil.info(TAG, className + "没有配置");
            }
        }
    }

    public static <T> void unregisterManager(Class<T> clazz) {
        managerCache.remove(clazz);
    }

    public static final String TAG = "COM-Client";

    private final static Map<Class<?>, Object> managerCache = new HashMap<>();

}
