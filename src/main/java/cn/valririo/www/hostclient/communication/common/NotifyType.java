package cn.valririo.www.hostclient.communication.common;

/** What a pending-order notice answers: an action the terminal asked for, or a data sync. */
public enum NotifyType {
    NOTIFY_ACTION,
    NOTIFY_SYNC
}
