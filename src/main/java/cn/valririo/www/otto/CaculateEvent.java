package cn.valririo.www.otto;

/** The sale was recalculated: the screens showing its amounts read them again. */
public class CaculateEvent {
}
