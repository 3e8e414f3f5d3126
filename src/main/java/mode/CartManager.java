package mode;

import cn.valririo.www.mo.Product;

/** A mode of the kiosk's cart (selling, stock checking): entering it, a chosen product, confirming, leaving. */
public interface CartManager {
    /** Whether the mode may be left now; it may ask the user first. */
    boolean canLeave();

    void onEnter();

    void onProductSelected(Product product);

    void confirm();
}
