package cn.valririo.www.vo;

/** The store's configuration record, kept in the settings as JSON. */
public class SdkConfiguration {
}
