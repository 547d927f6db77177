/*
 * Plain holder for a role report. Setters exist only for user, role, server, power and create
 * time. uploadType, roleLevelMTime, partyName and the guild fields have getters only, so inside
 * this class they stay 0 or null.
 */
package weltatra.superniu.android.sdk.open;

/**
 * The role the game reports through WeltatraSuper.submitExtendData.
 */
public class NiuSuperUpLoadData {
    private int uploadType;
    private String userID;
    private String roleId;
    private String roleName;
    /**
     * Kept as an int, while power and the times below are kept as strings, so callers must convert
     * to these types.
     */
    private int roleLevel;
    private String roleCTime;
    private String roleLevelMTime;
    private String power;
    private String serverID;
    private String serverName;
    private String partyName;
    private String guildId;
    private String guildName;
    private String guildLevel;
    private String guildLeader;

    public int getUploadType() { return uploadType; }
    public String getUserID() { return userID; }
    public String getRoleId() { return roleId; }
    public String getRoleName() { return roleName; }
    public int getRoleLevel() { return roleLevel; }
    public String getRoleCTime() { return roleCTime; }
    public String getRoleLevelMTime() { return roleLevelMTime; }
    public String getPower() { return power; }
    public String getServerID() { return serverID; }
    public String getServerName() { return serverName; }
    public String getPartyName() { return partyName; }
    public String getGuildId() { return guildId; }
    public String getGuildName() { return guildName; }
    public String getGuildLevel() { return guildLevel; }
    public String getGuildLeader() { return guildLeader; }

    public void setUserID(String userID) { this.userID = userID; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public void setRoleCTime(String roleCTime) { this.roleCTime = roleCTime; }
    public void setPower(String power) { this.power = power; }
    public void setServerID(String serverID) { this.serverID = serverID; }
    public void setServerName(String serverName) { this.serverName = serverName; }
}
