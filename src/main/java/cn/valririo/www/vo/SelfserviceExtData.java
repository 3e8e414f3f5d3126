package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * Extra data a self-service order carries.
 */
public class SelfserviceExtData implements Serializable {
}
