package cn.valririo.www.vo;

import java.io.Serializable;

/** How customers are looked up. */
public class VipUserQuery implements Serializable {
}
