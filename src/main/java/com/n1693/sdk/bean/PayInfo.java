/*
 * Plain mutable order object: the game fills it with setters and passes it to pay(). Each getter
 * returns exactly what its setter stored, with no checks and only Java's defaults (null strings, 0
 * amount, 0 currency). toString prints every field for logging.
 */
package com.n1693.sdk.bean;

/**
 * The order the game hands to pay(): what is bought, for how much, and for which role.
 */
public class PayInfo {

    /**
     * In the example game productName repeats productId.
     */
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Held as a double, so amounts such as 4.99 are binary floating point and print through
     * Double's formatting.
     */
    private double amount;
    private int currency;               //2: USD
    private String cpOrderId;           //游戏订单号
    /**
     * Free text carried with the order; the example game sends an empty string.
     */
    private String ext;
    /**
     * Role and server fields are all strings, the level included, e.g. roleLevel "1".
     */
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;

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

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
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

    @Override
    public String toString() {
        // Strings are quoted and numbers are not, e.g. "..., amount=4.99, currency=2, ..."; a null
        // string prints as null inside the quotes.
        return "PayInfo{productId='" + productId + "', productName='" + productName + "', productDesc='" + productDesc
                + "', amount=" + amount + ", currency=" + currency + ", cpOrderId='" + cpOrderId + "', ext='" + ext
                + "', roleId='" + roleId + "', roleName='" + roleName + "', roleLevel='" + roleLevel
                + "', serverId='" + serverId + "', serverName='" + serverName + "'}";
    }
}
