package cn.valririo.www.vo;

/** What a customer's pass-product QR code holds: the customer and the customer's pass product. */
public class CustomerPassProductQrCodeInfo {
    private Long customeruid;
    private Long customerpassproductuid;

    public Long getCustomeruid() {
        return customeruid;
    }

    public Long getCustomerpassproductuid() {
        return customerpassproductuid;
    }
}
