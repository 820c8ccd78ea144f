/*
 * JAXB root class for an element named daikin; it maps no fields or children.
 */
package com.velvefen.toccata.resources.model.daikin.xml;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "daikin")
public class DaikinXmlMap {
}
