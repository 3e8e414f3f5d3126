package cn.valririo.www.otto;

/** A new stock-taking plan became the current one. */
public class NewCheckEvent {
}
