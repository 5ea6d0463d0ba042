// Part of the stand-in for Firebase Firestore (not served here): turns the app's objects into document data and back,
// honouring @Exclude, @PropertyName and @IgnoreExtraProperties.
package com.google.firebase.firestore;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Document data holds only plain values: Map with String keys, List, String, Boolean, Long, Double and null.
 * An object is written as its properties: each public getter (getX/isX) and public field, named by its
 * {@link PropertyName} or else by its own name with the leading capitals lowered ("getUId" gives "uid"), and left out
 * when it carries {@link Exclude}. An object is read through its no-argument constructor, then a setter or field per
 * document field (setters first, matched by name, then case-insensitively); fields the class lacks are skipped.
 */
final class DocumentMapper {
    private DocumentMapper() {
    }

    /** Plain document value of any value the app writes. */
    static Object toData(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Document maps need String keys, found " + entry.getKey());
                }
                map.put((String) entry.getKey(), toData(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                list.add(toData(item));
            }
            return list;
        }
        if (value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(toData(Array.get(value, i)));
            }
            return list;
        }
        return objectToData(value);
    }

    private static Map<String, Object> objectToData(Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        Class<?> type = value.getClass();
        for (Method method : type.getMethods()) {
            if (!isGetter(method) || method.isAnnotationPresent(Exclude.class)) {
                continue;
            }
            String name = propertyName(method, method.getName().startsWith("is") ? 2 : 3);
            try {
                map.put(name, toData(method.invoke(value)));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Could not read " + name + " of " + type.getName(), e);
            }
        }
        for (Field field : type.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())
                    || field.isAnnotationPresent(Exclude.class)) {
                continue;
            }
            String name = propertyName(field);
            if (map.containsKey(name)) {
                continue;
            }
            try {
                map.put(name, toData(field.get(value)));
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException("Could not read " + name + " of " + type.getName(), e);
            }
        }
        return map;
    }

    private static boolean isGetter(Method method) {
        if (Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 0 || method.isBridge()
                || method.isSynthetic() || method.getDeclaringClass() == Object.class) {
            return false;
        }
        String name = method.getName();
        if (name.startsWith("get") && name.length() > 3) {
            return method.getReturnType() != void.class;
        }
        return name.startsWith("is") && name.length() > 2
                && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class);
    }

    private static String propertyName(Method method, int prefixLength) {
        PropertyName annotation = method.getAnnotation(PropertyName.class);
        if (annotation != null) {
            return annotation.value();
        }
        return lowerLeadingCapitals(method.getName().substring(prefixLength));
    }

    private static String propertyName(Field field) {
        PropertyName annotation = field.getAnnotation(PropertyName.class);
        return annotation != null ? annotation.value() : field.getName();
    }

    private static String lowerLeadingCapitals(String name) {
        char[] chars = name.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    /** Reads document data into a new object of the given class. */
    static <T> T toObject(Map<String, Object> data, Class<T> type) {
        @SuppressWarnings("unchecked")
        T result = (T) convert(data, type);
        return result;
    }

    private static Object convert(Object value, Type target) {
        Class<?> raw = rawClass(target);
        if (value == null) {
            return null;
        }
        if (raw == Object.class) {
            return value;
        }
        if (raw == String.class) {
            if (value instanceof String) {
                return value;
            }
            throw mismatch(value, raw);
        }
        if (raw == boolean.class || raw == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            throw mismatch(value, raw);
        }
        if (Number.class.isAssignableFrom(boxed(raw))) {
            if (!(value instanceof Number)) {
                throw mismatch(value, raw);
            }
            Number number = (Number) value;
            Class<?> box = boxed(raw);
            if (box == Integer.class) return number.intValue();
            if (box == Long.class) return number.longValue();
            if (box == Double.class) return number.doubleValue();
            if (box == Float.class) return number.floatValue();
            if (box == Short.class) return number.shortValue();
            if (box == Byte.class) return number.byteValue();
            return number;
        }
        if (raw.isEnum()) {
            if (value instanceof String) {
                for (Object constant : raw.getEnumConstants()) {
                    if (((Enum<?>) constant).name().equals(value)) {
                        return constant;
                    }
                }
            }
            throw mismatch(value, raw);
        }
        if (Collection.class.isAssignableFrom(raw) || raw.isArray()) {
            if (!(value instanceof List)) {
                throw mismatch(value, raw);
            }
            Type itemType = raw.isArray() ? raw.getComponentType() : typeArgument(target, 0);
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(convert(item, itemType));
            }
            if (raw.isArray()) {
                Object array = Array.newInstance(raw.getComponentType(), list.size());
                for (int i = 0; i < list.size(); i++) {
                    Array.set(array, i, list.get(i));
                }
                return array;
            }
            return list;
        }
        if (Map.class.isAssignableFrom(raw)) {
            if (!(value instanceof Map)) {
                throw mismatch(value, raw);
            }
            Type valueType = typeArgument(target, 1);
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put((String) entry.getKey(), convert(entry.getValue(), valueType));
            }
            return map;
        }
        if (!(value instanceof Map)) {
            throw mismatch(value, raw);
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> fields = (Map<String, Object>) value;
        return mapToObject(fields, raw);
    }

    private static Object mapToObject(Map<String, Object> data, Class<?> type) {
        Object object;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Class " + type.getName() + " needs a constructor without arguments", e);
        }
        Map<String, AccessibleObject> writers = writers(type);
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            AccessibleObject writer = writers.get(entry.getKey());
            if (writer == null) {
                writer = writers.get(entry.getKey().toLowerCase(Locale.US));
            }
            if (writer == null) {
                continue;
            }
            try {
                if (writer instanceof Method) {
                    Method setter = (Method) writer;
                    Object converted = convert(entry.getValue(), setter.getGenericParameterTypes()[0]);
                    if (converted != null || !setter.getParameterTypes()[0].isPrimitive()) {
                        setter.invoke(object, converted);
                    }
                } else {
                    Field field = (Field) writer;
                    Object converted = convert(entry.getValue(), field.getGenericType());
                    if (converted != null || !field.getType().isPrimitive()) {
                        field.set(object, converted);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Could not set " + entry.getKey() + " of " + type.getName(), e);
            }
        }
        return object;
    }

    /** Setters, then fields of the class and its superclasses, under their names and their lower-case names. */
    private static Map<String, AccessibleObject> writers(Class<?> type) {
        Map<String, AccessibleObject> writers = new LinkedHashMap<>();
        for (Method method : type.getMethods()) {
            String name = method.getName();
            if (Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1 || !name.startsWith("set")
                    || name.length() <= 3 || method.isBridge() || method.isAnnotationPresent(Exclude.class)) {
                continue;
            }
            method.setAccessible(true);
            put(writers, propertyName(method, 3), method);
        }
        for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
            for (Field field : current.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())
                        || field.isSynthetic() || field.isAnnotationPresent(Exclude.class)) {
                    continue;
                }
                field.setAccessible(true);
                put(writers, propertyName(field), field);
            }
        }
        return writers;
    }

    private static void put(Map<String, AccessibleObject> writers, String name, AccessibleObject writer) {
        writers.putIfAbsent(name, writer);
        writers.putIfAbsent(name.toLowerCase(Locale.US), writer);
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof WildcardType) {
            return rawClass(((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof GenericArrayType) {
            return Array.newInstance(rawClass(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            if (index < arguments.length) {
                return arguments[index];
            }
        }
        return Object.class;
    }

    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == boolean.class) return Boolean.class;
        return type;
    }

    private static RuntimeException mismatch(Object value, Class<?> type) {
        return new RuntimeException("Could not deserialize object. Failed to convert a value of type "
                + value.getClass().getName() + " to " + type.getName());
    }
}
