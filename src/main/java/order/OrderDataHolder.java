package order;

/** Holds the data of a table order while it is taken; each holder is new (OrderDataHolderFactory). */
public class OrderDataHolder {
}
