package cn.valririo.network.entity;

/** The device part of a ManualAuthRequest; it has no fields. */
public class DeviceInfo {
}
