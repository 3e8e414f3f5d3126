package cn.garravan.valririo.sync.entity;

/**
 * A kitchen cipher link: type 1 binds a product, 2 a tag, 3 a product with a set of its tags to
 * the cipher group whose ciphers the kitchen ticket prints.
 */
public class SyncProductProduceCipher extends Entity {
    private long uid;
    private int type;
    private long productUid;
    private long productAttributeUid;
    private long cipherGroupUid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getProductAttributeUid() {
        return productAttributeUid;
    }

    public void setProductAttributeUid(long productAttributeUid) {
        this.productAttributeUid = productAttributeUid;
    }

    public long getCipherGroupUid() {
        return cipherGroupUid;
    }

    public void setCipherGroupUid(long cipherGroupUid) {
        this.cipherGroupUid = cipherGroupUid;
    }
}
