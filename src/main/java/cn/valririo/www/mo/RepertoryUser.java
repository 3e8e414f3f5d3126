package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A store whose warehouse the wholesale screens select.
 */
public class RepertoryUser implements Serializable {
}
