package cn.valririo.www.otto;

/** Tells the stock-taking screens that the stock changed and their lists are to reload. */
public class StockRefreshEvent {
}
