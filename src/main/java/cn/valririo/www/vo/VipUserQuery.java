package cn.valririo.www.vo;

/** A member lookup kept for the session. */
public class VipUserQuery {
}
