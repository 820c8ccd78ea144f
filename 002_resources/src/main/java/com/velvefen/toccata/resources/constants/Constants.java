/*
 * Shared constants for notification recipients, log time formatting, BACnet network checks,
 * application property lookup and parameter-reading timing.
 */
package com.velvefen.toccata.resources.constants;

import com.velvefen.toccata.resources.model.room.group.PLCinfo;

import java.util.Arrays;
import java.util.List;

public class Constants {
    /**
     * Arrays.asList gives a fixed-size list, so add or remove on it throws
     * UnsupportedOperationException.
     */
    public static final List<String> GENERATED_SYS_INTEGRATOR_NOTIFICATION_EMAIL_ADDRESSES = Arrays.asList(
            "first.integrator@notify.example",
            "second.integrator@notify.example"
    );

    /**
     * The 24-hour time comes first, then the date as month/day/year; upper-case MM is the month
     * and lower-case mm the minute.
     */
    public static final String LOGGING_DATE_TIME_FORMAT = "HH:mm:ss MM/dd/yyyy";

    public static final int FORBIDDEN_BACNET_NETWORK_NUMBER = 2;

    public static final String APPLICATION_PROPERTIES_FILE_NAME = "application";

    public static final String IGNORE_FORBIDDEN_NETWORK_PROPERTY = "bacnet.ignore-forbidden-network";

    public static final int PARAMETER_READING_EXECUTION_AWAIT_TIME_IN_MINUTES = 10;

    public static final int RETRY_MISSING_ROOMS_AFTER_READS_AMOUNT = 30;

    public static final PLCinfo GLOBAL_PLC_INFO = new PLCinfo(-2, -2);
}
