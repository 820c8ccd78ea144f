/*
 * Persisted pair of a locale string and the text in that language. Only the generated id changes
 * after construction, because there are no setters.
 */
package com.velvefen.toccata.resources.model.parameter.properties;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * A text in one language; local is the language's locale string, e.g. "en_US".
 */
@Entity
public class Description {

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private int id;

    private String local;
    private String content;

    public Description() {
    }

    public Description(String local, String content) {
        this.local = local;
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public String getLocal() {
        return local;
    }

    public String getContent() {
        return content;
    }
}
