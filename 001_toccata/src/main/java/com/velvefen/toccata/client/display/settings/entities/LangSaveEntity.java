/*
 * Restores the interface language saved under "lang" by parsing the saved text as an integer and
 * setting the matching Language in Localization.
 */
package com.velvefen.toccata.client.display.settings.entities;

import com.velvefen.toccata.client.display.settings.abs.SaveEntity;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.Language;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class LangSaveEntity extends SaveEntity {

    @PostConstruct
    public void init() {
        this.entityName = "lang";
    }

    @Override
    public void load(String nodeValue) {
        // Non-numeric text such as "en" throws NumberFormatException here, which is printed; no
        // language is set.
        try {
            Localization.setLanguage(Language.fromInt(Integer.parseInt(nodeValue)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
