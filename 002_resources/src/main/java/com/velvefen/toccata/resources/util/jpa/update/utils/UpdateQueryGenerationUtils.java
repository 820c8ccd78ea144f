package com.velvefen.toccata.resources.util.jpa.update.utils;

import com.velvefen.toccata.resources.util.field.FieldNode;
import com.velvefen.toccata.resources.util.jpa.update.anno.UpdateValue;
import com.velvefen.toccata.resources.util.jpa.update.query.storage.UpdateQueryStorage;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.persistence.AttributeConverter;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Static helpers that build an UpdateQueryStorage from JPA annotations via reflection and render
 * values as SQL literals.
 */
public class UpdateQueryGenerationUtils {

    /**
     * This method does some preprocessing and resolves the query template. The {@code klass} parameter is required
     * to resolve the class hierarchy present in the class, if there is a class hierarchy present.
     * @param klass the {@link Class} used to generate the update query. the provided {@link Class} must define an {@link Entity} and
     * must have at least one {@link UpdateValue} annotated {@link Field}.
     * @return an {@link UpdateQueryStorage} with the template query.
     * @throws NullPointerException if there is no field with {@link Id} annotation present
     * @throws CloneNotSupportedException if a {@link FieldNode} cloning process fails
     * @throws NoSuchFieldException if the resolving of an @Embedded field fails
     */
    public static UpdateQueryStorage createUpdateQuery(Class klass)
            throws IllegalArgumentException, IllegalAccessException, NullPointerException, CloneNotSupportedException,
            NoSuchFieldException {
        UpdateQueryStorage queryStorage = new UpdateQueryStorage();
        // The template ends up like UPDATE user_account SET first_name = ${firstName}, home_city =
        // ${address.city} WHERE id = ${id}; with each ${path} filled per object later.
        StringBuilder queryBuilder = new StringBuilder("UPDATE ${tableName} SET");
        Field idField = null;
        Set<Field> fields = new HashSet<>();

        Class targetClass = klass;
        // Walks up the hierarchy while classes carry @Entity; fields of the first superclass
        // without it, and of all classes above it, are not collected.
        while (targetClass.getAnnotation(Entity.class) != null) {
            fields.addAll(getUpdateFields(targetClass, true));
            String tableName = ((Entity) targetClass.getAnnotation(Entity.class)).name();
            // Name priority: the @Entity name, then the @Table name, then a name derived from the
            // class.
            if (tableName.isEmpty() && targetClass.getAnnotation(Table.class) != null) {
                tableName = ((Table) targetClass.getAnnotation(Table.class)).name();
            }
            if (tableName.isEmpty()) {
                tableName = genericTransformJavaNameToSQLName(klass.getSimpleName());
            }
            // Once replaced, the placeholder is gone, so only the first class visited, klass
            // itself, sets the table name.
            queryBuilder = new StringBuilder(queryBuilder.toString().replace("${tableName}", tableName));
            targetClass = targetClass.getSuperclass();
        }
        // fields is a HashSet, so the order of columns in the SET clause is not fixed.
        for (Field field : fields) {
            if (field.getAnnotation(UpdateValue.class) != null) {
                //make fields accessible
                field.setAccessible(true);
                //add columnName to the query
                queryBuilder.append(" ")
                        .append(resolveColumnName(field))
                        .append(" = ")
                        .append("${")
                        .append(field.getName())
                        .append("}")
                        .append(",");
                // The key equals the placeholder text written just above, which is what
                // resolveQuery looks up.
                queryStorage.addField(field.getName(), field);
            }
            // With several @Id fields across the hierarchy, the last one iterated is used.
            if (field.getAnnotation(Id.class) != null) {
                idField = field;
            }
            //resolve @Embedded fields, if present
            if (field.getAnnotation(Embedded.class) != null) {
                // A field with both @UpdateValue and @Embedded becomes a column and is also
                // expanded.
                resolveEmbeddedField(new FieldNode(field), field.getName(), queryBuilder, queryStorage);
            }
        }
        // Drops the trailing comma. Requires at least one column; with none, lastIndexOf returns
        // -1 and substring throws.
        queryBuilder = new StringBuilder(queryBuilder.substring(0, queryBuilder.lastIndexOf(",")));
        // Without an @Id field, idField is still null here and this throws NullPointerException,
        // as documented above.
        queryBuilder.append(" WHERE ")
                .append(resolveColumnName(idField))
                .append(" = ")
                .append("${")
                .append(idField.getName())
                .append("};");

        // Registered so the WHERE placeholder is substituted like the SET ones.
        queryStorage.addField(idField.getName(), idField);
        queryStorage.setTemplateQuery(queryBuilder.toString());
        return queryStorage;
    }


    //methods required for query generation

    /**
     * this method collects the update fields from the {@code klass} {@link Class} and returns them
     * in a {@link Set}. Here, update fields are the {@link Field} objects, which have {@link Embedded}, {@link Id}
     * or {@link UpdateValue} annotations present. They are then added to the internal Set.
     *
     * @param klass       the {@link Class} from which the values are grabbed
     * @param getId       a check for whether the {@link Field} object with {@link Id} annotation should be accepted
     * @return a {@link Set} of {@link Field} objects
     */
    public static Set<Field> getUpdateFields(Class klass, boolean getId) {
        // Only declared fields, so inherited ones come from the caller walking the superclasses.
        return Stream.of(klass.getDeclaredFields())
                .filter((field) -> field.getAnnotation(UpdateValue.class) != null
                        || (getId && field.getAnnotation(Id.class) != null)
                        || field.getAnnotation(Embedded.class) != null)
                .collect(Collectors.toSet());
    }

    /**
     * resolves the column name from the {@link Column} annotation or generates a new one according to the SQL naming
     * conventions. see {@link #genericTransformJavaNameToSQLName} method for more information
     *
     * @param field the field, used as base for resolving the column name
     * @return the assigned column name resolved from the {@code field}.
     */
    private static String resolveColumnName(Field field) {
        String columnName = "";
        // An explicit @Column name wins; an empty name, the annotation default, falls back to the
        // derived name.
        if (field.getAnnotation(Column.class) != null) {
            columnName = field.getAnnotation(Column.class).name();
        }
        if (columnName.isEmpty()) {
            columnName = genericTransformJavaNameToSQLName(field.getName());
        }
        return columnName;
    }

    /**
     * generates the column name automatically based on some simple formatting rules;
     * rules:
     * 1. loop through all characters in a String,
     * 2. if character is lowercase, add it to the result
     * 3. if character is uppercase and follows a lowercase character, add an underscore "_" before the character and
     * then append this character in lowercase.
     * 4. any other character is appended in lowercase.
     *
     * @param name the field, which is used as base for resolving the column name
     * @return the resulting column name
     */
    private static String genericTransformJavaNameToSQLName(String name) {
        // Examples: firstName -> first_name, userID -> user_id, URLValue -> urlvalue, item2Name ->
        // item2name; an underscore appears only between a lowercase letter and an uppercase one.
        String columnName = "";
        for (int i = 0; i < name.length(); i++) {
            if (Character.isLowerCase(name.charAt(i))) {
                columnName = new StringBuilder(columnName).append(name.charAt(i)).toString();
            } else if (Character.isUpperCase(name.charAt(i)) && i > 0 && Character.isLowerCase(name.charAt(i - 1))) {
                columnName = new StringBuilder(columnName).append("_").append(Character.toLowerCase(name.charAt(i))).toString();
            } else {
                columnName = new StringBuilder(columnName).append(Character.toLowerCase(name.charAt(i))).toString();
            }
        }
        return columnName;
    }

    /**
     * this method handles the @Embedded fields. It supports multi-level @Embedded fields.
     *
     * @param fieldNode the field node present in the queryStorage object, which contains the {@code fieldPath} queryStorage.
     *                  This {@link FieldNode} is then cloned or appended to the one contained in the queryStorage.
     * @param fieldPath the relative path of the field within the top-level field, where the path is used to resolve the
     *                  value, which is then used as a column's value.
     * @param queryBuilder the template query in a {@link StringBuilder} format, which helps building the
     *                     {@link UpdateQueryStorage}'s {@code template query}.
     * @param queryStorage the Update Query Storage, which contains all the information about the checked fields and on
     *                     how to resolve the values of the columns in there.
     * @throws CloneNotSupportedException if cloning has failed
     * @throws NoSuchFieldException if the resolving of an @Embedded field fails
     */
    private static void resolveEmbeddedField(FieldNode fieldNode, String fieldPath,
                                             StringBuilder queryBuilder, UpdateQueryStorage queryStorage)
            throws CloneNotSupportedException, NoSuchFieldException {
        // getId is false, so @Id inside an embeddable is not collected, only @UpdateValue and
        // nested @Embedded fields.
        for (Field embeddedField : getUpdateFields(fieldNode.getFinalField().getType(), false)) {
            // Paths are dotted from the top-level field, e.g. address.city or address.geo.lat.
            String ownFieldPath = new StringBuilder(fieldPath).append(".")
                    .append(embeddedField.getName()).toString();
            if (embeddedField.getAnnotation(UpdateValue.class) != null) {
                queryBuilder.append(" ")
                        .append(resolveColumnName(embeddedField))
                        .append(" = ")
                        .append("${")
                        .append(ownFieldPath)
                        .append("}")
                        .append(",");
                // Cloned so every column gets its own chain; extending fieldNode directly would
                // carry the field into sibling paths.
                FieldNode ownFieldNode = fieldNode.clone();
                ownFieldNode.addField(embeddedField);
                queryStorage.addFieldNode(ownFieldPath, ownFieldNode);
            } else {
                // An embedded field marked @UpdateValue is taken as one column and is not
                // expanded.
                if (embeddedField.getAnnotation(Embedded.class) != null) {
                    FieldNode nestedFieldNode = fieldNode.clone();
                    nestedFieldNode.addField(embeddedField);
                    resolveEmbeddedField(nestedFieldNode, ownFieldPath, queryBuilder, queryStorage);
                }
            }
        }
    }

    /**
     * resolves the field value into a simple data type, which can then be inserted into a database table
     *
     * @param field the field whose value is resolved; its {@link Convert} and {@link Enumerated} annotations are honoured
     * @param fieldValue column value as a starter
     * @return the String representation of the transformed column value
     */
    public static String resolveUpdateQueryFieldValue(Field field, Object fieldValue) {
        // A new converter instance is created on every call.
        if (isConverted(field)) {
            try {
                fieldValue = ((AttributeConverter) field.getAnnotation(Convert.class).converter()
                        .newInstance()).convertToDatabaseColumn(fieldValue);
            } catch (IllegalAccessException | InstantiationException e) {
                //the converter could not be instantiated; fall back to the default resolution
            }
        }
        // null, also when returned by a converter, renders as SQL null without quotes.
        if (fieldValue == null) {
            return "null";
        } else if (fieldValue.getClass().equals(String.class)) {
            //quotes are doubled so the value cannot terminate the SQL string literal
            return new StringBuilder("'").append(((String) fieldValue).replace("'", "''")).append("'").toString();
        } else if (fieldValue.getClass().isEnum() && isEnumeratedAsString(field)) {
            // EnumType.STRING writes the constant name in quotes.
            return new StringBuilder("'").append(((Enum) fieldValue).name()).append("'").toString();
        } else if (fieldValue.getClass().isEnum() && isEnumeratedAsOrdinal(field)) {
            // Enums without @Enumerated use the ordinal, as JPA does by default.
            return String.valueOf(((Enum) fieldValue).ordinal());
        } else {
            // Numbers, booleans and all other types use String.valueOf unquoted, e.g. 42 or true.
            return String.valueOf(fieldValue);
        }
    }

    /**
     * does a check for the presence of a @Convert annotation
     *
     * @param field the field which might have the @Convert annotation
     * @return an indicator of whether the field is converted
     */
    private static boolean isConverted(Field field) {
        // disableConversion = true turns the annotation off.
        if (field.getAnnotation(Convert.class) != null && !field.getAnnotation(Convert.class).disableConversion()) {
            return true;
        }
        return false;
    }

    /**
     * checks for the @Enumerated annotation with {@link EnumType#STRING}
     *
     * @param field the field which might have the @Enumerated annotation
     * @return an indicator of whether the field is string-enumerated
     */
    private static boolean isEnumeratedAsString(Field field) {
        return hasEnumeratedAnnotationAndEnumTypeIsString(field);
    }

    /**
     * checks the field for the @Enumerated annotation and returns the result of the Enumerated.value() == EnumType.STRING
     * check
     *
     * @param field the field
     * @return the result of the check
     */
    private static boolean hasEnumeratedAnnotationAndEnumTypeIsString(Field field) {
        if (field.getAnnotation(Enumerated.class) != null &&
                field.getAnnotation(Enumerated.class).value() == EnumType.STRING) {
            return true;
        }
        return false;
    }

    /**
     * checks whether the field does not have the @Enumerated annotation
     *
     * @param field the field
     * @return an indicator of the @Enumerated annotation's presence
     */
    private static boolean doesntHaveEnumeratedAnnotation(Field field) {
        if (field.getAnnotation(Enumerated.class) == null) {
            return true;
        }
        return false;
    }

    /**
     * checks for the @Enumerated annotation with {@link EnumType#ORDINAL}; a missing annotation counts as ordinal
     *
     * @param field the field which might have the @Enumerated annotation
     * @return an indicator of whether the field is ordinal-enumerated
     */
    private static boolean isEnumeratedAsOrdinal(Field field) {
        if (doesntHaveEnumeratedAnnotation(field)
                || field.getAnnotation(Enumerated.class).value() == EnumType.ORDINAL) {
            return true;
        }
        return false;
    }

}
