package com.tech.struct;

/**
 * A device row of the panel's configuration list. devType 1 is a zone, 2 a remote, 3 a switch;
 * the name and id of that kind are the ones shown.
 */
public class StructMainPanelParaMux {
	private int devType;
	private String zoneName;
	private String zoneID;
	private String remoteName;
	private String remoteID;
	private String switchName;
	private String switchID;

	public int getDevType() {
		return devType;
	}

	public String getZoneName() {
		return zoneName;
	}

	public String getZoneID() {
		return zoneID;
	}

	public String getRemoteName() {
		return remoteName;
	}

	public String getRemoteID() {
		return remoteID;
	}

	public String getSwitchName() {
		return switchName;
	}

	public String getSwitchID() {
		return switchID;
	}
}
