package cn.garravan.valririo.checkout.vo;

/** Kinds of a ticket's discount details, as a detail's activityType names them. */
public enum ActivityType {
    // The rounding off of the total; receipts print it apart from the other discounts.
    ROUND_DISCOUNT("ROUND_DISCOUNT");

    private final String type;

    ActivityType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
