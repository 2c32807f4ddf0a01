/*
 * Mutable role bean that the game builds and MZUser passes to the plugin's submitExtraData; string
 * fields stay null until set.
 */
package com.evletix.mzsdk;

/**
 * The player's role as the game reports it.
 */
public class UserExtraData {
	private String roleID;
	private String roleName;
	/**
	 * Kept as text, unlike serverID, which is an int.
	 */
	private String roleLevel;
	/**
	 * Zero when never set, since int fields default to 0.
	 */
	private int serverID;
	private String serverName;

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}
