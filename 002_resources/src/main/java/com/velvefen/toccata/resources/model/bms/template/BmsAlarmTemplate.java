package com.velvefen.toccata.resources.model.bms.template;

import com.velvefen.toccata.resources.model.bms.BmsAlarm;
import com.velvefen.toccata.resources.model.bms.BmsAlarmState;
import com.velvefen.toccata.resources.model.bms.listener.BmsDatabaseListenerDelegator;
import com.velvefen.toccata.resources.model.parameter.properties.ValueType;
import com.velvefen.toccata.resources.util.Value;
import com.velvefen.toccata.resources.util.bacnet.BACNetValueConverter;
import com.serotonin.bacnet4j.LocalDevice;
import com.serotonin.bacnet4j.exception.BACnetServiceException;
import com.serotonin.bacnet4j.obj.BACnetObject;
import com.serotonin.bacnet4j.type.constructed.SequenceOf;
import com.serotonin.bacnet4j.type.enumerated.PropertyIdentifier;
import com.serotonin.bacnet4j.type.primitive.CharacterString;
import com.serotonin.bacnet4j.type.primitive.ObjectIdentifier;
import com.serotonin.bacnet4j.type.primitive.Real;
import com.serotonin.bacnet4j.type.primitive.UnsignedInteger;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.PostPersist;
import javax.persistence.PostRemove;
import javax.persistence.PostUpdate;

/**
 * Represents a "template" of a BACnet object
 * that represents an alarm that can take multiple states.
 */
@Entity
public class BmsAlarmTemplate {

    /**
     * The Unique ID/primary key of the alarm template to be used for database operations.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private int id;

    /**
     * The user-friendly name of this alarm template.
     */
    private String name;

    /**
     * The number of this alarm's corresponding object among any objects sharing its {@link #valueType}.
     */
    private int objectNumber;

    /**
     * The {@link ValueType} relevant to this alarm template.
     */
    @Enumerated(value = EnumType.STRING)
    private ValueType valueType;

    /**
     * An internal description enabling the alarm template to be distinguished amongst similar ones.
     */
    private String description;

    /**
     * A brief description of the location of the equipment to which this alarm belongs.
     */
    private String location;

    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    private List<BmsAlarmStateTemplate> alarmStateTemplates;

    /**
     * Only this constructor creates an empty state list and defaults to ANALOG_VALUE. The other
     * constructors store the given list and type as passed, including null.
     */
    public BmsAlarmTemplate() {
        alarmStateTemplates = new ArrayList<>();
        valueType = ValueType.ANALOG_VALUE;

    }

    public BmsAlarmTemplate(String name, List<BmsAlarmStateTemplate> alarmStateTemplates, int objectNumber, ValueType valueType) {
        this.name = name;
        this.alarmStateTemplates = alarmStateTemplates;
        this.objectNumber = objectNumber;
        this.valueType = valueType;
    }

    public BmsAlarmTemplate(String name, int objectNumber, ValueType valueType, String description, List<BmsAlarmStateTemplate> alarmStateTemplates) {
        this(name, alarmStateTemplates, objectNumber, valueType);
        this.description = description;
    }

    /**
     * Creates a real-world instance of this alarm template with the provided value (current state), triggered now.
     *
     * @param value The value of the alarm update enabling to determine the current state.
     * @return {@link Optional#empty()} if no alarm state template matches the value. Otherwise an Optional containing the created alarm instance.
     */
    public Optional<BmsAlarm> createBmsAlarm(String value) {
        LocalDateTime triggerTime = LocalDateTime.now();

        // A null list is treated as having no states. The first state whose text equals the value
        // wins, so duplicate state values shadow later ones.
        Optional<BmsAlarmStateTemplate> alarmStateTemplateOptional = alarmStateTemplates != null ?
                alarmStateTemplates.stream()
                        .filter(alarmState -> Objects.equals(alarmState.getState(), value))
                        .findFirst()
                : Optional.empty();

        if (!alarmStateTemplateOptional.isPresent())
            return Optional.empty();

        // Every alarm created here is stamped with the time of this call, not the time the value
        // was produced.
        BmsAlarmState alarmState = alarmStateTemplateOptional.get().createInstance(triggerTime);
        return Optional.of(new BmsAlarm(name, alarmState, location));
    }

    /**
     * Creates a {@link BACnetObject} representing this alarm template, using the supplied {@link LocalDevice} as source.
     *
     * @param localDevice the local device from which to create a BACnet object to represent this {@link BmsAlarmTemplate} instance.
     * @return a {@link BACnetObject} representing this {@link BmsAlarmTemplate} instance.
     * @throws BACnetServiceException if a property cannot be set on the object.
     */
    public BACnetObject createBACnetObject(LocalDevice localDevice) throws BACnetServiceException {
        // The object identifier pairs the BACnet object type derived from valueType with
        // objectNumber. The same number can therefore be reused across different value types.
        BACnetObject bacNetObject = new BACnetObject(localDevice, new ObjectIdentifier(valueType.toObjectType(), objectNumber));

        // set basic properties
        if (name != null)
            bacNetObject.setProperty(PropertyIdentifier.objectName, new CharacterString(name));
        if (description != null)
            bacNetObject.setProperty(PropertyIdentifier.description, new CharacterString(description));

        // The value stays unset unless a branch below sets it, and the present value is written
        // only when it was set.
        Value<Object> value = new Value<>();

        if (valueType.isMultiStateType()) {
            // Add properties specific to multi-state values
            bacNetObject.setProperty(PropertyIdentifier.numberOfStates, new UnsignedInteger(alarmStateTemplates.size()));
            // The state list is dereferenced directly here, unlike in createBmsAlarm.
            SequenceOf<CharacterString> stateTexts = getStateTexts(alarmStateTemplates);
            bacNetObject.setProperty(PropertyIdentifier.stateText, stateTexts);
            // If present, use the alarm state with the lowest value as the initial state value.
            // Otherwise leave the value as null (uninitialized).
            alarmStateTemplates.stream()
                    .min(Comparator.comparing(BmsAlarmStateTemplate::getState))
                    .ifPresent(state -> value.set(Integer.parseInt(state.getState())));
        } else if (valueType.isAnalogType()) {
            // If present, use the alarm state with the lowest value as the initial state value.
            // Otherwise leave the value as null (uninitialized).
            alarmStateTemplates.stream()
                    .min(Comparator.comparing(BmsAlarmStateTemplate::getState))
                    .ifPresent(state -> value.set(Float.parseFloat(state.getState())));

            // Set the COV increment to 0.1 f.
            bacNetObject.setProperty(PropertyIdentifier.covIncrement, new Real(.1f));
        } else if (valueType.isBinaryType()) {
            // All binary objects default to "inactive"
            value.set(false);
        }

        // set present value if initialized
        if (value.has())
            bacNetObject.setPresentValue(BACNetValueConverter.toEncodable(value.get()));

        return bacNetObject;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<BmsAlarmStateTemplate> getAlarmStateTemplates() {
        return alarmStateTemplates;
    }

    public void setAlarmStateTemplates(List<BmsAlarmStateTemplate> alarmStateTemplates) {
        this.alarmStateTemplates = alarmStateTemplates;
    }

    public int getObjectNumber() {
        return objectNumber;
    }

    public void setObjectNumber(int objectNumber) {
        this.objectNumber = objectNumber;
    }

    public ValueType getValueType() {
        return valueType;
    }

    public void setValueType(ValueType valueType) {
        this.valueType = valueType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * JPA lifecycle callbacks forward to the delegator after the database operation, which then
     * notifies the template listeners.
     */
    @PostPersist
    public void postPersist() {
        BmsDatabaseListenerDelegator.alarmTemplatePersisted(this);
    }

    @PostUpdate
    public void postUpdate() {
        BmsDatabaseListenerDelegator.alarmTemplateUpdated(this);
    }

    @PostRemove
    public void postDelete() {
        BmsDatabaseListenerDelegator.alarmTemplateDeleted(this);
    }

    /**
     * Each text is the state, an underscore, then the name upper-cased with spaces turned into
     * underscores. For example, state "2" with name "Low level" becomes "2_LOW_LEVEL". The order
     * follows the list, and a null name throws.
     */
    private static SequenceOf<CharacterString> getStateTexts(List<BmsAlarmStateTemplate> alarmStateTemplates) {
        List<CharacterString> stateStrings = alarmStateTemplates.stream()
                .map(alarmStateTemplate -> alarmStateTemplate.getState() + "_" + alarmStateTemplate.getName().replace(" ", "_").toUpperCase())
                .map(CharacterString::new)
                .collect(Collectors.toList());

        return new SequenceOf<>(stateStrings);
    }
}
