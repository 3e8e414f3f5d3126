package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkTicketDeliveryType implements Serializable {




}
