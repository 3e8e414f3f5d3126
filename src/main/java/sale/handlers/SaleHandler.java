package sale.handlers;

import cn.valririo.www.mo.Product;

// One link of the chain a product passes through before it is added to the sale.
public abstract class SaleHandler {
    protected SaleHandler next;

    public void setNext(SaleHandler next) {
        this.next = next;
    }

    public abstract void handle(Product product);

    public abstract void sell(Product product);
}
