package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * One value the value select screens offer and return.
 */
public class SelectValue implements Serializable {
}
