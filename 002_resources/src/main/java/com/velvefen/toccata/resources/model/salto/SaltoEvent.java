/*
 * Stores one door-access event as a database entity, with card, door, user and timing details kept
 * mostly as strings. Any field can be read by name through reflection, using a SaltoEventField's
 * value as the field name, and toString lists every non-null field. After each insert, the
 * post-persist callback hands the saved event to EntityUpdateCollector so its observers learn of
 * it.
 */
package com.velvefen.toccata.resources.model.salto;

import com.velvefen.toccata.resources.dispatcher.entity.EntityUpdateCollector;
import com.velvefen.toccata.resources.model.parameter.properties.salto.SaltoEventField;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PostPersist;
import javax.persistence.Table;

@Entity
@Table(name = "salto_events")
public class SaltoEvent implements Serializable {


    /**
     * Primary key assigned by the persistence provider; it has no accessor, but toString and
     * getFieldValue still read it by reflection.
     */
    @Id
    @GeneratedValue(strategy= GenerationType.AUTO)
    private int id;
    private String userCardID;
    private String userCardSerialNumber;
    private String doorExtID;
    private String doorGPF1;
    private String doorGPF2;
    private String doorName;
    /**
     * Date and time values are kept as text exactly as set; nothing here parses or converts them.
     */
    private String eventDateTime;
    private String eventDateTimeUTC;
    private String eventTime;
    private String eventTimeUTC;
    /**
     * Boxed, as are operationID and userType; their primitive getters unbox, so calling isExit,
     * getOperationId or getUserType while the value is null throws NullPointerException.
     */
    private Boolean isExit;
    private String operationDescription;
    private Integer operationID;
    private String userExtID;
    private String userGPF1;
    private String userGPF2;
    private String userGPF3;
    private String userGPF4;
    private String userGPF5;
    private String userName;
    private Integer userType;


    /**
     * No-argument constructor, which JPA needs to create entities when loading rows.
     */
    public SaltoEvent() { }

    public String getUserCardID() { return userCardID; }

    public void setUserCardID(String userCardID) { this.userCardID = userCardID; }

    public String getUserCardSerialNumber() { return userCardSerialNumber; }

    public void setUserCardSerialNumber(String userCardSerialNumber) { this.userCardSerialNumber = userCardSerialNumber; }

    public String getDoorExtID() { return doorExtID; }

    public void setDoorExtID(String doorExtID) { this.doorExtID = doorExtID; }

    public String getDoorGPF1() { return doorGPF1; }

    public void setDoorGPF1(String doorGPF1) { this.doorGPF1 = doorGPF1; }

    public String getDoorGPF2() { return doorGPF2; }

    public void setDoorGPF2(String doorGPF2) { this.doorGPF2 = doorGPF2; }

    public String getDoorName() { return doorName; }

    public void setDoorName(String doorName) { this.doorName = doorName; }

    public String getEventDateTime() { return eventDateTime; }

    public void setEventDateTime(String eventDateTime) { this.eventDateTime = eventDateTime; }

    public String getEventDateTimeUTC() { return eventDateTimeUTC; }

    public void setEventDateTimeUTC(String eventDateTimeUTC) { this.eventDateTimeUTC = eventDateTimeUTC; }

    public String getEventTime() { return eventTime; }

    public void setEventTime(String eventTime) { this.eventTime = eventTime; }

    public String getEventTimeUTC() { return eventTimeUTC; }

    public void setEventTimeUTC(String eventTimeUTC) { this.eventTimeUTC = eventTimeUTC; }

    public boolean isExit() { return isExit; }

    public void setExit(boolean exit) { isExit = exit; }

    public String getOperationDescription() { return operationDescription; }

    public void setOperationDescription(String operationDescription) { this.operationDescription = operationDescription; }

    public String getUserExtID() { return userExtID; }

    public void setUserExtID(String userExtID) { this.userExtID = userExtID; }

    public String getUserGPF1() { return userGPF1; }

    public void setUserGPF1(String userGPF1) { this.userGPF1 = userGPF1; }

    public String getUserGPF2() { return userGPF2; }

    public void setUserGPF2(String userGPF2) { this.userGPF2 = userGPF2; }

    public String getUserGPF3() { return userGPF3; }

    public void setUserGPF3(String userGPF3) { this.userGPF3 = userGPF3; }

    public String getUserGPF4() { return userGPF4; }

    public void setUserGPF4(String userGPF4) { this.userGPF4 = userGPF4; }

    public String getUserGPF5() { return userGPF5; }

    public void setUserGPF5(String userGPF5) { this.userGPF5 = userGPF5; }

    public String getUserName() { return userName; }

    public void setUserName(String userName) { this.userName = userName; }

    public int getOperationId() { return operationID; }

    public void setOperationId(int operationId) { this.operationID = operationId; }

    public int getUserType() { return userType; }

    public void setUserType(int userType) { this.userType = userType; }

    // Reads the declared field named by the given parameter via reflection
    public String getFieldValue(SaltoEventField parameter) throws NoSuchFieldException,
                                                                    IllegalArgumentException,
                                                                    IllegalAccessException {

        // The parameter's value must match a declared field name exactly, case included, or
        // NoSuchFieldException is thrown; a null field comes back as the text "null", not as null.
        // Private fields can be read because the reflective call is made from this class itself.
        return String.valueOf(this.getClass().getDeclaredField(parameter.getValue()).get(this));
    }

    @PostPersist
    public void onUpdate() {
        // Runs after the insert, so observers receive this same instance with its generated id
        // already set.
        EntityUpdateCollector.notifyObservers(this);
    }

    @Override
    public String toString() {

        // Each field becomes "name: value\n" or an empty string. The list's own toString wraps
        // these in brackets and joins them with ", ", and the replace then strips every comma,
        // including commas inside values, so a doorName of "A, B" prints as "A B". Field order
        // follows getDeclaredFields, which Java does not guarantee.
        return
        "\nSaltoEvent: \n" +
        Arrays.asList(this.getClass().getDeclaredFields())
                .stream()
                .map(field -> fieldToString(field))
                .collect(Collectors.toList())
                .toString()
                .replace(",", "")
                + "\n";
    }

    // Fields whose value is null are left out of the output
    private String fieldToString(Field field) {

        try {
            String fieldValue = String.valueOf(field.get(this));
            // String.valueOf turns a null reference into "null", so this test catches nulls and
            // also any string field whose text is literally null in any case; the throw jumps to
            // the catch, which returns an empty entry.
            if(fieldValue == null || fieldValue.toLowerCase().equals("null"))
                throw new Exception();

            return field.getName() + ": " + String.valueOf(field.get(this)) + "\n";
        } catch(Exception e) {
            return "";
        }

    }
}
