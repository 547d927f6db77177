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
    private int goodMultiple;
    private String goodCode;
    private int payAmount;
    private String payCPOrder;
    private String orderDesc;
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
}
