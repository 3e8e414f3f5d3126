package cn.valririo.www.vo;

/** A package label mode, stored with its index. */
public class PackageLabelMode {
}
