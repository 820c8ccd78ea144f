/*
 * Lists the integration modes, each holding a display label passed to its constructor.
 */
package com.velvefen.toccata.resources.model.salto;

public enum SaltoIntegration {
	BAS("BAS"), EVENT_STREAM("Event Stream"), OFF("Off");
	
	private String value;
	
	SaltoIntegration(String value){
		this.value = value;
	}
}
