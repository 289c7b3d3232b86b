/*
 * Carries one order from the game to the pay plugin through FPay.pay and IPay.pay. Each field has
 * a plain getter and setter with no checks. Unset strings stay null and unset ints stay 0.
 */
package com.bribenex.sdk;

/**
 * An order as the game gives it; HQMsgManager.payData sends it as JSON through the getters.
 */
public class PayParams {
	/**
	 * An int, so a price above Integer.MAX_VALUE cannot be stored; no total is computed here from
	 * price and buyNum.
	 */
	private int price;
	private int buyNum;
	private String serverId;
	private String serverName;
	private String roleId;
	private String roleName;
	/**
	 * Both levels default to 0, so an unset level cannot be told apart from a real level 0.
	 */
	private int roleLevel;
	private int vipLevel;
	/**
	 * Kept as text, so no number format is checked and no rounding happens here.
	 */
	private String exchangeRate;
	private String productId;
	private String productName;
	private String partyName;
	/**
	 * Set by the game; this class does not fill it from the meta-data.
	 */
	private String channel;
	private String orderId;
	private String extension;
	/**
	 * Stored as given, with no URI syntax check.
	 */
	private String notifyUri;

	/**
	 * Jackson names each JSON key after its getter, so renaming a getter renames the key in the
	 * sent JSON.
	 */
	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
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

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getExchangeRate() {
		return exchangeRate;
	}

	public void setExchangeRate(String exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getNotifyUri() {
		return notifyUri;
	}

	public void setNotifyUri(String notifyUri) {
		this.notifyUri = notifyUri;
	}
}
