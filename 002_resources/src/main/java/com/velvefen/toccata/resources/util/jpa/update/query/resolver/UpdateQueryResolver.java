package com.velvefen.toccata.resources.util.jpa.update.query.resolver;

import com.velvefen.toccata.resources.util.jpa.exception.QueryGenerationException;
import com.velvefen.toccata.resources.util.jpa.exception.QueryProcessingException;
import com.velvefen.toccata.resources.util.jpa.update.query.storage.UpdateQueryStorage;
import com.velvefen.toccata.resources.util.jpa.update.utils.UpdateQueryGenerationUtils;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Caches one UpdateQueryStorage per entity class, built once by resolveAndStoreQuery and reused by
 * getQuery.
 */
@Component
public class UpdateQueryResolver {

    private static final Logger log = LoggerFactory.getLogger(UpdateQueryResolver.class);

    /**
     * a map with keys = {@link Class} and values = {@link UpdateQueryStorage}
     */
    private final Map<Class, UpdateQueryStorage> classesToQueriesMap = new HashMap<>();

    /**
     * does a complete reinitialisation of the contained map. therefore, this object will return to an initial state.
     */
    public void reinit() {
        // Afterwards every class must be resolved again before getQuery succeeds for it.
        classesToQueriesMap.clear();
    }

    /**
     * resolves an {@link UpdateQueryStorage} for a {@link Class} and stores it in the internal map.
     *
     * @param klass the class, for which the {@link UpdateQueryStorage} will be stored
     * @throws QueryGenerationException if the resolving of the query has failed.
     */
    public void resolveAndStoreQuery(Class klass) throws QueryGenerationException {
        try {
            // A later call for the same class replaces the stored query; a failed call leaves any
            // earlier entry in place.
            classesToQueriesMap.put(klass, UpdateQueryGenerationUtils.createUpdateQuery(klass));
        } catch (CloneNotSupportedException | IllegalAccessException | IllegalArgumentException | NullPointerException | NoSuchFieldException ex) {
            throw new QueryGenerationException(klass, ex);
        }
    }

    /**
     * resolves the update query for an object.
     *
     * @param object the object, for which the update query should be resolved.
     * @return the update query as a {@link String}.
     * @throws QueryProcessingException if any Exception occurs during the query building process.
     */
    public String getQuery(Object object) throws QueryProcessingException {
        try {
            // A class never passed to resolveAndStoreQuery yields null here, and the resulting
            // NullPointerException is reported as a processing failure for that class.
            return classesToQueriesMap.get(object.getClass()).getProcessedQuery(object);
        } catch (NullPointerException ex) {
            throw new QueryProcessingException(object.getClass(), ex);
        }
    }
}
