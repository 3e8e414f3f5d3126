package cn.valririo.www.mo;

public class MutiCodeToCustomer implements java.io.Serializable {
}
