package com.velvefen.toccata.resources.xml;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads an XML file into a DOM document.
 */
public class XMLParser {

    private final Document document;

    /**
     * Parses the whole file in the constructor. A configuration, syntax or read error becomes an
     * IllegalStateException that names the file.
     */
    public XMLParser(File file) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            document = factory.newDocumentBuilder().parse(file);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new IllegalStateException("Could not read XML file " + file, e);
        }
    }

    /**
     * Elements with the given tag name in document order; "*" gives all, the root first.
     */
    public NodeList getNodeList(String tagName) {
        // The NodeList is live: it follows later changes to the document.
        return document.getElementsByTagName(tagName);
    }
}
