/*
 * Collects ExcludedField entries through chained add calls, each of which returns this same
 * builder, and get hands them back as an array in the order they were added.
 */
package com.velvefen.toccata.resources.util.copyable.excluded;

import java.util.ArrayList;
import java.util.List;

public class ExcludedFieldBuilder {
  private final List<ExcludedField> excludedFields;

  public ExcludedFieldBuilder() {
    excludedFields = new ArrayList<>();
  }

  public ExcludedFieldBuilder add(String fieldName, Object fieldValue) {
    excludedFields.add(new ExcludedField(fieldName, fieldValue));
    return this;
  }

  public ExcludedFieldBuilder add(String fieldName) {
    excludedFields.add(new ExcludedField(fieldName));
    return this;
  }

  /**
   * A new array is built from the current list on every call.
   */
  public ExcludedField[] get() {
    return excludedFields.stream().toArray(ExcludedField[]::new);
  }
}
