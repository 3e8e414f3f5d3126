package cn.valririo.www.vo;

/** A cloud-set payment terminal config: the terminal client type and its pay settings (JSON). */
public class ThirdPartyDrivePayConfig {
    private String clienttype;
    private String payConfig;

    public String getClienttype() {
        return clienttype;
    }

    public void setClienttype(String clienttype) {
        this.clienttype = clienttype;
    }

    public String getPayConfig() {
        return payConfig;
    }

    public void setPayConfig(String payConfig) {
        this.payConfig = payConfig;
    }
}
