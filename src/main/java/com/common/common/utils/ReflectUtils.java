/*
 * Reads and writes static fields of a class by name through reflection, reaching private and
 * final ones.
 */
package com.common.common.utils;

import java.lang.reflect.Field;

public class ReflectUtils {
    private final Class<?> clazz;

    private ReflectUtils(Class<?> clazz) {
        this.clazz = clazz;
    }

    /**
     * Class.forName loads and initialises the class, and throws ClassNotFoundException when no
     * class has that name.
     */
    public static ReflectUtils forClass(String className) throws ClassNotFoundException {
        return new ReflectUtils(Class.forName(className));
    }

    public FieldValue field(String name) throws ReflectiveOperationException {
        return new FieldValue(find(name));
    }

    public void set(String name, Object value) throws ReflectiveOperationException {
        // The null receiver limits this to static fields; an instance field makes the call throw
        // NullPointerException.
        find(name).set(null, value);
    }

    /**
     * Only fields declared by this class itself are found, not inherited ones; setAccessible lifts
     * the access check, so private fields can be read and written.
     */
    private Field find(String name) throws NoSuchFieldException {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    public static class FieldValue {
        private final Field field;

        FieldValue(Field field) {
            this.field = field;
        }

        public Object get() throws IllegalAccessException {
            return field.get(null);
        }
    }
}
