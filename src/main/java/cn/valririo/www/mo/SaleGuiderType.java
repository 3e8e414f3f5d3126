package cn.valririo.www.mo;

/** How a guider came to a sale: RANDOM, given by the hung order rather than chosen for it. */
public enum SaleGuiderType {
    RANDOM
}
