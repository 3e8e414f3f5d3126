package cn.valririo.www.otto;

/** Asks the open stock flow sync detail to print its labels. */
public class FlowSyncPrintEvent {
}
