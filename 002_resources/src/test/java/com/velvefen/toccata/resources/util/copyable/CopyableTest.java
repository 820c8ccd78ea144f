/*
 * Tests Copyable on ParameterReadingConfiguration. The source has id 4, CPU limit 55.5, threads 2
 * to 8 and the last JpaUpdateStrategy constant. Fields named as excluded keep the value the target
 * already has, meaning a fresh object's default or an existing target's own value. An
 * ExcludedField that carries a value puts that value into the target instead.
 */
package com.velvefen.toccata.resources.util.copyable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.velvefen.toccata.resources.model.settings.JpaUpdateStrategy;
import com.velvefen.toccata.resources.model.settings.ParameterReadingConfiguration;
import com.velvefen.toccata.resources.util.copyable.excluded.ExcludedField;

import org.junit.jupiter.api.Test;

class CopyableTest {

    private static ParameterReadingConfiguration source() {
        ParameterReadingConfiguration configuration = new ParameterReadingConfiguration();
        configuration.setId(4);
        configuration.setMaxAverageCpuUsage(55.5);
        configuration.setMinThreadsUsed(2);
        configuration.setMaxThreadsUsed(8);
        // Uses the last constant so that a value is chosen without naming a specific constant.
        configuration.setJpaUpdateStrategy(JpaUpdateStrategy.values()[JpaUpdateStrategy.values().length - 1]);
        return configuration;
    }

    @Test
    void copyMeCopiesAllFieldsButTheExcludedOnes() {
        ParameterReadingConfiguration source = source();

        // Excludes fields by name, so id and minThreadsUsed are not copied from the source.
        ParameterReadingConfiguration copy = source.copyMe("id", "minThreadsUsed");

        assertNotSame(source, copy);
        assertEquals(0, copy.getId());
        // 1 is the fresh object's own value for minThreadsUsed, not the source's 2.
        assertEquals(1, copy.getMinThreadsUsed());
        assertEquals(8, copy.getMaxThreadsUsed());
        assertEquals(55.5, copy.getMaxAverageCpuUsage());
        assertEquals(source.getJpaUpdateStrategy(), copy.getJpaUpdateStrategy());

        ParameterReadingConfiguration target = new ParameterReadingConfiguration();
        target.setId(9);
        // The target overload writes into the given object and returns it. Its id 9 survives,
        // while minThreadsUsed 2 is copied over.
        assertSame(target, source.copyMe(target, "id"));
        assertEquals(9, target.getId());
        assertEquals(2, target.getMinThreadsUsed());
    }

    @Test
    void excludedFieldsWithValueAreSetAndWithoutValueKeepTheTargetValue() {
        // maxThreadsUsed is forced to 3 instead of the source's 8. ExcludedField("id") carries no
        // value, so the fresh object's id 0 stays.
        ParameterReadingConfiguration copy = source().copyMeWithExcludedFields(
                new ExcludedField("maxThreadsUsed", 3), new ExcludedField("id"));

        assertEquals(3, copy.getMaxThreadsUsed());
        assertEquals(0, copy.getId());
        assertEquals(2, copy.getMinThreadsUsed());

        ParameterReadingConfiguration target = new ParameterReadingConfiguration();
        target.setId(9);
        // On an existing target, id keeps 9, minThreadsUsed is set to 5 and maxThreadsUsed is
        // still copied as 8.
        source().copyMeWithExcludedFields(target, new ExcludedField("id"), new ExcludedField("minThreadsUsed", 5));
        assertEquals(9, target.getId());
        assertEquals(5, target.getMinThreadsUsed());
        assertEquals(8, target.getMaxThreadsUsed());
    }
}
