package com.velvefen.toccata.resources.model.parameter;

import com.velvefen.toccata.resources.model.parameter.information.abs.ParameterInformation;
import com.velvefen.toccata.resources.model.parameter.information.treatment.ParameterTreatmentType;
import com.velvefen.toccata.resources.model.parameter.information.treatment.abs.ParameterTreatmentInformation;
import com.velvefen.toccata.resources.model.parameter.properties.PLCInfoToValueStorage;
import com.velvefen.toccata.resources.model.parameter.properties.ParameterType;
import com.velvefen.toccata.resources.model.parameter.properties.ValueType;
import com.velvefen.toccata.resources.model.plc.abs.PLCDevice;
import com.velvefen.toccata.resources.model.room.group.PLCinfo;
import com.velvefen.toccata.resources.util.Pair;
import com.velvefen.toccata.resources.util.copyable.abs.Copyable;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.serotonin.bacnet4j.type.constructed.ReadAccessSpecification;
import com.serotonin.bacnet4j.type.enumerated.PropertyIdentifier;
import com.serotonin.bacnet4j.type.primitive.ObjectIdentifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.PostLoad;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Transient;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

/**
 *
 * A <i>Parameter</i> is the abstract representation of any Value that can be read from or written to
 * a PLC that is controlled by <i>BACnet</i>.
 */
@Entity
public class Parameter implements Copyable<Parameter> {

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private int id;

    /**
     * Names must be unique across all persisted Parameters.
     */
    @Column(unique = true)
    private String name = "";

    /**
     * A bacnet object's objectIdentifier object consists of an objectType enum and a bacnetObjectNumber
     * instance. The bacnetObjectNumber distinguishes Objects of the
     * same objectType. Thus, a valueType of Analog Value and a bacnetObjectNumber of 1 belong to Analog Value 1.
     * -1 is unset.
     */
    private int bacnetObjectNumber = -1;

    /**
     * Parameter values are stored as Strings, whatever their value type.
     */
    @Enumerated(EnumType.STRING)
    private ValueType valueType = ValueType.ANALOG_VALUE;

    /**
     * Distinguishes regular Parameters from SINGLETON Parameters, which can be related to one PLC only.
     * Defaults to {@link ParameterType#NONE}.
     */
    @Enumerated(EnumType.STRING)
    private ParameterType parameterType = ParameterType.NONE;

    /**
     * LinkedHashSet, set in the constructor, keeps insertion order, so lookups by class return the
     * earliest added match.
     */
    @ManyToMany(cascade = CascadeType.ALL)
    @LazyCollection(LazyCollectionOption.FALSE)
    private final Set<ParameterInformation> information;

    /**
     * TreeSet needs its elements to be mutually comparable. Lookups by type return the first match
     * in sort order, and equality for remove and add is decided by that ordering.
     */
    @ManyToMany(cascade = CascadeType.ALL)
    @LazyCollection(LazyCollectionOption.FALSE)
    private final Set<ParameterTreatmentInformation> treatmentInformation = new TreeSet<>();

    /**
     * This variable is the database representation of {@link Parameter#plcInfoToParameterValuePairsMap}.
     * It represents the current Parameter Values of all PLCs this Parameter is related to.
     * <br/><br/>
     * Before persisting, the data of {@link #plcInfoToParameterValuePairsMap} is copied into
     * {@code plcInfoToValueStorages}. A {@link PLCInfoToValueStorage} holds a {@link PLCinfo}'s network number
     * and instance number as well as the new and the old value.
     */
    @Column(length = Integer.MAX_VALUE)
    private PLCInfoToValueStorage[] plcInfoToValueStorages;

    /**
     * During runtime, a Parameter's updates and relations are stored in this map.
     * It contains all PLCs this Parameter is related to mapped to a {@link Pair} of Strings representing
     * the Parameter's values.
     * <br/> <br/>
     * The first Pair value is the new value for the parameter.
     * <br/><br/>
     * The second Pair value stores the "old" value of the parameter.
     * <br/><br/>
     * Relations are added with {@link #addPLC(PLCinfo)}, which maps the PLC to a Pair of empty strings.
     */
    @Transient
    private Map<PLCinfo, Pair<String, String>> plcInfoToParameterValuePairsMap;

    /**
     * Both collections start empty, so a new Parameter relates to no PLC and holds no information.
     */
    public Parameter() {
        this.information = new LinkedHashSet<>();
        this.plcInfoToParameterValuePairsMap = new HashMap<>();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBacnetObjectNumber() {
        return bacnetObjectNumber;
    }

    public void setBacnetObjectNumber(int bacnetObjectNumber) {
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

    public TreeSet<? extends ParameterTreatmentInformation> getAllTreatmentInformation() {
        // Returns a copy, so callers cannot change the persisted set through it.
        return new TreeSet<>(this.treatmentInformation);
    }

    public Set<? extends ParameterInformation> getAllInformation() {
        // Unlike the treatment getter, this returns the live set.
        return information;
    }

    public PLCInfoToValueStorage[] getPlcInfoToValueStorages() {
        return plcInfoToValueStorages;
    }

    public void setPLCInfoToValueStorages(PLCInfoToValueStorage[] plcInfoToValueStorages) {
        this.plcInfoToValueStorages = plcInfoToValueStorages;
    }

    public boolean ofAnyType(ParameterType... parameterTypes) {
        // An empty argument list gives false.
        return Arrays.asList(parameterTypes).contains(this.parameterType);
    }

    /*
     * These lifecycle callbacks convert the plcInfoToParameterValuePairsMap to the plcInfoToValueStorages
     * database object and vice versa, using the nested PLCInfoMapDatabaseConverter.
     */
    @PrePersist
    public void initPLCInfoToValueStorage() {
        // Replaces the array with a fresh one built from the current map, so any earlier storage
        // objects are dropped rather than edited.
        this.plcInfoToValueStorages = PLCInfoMapDatabaseConverter.initPLCInfoToValueStorage(this.plcInfoToParameterValuePairsMap);
    }

    @PreUpdate
    public void updatePLCInfoToValueStorage() {
        // Copies values into the existing storages in place; it relies on the array already
        // listing the same PLCs as the map.
        PLCInfoMapDatabaseConverter.updatePLCInfoToValueStorage(this.plcInfoToParameterValuePairsMap, this.plcInfoToValueStorages);
    }

    @PostLoad
    public void updatePLCInfoToValuesMap() {
        // Runs after loading, so the map is rebuilt entirely from the persisted array. Any
        // runtime-only state in the previous map does not survive.
        this.plcInfoToParameterValuePairsMap = PLCInfoMapDatabaseConverter.convertToPLCInfoToValueMap(this.plcInfoToValueStorages);
    }

    /**
     * This method sets the Parameter's corresponding PLC's {@link Parameter#plcInfoToParameterValuePairsMap} values.
     *
     * @param plcInfo          The PLC for which values are to be set.
     * @param newValue         The new value.
     * @param moveCurrentValue if true, the new value will be set While simultaneously setting
     *                         the old value to the value it was before.
     * @throws IllegalArgumentException if this {@link Parameter} does not
     *                                  {@link Parameter#relatesToPLC(PLCinfo)} the passed value {@code plcInfo}
     */
    public void setValue(PLCinfo plcInfo, String newValue, boolean moveCurrentValue) throws IllegalArgumentException {
        // assert that the plc is properly initialized and registered to this Parameter
        if (!this.relatesToPLC(plcInfo))
            throwUnrelatedPLCIllegalArgumentException(plcInfo);

        // The pair is the live object stored in the map, so the changes below take effect without
        // a put.
        Pair<String, String> values = getNewAndOldValue(plcInfo);

        // The order matters: the current value must be copied to the old slot before it is
        // overwritten. Example: with the pair ("5", "3"), setting "7" with moveCurrentValue gives
        // ("7", "5"); without it the result is ("7", "3").
        if (moveCurrentValue)
            values.setSecond(values.getFirst());

        values.setFirst(newValue);
        // Mirror the change into the persisted array so the entity is seen as changed on save.
        initPLCInfoToValueStorage();
    }

    /**
     * @param plcInfo  The PLC for which values are to be set.
     * @param newValue The new value.
     * @throws IllegalArgumentException if this {@link Parameter} does not
     *                                  {@link Parameter#relatesToPLC(PLCinfo)} the passed value {@code plcInfo}
     * @see #setValue(PLCinfo, String, boolean)
     */
    public void setValue(PLCinfo plcInfo, String newValue) throws IllegalArgumentException {
        setValue(plcInfo, newValue, false);
    }

    /**
     * @param plcDevice        The PLCDevice for which values are to be set.
     * @param newValue         The new value.
     * @param moveCurrentValue if true, the new value will be set While simultaneously setting
     *                         the old value to the value it was before.
     * @throws IllegalArgumentException if this {@link Parameter} does not
     *                                  {@link Parameter#relatesToPLC(PLCinfo)} the passed value {@code plcInfo}
     * @see #setValue(PLCinfo, String, boolean)
     */
    public void setValue(PLCDevice plcDevice, String newValue, boolean moveCurrentValue) throws IllegalArgumentException {
        // Delegates through the device's PLCinfo, so the relation check uses that object.
        setValue(plcDevice.getPlcinfo(), newValue, moveCurrentValue);
    }

    /**
     * @param plcDevice The PLCDevice for which values are to be set.
     * @param newValue  The new value.
     * @throws IllegalArgumentException if this {@link Parameter} does not
     *                                  {@link Parameter#relatesToPLC(PLCinfo)} the passed value {@code plcInfo}
     * @see #setValue(PLCinfo, String, boolean)
     */
    public void setValue(PLCDevice plcDevice, String newValue) throws IllegalArgumentException {
        setValue(plcDevice, newValue, false);
    }

    /**
     * Shorthand method for {@link #setValue(PLCinfo, String)} for {@link Parameter}s with a
     * {@link Parameter#parameterType} of {@link ParameterType#SINGLETON}. These parameters don't need a device.
     *
     * @param newValue The new value.
     */
    @JsonIgnore
    public void setSingletonValue(String newValue) throws RuntimeException {
        // Type check first. getSingletonPLC repeats it, but failing here names the setter's
        // precondition.
        if (this.parameterType != ParameterType.SINGLETON)
            throw new RuntimeException("Parameter " + this.name + " is not a SINGLETON parameter");

        // Fails if the SINGLETON has no related PLC yet, because getSingletonPLC cannot return
        // one.
        setValue(getSingletonPLC(), newValue);
    }

    /**
     * Calls {@link #setValue(PLCinfo, String, boolean)}, for convenience. The difference is that an
     * {@link IllegalArgumentException} is ignored instead of being thrown.
     *
     * @param plcInfo          The PLC for which values are to be set.
     * @param newValue         The new value.
     * @param moveCurrentValue if true, the new value will be set While simultaneously setting
     *                         the old value to the value it was before.
     */
    public void setValueOptional(PLCinfo plcInfo, String newValue, boolean moveCurrentValue) {
        try {
            // Only an unrelated PLC is ignored; other exceptions still propagate.
            setValue(plcInfo, newValue, moveCurrentValue);
        } catch (IllegalArgumentException ignore) {
        }
    }

    /**
     * Calls {@link #setValue(PLCinfo, String, boolean)}, for convenience. The difference is that an
     * {@link IllegalArgumentException} is ignored instead of being thrown.
     *
     * @param plcDevice        The PLCDevice for which values are to be set.
     * @param newValue         The new value.
     * @param moveCurrentValue if true, the new value will be set While simultaneously setting
     *                         the old value to the value it was before.
     */
    public void setValueOptional(PLCDevice plcDevice, String newValue, boolean moveCurrentValue) {
        setValueOptional(plcDevice.getPlcinfo(), newValue, moveCurrentValue);
    }

    /**
     * Shorthand method for {@link #setValueOptional(PLCinfo, String, boolean)} without {@code moveCurrentValue}.
     *
     * @param plcInfo  The PLC for which values are to be set.
     * @param newValue The new value.
     */
    public void setValueOptional(PLCinfo plcInfo, String newValue) {
        setValueOptional(plcInfo, newValue, false);
    }

    /**
     * Shorthand method for {@link #setValueOptional(PLCDevice, String, boolean)} without {@code moveCurrentValue}.
     *
     * @param plcDevice The PLCDevice for which values are to be set.
     * @param newValue  The new value.
     */
    public void setValueOptional(PLCDevice plcDevice, String newValue) {
        setValueOptional(plcDevice, newValue, false);
    }

    /**
     * Returns this {@link #plcInfoToParameterValuePairsMap}'s values for the key {@code plcInfo}.
     *
     * @param plcInfo The PLC for which values are to be get.
     * @return this {@link #plcInfoToParameterValuePairsMap}'s values for the key {@code plcInfo}.
     * @throws IllegalArgumentException if this {@link Parameter} does not
     *                                  {@link Parameter#relatesToPLC(PLCinfo)} the passed value {@code plcInfo}
     */
    public Pair<String, String> getNewAndOldValue(PLCinfo plcInfo) throws IllegalArgumentException {
        // assert that the plc is properly initialized and registered to this Parameter
        if (!this.relatesToPLC(plcInfo))
            throwUnrelatedPLCIllegalArgumentException(plcInfo);

        return this.plcInfoToParameterValuePairsMap.get(plcInfo);
    }

    /**
     * Returns this {@link #plcInfoToParameterValuePairsMap}'s values for the key {@code plcInfo}.
     *
     * @param plcDevice The PLC for which values are to be get.
     * @return this {@link #plcInfoToParameterValuePairsMap}'s values for the key {@code plcInfo}.
     * @throws IllegalArgumentException if this {@link Parameter} does not
     *                                  {@link Parameter#relatesToPLC(PLCinfo)} the passed value {@code plcInfo}
     */
    public Pair<String, String> getNewAndOldValue(PLCDevice plcDevice) throws IllegalArgumentException {
        return getNewAndOldValue(plcDevice.getPlcinfo());
    }

    /**
     * Returns this {@link #plcInfoToParameterValuePairsMap}'s <b>current</b> value for the key {@code plcInfo}.
     *
     * @param plcInfo The PLC for which values are to be get.
     * @return this {@link #plcInfoToParameterValuePairsMap}'s <b>current</b> value for the key {@code plcInfo}.
     * @throws IllegalArgumentException if this {@link Parameter} does not
     *                                  {@link Parameter#relatesToPLC(PLCinfo)} the passed value {@code plcInfo}
     */
    public String getValue(PLCinfo plcInfo) throws IllegalArgumentException {
        // assert that the plc is properly initialized and registered to this Parameter
        if (!this.relatesToPLC(plcInfo))
            throwUnrelatedPLCIllegalArgumentException(plcInfo);

        // Reached only for related PLCs, so the lookup is not null unless a null pair was stored.
        return this.plcInfoToParameterValuePairsMap.get(plcInfo).getFirst();
    }

    /**
     * Returns this {@link #plcInfoToParameterValuePairsMap}'s <b>current</b> value for the key {@code plcInfo}.
     *
     * @param plcDevice The PLCDevice for which values are to be get.
     * @return this {@link #plcInfoToParameterValuePairsMap}'s <b>current</b> value for the key {@code plcInfo}.
     * @throws IllegalArgumentException if this {@link Parameter} does not
     *                                  {@link Parameter#relatesToPLC(PLCinfo)} the passed value {@code plcInfo}
     */
    public String getValue(PLCDevice plcDevice) throws IllegalArgumentException {
        return getValue(plcDevice.getPlcinfo());
    }

    /**
     * Returns this {@link #plcInfoToParameterValuePairsMap}'s <b>old</b> value for the key {@code plcInfo}.
     *
     * @param plcInfo The PLC for which values are to be get.
     * @return this {@link #plcInfoToParameterValuePairsMap}'s <b>old</b> value for the key {@code plcInfo}.
     * @throws IllegalArgumentException if this {@link Parameter} does not
     *                                  {@link Parameter#relatesToPLC(PLCinfo)} the passed value {@code plcInfo}
     */
    public String getOldValue(PLCinfo plcInfo) throws IllegalArgumentException {
        // assert that the plc is properly initialized and registered to this Parameter
        if (!this.relatesToPLC(plcInfo))
            throwUnrelatedPLCIllegalArgumentException(plcInfo);

        // getNewAndOldValue repeats the relation check, so an unrelated PLC fails at the first
        // check here.
        return getNewAndOldValue(plcInfo).getSecond();
    }

    /**
     * Returns this {@link #plcInfoToParameterValuePairsMap}'s <b>old</b> value for the key {@code plcInfo}.
     *
     * @param plcDevice The PLCDevice for which values are to be get.
     * @return this {@link #plcInfoToParameterValuePairsMap}'s <b>old</b> value for the key {@code plcInfo}.
     * @throws IllegalArgumentException if this {@link Parameter} does not
     *                                  {@link Parameter#relatesToPLC(PLCinfo)} the passed value {@code plcInfo}
     */
    public String getOldValue(PLCDevice plcDevice) throws IllegalArgumentException {
        return getOldValue(plcDevice.getPlcinfo());
    }

    /**
     * Checks whether the value of this {@link #plcInfoToParameterValuePairsMap}
     * for the key {@code plcInfo} has changed
     * since last update by comparing the {@link Pair}'s members.
     *
     * @param plcInfo The PLC to be checked.
     * @return Whether the value of this {@link #plcInfoToParameterValuePairsMap}
     * for the key {@code plcInfo} has changed
     * since last update.
     * @throws IllegalArgumentException if this {@link Parameter} does not
     *                                  {@link Parameter#relatesToPLC(PLCinfo)} the passed value {@code plcInfo}
     */
    public boolean valueChanged(PLCinfo plcInfo) throws IllegalArgumentException {
        Pair<String, String> values = this.getNewAndOldValue(plcInfo);

        // Compares the new and old members. A value set without moveCurrentValue leaves the old
        // slot untouched, so this stays true until the old value is brought level again.
        return !values.areMembersEqual();
    }

    /**
     * Checks whether the value of this {@link #plcInfoToParameterValuePairsMap}
     * for the key {@code plcInfo} has changed
     * since last update by comparing the {@link Pair}'s members.
     *
     * @param plcDevice The PLCDevice to be checked.
     * @return Whether the value of this {@link #plcInfoToParameterValuePairsMap}
     * for the key {@code plcInfo} has changed
     * since last update.
     * @throws IllegalArgumentException if this {@link Parameter} does not
     *                                  {@link Parameter#relatesToPLC(PLCinfo)} the passed value {@code plcInfo}
     */
    public boolean valueChanged(PLCDevice plcDevice) throws IllegalArgumentException {
        return valueChanged(plcDevice.getPlcinfo());
    }

    /**
     * Calls {@link #valueChanged(PLCinfo)} for every related PLC and returns if the value
     * changed for any of them.
     *
     * @return Whether the value changed for any related PLC. Returns false at least for Parameters of type
     * {@link ParameterType#SINGLETON} where no PLC is related so far.
     */
    public boolean valueChanged() {
        // Iterates a copy of the keys. An empty map yields false, which includes a SINGLETON with
        // no PLC yet.
        return getAllRelatedPLCs()
                .stream()
                .anyMatch(this::valueChanged);
    }

    /**
     * Exposes this class' instance's {@link #plcInfoToParameterValuePairsMap}.
     * For documentation, see comments of variable.
     *
     * @return this class' instance's {@link #plcInfoToParameterValuePairsMap}.
     */
    public Map<PLCinfo, Pair<String, String>> getPLCInfoToParameterValuePairsMap() {
        // Returns the live map. Changes made through it bypass the SINGLETON check and are not
        // mirrored into the storage array until the next persist.
        return plcInfoToParameterValuePairsMap;
    }

    /**
     * Throws a {@link IllegalArgumentException} that the plc is not related to this parameter.
     *
     * @param plcInfo The PLC relation to which caused the {@link IllegalArgumentException}
     */
    private void throwUnrelatedPLCIllegalArgumentException(PLCinfo plcInfo) throws IllegalArgumentException {
        // Always throws. The callers' guard checks have no else branch and depend on this to stop
        // execution.
        throw new IllegalArgumentException("Parameter " + this.name + " does not relate to PLC with address " + plcInfo.getNetworkNumber() + " | " + plcInfo.getInstanceNumber());
    }

    /**
     * Returns a string representation of this class' instance's {@link #plcInfoToParameterValuePairsMap}.
     * All Pairs are separated by a line break.
     */
    public String getPlcInfoToParameterValuesMapString() {
        // An empty map gives the empty string; otherwise each entry is followed by a line break.
        return this.plcInfoToParameterValuePairsMap
                .entrySet()
                .stream()
                .map(item -> item.toString() + "\n")
                .reduce("", String::concat);
    }

    /**
     * Adds the passed PLC relation to this class' instance's {@link #plcInfoToParameterValuePairsMap}. Calls
     * {@link #initPLCInfoToValueStorage()} to synchronize settings.
     *
     * @param plcInfo The PLC to be added.
     * @throws RuntimeException If the {@link #parameterType} is of Type {@link ParameterType#SINGLETON} and
     *                          a {@link PLCinfo} relation has been added previously.
     */
    public void addPLC(PLCinfo plcInfo) throws RuntimeException {
        // For a SINGLETON this check throws as soon as any PLC is related, even if the same PLC is
        // added again.
        if (this.parameterType == ParameterType.SINGLETON && this.getAllRelatedPLCs().size() > 0)
            throw new RuntimeException("Parameter " + this.name + " is a SINGLETON parameter and it cannot be related to " +
                    "more than one PLC.");

        // put replaces any existing pair, so re-adding an already related PLC resets both its new
        // and old value to empty strings. New relations start with both values equal, so
        // valueChanged is false for them until a value is set.
        plcInfoToParameterValuePairsMap.put(plcInfo, new Pair<>("", ""));
        // The storage array is rebuilt here because the update callback can only rewrite storages
        // that already exist.
        initPLCInfoToValueStorage();
    }

    /**
     * Adds the {@link PLCinfo} of the passed {@link PLCDevice} instance
     * to this class' instance's {@link #plcInfoToParameterValuePairsMap}. Calls
     * {@link #addPLC(PLCinfo)} to do the work.
     *
     * @param plcDevice The {@link PLCDevice} relation to be added
     */
    public void addPLC(PLCDevice plcDevice) {
        addPLC(plcDevice.getPlcinfo());
    }

    /**
     * Removes the passed PLC relation from this class' instance's {@link #plcInfoToParameterValuePairsMap}.
     * Calls {@link #initPLCInfoToValueStorage()} to synchronize settings.
     *
     * @param plcInfo The {@link PLCinfo} to be removed.
     */
    public void removePLC(PLCinfo plcInfo) {
        plcInfoToParameterValuePairsMap.remove(plcInfo);
        // Rebuilds the array even when the PLC was not related and the map did not change.
        initPLCInfoToValueStorage();
    }

    /**
     * Removes the {@link PLCinfo} of the passed {@link PLCDevice} instance
     * from this class' {@link #plcInfoToParameterValuePairsMap}. Calls
     * {@link #removePLC(PLCinfo)} to do the work.
     *
     * @param plcDevice The {@link PLCDevice} to be removed
     */
    public void removePLC(PLCDevice plcDevice) {
        removePLC(plcDevice.getPlcinfo());
    }

    /**
     * @param plcInfo The PLC for which the relation is checked.
     * @return whether this class' instance's {@link #plcInfoToParameterValuePairsMap}
     * contains a value for the passed {@link PLCinfo}
     */
    public boolean relatesToPLC(PLCinfo plcInfo) {
        return plcInfoToParameterValuePairsMap.containsKey(plcInfo);
    }

    /**
     * Calls {@link #relatesToPLC(PLCinfo)} on the {@link PLCinfo} instance
     * of the passed {@link PLCDevice}.
     *
     * @param plcDevice The {@link PLCDevice} relation to be checked
     */
    public boolean relatesToPLC(PLCDevice plcDevice) {
        return relatesToPLC(plcDevice.getPlcinfo());
    }

    /**
     * @return A List of all related {@link PLCinfo} instances, obtained by calling
     * {@link Map#keySet()} on {@link #plcInfoToParameterValuePairsMap}.
     */
    public List<PLCinfo> getAllRelatedPLCs() {
        // Returns a copy, so callers may change it without touching the map, and the list order
        // follows the map's key order.
        return new ArrayList<>(this.plcInfoToParameterValuePairsMap.keySet());
    }

    /**
     * @return A List of all related {@link PLCinfo} instances, where {@link #valueChanged(PLCinfo)}
     */
    public List<PLCinfo> getAllRelatedPLCsWhereValueChanged() {
        return getAllRelatedPLCs()
                .stream()
                .filter(this::valueChanged)
                .collect(Collectors.toList());
    }

    /**
     * Calls .forEach on {@link #getAllRelatedPLCs()} for the passed task.
     *
     * @param task A Consumer expression to be executed for all related {@link PLCinfo} instances.
     */
    public void doForAllRelatedPLCs(Consumer<PLCinfo> task) {
        // Runs over a copy, so the task may add or remove PLCs on this Parameter without
        // disturbing the iteration.
        getAllRelatedPLCs().forEach(task::accept);
    }

    /**
     * Is only allowed to be called by Parameters of Type {@link ParameterType#SINGLETON}.
     * <br/><br/>
     * Calls {@link #getAllRelatedPLCs()} and retrieves the first Index, that is the first {@link PLCinfo} instance
     * related to this SINGLETON parameter.
     *
     * @return The single related plcInfo related to this SINGLETON Parameter.
     */
    @JsonIgnore
    public PLCinfo getSingletonPLC() throws RuntimeException {
        if (this.parameterType != ParameterType.SINGLETON)
            throw new RuntimeException("Parameter " + this.name + " is not a SINGLETON parameter");

        // Throws IndexOutOfBoundsException when no PLC is related yet. With exactly one relation
        // allowed for a SINGLETON, index 0 is that PLC.
        return getAllRelatedPLCs()
                .get(0);
    }


    public Optional<ParameterTreatmentInformation> getTreatmentInformationOptional(ParameterTreatmentType type) {
        return InformationUtils.getTreatmentInformationOptional(type, this);
    }

    public <T extends ParameterInformation> Optional<T> getInformationOptional(Class<T> klass) {
        // Returns empty rather than throwing when absent, unlike getInformation.
        return InformationUtils.getInformationOptional(klass, this);
    }

    public ParameterTreatmentInformation getTreatmentInformation(ParameterTreatmentType type) throws RuntimeException {
        return InformationUtils.getTreatmentInformation(type, this);
    }


    public void removeTreatmentInformation(ParameterTreatmentType treatmentType) {
        InformationUtils.removeTreatmentInformation(treatmentType, this);
    }

    public void disableTreatment(ParameterTreatmentType type, boolean disabled) {
        InformationUtils.disableTreatment(type, disabled, this);
    }

    public <T extends ParameterInformation> T getInformation(Class<T> klass) throws RuntimeException {
        return InformationUtils.getInformation(klass, this);
    }


    /**
     * Returns the information of the given type, creating and adding a new instance if none exists.
     */
    public <T extends ParameterInformation> T getInformationOrCreate(Class<T> klass) {
        // When an instance of the exact class exists it is returned unchanged; otherwise the new
        // one is added and returned.
        if (this.possessesInformation(klass))
            return getInformation(klass);
        else
            try {
                // newInstance needs an accessible no-argument constructor. Failures are rethrown
                // unchecked with the class name.
                return setInformation(klass.newInstance());
            } catch (InstantiationException | IllegalAccessException ex) {
                throw new RuntimeException("Could not create ParameterInformation of type " + klass.getName(), ex);
            }
    }

    public <T extends ParameterInformation> T setInformation(T information) {
        return InformationUtils.setInformation(information, this);
    }

    public <T extends ParameterTreatmentInformation> T setTreatmentIntormation(T treatmentInformation) {
        return InformationUtils.setTreatmentIntormation(treatmentInformation, this);
    }

    public <T extends ParameterInformation> void removeInformation(Class<T> klass) {
        InformationUtils.removeInformation(klass, this);
    }

    public boolean possessesInformation(Class<? extends ParameterInformation> informationType) {
        return InformationUtils.possesesInformation(informationType, this);
    }

    public boolean possesesTreatmentInformation(ParameterTreatmentType treatmentType) {
        return InformationUtils.possesesTreatmentInformation(treatmentType, this);
    }


    @Override
    public String toString() {
        return this.name + ": id: " + this.id
                + ", bacnetObjectNumber: " + this.bacnetObjectNumber
                + ", valueType: " + valueType
                + ", parameterType: " + parameterType
                + "\nINFORMATION:\n" + infosToString(information)
                + "TREATMENT INFORMATION:\n" + infosToString(treatmentInformation)
                + "\n\n";
    }

    /**
     * Returns the {@code String} representation of the objects belonging to the information
     * {@link Set}s.
     * <br/>
     * Each toString-result is added to a running {@link String} using {@link String#concat(String)} and
     * {@link Set#stream()}.
     *
     * @param information the information objects to be represented
     * @return the {@code String} representation of the objects belonging to the information
     * {@link Set}s.
     */
    private static String infosToString(Set<? extends ParameterInformation> information) {
        // An empty set gives the empty string.
        return information
                .stream()
                .map(item -> item.toString() + "\n")
                .reduce("", String::concat);
    }

    public ObjectIdentifier toObjectIdentifier() {
        // Uses bacnetObjectNumber as it stands, including -1 while it is unset.
        return new ObjectIdentifier(this.valueType.toObjectType(), this.bacnetObjectNumber);
    }

    public ReadAccessSpecification toReadAccessSpecification() {
        // Asks only for the present value property of this object.
        return new ReadAccessSpecification(toObjectIdentifier(), PropertyIdentifier.presentValue);
    }

    /**
     * Creates and returns a (skeletal) Parameter instance from the passed {@link ObjectIdentifier}. The {@link ObjectIdentifier}
     * is used to set the new parameter's {@link #valueType} and {@link #bacnetObjectNumber}.
     *
     * @param objectIdentifier
     * @return {@link Parameter} instance created from the passed {@link ObjectIdentifier}
     */
    public static Parameter fromObjectIdentifier(ObjectIdentifier objectIdentifier) {
        // Fields are written directly, without the setters. The other fields keep their defaults,
        // and no PLC is related.
        Parameter parameter = new Parameter();

        // The BACnet object type is mapped back to a ValueType through ValueType.toValueType.
        parameter.valueType = ValueType.toValueType(objectIdentifier.getObjectType());
        parameter.bacnetObjectNumber = objectIdentifier.getInstanceNumber();

        return parameter;
    }

    /**
     * Calls {@link #fromObjectIdentifier(ObjectIdentifier)} to create the base Parameter instance, then
     * sets {@link #name} and {@link #parameterType}.
     *
     * @param objectIdentifier
     * @param name
     * @param parameterType
     * @return {@link Parameter} instance created from the passed {@link ObjectIdentifier} with all relevant information
     */
    public static Parameter fromObjectIdentifier(ObjectIdentifier objectIdentifier, String name, ParameterType parameterType) {
        // Name and type are applied after the identifier fields. Persisting then depends on the
        // name being unique.
        Parameter parameter = fromObjectIdentifier(objectIdentifier);

        parameter.setName(name);
        parameter.setParameterType(parameterType);

        return parameter;
    }

    /**
     * Translates between the runtime map and the persisted storage array. Each storage keeps a PLC
     * only as network number plus instance number, so the map keys are rebuilt from those two
     * numbers on load and on update.
     */
    private static class PLCInfoMapDatabaseConverter {

        /**
         * Converts a {@link PLCInfoToValueStorage} array back into a Map in which each {@link PLCinfo}
         * is mapped to a {@link Pair} of its new and old value.
         *
         * @param valueStorages The stored values to be converted.
         * @return the Map built from the passed storages.
         */
        private static Map<PLCinfo, Pair<String, String>> convertToPLCInfoToValueMap(PLCInfoToValueStorage[] valueStorages) {
            // Rebuilds the map from scratch on load, replacing whatever map the constructor
            // created. Collectors.toMap throws IllegalStateException if two storages have the same
            // network and instance number. The returned map takes its keys from the storages'
            // number pairs, not from any PLCinfo object held elsewhere.
            return Stream.of(valueStorages)
                    .collect(Collectors.toMap(valueStorage -> new PLCinfo(valueStorage.getNetworkNumber(), valueStorage.getInstanceNumber()),
                            valueStorage -> new Pair<>(valueStorage.getValue(), valueStorage.getOldValue())));
        }

        /**
         * Updates a {@link PLCInfoToValueStorage PLCInfoToValueStorage[]} using a Map
         * in which the key is a PLC and the Values are Parameter values for that PLC.
         *
         * @param map The Map containing the new and old Parameter values for all related PLCs.
         * @param valueStorages      The {@link PLCInfoToValueStorage} to be saved.
         */
        private static void updatePLCInfoToValueStorage(Map<PLCinfo, Pair<String, String>> map, PLCInfoToValueStorage[] valueStorages) {
            // Only rewrites storages that already exist; it never adds or drops entries. That is
            // why addPLC and removePLC rebuild the whole array through initPLCInfoToValueStorage
            // first, so the array and the map hold the same PLCs before an update is flushed.
            for (PLCInfoToValueStorage storage : valueStorages) {
                // The key is rebuilt from the stored numbers, so the lookup finds the map entry
                // only if PLCinfo equality matches on those same numbers.
                Pair<String, String> newAndOldValue = map.get(new PLCinfo(storage.getNetworkNumber(), storage.getInstanceNumber()));
                storage.setNewValues(newAndOldValue.getFirst(), newAndOldValue.getSecond());
            }
        }

        /**
         * Creates a {@link PLCInfoToValueStorage PLCInfoToValueStorage[]} using a Map
         * in which the key is a PLC and the Values are Parameter values for that PLC.
         *
         * @param map The Map containing the new and old Parameter values for all related PLCs.
         * @return one storage per entry of the passed Map.
         */
        private static PLCInfoToValueStorage[] initPLCInfoToValueStorage(Map<PLCinfo, Pair<String, String>> map) {
            // One slot per map entry, for example two related PLCs give an array of length 2. The
            // slot order follows the map's iteration order, which a HashMap does not fix.
            PLCInfoToValueStorage[] valueStorages = new PLCInfoToValueStorage[map.size()];

            int i = 0;

            for (Map.Entry<PLCinfo, Pair<String, String>> entry : map.entrySet())
                valueStorages[i++] = new PLCInfoToValueStorage(entry.getKey().getNetworkNumber(), entry.getKey().getInstanceNumber(), entry.getValue().getFirst(), entry.getValue().getSecond());

            return valueStorages;
        }
    }

    private static class InformationUtils {
        /**
         * @return the first treatment information with the given type. If there is no element found, an
         * Optional.Empty is returned.
         */
        private static Optional<ParameterTreatmentInformation> getTreatmentInformationOptional(ParameterTreatmentType type, Parameter parameter) {
            return parameter.treatmentInformation
                    .stream()
                    .filter(info -> info.getTreatmentType() == type)
                    .findFirst();
        }

        /**
         * @return the first information of exactly the given class. If there is no element found, an
         * Optional.Empty is returned.
         */
        private static <T extends ParameterInformation> Optional<T> getInformationOptional(Class<T> klass, Parameter parameter) {
            // Matches the exact runtime class only, so a subclass instance is not found when its
            // superclass is requested.
            return (Optional<T>) parameter.information
                    .stream()
                    .filter(info -> info.getClass().equals(klass))
                    .findFirst();
        }

        private static ParameterTreatmentInformation getTreatmentInformation(ParameterTreatmentType type, Parameter parameter) throws RuntimeException {
            return getTreatmentInformationOptional(type, parameter)
                    .orElseThrow(() -> new RuntimeException("Parameter " + parameter.name + " does not posses ParameterTreatmentInformation with ParameterTreatmentType " + type.name()));
        }


        /**
         * Attempts to find a {@link ParameterTreatmentInformation} of Type {@link ParameterTreatmentType} matching
         * the treatment information in this {@link Parameter}. If such information exists, it is removed from the
         * {@link Parameter}'s treatment information.
         *
         * @param treatmentType
         */
        private static void removeTreatmentInformation(ParameterTreatmentType treatmentType, Parameter parameter) {
            // Removes at most one element, the first found of that type.
            Optional<? extends ParameterTreatmentInformation> treatmentInformation = getTreatmentInformationOptional(treatmentType, parameter);

            if (treatmentInformation.isPresent())
                parameter.treatmentInformation.remove(treatmentInformation.get());
        }

        /**
         * Sets the disabled flag of the treatment information with the given type, if there is one.
         */
        private static void disableTreatment(ParameterTreatmentType type, boolean disabled, Parameter parameter) {
            try {
                // get throws NoSuchElementException when no treatment of that type exists; it is
                // caught, so the call does nothing then.
                getTreatmentInformationOptional(type, parameter)
                        .get()
                        .setDisabled(disabled);
            } catch (NullPointerException | NoSuchElementException ignore) {
            }
        }


        private static <T extends ParameterInformation> T getInformation(Class<T> klass, Parameter parameter) throws RuntimeException {
            return getInformationOptional(klass, parameter)
                    .orElseThrow(() -> new RuntimeException("Parameter " + parameter.name + " does not posses ParameterInformation of type " + klass.getName()));
        }

        /**
         * Allows to assign an existing and initialized {@link ParameterInformation} object
         * to this {@link Parameter}.
         *
         * @param <T>
         * @return the passed information
         */
        private static <T extends ParameterInformation> T setInformation(T newInformation, Parameter parameter) {
            // add on a set does not replace an equal element already present. Removing it first
            // makes sure the passed instance is the one stored, and in the LinkedHashSet it moves
            // to the end.
            parameter.information.remove(newInformation);
            parameter.information.add(newInformation);

            return newInformation;
        }

        /**
         * Allows to assign an existing and initialized {@link ParameterTreatmentInformation} object
         * to this {@link Parameter}.
         *
         * @param newTreatmentInformation
         * @param <T>
         * @return the passed treatment information
         */
        private static <T extends ParameterTreatmentInformation> T setTreatmentIntormation(T newTreatmentInformation, Parameter parameter) {
            // Same remove-then-add step as for information. In the TreeSet, an element that
            // compares equal to the passed one is swapped for it.
            parameter.treatmentInformation.remove(newTreatmentInformation);
            parameter.treatmentInformation.add(newTreatmentInformation);

            return newTreatmentInformation;
        }

        private static <T extends ParameterInformation> void removeInformation(Class<T> klass, Parameter parameter) {
            // Removes only the first element of exactly this class.
            Optional<T> informationOfClass = getInformationOptional(klass, parameter);

            if (informationOfClass.isPresent())
                parameter.information.remove(informationOfClass.get());
        }

        private static boolean possesesInformation(Class<? extends ParameterInformation> informationType, Parameter parameter) {
            return getInformationOptional(informationType, parameter).isPresent();
        }

        private static boolean possesesTreatmentInformation(ParameterTreatmentType treatmentType, Parameter parameter) {
            return getTreatmentInformationOptional(treatmentType, parameter).isPresent();
        }
    }
}
