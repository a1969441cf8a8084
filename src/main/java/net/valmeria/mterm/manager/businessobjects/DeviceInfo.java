/*
 * Immutable record of the calling device and client application: application ID, client version,
 * device ID, device type and operating system. All values are fixed at construction and there are
 * no setters, so a changed value needs a new instance.
 */
package net.valmeria.mterm.manager.businessobjects;

public class DeviceInfo
{
	private int applicationID;
	private String clientAppVersion;
	private String deviceID;
	private String deviceType;
	private String operatingSystem;
	
	public DeviceInfo(int applicationID, String clientAppVersion, String deviceID, String deviceType, String operatingSystem)
	{
		this.applicationID = applicationID;
		this.clientAppVersion = clientAppVersion;
		this.deviceID = deviceID;
		this.deviceType = deviceType;
		this.operatingSystem = operatingSystem;
	}
	
	public int getApplicationID()
	{
		return applicationID;
	}
	
	public String getClientAppVersion()
	{
		return clientAppVersion;
	}
	
	public String getDeviceID()
	{
		return deviceID;
	}
	
	public String getDeviceType()
	{
		return deviceType;
	}
	
	public String getOperatingSystem()
	{
		return operatingSystem;
	}
}
