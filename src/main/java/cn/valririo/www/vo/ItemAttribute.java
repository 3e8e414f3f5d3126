package cn.valririo.www.vo;

public class ItemAttribute {
}
