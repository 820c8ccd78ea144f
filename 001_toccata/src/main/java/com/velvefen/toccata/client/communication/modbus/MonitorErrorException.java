/*
 * Checked exception that carries a numeric error code and, when given, the class and instance ids
 * it refers to.
 */
package com.velvefen.toccata.client.communication.modbus;

public class MonitorErrorException extends Exception {

	public int classId;
	public int instanceId;
	public int errorCode;
	
	public MonitorErrorException(int errorCode, int classId, int instanceId) {
		super();
		this.errorCode = errorCode;
		this.instanceId = instanceId;
		this.classId = classId;
	}
	
	/**
	 * When no ids are given, both are set to -1.
	 */
	public MonitorErrorException(int errorCode) {
		super();
		this.errorCode = errorCode;
		this.instanceId = -1;
		this.classId = -1;
	}
	
	
}
