/*
 * Copies field values from a Copyable source into a target object by reflection, looking only at
 * the fields declared on the source's own class. copy takes each such field except the names
 * passed in, final fields, fields marked with Exclude and null values. Iterable values go through
 * copyFromIterable, Copyable values through copyMe, primitives through setPrimitive, and any other
 * object is shared by reference. copyWithExcludedFields works the other way round: it writes only
 * the given values into the named fields. The target must declare those fields, or each set fails
 * and is only logged.
 */
package com.velvefen.toccata.resources.util.copyable.utils;

import com.velvefen.toccata.resources.util.copyable.abs.Copyable;
import com.velvefen.toccata.resources.util.copyable.abs.Exclude;
import com.velvefen.toccata.resources.util.copyable.excluded.ExcludedField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jboss.jandex.PrimitiveType;

public class CopyableUtils
{
  /**
   * Null source values are skipped, so the target keeps whatever it already held in those fields.
   * A failure while copying one field is logged, and the loop moves on to the next field.
   */
  public static final <T> T copy(Copyable object, T copiedObject, String... excludedFields) throws IllegalArgumentException, IllegalAccessException
  {
    List<String> exlcudedFieldsList = Arrays.asList(excludedFields);
    // Inherited fields are not returned by getDeclaredFields, so they are never copied.
    Field[] declaredFields = object.getClass().getDeclaredFields();
    int length = declaredFields.length;

    for (int i = 0; i < length; ++i) {
      Field field = declaredFields[i];
      // Done before the exclusion and null checks because the fields are read directly afterwards,
      // and private ones would otherwise throw.
      field.setAccessible(true);
      if (!exlcudedFieldsList.contains(field.getName()))
      {
        if (!Modifier.isFinal(field.getModifiers()))
        {
          if (field.getAnnotation(Exclude.class) == null)
          {
            if (field.get(object) != null) {
              try
              {
                // Iterable is tested first, so a field whose type is both Iterable and Copyable is
                // copied element by element rather than through copyMe.
                if (Iterable.class.isAssignableFrom(field.getType())) {
                  field.set(copiedObject, copyFromIterable(field, object));
                }
                else if (Copyable.class.isAssignableFrom(field.getType())) {
                  field.set(copiedObject, ((Copyable)field.get(object)).copyMe());
                }
                else if (!field.getType().isPrimitive()) {
                  // Strings, boxed numbers and other plain objects are not cloned; the source and
                  // the copy point at the same instance.
                  field.set(copiedObject, field.get(object));
                }
                else
                {
                  setPrimitive(field, copiedObject, object);
                }
              } catch (Exception ex) {
                Copyable.log.error(new StringBuilder("Copying of Object's field ").append(field.getName()).append("<").append(field.getType().getSimpleName()).append("> failed. Error: ").append(ex.getMessage()).toString());
              }
            }
          }
        }
      }
    }
    return copiedObject;
  }

  public static final <T> T copyWithExcludedFields(Copyable object, T copiedObject, ExcludedField... excludedFields) throws IllegalArgumentException, IllegalAccessException
  {
    // Entries built without a value are dropped here, so a field named by name alone is left
    // untouched by this method.
    List<ExcludedField> exlcudedFieldsList = Stream.of(excludedFields).filter(excludedField -> excludedField.getValue() != null).collect(Collectors.toList());
    List<Field> fields = fieldsToList(Arrays.asList(object.getClass().getDeclaredFields()), exlcudedFieldsList);
    fields.stream().forEachOrdered(field -> {
      try {
        field.setAccessible(true);
        // get cannot come up empty, because fieldsToList kept only fields that have a matching
        // entry. With duplicate names, the first entry's value wins.
        field.set(copiedObject, 
          exlcudedFieldsList.stream()
          .filter(excludedField -> excludedField
          .getFieldName()
          .equals(field.getName()))
          .findFirst()
          .get()
          .getValue()); } catch (IllegalAccessException|IllegalArgumentException ex) {
          Copyable.log.error(new StringBuilder("Copying of Object's field ").append(field.getName()).append("<").append(field.getType().getSimpleName()).append("> failed. Error: ").append(ex.getMessage()).toString());
        } catch (Exception ex) {
          Copyable.log.error(new StringBuilder("Copying of Object's field ").append(field.getName()).append("<").append(field.getType().getSimpleName()).append("> failed. Error: ").append(ex.getMessage()).toString());
        }
      });
    return copiedObject;
  }

  /**
   * The List path runs first. If the field holds a Set, the cast to List throws and the catch
   * builds a set instead. A declared type that an ArrayList fits, such as List, gets an ArrayList;
   * other list types get a LinkedList. For sets, a declared Set or HashSet gets a HashSet, so a
   * TreeSet held in a Set field loses its order. Otherwise a SortedSet source gets a TreeSet with
   * the same comparator, and anything else gets a LinkedHashSet. Copyable elements are copied with
   * copyMe; all others are shared.
   */
  protected static final <T> Iterable<Object> copyFromIterable(Field field, Copyable<T> object) throws IllegalArgumentException, IllegalAccessException {
    try {
      List newList = field.getType().isAssignableFrom(ArrayList.class) ? new ArrayList() : new LinkedList();
      ((List)field.get(object)).forEach(item -> {
        newList.add(item instanceof Copyable ? ((Copyable)item).copyMe() : item);
      });
      return newList; } catch (Exception listException) {
      Set source = (Set)field.get(object);
      Set newSet = field.getType().isAssignableFrom(HashSet.class) ? new HashSet()
        : source instanceof SortedSet ? new TreeSet(((SortedSet)source).comparator()) : new LinkedHashSet();
      source.forEach(item -> {
        newSet.add(item instanceof Copyable ? ((Copyable)item).copyMe() : item);
      });
      return newSet;
    }
  }

  protected static final <T> void setPrimitive(Field field, Object copiedObject, Copyable<T> object) throws IllegalArgumentException, IllegalAccessException {
    // The field's type name is upper-cased to pick the enum constant, so int becomes INT. Each
    // case then uses the typed getter and setter, so values are not boxed.
    switch (PrimitiveType.Primitive.valueOf(field.getGenericType().getTypeName().toUpperCase())) {
    case BYTE:
      field.setByte(copiedObject, field.getByte(object));
      break;
    case CHAR:
      field.setChar(copiedObject, field.getChar(object));
      break;
    case DOUBLE:
      field.setDouble(copiedObject, field.getDouble(object));
      break;
    case FLOAT:
      field.setFloat(copiedObject, field.getFloat(object));
      break;
    case INT:
      field.setInt(copiedObject, field.getInt(object));
      break;
    case LONG:
      field.setLong(copiedObject, field.getLong(object));
      break;
    case SHORT:
      field.setShort(copiedObject, field.getShort(object));
      break;
    case BOOLEAN:
      field.setBoolean(copiedObject, field.getBoolean(object));
    }
  }

  /**
   * Keeps only the names, in order, so a builder's result can be passed to copy as its exclusion
   * list.
   */
  public static final String[] excludedFieldNamesToArray(ExcludedField... excludedFields) {
    return Stream.of(excludedFields).map(excludedField -> excludedField.getFieldName()).toArray(String[]::new);
  }

  /**
   * Keeps the declared fields whose name matches at least one entry, in their original order.
   */
  protected static final List<Field> fieldsToList(List<Field> fields, List<ExcludedField> excludedFields) {
    return fields.stream().filter(field -> excludedFields
      .stream()
      .anyMatch(excludedField -> excludedField
      .getFieldName()
      .equals(field.getName())))
      .collect(Collectors.toList());
  }
}
