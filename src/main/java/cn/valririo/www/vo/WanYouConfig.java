package cn.valririo.www.vo;

import java.io.Serializable;

/** The WanYou integration configuration. */
public class WanYouConfig implements Serializable {
}
