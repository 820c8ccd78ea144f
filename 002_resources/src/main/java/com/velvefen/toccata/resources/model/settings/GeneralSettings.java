/*
 * Holds the site-wide settings as one JPA entity row in general_settings. It covers hotel
 * identity, default room and water temperature, reservation and room-dirty times, a network
 * endpoint, integration switches, and links to Mews, parameter-reading and BMS configuration
 * entities that are saved and removed along with it. The no-argument constructor fills the fields
 * with defaults and uses id 1, while the two-argument constructor sets only id and temperature.
 * After each insert, update or delete, the persistence provider calls the lifecycle hooks, which
 * pass this entity to EntityUpdateCollector.
 */
package com.velvefen.toccata.resources.model.settings;

import com.velvefen.toccata.resources.dispatcher.entity.EntityUpdateCollector;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.model.client.configuration.NavigationType;
import com.velvefen.toccata.resources.model.client.configuration.NodeState;
import com.velvefen.toccata.resources.model.room.status.RoomProperty;
import com.velvefen.toccata.resources.model.salto.SaltoIntegration;
import com.velvefen.toccata.resources.util.copyable.abs.Copyable;

import java.io.Serializable;
import java.time.LocalTime;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.MapKeyColumn;
import javax.persistence.MapKeyEnumerated;
import javax.persistence.OneToOne;
import javax.persistence.PostPersist;
import javax.persistence.PostRemove;
import javax.persistence.PostUpdate;
import javax.persistence.Table;

@Entity
@Table(name = "general_settings")
public class GeneralSettings implements Copyable<GeneralSettings>, Serializable {

    private static final long serialVersionUID = -2269451782006114293L;

    /**
     * Water temperature choice; the integer code is what toInt exposes and fromInt reverses, while
     * the database column holds the constant name.
     */
    public enum WaterTemp implements RoomProperty {
        COLD(1), HOT(2);

        private int value;
        /**
         * Reverse lookup from code to constant, filled once by the static block below; an enum's
         * own static fields are not yet initialized while its constants are constructed, so the
         * constructor could not register itself here.
         */
        private static Map<Integer, WaterTemp> map = new HashMap<Integer, WaterTemp>();

        private WaterTemp(int value) {
            this.value = value;
        }

        static {
            for (WaterTemp waterTemp : WaterTemp.values()) {
                map.put(waterTemp.value, waterTemp);
            }
        }

        /**
         * Looks the code up in the reverse map: fromInt(2) gives HOT, and a code with no constant,
         * such as 0 or 3, gives null rather than an exception.
         */
        public static WaterTemp fromInt(int i) {
            return map.get(i);
        }

        @Override
        public int toInt() {
            return value;
        }

        @Override
        public String toString() {
            switch (this) {
                case COLD:
                    return Localization.getMessage("settings.general.water.temp.cold");
                case HOT:
                    return Localization.getMessage("settings.general.water.temp.hot");
            }
            return "";
        }
    }

    /**
     * Assigned by hand, with no generated value; the no-argument constructor sets 1, so
     * default-built instances all address the same row.
     */
    @Id
    private int id;
    private int generalTemperatureSetting;
    @Enumerated(EnumType.STRING)
    private WaterTemp waterTemp;
    @Column(name = "reservation_start_time")
    private LocalTime reservationStartTime;
    @Column(name = "reservation_expiration_time")
    private LocalTime reservationExpirationTime;
    /**
     * Hour and minute of the room-dirty time, kept as two strings rather than a LocalTime like the
     * reservation times; the defaults "13" and "00" together give 13:00.
     */
    private String roomDirtyTimeHour;
    private String roomDirtyTimeMinute;
    private boolean activated;
    private String ip;
    private int port;
    @Enumerated(EnumType.STRING)
    private PMSIntegration pmsIntegration;
    /**
     * CascadeType.ALL means persisting, merging or removing these settings does the same to the
     * linked Mews, parameter-reading and BMS configurations.
     */
    @OneToOne(cascade = CascadeType.ALL)
    private MewsConfiguration mewsConfiguration;
    @OneToOne(cascade = CascadeType.ALL)
    private ParameterReadingConfiguration parameterReadingConfiguration;
    @OneToOne(cascade = CascadeType.ALL)
    private BMSConfiguration bmsConfiguration;
    private boolean salto;
    /**
     * Boxed, so unlike the other flags it can hold null, which the setter accepts; callers that
     * unbox the getter's result must allow for that.
     */
    private Boolean daikinActivated = false;
    private String hotelName;
    private int hotelId;
    private boolean sectronSystemActive;
    private int sectronBitIndex;
    @Enumerated(EnumType.STRING)
    private SaltoIntegration saltoIntegration;
    private int saltoPort;
    /**
     * Kept in its own table navigation_configuration, one row per entry with key column navigation
     * and value column state, both stored as enum names, and loaded eagerly with the settings. The
     * initializer gives both constructors an empty map.
     */
    @ElementCollection(targetClass = NodeState.class, fetch = FetchType.EAGER)
    @CollectionTable(name = "navigation_configuration")
    @MapKeyColumn(name = "navigation")
    @MapKeyEnumerated(EnumType.STRING)
    @Column(name = "state")
    @Enumerated(EnumType.STRING)
    private Map<NavigationType, NodeState> navigationConfiguration = new EnumMap<>(NavigationType.class);
    private String activeFixedParameterPreset;

    public GeneralSettings() {
        this.id = 1;
        this.generalTemperatureSetting = 20;
        this.reservationStartTime = LocalTime.of(0, 0);
        this.reservationExpirationTime = LocalTime.of(23, 45);
        this.roomDirtyTimeHour = "13";
        this.roomDirtyTimeMinute = "00";
        this.activated = false;
        this.port = 5009;
        this.ip = "127.0.0.1";
        this.salto = false;
        this.daikinActivated = false;
        this.hotelName = "Hotel";
        this.hotelId = 0;
        this.sectronSystemActive = false;
        this.sectronBitIndex = 56;
        this.waterTemp = WaterTemp.COLD;
        this.saltoPort = 0;
        this.saltoIntegration = SaltoIntegration.OFF;
        this.pmsIntegration = PMSIntegration.OFF;
        this.mewsConfiguration = new MewsConfiguration();
        this.parameterReadingConfiguration = new ParameterReadingConfiguration();
        this.activeFixedParameterPreset = "Default";
        this.bmsConfiguration = new BMSConfiguration();
    }

    /**
     * Sets only id and temperature; other object fields stay null, primitives stay 0 or false, and
     * daikinActivated and the navigation map keep their initializers.
     */
    public GeneralSettings(int id, int generalTemperatureSetting) {
        this.id = id;
        this.generalTemperatureSetting = generalTemperatureSetting;
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public int getHotelId() {
        return hotelId;
    }

    public void setHotelId(int hotelId) {
        this.hotelId = hotelId;
    }

    public LocalTime getReservationStartTime() {
        return reservationStartTime;
    }

    public void setReservationStartTime(LocalTime startTime) {
        this.reservationStartTime = startTime;
    }

    public LocalTime getReservationExpirationTime() {
        return reservationExpirationTime;
    }

    public void setReservationExpirationTime(LocalTime expirationTime) {
        this.reservationExpirationTime = expirationTime;
    }

    public boolean isSectronSystemActive() {
        return sectronSystemActive;
    }

    public void setSectronSystemActive(boolean sectronSystemActive) {
        this.sectronSystemActive = sectronSystemActive;
    }

    public int getSectronBitIndex() {
        return sectronBitIndex;
    }

    public void setSectronBitIndex(int sectronBitIndex) {
        this.sectronBitIndex = sectronBitIndex;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public PMSIntegration getPmsIntegration() {
        return pmsIntegration;
    }

    public void setPmsIntegration(PMSIntegration pmsIntegration) {
        this.pmsIntegration = pmsIntegration;
    }

    /**
     * When the link is null this returns a new MewsConfiguration without storing it, so edits to
     * that object last only if it is passed to setMewsConfiguration; the parameter-reading and BMS
     * getters below follow the same rule.
     */
    public MewsConfiguration getMewsConfiguration() {
        if (mewsConfiguration == null) {
            return new MewsConfiguration();
        }
        return mewsConfiguration;
    }

    public void setMewsConfiguration(MewsConfiguration mewsConfiguration) {
        this.mewsConfiguration = mewsConfiguration;
    }

    public ParameterReadingConfiguration getParameterReadingConfiguration() {
        return parameterReadingConfiguration == null ? new ParameterReadingConfiguration() : parameterReadingConfiguration;
    }

    public void setParameterReadingConfiguration(ParameterReadingConfiguration parameterReadingConfiguration) {
        this.parameterReadingConfiguration = parameterReadingConfiguration;
    }

    public BMSConfiguration getBmsConfiguration() {
        return bmsConfiguration == null ? new BMSConfiguration() : bmsConfiguration;
    }

    public void setBmsConfiguration(BMSConfiguration bmsConfiguration) {
        this.bmsConfiguration = bmsConfiguration;
    }

    public String getActiveFixedParameterPreset() {
        return activeFixedParameterPreset;
    }

    public void setActiveFixedParameterPreset(String activeFixedParameterPreset) {
        this.activeFixedParameterPreset = activeFixedParameterPreset;
    }

    public boolean isSalto() {
        return salto;
    }

    public void setSalto(boolean salto) {
        this.salto = salto;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public WaterTemp getWaterTemp() {
        return waterTemp;
    }

    public void setWaterTemp(WaterTemp waterTemp) {
        this.waterTemp = waterTemp;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGeneralTemperatureSetting() {
        return generalTemperatureSetting;
    }

    public void setGeneralTemperatureSetting(int generalTemperatureSetting) {
        this.generalTemperatureSetting = generalTemperatureSetting;
    }

    public String getRoomDirtyTimeMinute() {
        return roomDirtyTimeMinute;
    }

    public void setRoomDirtyTimeMinute(String roomDirtyTimeMinute) {
        this.roomDirtyTimeMinute = roomDirtyTimeMinute;
    }

    public String getRoomDirtyTimeHour() {
        return roomDirtyTimeHour;
    }

    public void setRoomDirtyTimeHour(String roomDirtyTimeHour) {
        this.roomDirtyTimeHour = roomDirtyTimeHour;
    }

    public Boolean getDaikinActivated() {
        return daikinActivated;
    }

    public void setDaikinActivated(Boolean daikinActivated) {
        this.daikinActivated = daikinActivated;
    }

    /**
     * Returns the field's own map, so changes through it alter this entity's collection directly;
     * the setter swaps in a different map object.
     */
    public Map<NavigationType, NodeState> getNavigationConfiguration() {
        return navigationConfiguration;
    }

    public void setNavigationConfiguration(Map<NavigationType, NodeState> navigationConfiguration) {
        this.navigationConfiguration = navigationConfiguration;
    }

    public int getSaltoPort() {
        return saltoPort;
    }

    public void setSaltoPort(int saltoPort) {
        this.saltoPort = saltoPort;
    }

    public SaltoIntegration getSaltoIntegration() {
        return saltoIntegration;
    }

    public void setSaltoIntegration(SaltoIntegration saltoIntegration) {
        this.saltoIntegration = saltoIntegration;
    }

    /**
     * Runs after insert; with the update and remove hooks below, each insert, update and delete
     * made through JPA reaches EntityUpdateCollector.notifyObservers with this instance.
     */
    @PostPersist
    public void onPersist() {
        EntityUpdateCollector.notifyObservers(this);
    }

    @PostUpdate
    public void onUpdate() {
        EntityUpdateCollector.notifyObservers(this);
    }

    @PostRemove
    public void onDelete() {
        EntityUpdateCollector.notifyObservers(this);
    }
}
