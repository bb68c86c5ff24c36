/*
 * Reflection helpers: one creates an instance by class name, two invoke public methods, one
 * picking by runtime argument types and one by declared types, and one reads a generic argument of
 * a class's superclass.
 */
package com.galvafen.sdk.common.utils;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 反射工具：创建实例、按名称调用方法、读取父类泛型参数。
 */
public class ReflexUtils {

    /**
     * 用无参构造创建类的实例
     */
    public static Object newInstance(String className) throws Exception {
        // Needs an accessible no-argument constructor; Class.newInstance also rethrows anything
        // that constructor throws.
        return Class.forName(className).newInstance();
    }

    /**
     * 按参数个数和实际参数类型（基本类型按其包装类匹配）查找公开方法并调用
     */
    public static Object invokeMethod(Object obj, String methodName, Object... args) throws Exception {
        // A null array is treated as no arguments.
        Object[] values = args == null ? new Object[0] : args;
        // getMethods lists public methods, inherited ones included, in no fixed order, so with two
        // overloads that both accept the arguments either may be called.
        for (Method method : obj.getClass().getMethods()) {
            if (method.getName().equals(methodName) && matches(method.getParameterTypes(), values)) {
                method.setAccessible(true);
                return method.invoke(obj, values);
            }
        }
        throw new NoSuchMethodException(obj.getClass().getName() + "." + methodName);
    }

    /**
     * 按给定参数类型查找公开方法并调用
     */
    public static Object invokeMethod(Object obj, String methodName, Class[] paramTypes, Object[] values) throws Exception {
        Method method = obj.getClass().getMethod(methodName, paramTypes);
        method.setAccessible(true);
        return method.invoke(obj, values);
    }

    /**
     * 读取 clazz 父类的第 index 个泛型参数，取不到时为 Object.class
     */
    public static Class getSuperClassGenericType(Class clazz, int index) {
        Type genType = clazz.getGenericSuperclass();
        if (!(genType instanceof ParameterizedType)) {
            return Object.class;
        }
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        if (index < 0 || index >= params.length) {
            return Object.class;
        }
        Type param = params[index];
        // Example: for class A extends Base<List<String>, Integer>, index 0 gives List.class and
        // index 1 Integer.class; a type variable or wildcard gives Object.class.
        if (param instanceof ParameterizedType) {
            param = ((ParameterizedType) param).getRawType();
        }
        return param instanceof Class ? (Class) param : Object.class;
    }

    private static boolean matches(Class<?>[] types, Object[] values) {
        if (types.length != values.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i].isPrimitive() ? wrap(types[i]) : types[i];
            // A null argument fits only a reference parameter; otherwise the value must be an
            // instance of the boxed type. Example: foo(int, String) accepts (5, "a") since 5 boxes
            // to Integer, but not (5L, "a").
            if (values[i] == null ? types[i].isPrimitive() : !type.isInstance(values[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
