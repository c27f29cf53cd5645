/*
 * Describes one payment order. The game fills a Builder with price, product, server, role, its own
 * order id, a notify URL and free extension text, then build copies all eleven values into a new
 * OrderInfo that has no setters and exposes them only through getters. Nothing is checked or
 * defaulted, so a with method left uncalled makes its getter return null. Every value, price and
 * role level included, stays a string.
 */
package com.cyvatix.opensdk.entity;

/**
 * 支付订单信息，由 Builder 创建
 */
public class OrderInfo {
    /**
     * Kept as text with no numeric format or unit imposed, so getPrice returns exactly what was
     * passed to withPrice.
     */
    private String price;
    private String productId;
    private String productName;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    /**
     * The game's own order id; PaymentToken has a field of the same name alongside the platform
     * order id.
     */
    private String cpOrderId;
    private String notifyURL;
    private String extension;

    /**
     * Private, so build is the only way to create one. It copies the builder's fields at that
     * moment, so later with calls on the same builder do not change this order.
     */
    private OrderInfo(Builder builder) {
        price = builder.price;
        productId = builder.productId;
        productName = builder.productName;
        serverId = builder.serverId;
        serverName = builder.serverName;
        roleId = builder.roleId;
        roleName = builder.roleName;
        roleLevel = builder.roleLevel;
        cpOrderId = builder.cpOrderId;
        notifyURL = builder.notifyURL;
        extension = builder.extension;
    }

    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getNotifyURL() {
        return notifyURL;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * Mutable, fluent builder: each with method overwrites one field and returns this, so calls
     * chain and a repeated call keeps the last value. The same builder can produce several orders.
     */
    public static class Builder {
        private String price;
        private String productId;
        private String productName;
        private String serverId;
        private String serverName;
        private String roleId;
        private String roleName;
        private String roleLevel;
        private String cpOrderId;
        private String notifyURL;
        private String extension;

        public Builder withPrice(String price) {
            this.price = price;
            return this;
        }

        public Builder withProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder withProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public Builder withServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder withServerName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        public Builder withRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder withRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder withRoleLevel(String roleLevel) {
            this.roleLevel = roleLevel;
            return this;
        }

        public Builder withCpOrderId(String cpOrderId) {
            this.cpOrderId = cpOrderId;
            return this;
        }

        public Builder withNotifyURL(String notifyURL) {
            this.notifyURL = notifyURL;
            return this;
        }

        public Builder withExtension(String extension) {
            this.extension = extension;
            return this;
        }

        /**
         * Can be called any number of times. Each call makes a new OrderInfo holding the builder's
         * current values, including nulls for fields never set.
         */
        public OrderInfo build() {
            return new OrderInfo(this);
        }
    }
}
