/*
 * Picks the text matching the current language from a set of localized descriptions, and falls
 * back to the localized global error message when there is no match.
 */
package com.velvefen.toccata.resources.model.parameter.util;

import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.parameter.properties.Description;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DescriptionResolver {


    private static Logger log = LoggerFactory.getLogger(DescriptionResolver.class);


    /**
     * Scans in list order and returns the first entry whose locale tag equals the current
     * language's toLocaleString value, so later duplicates are ignored.
     */
    public static String resolveDescriptionByLocal(List<Description> descriptions) {
        for (Description desc : descriptions) {
            if (desc.getLocal().equals(Localization.getLanguage().toLocaleString())) {
                return desc.getContent();
            }
        }
        return Localization.getMessage("global.message.error");
    }

    /**
     * Map variant keyed by locale tag; a null map or a missing key yields the error message
     * instead of null.
     */
    public static String resolveDescriptionByLocal(Map<String, String> descriptions) {
        if (descriptions != null && descriptions.containsKey(Localization.getLanguage().toLocaleString())) {
            return descriptions.get(Localization.getLanguage().toLocaleString());
        }
        return Localization.getMessage("global.message.error");
    }

}
