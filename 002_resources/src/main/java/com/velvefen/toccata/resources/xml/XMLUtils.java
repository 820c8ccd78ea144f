/*
 * Converts between JAXB-bound objects and XML text. Both readers build a new JAXBContext for the
 * requested class on every call, then unmarshal through a SAXSource whose parser has external
 * entities and external DTD loading turned off. The writer marshals into an indented string, which
 * printXML sends to standard output. No state is kept between calls.
 */
package com.velvefen.toccata.resources.xml;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLUtils {

    public static <T> T getObjectFromXMLFile(File file, Class<T> t) throws JAXBException {
        JAXBContext jaxbContext = JAXBContext.newInstance(t);
        Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();

        // The file goes in as a URI system id, so the parser opens and reads it itself.
        return (T) jaxbUnmarshaller.unmarshal(secureSource(new InputSource(file.toURI().toString())));
    }

    public static <T> T getObjectFromXMLString(String xml, Class<T> t) throws JAXBException {
        JAXBContext jaxbContext = JAXBContext.newInstance(t);
        Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
        StringReader reader = new StringReader(xml);
        return (T) jaxbUnmarshaller.unmarshal(secureSource(new InputSource(reader)));
    }

    // Parses through a reader that does not resolve external entities or DTDs
    private static SAXSource secureSource(InputSource inputSource) throws JAXBException {
        try {
            // Namespace awareness is turned on so that element namespaces reach JAXB's binding.
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            return new SAXSource(spf.newSAXParser().getXMLReader(), inputSource);
        } catch (ParserConfigurationException | SAXException e) {
            // Setup failures, including a feature the parser does not recognise, are rethrown so
            // callers only handle JAXBException.
            throw new JAXBException(e);
        }
    }

    public static <T> void printXML(T t) throws JAXBException {
        System.out.println(toXMLString(t));
    }

    public static <T> String toXMLString(T t) throws JAXBException {
        // The context comes from the runtime class, so a subclass is written with its own
        // mappings; a null argument throws NullPointerException here.
        JAXBContext jaxbContext = JAXBContext.newInstance(t.getClass());
        Marshaller marshaller = jaxbContext.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        StringWriter sw = new StringWriter();
        marshaller.marshal(t, sw);

        return sw.toString();
    }

}
