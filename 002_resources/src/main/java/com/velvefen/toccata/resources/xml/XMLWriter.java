/*
 * Builds one DOM document in memory and serializes it to a file. Callers first call
 * addRootElement, then create elements through getDocument and attach them with addSubElement, and
 * finally call writeToXMLFile. A DOM document accepts only one document element, so a second
 * addRootElement call makes appendChild throw a DOMException.
 */
package com.velvefen.toccata.resources.xml;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds a DOM document and writes it to a file, indented.
 */
public class XMLWriter {

    private final Document document;
    /**
     * Null until addRootElement runs, so getRootElement returns null before then.
     */
    private Element rootElement;

    public XMLWriter() {
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            // Turns the checked configuration exception into an unchecked one, so the constructor
            // declares no exceptions.
            throw new IllegalStateException(e);
        }
    }

    public Document getDocument() {
        return document;
    }

    public void addRootElement(String name) {
        rootElement = document.createElement(name);
        document.appendChild(rootElement);
    }

    public Element getRootElement() {
        return rootElement;
    }

    /**
     * subElement must be created from this writer's document; DOM rejects a node from another
     * document with a WRONG_DOCUMENT_ERR DOMException.
     */
    public void addSubElement(Element subElement, Element parent) {
        parent.appendChild(subElement);
    }

    public void writeToXMLFile(File file, boolean omitXmlDeclaration) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // INDENT adds line breaks; the indent width depends on the Transformer implementation.
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitXmlDeclaration ? "yes" : "no");
            // Writes the whole document to the file, replacing any earlier content.
            transformer.transform(new DOMSource(document), new StreamResult(file));
        } catch (TransformerException e) {
            // Adds the file to the message and keeps the cause.
            throw new IllegalStateException("Could not write XML file " + file, e);
        }
    }
}
