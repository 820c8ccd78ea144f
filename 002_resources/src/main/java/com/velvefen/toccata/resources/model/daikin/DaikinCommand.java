/*
 * Persistent description of a command: a name, a command number, an array index and a value type,
 * from which an instance number is derived. Both value constructors compute the instance number
 * right away. Changing commandNumber or arrayIndex through the setters does not update it until
 * calculateObjectID is called again. Equality and hashing use only the name and the command
 * number.
 */
package com.velvefen.toccata.resources.model.daikin;

import com.velvefen.toccata.resources.model.parameter.properties.ValueType;

import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "daikins")
public class DaikinCommand implements Cloneable {
	
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private long id;
	
	private String commandName;
	private int commandNumber;
	
	/**
	 * Defaults to 0 when the three-argument constructor is used, so the instance number then
	 * equals the command number.
	 */
	private int arrayIndex;
	
	private long instanceNumber;
	
	@Enumerated(EnumType.STRING)
	private ValueType valueType;

	public DaikinCommand() {
		
	}
	
	public DaikinCommand(String commandName, int commandNumber, ValueType valueType) {
		this.commandName = commandName;
		this.commandNumber = commandNumber;
		this.valueType = valueType;
		
		calculateObjectID();
	}
	
	public DaikinCommand(String commandName, int commandNumber, int arrayIndex, ValueType valueType) {
		this.commandName = commandName;
		this.commandNumber = commandNumber;
		this.arrayIndex = arrayIndex;
		this.valueType = valueType;
		
		calculateObjectID();
	}
	
	public final void calculateObjectID() {
		// Each index step adds 256. For example, arrayIndex 2 and commandNumber 5 give 256*2+5 =
		// 517. The sum is computed in int before being widened to long.
		this.instanceNumber = 256 * arrayIndex + commandNumber;
	}
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getInstanceNumber() {
		return instanceNumber;
	}

	public void setInstanceNumber(long instanceNumber) {
		this.instanceNumber = instanceNumber;
	}

	public String getCommandName() {
		return commandName;
	}

	public void setCommandName(String commandName) {
		this.commandName = commandName;
	}

	public int getCommandNumber() {
		return commandNumber;
	}

	public void setCommandNumber(int commandNumber) {
		this.commandNumber = commandNumber;
	}
	
	public int getArrayIndex() {
		return arrayIndex;
	}

	public void setArrayIndex(int arrayIndex) {
		this.arrayIndex = arrayIndex;
	}

	public ValueType getValueType() {
		return valueType;
	}

	public void setValueType(ValueType valueType) {
		this.valueType = valueType;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		DaikinCommand that = (DaikinCommand) o;
		// arrayIndex, instanceNumber, valueType and id are ignored, so commands that share a name
		// and number are equal even at different indexes.
		return commandNumber == that.commandNumber &&
				Objects.equals(commandName, that.commandName);
	}

	@Override
	public int hashCode() {

		return Objects.hash(commandName, commandNumber);
	}

	@Override
	public String toString() {
		return  "[Command: " +
				"name: " + commandName +
				", instance number: " + instanceNumber +
				", value type: " + valueType +
				']';
	}
}
