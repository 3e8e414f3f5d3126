package cn.valririo.network.entity;

/** The device part of a ManualAuthRequest; the first commit sets none of its fields. */
public class DeviceInfo {
}
