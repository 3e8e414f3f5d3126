package cn.valririo.www.mo;

/** A header of the sales model, kept in the settings as JSON. */
public class SalesModelHeader {
}
