package cn.valririo.www.mo.kdsV2Valririo;

/** A product's kitchen process (table kitchenProcessProduct), as a kitchen item carries it in JSON. */
public class KdsProcessProduct {
    private long uid;
    private long productUid;
    private int plateDish;
    private String plateDishOverTime;
    private int cookDish;
    private String cookDishOverTime;

    public String getPlateDishOverTime() {
        return plateDishOverTime;
    }

    public String getCookDishOverTime() {
        return cookDishOverTime;
    }
}
