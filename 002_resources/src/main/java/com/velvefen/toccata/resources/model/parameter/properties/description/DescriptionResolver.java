/*
 * Finds the description whose locale equals the current application language and returns its text,
 * falling back to the localized global error message when no entry matches.
 */
package com.velvefen.toccata.resources.model.parameter.properties.description;

import com.velvefen.toccata.resources.localization.Localization;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DescriptionResolver {

	private static Logger log = LoggerFactory.getLogger(DescriptionResolver.class);
	
	public static String resolveDescriptionByLocal(List<Description> descriptions) {
		for(Description description : descriptions){
			if(description.getLocal().equals(Localization.getLanguage().toLocale())) {
				// Turns each char of the stored text into one ISO-8859-1 byte and decodes those
				// bytes as UTF-8.
				return new String(description.getContent().getBytes(StandardCharsets.ISO_8859_1), 
						StandardCharsets.UTF_8);
			}
		}
		// An empty list also ends up here.
		return Localization.getMessage("global.message.error");
	}
}
