package cn.valririo.www.vo;

import java.io.Serializable;

/** The cursor a ticket page hands back, sent with the next page's query. */
public class PostBackParameter implements Serializable {
}
