/*
 * Shared constants and mutable settings for serial communication, file locations and notification
 * styling.
 */
package com.velvefen.toccata.client.communication.modbus.constants;

public class Values {

	public static final String SETTINGS_FILE_NAME = "settings.xml";

	public static final int BAUD_RATE = 11;

	/**
	 * Serial framing notation: 8 data bits, even parity, 1 stop bit.
	 */
	public static final String COM_TYPE = "8E1";

	/**
	 * A SimpleDateFormat-style pattern giving day, month and four-digit year separated by dashes.
	 */
	public static final String DATA_FORMAT = "dd-MM-yyyy";

	public static final String NOTIFICATION_STYLE_PASSIVE = "-fx-background-radius: 0 4 0 0;\n-fx-border-radius: 0 3 0 0;\n-fx-border-color: gray;\n"
		+ "-fx-border-width:1;\n-fx-background-color: linear-gradient(#d2d2d2, #919191);";

	public static final String NOTIFICATION_STYLE_ACTIVE = "-fx-background-radius: 0 4 0 0;\n-fx-border-radius: 0 3 0 0;\n-fx-border-color: \"#c48d01\";\n"
		+ "-fx-border-width:1;\n-fx-background-color: linear-gradient(#f8c60f, #cea305);";

	/**
	 * Empty until assigned elsewhere at runtime, like the other non-final fields here.
	 */
	public static String SETTINGS_FILE_PATH = "";
	
	public static String IMAGES_FILE_PATH = "";

	public static int filter = 1;
}
