/*
 * Lets an implementing type run an action on itself, then return itself for chaining.
 */
package com.velvefen.toccata.resources.util.function;

import java.util.function.Consumer;

public interface Also<T extends Also> {

    default T also(Consumer<T> action) {
        action.accept((T) this);
        return (T) this;
    }

}
