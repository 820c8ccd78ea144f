package com.velvefen.toccata.resources.model.parameter;

import com.velvefen.toccata.resources.dispatcher.entity.EntityUpdateCollector;
import com.velvefen.toccata.resources.model.daikin.DaikinCommand;
import com.velvefen.toccata.resources.model.daikin.DaikinTerminal;
import com.velvefen.toccata.resources.model.parameter.properties.DaikinInformation;
import com.velvefen.toccata.resources.model.parameter.properties.EditableInformation;
import com.velvefen.toccata.resources.model.parameter.properties.FilterInformation;
import com.velvefen.toccata.resources.model.parameter.properties.Flags;
import com.velvefen.toccata.resources.model.parameter.properties.Modifier;
import com.velvefen.toccata.resources.model.parameter.properties.description.Description;
import com.velvefen.toccata.resources.model.parameter.properties.salto.SaltoInformation;
import com.velvefen.toccata.resources.model.parameter.treatment.abs.ParameterTreatmentInformation;
import com.velvefen.toccata.resources.model.room.Room;
import com.velvefen.toccata.resources.util.copyable.abs.Copyable;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.persistence.CascadeType;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.PostUpdate;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Representation of {@code Parameter} in the database.
 *
 */
@Entity(name = "parameters")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class PLCParameter implements Copyable<PLCParameter>, Serializable, Cloneable {
    private static final long serialVersionUID = 2806555411073581083L;
    private static Logger log = LoggerFactory.getLogger(PLCParameter.class);

    /**
     * Represents data base id of a plc parameter.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlTransient // in case we don't want to generate XSD schema
    private int id;

    /**
     * Parameter's custom name if custom name is set.
     *
     */
    private String name;

    /**
     * Represents a localization message for parameter name.
     */
    private String nameLocalizationMessage;

    /**
     * Let's parameter know what value address to take from a PLC. If the bacnet reference is
     * 'BAV 18' then this referece number is 18.
     */
    private String bacnetObjectNumber;

    /**
     * Digital, multistate and analog are value types.
     */
    @Enumerated(EnumType.STRING)
    private ValueType valueType;

    /**
     * Represents value unit of the parameter.
     */
    private String valueUnit = "";

    /**
     * Whether parameter is Editable, exportable or just monitorable.
     *
     */
    @Enumerated(EnumType.STRING)
    private ParameterType parameterType;

    /**
     * Represents flags for parameter like testable, trackable or calculated.
     *
     */
    @Embedded
    private Flags flags;

    /**
     * In case you want a value to be modified before you store it in DB.
     *
     */
    @Embedded
    private Modifier modifier;

    /**
     * Filters so that you can filter them on web service to provide certain parameters.
     * Or to turn on notifications in case certain parameters have certain values and so
     * on...
     *
     */
    @Embedded
    private FilterInformation filterInformation;


    /**
     * Editable information conatins min / max values and
     * other vulues connected to writing new parameters.
     *
     */
    @Embedded
    private EditableInformation editableInformation;

    /**
     * Daikin information for the parameter.
     *
     */
    @Embedded
    private DaikinInformation daikinInformation;

    /**
     * Persist is the only cascade here, so a merge or remove does not reach the treatment entries.
     */
    @ManyToMany(fetch = FetchType.EAGER, cascade = CascadeType.PERSIST)
    @JsonIgnore
    private List<ParameterTreatmentInformation> treatmentInformation;

    /**
     * Information about salto reaction on PLC parameter state. (value of 1 for example).
     *
     */
    @Embedded
    private SaltoInformation saltoInformation;

    /**
     * Bit index of parameter if its a bit parameter.
     */
    private int bitIndex = -1;

    /**
     * Room and floor numbers, like value, are left out of XML output.
     */
    @XmlTransient  // in case we don't want to generate XSD schema
    private int roomNumber;

    /**
     * If parameter has a preset value, this field stores it. Parameter value is read from room
     * ad PLC you should use this field for obtaining it. Value can be an integer (1000101) or
     * double (24.8) values.
     */
    @XmlTransient
    private String value = "";
    /**
     * Field-level access is set for XML, so this annotation takes the field out of XML binding.
     */
    @XmlTransient
    private int floorNumber;

    /**
     * All parameters which represent some state of the room (whether room is occupied, or dnd is on
     * nad so on...) needs to be marked as state parameters.
     *
     */
    @XmlTransient
    private boolean stateParameter;

    /**
     * Flag that marks parameter as template parameter for a room. Parameter templates are 1st
     * degree parameters for room. They have initial value at first and can be assigned to a room
     * automatically represent parameter of a room.
     *
     */
    @XmlTransient
    private boolean parameterTemplate;

    /**
     * The subselect loads this eager list for all loaded parameters in one query.
     */
    @Fetch(FetchMode.SUBSELECT)
    @ManyToMany(cascade = CascadeType.MERGE, fetch = FetchType.EAGER)
    @XmlElementWrapper(name = "states")
    @XmlElement(name = "state")
    private List<State> states;

    @XmlElement(name = "description")
    @Fetch(FetchMode.SUBSELECT)
    @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
    private List<Description> descriptions;

    @XmlElement(name = "names")
    @Fetch(FetchMode.SUBSELECT)
    @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
    private List<Description> names;

    /**
     * Daikin commands that are saved for PLC parameters. For example if Daikin machine should be
     * set to "Cooling" mode we should send a command to change value for a certain parameter and
     * associate that change with PLC parameter.
     *
     */
    @XmlTransient  // in case we don't want to generate XSD schema for this field we have to
    // exclude it whenever we mark PLCParameter as XmlRootElement
    @OneToOne(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    private DaikinCommand daikinCommand;

    /**
     * Public no-argument constructor.
     */
    public PLCParameter() {
        // Only this constructor sets a default parameter type; the name/valueType/bacnetObject
        // constructor leaves parameterType null.
        parameterType = ParameterType.MONITORABLE;
        valueType = ValueType.ANALOG_VALUE;
        states = new ArrayList<>();
        // initNew replaces every embedded part and list, so any field set before this call is
        // overwritten.
        initNew();
    }

    public PLCParameter(String name, ValueType valueType, String bacnetObject) {
        this.name = name;
        this.states = new ArrayList<>();
        this.valueType = valueType;
        this.bacnetObjectNumber = bacnetObject;
        initNew();
    }

    /**
     * Constructor with the basic parameter information.
     *
     * @param name Name of parameter.
     * @param bacnetObjectNumber Bacnet object number.
     * @param valueType Value type of parameter.
     * @param parameterType Type of parameter.
     */
    public PLCParameter(String name, String bacnetObjectNumber, ValueType valueType, ParameterType parameterType) {
        this.name = name;
        this.bacnetObjectNumber = bacnetObjectNumber;
        this.valueType = valueType;
        this.parameterType = parameterType;
        initNew();
    }

    /**
     * Constructor with all parameter properties.
     *
     * @param name Name of parameter.
     * @param bacnetObjectNumber Bacnet object number.
     * @param valueType Value type of parameter.
     * @param parameterType Type of parameter.
     */
    public PLCParameter(String name, String bacnetObjectNumber, ValueType valueType, ParameterType parameterType,
            Flags flags, Modifier modifier, FilterInformation filterInformation,
            DaikinInformation daikinInformation, List<State> states, EditableInformation editableInformation) {
        // This constructor skips initNew, so saltoInformation, descriptions and names stay null.
        this.treatmentInformation = new ArrayList<>();
        this.name = name;
        this.bacnetObjectNumber = bacnetObjectNumber;
        this.valueType = valueType;
        this.parameterType = parameterType;
        this.flags = flags;
        this.modifier = modifier;
        this.filterInformation = filterInformation;
        this.editableInformation = editableInformation;
        this.daikinInformation = daikinInformation;
        this.states = states;
    }

    private void initNew() {
        modifier = new Modifier();
        flags = new Flags();
        filterInformation = new FilterInformation();
        daikinInformation = new DaikinInformation();
        editableInformation = new EditableInformation();
        treatmentInformation = new ArrayList<>();
        saltoInformation = new SaltoInformation();
        descriptions = new ArrayList<>();
        names = new ArrayList<>();
    }

    /**
     * Gets the group identifier in which this parameter will get its room number from.
     *
     * @return
     */
    public int getRoomNumber() {
        return roomNumber;
    }

    /**
     * Sets the assigned room group.
     *
     * @param roomNumber
     */
    public void setRoomNumber(int roomNumber) {
        this.roomNumber = roomNumber;
    }

    /**
     * Gets the floor number of the room for template group assignment.
     *
     * @return
     */
    public int getFloorNumber() {
        return floorNumber;
    }

    /**
     * Assigns the floor number to the template parameter.
     *
     * @param floorNumber
     */
    public void setFloorNumber(int floorNumber) {
        this.floorNumber = floorNumber;
    }

    /**
     * Only the name is set; every embedded part and every list stays null.
     */
    public PLCParameter(String name) {
        this.name = name;
    }

    // Getters and setters

    /**
     * PLC parameter database id.
     *
     * @return
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Modifier getModifier() {
        return modifier;
    }

    public void setModifier(Modifier modifier) {
        this.modifier = modifier;
    }

    /**
     * Gets Daikin information of the parameter.
     *
     * @return
     */
    public DaikinInformation getDaikinInformation() {
        return daikinInformation;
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

    public void setDaikinInformation(DaikinInformation daikinInformation) {
        this.daikinInformation = daikinInformation;
    }

    /**
     * Tells whether parameter is a state parameter (marked as such or having a bit index).
     *
     * @return
     */
    public boolean isStateParameter() {
        // A bit index other than -1 makes this true even when the stateParameter flag is false.
        return stateParameter || bitIndex != -1;
    }

    public void setStateParameter(boolean stateParameter) {
        this.stateParameter = stateParameter;
    }

    public FilterInformation getFilterInformation() {
        return filterInformation;
    }

    public void setFilterInformation(FilterInformation filterInformation) {
        this.filterInformation = filterInformation;
    }

    public EditableInformation getEditableInformation() {
        return this.editableInformation;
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
     * Gets list of all treatment information for PLC parameter.
     *
     * @return Gets list of all treatment information for PLC parameter.
     */
    public List<ParameterTreatmentInformation> getTreatmentInformation() {
        return treatmentInformation;
    }

    /**
     * Sets list of all treatment information for PLC parameter.
     *
     * @param treatmentInformation Treatment information value to be set.
     */
    public void setTreatmentInformation(List<ParameterTreatmentInformation> treatmentInformation) {
        this.treatmentInformation = treatmentInformation;
    }

    /**
     * Adds parameter treatment handling information. (Such that trigger more services like
     * 'Daikin Value Write' etc...)
     *
     * @param handlingInformation Handling information to be added to plc parameter.
     */
    public void addTreatmentInformation(ParameterTreatmentInformation handlingInformation) {
        // A duplicate, as judged by the entries' equals, is ignored and the list is not re-sorted.
        if (!this.treatmentInformation.contains(handlingInformation)) {
            this.treatmentInformation.add(handlingInformation);

            // Sort treatment type by priority.
            this.treatmentInformation = ParameterTreatmentInformation.
                    getParametersTreatmentInformationSortedByPriority(this);
        }
    }

    /**
     * Removes parameter treatment handling information. (Such that trigger more services like
     * 'Daikin Value Write' etc...)
     *
     * @param handlingInformation Handling information to be removed.
     */
    public void removeTreatmentInformation(ParameterTreatmentInformation handlingInformation) {
        if (this.treatmentInformation.contains(handlingInformation)) {
            this.treatmentInformation.remove(handlingInformation);

            // Sort treatment type by priority.
            this.treatmentInformation = ParameterTreatmentInformation.
                    getParametersTreatmentInformationSortedByPriority(this);
        }
    }

    public Flags getFlags() {
        return flags;
    }

    public void setFlags(Flags flags) {
        this.flags = flags;
    }

    /**
     * Gets Daikin command instance that is saved for this PLC parameter.
     *
     * @return Daikin command instance that is saved for this PLC parameter.
     */
    public DaikinCommand getDaikinCommand() {
        return daikinCommand;
    }

    /**
     * Sets Daikin command instance that is saved for this PLC parameter.
     *
     * @param daikinCommand Daikin command to be set.
     */
    public void setDaikinCommand(DaikinCommand daikinCommand) {
        this.daikinCommand = daikinCommand;
    }

    /**
     * Gets PLC parameter's name.
     *
     * @return PLC parameter's name.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets PLC parameter's name.
     *
     * @param name Name to be set.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets PLC parameter Bacnet Object number (Object number along with name give us a way
     * to access properties of PLC parameter).
     *
     * @return PLC parameter's Bacnet object number.
     */
    public String getBacnetObjectNumber() {
        return bacnetObjectNumber;
    }

    /**
     * Sets PLC parameter Bacnet Object number (Object number along with name give us a way
     * to access properties of PLC parameter).
     *
     * @param bacnetObjectNumber PLC parameter's bacnet object number.
     */
    public void setBacnetObjectNumber(String bacnetObjectNumber) {
        this.bacnetObjectNumber = bacnetObjectNumber;
    }

    /**
     * Gets value type of the parameter.
     *
     * @return Parameter's value type.
     */
    public ValueType getValueType() {
        return valueType;
    }

    /**
     * Sets PLC parameter's value type.
     *
     * @param valueType Value type to be set.
     */
    public void setValueType(ValueType valueType) {
        this.valueType = valueType;
    }

    /**
     * Gets type of PLC parameter.
     *
     * @return PLC parameter type.
     */
    public ParameterType getParameterType() {
        return parameterType;
    }

    /**
     * Sets the type of PLC parameter.
     *
     * @param parameterType Parameter type to be set.
     */
    public void setParameterType(ParameterType parameterType) {
        this.parameterType = parameterType;
    }

    /**
     * Gets parameter value.
     *
     * @return parameter value.
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets parameter value.
     *
     * @param value Parameter value to be set.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets value's unit (Unit of PLC parameters value. "C" , "%" , "l/s" etc...)
     *
     * @return Value unit of PLC parameter.
     */
    public String getValueUnit()
    {
        return valueUnit;
    }

    public String getValueUnitFormated() {
        if (this.valueUnit == null || this.valueUnit.isEmpty()) {
            return "";
        }

        String formatedString = "";
        if (valueUnit.equals("C")) {
            // Only an exact "C" gets the degree sign; "c" or " C" are shown unchanged.
            formatedString = "\u00b0C";
        }
        else {
            formatedString = valueUnit;
        }

        // The result starts with a space, for example "C" becomes " [°C]" and "%" becomes " [%]".
        return String.format(" [%s]",formatedString);
    }

    /**
     * Sets parameter value unit.
     *
     * @param valueUnit Parameter value unit.
     */
    public void setValueUnit(String valueUnit) {
        this.valueUnit = valueUnit;
    }

    /**
     * Gets the {@link List} of allowed {@link State}s for parameters. Parameter
     * can contain multiple allowed states. (For ex. 1, 2 or 3).
     *
     * @return The allowed states of parameter.
     */
    public List<State> getStates() {
        return states;
    }

    /**
     * Sets the allowed {@link State}s for parameters.
     *
     * @param states The parameter allowed states to be set.
     */
    public void setStates(List<State> states) {
        this.states = states;
    }

    /**
     * Gets bit index of parameter if it is a bit parameter.
     *
     * @return
     */
    public int getBitIndex() {
        return bitIndex;
    }

    /**
     * Sets bit index of parameter if it is a bit parameter.
     *
     * @param bitIndex Sets bit index of parameter if it is a bit parameter.
     */
    public void setBitIndex(int bitIndex) {
        this.bitIndex = bitIndex;
    }

    /**
     * Modifies parameter value. This method uses {@link #modifier} to modify {@link #value}.
     *
     * @return Modified value as an integer.
     */
    public int modifyValue() {
        return modifier.modifyValue(value);
    }

    /**
     * Gets localization key in case if parameter has one for name.
     *
     * @return Localization message for parameter name.
     */
    public String getNameLocalizationMessage() {
        return nameLocalizationMessage;
    }

    /**
     * Sets localization message in case if parameter has one for name.
     *
     * @param localizationMessage Name's localization key.
     */
    public void setNameLocalizationMessage(String localizationMessage) {
        this.nameLocalizationMessage = localizationMessage;
    }

    public boolean getParameterTemplate() {
        return parameterTemplate;
    }

    public void setParameterTemplate(boolean parameterTemplate) {
        this.parameterTemplate = parameterTemplate;
    }

    /**
     * Check if parameter value is among one of the allowed states in case parameter has set
     * some certain states. Some parameters have allowed states which represent only some
     * numeric values that are valid for that parameter. (ex. 1, 2 or 3).
     *
     * @return true if value is valid based on allowed states and false in other case.
     */
    public boolean isParameterValueAmongAllowedStates() {
        if (this.states != null && !this.states.isEmpty()) {
            // Matching is by exact string, so "1.0" does not match a state value of "1".
            return this.states.stream().anyMatch((State state) -> state.getValue().equals(this.value));
        } else {
            // Having no states, or a null list, means any value counts as allowed.
            return true;
        }
    }

    /**
     * Sorts {@code this} plc parameter to be sorted by parameter treatment priority.
     */
    public void sortTreatmentTypesByPriority() {
        this.treatmentInformation = ParameterTreatmentInformation.
                getParametersTreatmentInformationSortedByPriority(this);
    }

    /**
     * Cloneable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy is shallow, so it shares the lists and embedded objects with the original.
        return super.clone();
    }

    /**
     * Generates Daikin command for this parameter.
     *
     * @param terminal
     */
    public void generateDaikinCommand(DaikinTerminal terminal) {
        daikinCommand = daikinInformation.generateDaikinCommand(this, terminal);
    }

    @Override
    public boolean equals(Object o) {
        // Because getClass is compared, an instance never equals a subclass instance, such as a
        // persistence proxy.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PLCParameter that = (PLCParameter) o;
        // equals also compares valueType while hashCode leaves it out, so equal objects still have
        // equal hash codes.
        return Objects.equals(name, that.name) &&
                Objects.equals(bacnetObjectNumber, that.bacnetObjectNumber) &&
                Objects.equals(valueType, that.valueType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, bacnetObjectNumber);
    }

    @Override
    public String toString() {
        // A name that is the literal text "null", in any case, is shown as "Unknown" as well.
        if (name == null || name.isEmpty() || name.equalsIgnoreCase("null")) {
            return "Unknown";
        } else {
            return name;
        }
    }

    /**
     * Publish this object has changed after the entity has been updated in the database.
     */
    @PostUpdate
    public void onUpdate() {
        EntityUpdateCollector.notifyObservers(this);

        // Observers of rooms are notified as well.
        EntityUpdateCollector.notifyObservers(Room.class);
    }
}
