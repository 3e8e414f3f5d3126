package cn.valririo.www.mo.pay_data;

public class PayInfoData {
}
