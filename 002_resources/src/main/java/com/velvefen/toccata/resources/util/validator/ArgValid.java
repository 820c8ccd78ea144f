/*
 * Checks that each argument is non-null and, when asked, that each declared field of each argument
 * is non-null too, reading fields through reflection; notNull is the shallow form.
 */
package com.velvefen.toccata.resources.util.validator;

import java.lang.reflect.Field;

public class ArgValid {

    public static boolean notNull(Object ... objects) {
        return objNotNull(false, objects);
    }

    public static boolean objNotNull(boolean checkObjectFields, Object ... objects) {
        if (objects == null) return false;

        for (Object object : objects) {
            if (object == null) return false;

            if (checkObjectFields) {
                boolean fieldsNull = checkFields(object);

                if (!fieldsNull) return false;
            }
        }

        return true;
    }

    /**
     * Only fields declared by the object's own class are read, not inherited ones; primitive
     * fields come back boxed and so never count as null.
     */
    private static boolean checkFields(Object instance) {
        for (Field field : instance.getClass().getDeclaredFields()) {

            try {
                field.setAccessible(true);

                if (field.get(instance) == null) return false;
            }

            catch (IllegalAccessException ex) {
                return false;
            }
        }

        return true;
    }
}
