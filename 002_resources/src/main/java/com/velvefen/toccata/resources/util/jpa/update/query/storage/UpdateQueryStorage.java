package com.velvefen.toccata.resources.util.jpa.update.query.storage;

import com.velvefen.toccata.resources.util.field.FieldNode;
import com.velvefen.toccata.resources.util.jpa.exception.QueryProcessingException;
import com.velvefen.toccata.resources.util.jpa.update.utils.UpdateQueryGenerationUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Holds one class's template query plus the field nodes that read each placeholder's value from an
 * object.
 */
public class UpdateQueryStorage {

    /**
     * the template update query. this query serves as a base for building the valid query.
     */
    private String templateQuery;
    /**
     * a map with keys = {@link String} and values = {@link FieldNode}. this map stores all of the columns' values, which
     * will be used to build an {@link #templateQuery}.
     */
    private final Map<String, FieldNode> fieldPathsToFieldNodesMap = new HashMap<>();


    public String getTemplateQuery() {
        return templateQuery;
    }

    public void setTemplateQuery(String templateQuery) {
        this.templateQuery = templateQuery;
    }

    /**
     * adds a field to the internal map. if a field node is already stored under the given field path, the field is
     * appended to it; otherwise a new field node is created for the field.
     *
     * @param fieldPath the {@code fieldPath} argument is used as the key in the internal map.
     * @param field     the field itself
     * @throws NoSuchFieldException if the field does not exist in the class bound to the resolved field node.
     */
    public void addField(String fieldPath, Field field) throws NoSuchFieldException {
        // A repeated path extends the existing node instead of replacing it, unlike addFieldNode.
        if (!fieldPathsToFieldNodesMap.containsKey(fieldPath)) {
            fieldPathsToFieldNodesMap.put(fieldPath, new FieldNode(field));
        } else {
            fieldPathsToFieldNodesMap.get(fieldPath).addField(field);
        }

    }

    /**
     * directly adds a field node to the internal map without any preprocessing. this method is used, if the field
     * has already gone through a processing phase and it is necessary to store it in the map under a context-dependent
     * field path
     * @param fieldPath the {@code fieldPath} argument is used as the key in the internal map.
     * @param fieldNode the fieldNode to be linked to the {@code fieldPath}
     */
    public void addFieldNode(String fieldPath, FieldNode fieldNode) {
        // Overwrites any node already stored under the path.
        fieldPathsToFieldNodesMap.put(fieldPath, fieldNode);
    }

    /**
     * private method which resolves the field paths present in this object's {@link Map}.
     *
     * @return a {@link Set} containing all the field paths present in the {@link Map}'s keys.
     */
    private Set<String> getFieldPaths() {
        return fieldPathsToFieldNodesMap.entrySet().stream().map(entry -> entry.getKey()).collect(Collectors.toSet());
    }

    /**
     * This method extracts the field values from the passed object and transforms the query template
     * to a query, which is ready for execution.
     *
     * @param object the object, whose fields are to be used to resolve the query.
     * @return the query which is ready for the execution.
     * @throws QueryProcessingException if any Exception occurs during the query building process.
     */
    public String getProcessedQuery(Object object) throws QueryProcessingException {
        // An empty map and a template lacking SET or WHERE are reported the same way, without
        // reading the object.
        if (!fieldPathsToFieldNodesMap.isEmpty() && templateQueryValid()) {
            try {
                return resolveQuery(object);
            } catch (IllegalAccessException | IllegalArgumentException ex) {
                throw new QueryProcessingException(object.getClass(), ex);
            } catch (Exception generalException) {
                throw new QueryProcessingException(object.getClass(), generalException);
            }
        } else {
            throw new QueryProcessingException(object.getClass(), "class does not have a properly mapped update query.");
        }
    }

    /**
     * this method checks whether the {@link #templateQuery} variable is properly set by the
     * {@link #setTemplateQuery} method.
     *
     * @return returns true if {@link #templateQuery} is called from a properly initialised object.<br>
     * Returns false when the object is called from an improperly initialised object.
     */
    private boolean templateQueryValid() {
        // Only checks that the keywords occur somewhere in the text, not that the query is well
        // formed.
        if (templateQuery != null && !templateQuery.isEmpty()
                && templateQuery.contains("SET")
                && templateQuery.contains("WHERE")) {
            return true;
        }
        return false;
    }

    /**
     * resolves the {@link #templateQuery} by replacing the \${fieldPath} placeholders
     * with the values obtainable from the given object. The {@link Class} of the
     * object must match the {@link Class} used to create this {@link UpdateQueryStorage} with the
     * {@link UpdateQueryGenerationUtils#createUpdateQuery(java.lang.Class)} method.
     *
     * @param object the object, which is used to resolve the originalQuery
     * @return a resolved {@link String} query which is ready for execution
     */
    private String resolveQuery(Object object) throws IllegalArgumentException, IllegalAccessException {
        String executionQuery = templateQuery;
        // Placeholders include the closing brace, so ${address} and ${address.street} never match
        // each other.
        for (String fieldPath : getFieldPaths()) {
            FieldNode fieldNode = fieldPathsToFieldNodesMap.get(fieldPath);
            Object fieldValue = fieldNode.getValue(object);
            Field field = fieldNode.getFinalField();
            // String.replace swaps every occurrence, so a path used twice in the template gets the
            // same value in both places.
            executionQuery = executionQuery.replace((new StringBuilder()).append("${").append(fieldPath).append("}").toString(),
                    UpdateQueryGenerationUtils.resolveUpdateQueryFieldValue(field, fieldValue));
        }
        // Placeholders with no map entry stay in the returned text unchanged.
        return executionQuery;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("UpdateQueryStorage: templateQuery: ")
                .append(templateQuery).append(fieldPathsToFieldNodesMap.entrySet().stream()
                        .map(entry -> (new StringBuilder()).append("\n").append(entry.getKey()).append(": ").append(entry.getValue()).toString())
                        .reduce("", String::concat)).toString();
    }

}
