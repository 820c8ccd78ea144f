package com.velvefen.toccata.resources.model;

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
import javax.persistence.PostPersist;
import javax.persistence.PostRemove;
import javax.persistence.PostUpdate;
import javax.persistence.Table;

/**
 * Entity representing all general settings available in the applications configuration.
 *
 */
@Entity
@Table(name = "general_settings")
public class GeneralSettings implements Copyable<GeneralSettings>, Serializable
{
	private static final long serialVersionUID = -2269451782006114293L;
	
	@Id
	private int id;
	private int generalTemperatureSetting;
	@Enumerated(EnumType.STRING)
	private WaterTemp waterTemp;
	@Column(name = "reservation_start_time")
	private LocalTime reservationStartTime;
	@Column(name = "reservation_expiration_time")
	private LocalTime reservationExpirationTime;
	private String roomDirtyTimeHour;
	private String roomDirtyTimeMinute;
	private boolean activated;
	private String ip;
	private int port;
	private boolean salto;
	/**
	 * This is a Boolean wrapper, so a setter call or a database row can leave it null; callers
	 * that unbox it need to allow for that.
	 */
	private Boolean daikinActivated = false;
	private String hotelName;
	private int hotelId;
	private boolean sectronSystemActive;
	private int sectronBitIndex;

	/**
	 * Type of integration we have with the salto system.
	 */
	@Enumerated(EnumType.STRING)
	private SaltoIntegration saltoIntegration;

	/**
	 * Port used for the salto integration.
	 */
	private int saltoPort;

	/**
	 * Configuration of all navigation items in the main application.
	 * Tells what to do with the corresponding navigation element (hide, show, ...).
	 */
	@ElementCollection(targetClass = NodeState.class, fetch = FetchType.EAGER)
	@CollectionTable(name = "navigation_configuration")
	@MapKeyColumn(name = "navigation")
	@MapKeyEnumerated(EnumType.STRING)
	@Column(name = "state")
	@Enumerated(EnumType.STRING)
	private Map<NavigationType, NodeState> navigationConfiguration = new EnumMap<>(NavigationType.class);
	
	/**
	 * Constructor for instance of {@link GeneralSettings}.
	 */
	public GeneralSettings()
	{
		// Every instance built this way gets id 1, so saving a second default instance targets the
		// same row.
		this.id = 1;
		// These values apply only to this constructor; the two-argument constructor leaves the
		// other fields at the Java defaults, such as null times and names.
		this.generalTemperatureSetting = 20;
		this.reservationStartTime = LocalTime.of(0, 0);
		this.reservationExpirationTime = LocalTime.of(23, 45);
		// Hour and minute are held as strings, so a value like "13" or "00" is never checked as a
		// number here.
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
		// Index 56 is only the starting value; the setter accepts any int without a range check.
		this.sectronBitIndex = 56;
		this.waterTemp = WaterTemp.COLD;
		// A port of 0 together with SaltoIntegration.OFF is the starting state of the Salto
		// integration fields.
		this.saltoPort = 0;
		this.saltoIntegration = SaltoIntegration.OFF;
	}
	
	/**
	 * This constructor sets only the id and the temperature, leaving waterTemp, the reservation
	 * times, ip, hotelName and saltoIntegration null and daikinActivated false.
	 */
	public GeneralSettings(int id, int generalTemperatureSetting)
	{
		this.id = id;
		this.generalTemperatureSetting = generalTemperatureSetting;
	}

	/**
	 * Gets the hotels name.
	 * 
	 * @return The hotels name.
	 */
	public String getHotelName() 
	{
		return hotelName;
	}

	/**
	 * Set the hotels name.
	 * 
	 * @param hotelName The value to be set.
	 */
	public void setHotelName(String hotelName) 
	{
		this.hotelName = hotelName;
	}
	
	/**
	 * Get the hotel's unique identifier.
	 * 
	 * @return The Hotel identifier.
	 */
	public int getHotelId() 
	{
		return hotelId;
	}
	
	/**
	 * Set the hotel's unique identifier. 
	 * 
	 * @param hotelId The value to be set.
	 */
	public void setHotelId(int hotelId) 
	{
		this.hotelId = hotelId;
	}

	/**
	 * @return the reservationStartTime
	 */
	public LocalTime getReservationStartTime()
	{
		return reservationStartTime;
	}

	/**
	 * @param startTime the startTime to set
	 */
	public void setReservationStartTime(LocalTime startTime)
	{
		this.reservationStartTime = startTime;
	}

	/**
	 * @return the expirationTime
	 */
	public LocalTime getReservationExpirationTime()
	{
		return reservationExpirationTime;
	}

	/**
	 * @param expirationTime the expirationTime to set
	 */
	public void setReservationExpirationTime(LocalTime expirationTime)
	{
		this.reservationExpirationTime = expirationTime;
	}

	/**
	 * Gets control panel's current status.
	 * 
	 * @return The value of control panels current state.
	 */
	public boolean isSectronSystemActive() 
	{
		return sectronSystemActive;
	}

	/**
	 * Sets the state of control panel's current status.
	 * 
	 * @param sectronSystemActive The value to be set.
	 */
	public void setSectronSystemActive(boolean sectronSystemActive) 
	{
		this.sectronSystemActive = sectronSystemActive;
	}
	
	/**
	 * Gets the current value of control panel's bit index.
	 * 
	 * @return The bit index of control panel.
	 */
	public int getSectronBitIndex() 
	{
		return sectronBitIndex;
	}
	
	/**
	 * Sets the value of control panel's bit index.
	 * 
	 * @param sectronBitIndex The bit index to be set.
	 */
	public void setSectronBitIndex(int sectronBitIndex) 
	{
		this.sectronBitIndex = sectronBitIndex;
	}

	/**
	 * Gets the DAIKIN API port to which the connection is established.
	 * 
	 * @return The API port.
	 */
	public int getPort() 
	{
		return port;
	}

	/**
	 * Gets the DAIKIN API ip address to which the connection is established.
	 * @return The API ip address.
	 */
	public String getIp() 
	{
		return ip;
	}

	/**
	 * Set the DAIKIN API ip address to which the connection is established.
	 * 
	 * @param ip The ip value to be set.
	 */
	public void setIp(String ip) 
	{
		this.ip = ip;
	}

	/**
	 * Set the DAIKIN API port to which the connection is established.
	 * 
	 * @param port The port number to be set.
	 */
	public void setPort(int port) 
	{
		this.port = port;
	}

	/**
	 * Tells us whether salto system is activated.
	 * 
	 * @return The value of salto system activation.
	 */
	public boolean isSalto() 
	{
		return salto;
	}

	/**
	 * Tells whether the salto system needs to be activated.
	 * 
	 * @param salto The value of salto system activiation.
	 */
	public void setSalto(boolean salto) 
	{
		this.salto = salto;
	}

	/**
	 * Tells if Salto socket is listening.
	 * 
	 * @return The value of Salto system status.
	 */
	public boolean isActivated() 
	{
		return activated;
	}

	/**
	 * Sets the state of Salto system.
	 * 
	 * @param activated The value to be set.
	 */
	public void setActivated(boolean activated) 
	{
		this.activated = activated;
	}

	/**
	 * Gets the user set water temperature.
	 * 
	 * @return The water temperature.
	 */
	public WaterTemp getWaterTemp() 
	{
		return waterTemp;
	}

	/**
	 * Sets user set water temperature.
	 * 
	 * @param waterTemp The water temperature to be set.
	 */
	public void setWaterTemp(WaterTemp waterTemp) 
	{
		this.waterTemp = waterTemp;
	}

	/**
	 * Potential water temperatures for the geneal settings.
	 */
	public enum WaterTemp implements RoomProperty
	{
		COLD(1), HOT(2);

		/**
		 * Integer value of the WaterTemp enum. 
		 */
		private int value;

		/**
		 * The lookup map is filled in the static block below once all constants exist; two
		 * constants with the same int would leave only the later one in the map.
		 */
		private static Map<Integer, WaterTemp> map = new HashMap<>();

		static
		{
			for(WaterTemp temp : WaterTemp.values())
			{
				map.put(temp.value, temp); 
			}
		}

		WaterTemp(int value) 
		{
			this.value = value;
		}

		/**
		 * Get WaterTemp based on integer value. 
		 * 
		 * @param value Mode to be converted to WaterTemp.
		 * 
		 * @return Enum representation of WaterTemp based on integer value.
		 */
		public static WaterTemp fromInt(int value) 
		{
			// Returns null for any int without a constant, for example 0 or 3.
			return map.get(value);
		} 

		/**
		 * @return the value
		 */
		@Override
		public int toInt()
		{
			return value;
		}

		@Override
		public String toString() 
		{
			// Display text is localized, so it differs per locale and cannot be parsed back to a
			// constant; use toInt and fromInt for stored values.
			switch (this) 
			{
			case COLD:
			{
				return Localization.getMessage("settings.general.water.temp.cold");
			}

			case HOT:
			{
				return Localization.getMessage("settings.general.water.temp.hot");
			}

			default:
			{
				// No current constant reaches this branch; it only runs if a constant is added
				// without a case.
				return "";
			}
			}
		}
	}

	/**
	 * Gets the unique id of general settings.
	 * 
	 * @return The unique identifier.
	 */
	public int getId() 
	{
		return id;
	}

	/**
	 * Sets the unique id of general settings.
	 * 
	 * @param id The id to be set.
	 */
	public void setId(int id)
	{
		this.id = id;
	}

	/**
	 * @return the generalTemperatureSetting
	 */
	public int getGeneralTemperatureSetting()
	{
		return generalTemperatureSetting;
	}

	/**
	 * @param generalTemperatureSetting the generalTemperatureSetting to set
	 */
	public void setGeneralTemperatureSetting(int generalTemperatureSetting)
	{
		this.generalTemperatureSetting = generalTemperatureSetting;
	}
	
	/**
	 * @return the minute when room will be infimated as dirty if set checked dirty
	 */
	public String getRoomDirtyTimeMinute() 
	{
		return roomDirtyTimeMinute;
	}

	/**
	 * @param roomDirtyTimeMinute the minute when room will be infimated as dirty if set checked dirty
	 */
	public void setRoomDirtyTimeMinute(String roomDirtyTimeMinute)
	{
		this.roomDirtyTimeMinute = roomDirtyTimeMinute;
	}

	/**
	 * @return the hour when room will be infimated as dirty if set checked dirty
	 */
	public String getRoomDirtyTimeHour() 
	{
		return roomDirtyTimeHour;
	}

	/**
	 * @param roomDirtyHour the hour when room will be infimated as dirty if set checked dirty
	 */
	public void setRoomDirtyTimeHour(String roomDirtyHour)
	{
		this.roomDirtyTimeHour = roomDirtyHour;
	}

	/**
	 * Gets the state of daikin integration.
	 * 
	 * @return Daikin integration state.
	 */
	public Boolean getDaikinActivated() 
	{
		return this.daikinActivated;
	}

	/**
	 * Sets the state of Daikin integration.
	 * 
	 * @param daikinActive The state of Daikin integration.
	 */
	public void setDaikinActivated(Boolean daikinActive) 
	{
		this.daikinActivated = daikinActive;
	}

	/**
	 * Get configuration of navigation elements from the main view.
	 *
	 * @return Configuration of Navigation Node visibility.
	 */
	public Map<NavigationType, NodeState> getNavigationConfiguration()
	{
		return navigationConfiguration;
	}

	/**
	 * Set configuration of Node visibility state.
	 *
	 * @param navigationConfiguration Configuration to be set.
	 */
	public void setNavigationConfiguration(Map<NavigationType, NodeState> navigationConfiguration)
	{
		// The map passed in is stored as given, so a caller that later changes it also changes
		// these settings.
		this.navigationConfiguration = navigationConfiguration;
	}

	public int getSaltoPort()
	{
		return saltoPort;
	}

	public void setSaltoPort(int saltoPort)
	{
		this.saltoPort = saltoPort;
	}

	public SaltoIntegration getSaltoIntegration()
	{
		return saltoIntegration;
	}

	public void setSaltoIntegration(SaltoIntegration saltoIntegration)
	{
		this.saltoIntegration = saltoIntegration;
	}
	/**
	 * Publishes entity changes when this entity is persisted to the database.
	 */
	@PostPersist
	public void onPersist()
	{
		// All three lifecycle callbacks publish the same instance, so observers cannot tell a
		// persist from an update or a removal.
		EntityUpdateCollector.notifyObservers(this);
	}
	
	/**
	 * Publishes entity changes when this entity is updated in the database.
	 */
	@PostUpdate
	public void onUpdate()
	{
		EntityUpdateCollector.notifyObservers(this);
	}
	
	/**
	 * Publishes entity changes when this entity is deleted from the database.
	 */
	@PostRemove
	public void onDelete()
	{
		EntityUpdateCollector.notifyObservers(this);
	}
}
