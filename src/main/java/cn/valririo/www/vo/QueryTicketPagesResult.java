package cn.valririo.www.vo;

import java.io.Serializable;

/** One page of the cloud's tickets. */
public class QueryTicketPagesResult implements Serializable {
}
