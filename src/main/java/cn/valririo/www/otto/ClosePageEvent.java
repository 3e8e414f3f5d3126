package cn.valririo.www.otto;

/** Asks the open pages of a flow to close. */
public class ClosePageEvent {
}
