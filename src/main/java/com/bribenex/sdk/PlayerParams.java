/*
 * Carries a player's role from the game to the user plugin's createPlayer, upgrade and
 * upLoadRoleInfo. UCSdk.upLoadRoleInfo reads only the role ID, name and level and the server ID
 * and name. Every field is plain, with no checks.
 */
package com.bribenex.sdk;

/**
 * A player's role as the game gives it.
 */
public class PlayerParams {
	private String channel;
	/**
	 * Not read by UCSdk; it is stored only for plugins that use it.
	 */
	private String deviceId;
	private String deviceInfo;
	private String partyName;
	private String roleId;
	/**
	 * UCSdk sends this as decimal text, so an unset level goes out as "0".
	 */
	private int roleLevel;
	private String roleName;
	/**
	 * UCSdk sends this value under the key zoneId and the server name under zoneName.
	 */
	private String serverId;
	private String serverName;
	private String userId;
	/**
	 * Defaults to 0 when unset, the same as a real VIP level 0.
	 */
	private int vipLevel;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}
}
