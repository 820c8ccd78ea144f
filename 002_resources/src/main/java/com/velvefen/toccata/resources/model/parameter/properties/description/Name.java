/*
 * JPA entity for a localized name, storing the same locale and content pair as its Description
 * parent.
 */
package com.velvefen.toccata.resources.model.parameter.properties.description;

import javax.persistence.Entity;

@Entity
public class Name extends Description {
	
	public Name() {
		super();
	}
	
	public Name(String local, String content) {
		super(local, content);
	}
}
