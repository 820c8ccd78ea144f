/*
 * JAXB mapping of one parameter read from or written to XML, with every field bound directly as an
 * element. Scalars carry the name, BACnet object number, value and parameter types, unit and bit
 * index. Nested objects and wrapped lists hold flags, filter, editable and extra information,
 * states, descriptions and names.
 */
package com.velvefen.toccata.resources.model.parameter.xml;

import com.velvefen.toccata.resources.model.parameter.ParameterType;
import com.velvefen.toccata.resources.model.parameter.State;
import com.velvefen.toccata.resources.model.parameter.ValueType;
import com.velvefen.toccata.resources.model.parameter.properties.EditableInformation;
import com.velvefen.toccata.resources.model.parameter.properties.FilterInformation;
import com.velvefen.toccata.resources.model.parameter.properties.Flags;
import com.velvefen.toccata.resources.model.parameter.properties.description.Description;
import com.velvefen.toccata.resources.model.parameter.properties.salto.SaltoInformation;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Field access makes JAXB bind the private fields, so the getters and setters below play no part
 * in the XML form.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class PLCParameterXmlMap {
	
    private String name;

	private String nameLocalizationMessage;
    
    /**
     * Held as text rather than a number, so the XML value is kept as written.
     */
    private String bacnetObjectNumber;

    private ValueType valueType;

    private ParameterType parameterType;

    private String valueUnit;

    /**
     * Primitive, so an absent element leaves 0.
     */
    private int bitIndex;

    /**
     * Unlike the three objects below, this starts as null when the XML has no flags element.
     */
    private Flags flags;

    /**
     * Created up front so that XML without this element still yields a default object rather than
     * null. A present element replaces it.
     */
    private FilterInformation filterInformation = new FilterInformation();

    private EditableInformation editableInformation = new EditableInformation();

    private SaltoInformation saltoInformation = new SaltoInformation();

    /**
     * Read from a states wrapper holding state entries. The list stays null when the wrapper
     * element is absent.
     */
    @XmlElementWrapper(name = "states")
    @XmlElement(name = "state")
    private List<State> states;

    @XmlElementWrapper(name = "descriptions")
    @XmlElement(name = "description")
    private List<Description> descriptions;

    /**
     * Uses the same Description element type as descriptions, but under a names wrapper of name
     * entries.
     */
    @XmlElementWrapper(name = "names")
    @XmlElement(name = "name")
    private List<Description> names;

    
    public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameLocalizationMessage() {
		return nameLocalizationMessage;
	}

	public void setNameLocalizationMessage(String nameLocalizationMessage) {
		this.nameLocalizationMessage = nameLocalizationMessage;
	}

	public String getBacnetObjectNumber() {
		return bacnetObjectNumber;
	}

	public void setBacnetObjectNumber(String bacnetObjectNumber) {
		this.bacnetObjectNumber = bacnetObjectNumber;
	}

	public ValueType getValueType() {
		return valueType;
	}

	public void setValueType(ValueType valueType) {
		this.valueType = valueType;
	}

	public ParameterType getParameterType() {
		return parameterType;
	}

	public void setParameterType(ParameterType parameterType) {
		this.parameterType = parameterType;
	}

	public String getValueUnit() {
		return valueUnit;
	}

	public void setValueUnit(String valueUnit) {
		this.valueUnit = valueUnit;
	}

	public int getBitIndex() {
		return bitIndex;
	}

	public void setBitIndex(int bitIndex) {
		this.bitIndex = bitIndex;
	}

	public Flags getFlags() {
		return flags;
	}

	public void setFlags(Flags flags) {
		this.flags = flags;
	}

	public FilterInformation getFilterInformation() {
		return filterInformation;
	}

	public void setFilterInformation(FilterInformation filterInformation) {
		this.filterInformation = filterInformation;
	}

	public EditableInformation getEditableInformation() {
		return editableInformation;
	}

	public void setEditableInformation(EditableInformation editableInformation) {
		this.editableInformation = editableInformation;
	}

	public SaltoInformation getSaltoInformation() {
		return saltoInformation;
	}

	public void setSaltoInformation(SaltoInformation saltoInformation) {
		this.saltoInformation = saltoInformation;
	}

	/**
	 * The list getters and setters hand over the list itself, so changes made by a caller show up
	 * in this object.
	 */
	public List<State> getStates() {
		return states;
	}

	public void setStates(List<State> states) {
		this.states = states;
	}

	public List<Description> getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(List<Description> descriptions) {
		this.descriptions = descriptions;
	}

	public List<Description> getNames() {
		return names;
	}

	public void setNames(List<Description> names) {
		this.names = names;
	}
}
