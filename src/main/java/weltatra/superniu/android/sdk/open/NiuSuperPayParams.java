/*
 * Serializable carrier for one purchase. It is passed to the voucher page as an Intent extra and
 * on into the order request and channel pay. The game fills every field through its setter, except
 * niuOrderId, which is set once the server has made the order, and restCoinNum, which has only a
 * getter. Unset strings stay null and unset ints stay 0.
 */
package weltatra.superniu.android.sdk.open;

import java.io.Serializable;

/**
 * One purchase as the game asks for it; payAmount is in fen. niuOrderId is filled in when the
 * server has made the order.
 */
public class NiuSuperPayParams implements Serializable {
    private String gameName;
    private String userId;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int restCoinNum;
    private String serverId;
    private String serverName;
    private String payExpandData;
    private String currencyName;
    private int goodCount;
    /**
     * Multiplies payAmount for the total the voucher page shows; if left at 0, the page shows a
     * total of 0.0.
     */
    private int goodMultiple;
    private String goodCode;
    /**
     * Price per unit in fen; for example 600 with goodMultiple 3 is shown as 18.0元 on the voucher
     * page.
     */
    private int payAmount;
    private String payCPOrder;
    private String orderDesc;
    /**
     * Null until setNiuOrderId is called after the server has made the order.
     */
    private String niuOrderId;

    public String getGameName() { return gameName; }
    public String getUserId() { return userId; }
    public String getRoleId() { return roleId; }
    public String getRoleName() { return roleName; }
    public int getRoleLevel() { return roleLevel; }
    public int getRestCoinNum() { return restCoinNum; }
    public String getServerId() { return serverId; }
    public String getServerName() { return serverName; }
    public String getPayExpandData() { return payExpandData; }
    public String getCurrencyName() { return currencyName; }
    public int getGoodCount() { return goodCount; }
    public int getGoodMultiple() { return goodMultiple; }
    public String getGoodCode() { return goodCode; }
    public int getPayAmount() { return payAmount; }
    public String getPayCPOrder() { return payCPOrder; }
    public String getOrderDesc() { return orderDesc; }
    public String getNiuOrderId() { return niuOrderId; }

    public void setNiuOrderId(String niuOrderId) { this.niuOrderId = niuOrderId; }

    public void setGameName(String gameName) { this.gameName = gameName; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setPayExpandData(String payExpandData) { this.payExpandData = payExpandData; }
    public void setCurrencyName(String currencyName) { this.currencyName = currencyName; }
    public void setGoodCount(int goodCount) { this.goodCount = goodCount; }
    public void setGoodMultiple(int goodMultiple) { this.goodMultiple = goodMultiple; }
    public void setGoodCode(String goodCode) { this.goodCode = goodCode; }
    public void setPayAmount(int payAmount) { this.payAmount = payAmount; }
    public void setPayCPOrder(String payCPOrder) { this.payCPOrder = payCPOrder; }
    public void setOrderDesc(String orderDesc) { this.orderDesc = orderDesc; }
}
