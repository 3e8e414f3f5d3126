package cn.valririo.www.mo;

/** The store's belonger (owner) record, kept in the settings as JSON. */
public class BelongerResponseModel {
}
