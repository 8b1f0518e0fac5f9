// Stand-in for the statistics SDK's event record (mobi.zendanix.tj): the fields one statistics event
// carries, set by the app's EventReporter.
package mobi.zendanix.tj;

public class ZendaNixTjEventInfo {
    private String eventKey;
    private int gameId;
    private int packageId;
    private String sdkVersion;
    private String deviceCode;
    private String gpsAdid;
    private String devicelanguage;
    private String eventTime;
    private String coreAccount;
    private String loginAccount;
    private float money;
    private int moneyType;
    private int payway;
    private String orderId;
    private String cpOrderId;
    private String roleId;
    private String roleName;
    private String serverId;
    private String roleLevel;
    private String roleVip;
    private int onclick;
    private String errorType;
    private String errorContent;

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setGpsAdid(String gpsAdid) {
        this.gpsAdid = gpsAdid;
    }

    public void setDevicelanguage(String devicelanguage) {
        this.devicelanguage = devicelanguage;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public void setCoreAccount(String coreAccount) {
        this.coreAccount = coreAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public void setMoneyType(int moneyType) {
        this.moneyType = moneyType;
    }

    public void setPayway(int payway) {
        this.payway = payway;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public void setOnclick(int onclick) {
        this.onclick = onclick;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public void setErrorContent(String errorContent) {
        this.errorContent = errorContent;
    }

    @Override
    public String toString() {
        return "ZendaNixTjEventInfo{eventKey=" + eventKey + ", gameId=" + gameId +
                ", packageId=" + packageId + ", sdkVersion=" + sdkVersion + ", deviceCode=" + deviceCode +
                ", gpsAdid=" + gpsAdid + ", devicelanguage=" + devicelanguage + ", eventTime=" + eventTime +
                ", coreAccount=" + coreAccount + ", loginAccount=" + loginAccount + ", money=" + money +
                ", moneyType=" + moneyType + ", payway=" + payway + ", orderId=" + orderId +
                ", cpOrderId=" + cpOrderId + ", roleId=" + roleId + ", roleName=" + roleName +
                ", serverId=" + serverId + ", roleLevel=" + roleLevel + ", roleVip=" + roleVip +
                ", onclick=" + onclick + ", errorType=" + errorType + ", errorContent=" + errorContent + "}";
    }
}
