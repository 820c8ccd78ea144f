/*
 * Restores saved settings at startup. After Spring builds the bean, init registers each setting
 * handler under its own element name, stores the settings file path in the shared
 * Values.SETTINGS_FILE_PATH, creates the files directory if it is absent, and then hands each
 * element of the settings XML to the handler with the matching name. An element with no handler
 * raises NoSuchSaveEntityException, which is printed and skipped, so the elements after it still
 * load.
 */
package com.velvefen.toccata.client.display.settings;

import com.velvefen.toccata.client.communication.modbus.constants.Values;
import com.velvefen.toccata.client.display.settings.abs.SaveEntity;
import com.velvefen.toccata.client.display.settings.entities.ComPortSaveEntity;
import com.velvefen.toccata.client.display.settings.entities.LangSaveEntity;
import com.velvefen.toccata.client.display.settings.entities.ServerIpEntity;
import com.velvefen.toccata.client.display.settings.entities.ServerPortEntity;
import com.velvefen.toccata.client.display.settings.entities.TempTimeEntity;
import com.velvefen.toccata.client.display.settings.exception.NoSuchSaveEntityException;
import com.velvefen.toccata.resources.xml.XMLParser;

import java.io.File;
import java.util.HashMap;

import javax.annotation.PostConstruct;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@Component
public class SaveManager {

    @Autowired
    private ApplicationContext applicationContext;

    /**
     * Keyed by entity name; a second entity with the same name replaces the first.
     */
    private HashMap<String, SaveEntity> saveEntities = new HashMap<>();

    @PostConstruct
    public void init() {
        // Registration must come before the file is read, because perfrormLoad looks handlers up
        // in this map. If one getBean call fails, the entities after it are not registered, but
        // the file is still loaded.
        try {
            addSaveEntity(applicationContext.getBean(ServerIpEntity.class));
            addSaveEntity(applicationContext.getBean(ServerPortEntity.class));
            addSaveEntity(applicationContext.getBean(ComPortSaveEntity.class));
            addSaveEntity(applicationContext.getBean(LangSaveEntity.class));
            addSaveEntity(applicationContext.getBean(TempTimeEntity.class));
        } catch (BeansException ex) {
            ex.printStackTrace();
        }

        String path = System.getProperty("user.dir");
        // With a working directory of /opt/app, this gives /opt/app/files/settings.xml.
        Values.SETTINGS_FILE_PATH = path + File.separator + "files" + File.separator + "settings.xml";

        if (!new File(path + File.separator + "files").exists()) {
            new File(path + File.separator + "files").mkdir();
        }

        File settingsFile = new File(Values.SETTINGS_FILE_PATH);

        if (settingsFile.exists()) {
            XMLParser xml = new XMLParser(settingsFile);
            NodeList typeNodes = xml.getNodeList("*");

            // The item at index 0 is never passed to perfrormLoad; loading starts at index 1.
            for (int i = 1; i < typeNodes.getLength(); i++) {
                try {
                    perfrormLoad(typeNodes.item(i));
                } catch (NoSuchSaveEntityException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void addSaveEntity(SaveEntity saveEntity) {
        saveEntities.put(saveEntity.getEntityName(), saveEntity);
    }

    /**
     * Matches the element name exactly against registered entity names and passes the element's
     * whole text content to that entity's load.
     */
    private void perfrormLoad(Node node) throws NoSuchSaveEntityException {
        SaveEntity saveEntity = saveEntities.get(node.getNodeName());

        if (saveEntity != null) {
            saveEntity.load(node.getTextContent());
        } else {
            throw new NoSuchSaveEntityException();
        }
    }
}
