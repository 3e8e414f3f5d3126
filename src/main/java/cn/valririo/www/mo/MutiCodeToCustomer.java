package cn.valririo.www.mo;

public class MutiCodeToCustomer {
}
