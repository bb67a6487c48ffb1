/*
 * Stand-in for vivo's union SDK (a sign-in and billing service that no registry here serves):
 * only what this project calls, so that its code runs.
 */
package com.vivo.unionsdk.open;

public class VivoQueryOrderInfo {

    final String signature;
    String appId;
    String cpOrderNumber;
    String orderNumber;
    String orderAmount;
    String cpId;

    VivoQueryOrderInfo(String signature) {
        this.signature = signature;
    }

    public String getSignature() {
        return signature;
    }

    public static class Builder {

        private final VivoQueryOrderInfo info;

        public Builder(String signature) {
            info = new VivoQueryOrderInfo(signature);
        }

        public Builder appId(String appId) {
            info.appId = appId;
            return this;
        }

        public Builder cpOrderNumber(String cpOrderNumber) {
            info.cpOrderNumber = cpOrderNumber;
            return this;
        }

        public Builder orderNumber(String orderNumber) {
            info.orderNumber = orderNumber;
            return this;
        }

        public Builder orderAmount(String orderAmount) {
            info.orderAmount = orderAmount;
            return this;
        }

        public Builder cpId(String cpId) {
            info.cpId = cpId;
            return this;
        }

        public VivoQueryOrderInfo build() {
            return info;
        }
    }
}
