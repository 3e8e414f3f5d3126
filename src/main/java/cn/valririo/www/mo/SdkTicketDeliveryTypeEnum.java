package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkTicketDeliveryType;

/** The ways a ticket is delivered, each with its stored id. */
public enum SdkTicketDeliveryTypeEnum {
    NULL(0, "NULL"),
    CURRENT(1, "CURRENT"),
    SEND(2, "SEND"),
    TAKE(3, "TAKE"),
    HANG(4, "HANG"),
    SELF_ORDER(5, "SELF_ORDER"),
    SUBSCRIBE_ORDER(6, "SUBSCRIBE_ORDER");

    private final SdkTicketDeliveryType sdkTicketDeliveryType;

    SdkTicketDeliveryTypeEnum(int id, String name) {
        sdkTicketDeliveryType = new SdkTicketDeliveryType();
        sdkTicketDeliveryType.setId(id);
        sdkTicketDeliveryType.setName(name);
    }

    public SdkTicketDeliveryType getSdkTicketDeliveryType() {
        return sdkTicketDeliveryType;
    }

    /** The delivery type stored under this id; NULL's for an unknown id. */
    public static SdkTicketDeliveryType getSdkTicketDeliveryType(long id) {
        for (SdkTicketDeliveryTypeEnum type : values()) {
            if (type.sdkTicketDeliveryType.getId() == id) {
                return type.sdkTicketDeliveryType;
            }
        }
        return NULL.sdkTicketDeliveryType;
    }
}
