/*
 * Turns one Appointment into the rows a list shows: a pickup row, then one row per saved product
 * line whose product is found in the local product table. withUpdateAppointment stores the
 * appointment, sets type 0 and builds those rows. withAddAppointment only stores it and sets type
 * 1, leaving the list empty. Rows are appended and never cleared, so each instance should be set
 * up once, and getItems hands out the live list itself.
 */
package appointment;

import androidx.annotation.Nullable;

import cn.valririo.www.mo.ApProduct;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductAttribute;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.ProductDao2;
import data.ItemsSource;

/**
 * 预约订单
 */
public class AppointmentOrder implements ItemsSource<AppointmentItem> {

    private List<AppointmentItem> items;

    private Appointment appointment;

    private boolean loaded;

    private int type;

    public AppointmentOrder() {
        items = new ArrayList<>();
        loaded = false;
    }

    /**
     * Rebuilds a Product for each saved line from the product row found by product uid. Lines
     * whose product is not found in ProductDao2 are skipped without notice, so there can be fewer
     * rows than saved lines.
     */
    private void buildProductItems() {
        if (ListUtil.isNotEmpty(appointment.getProducts())) {
            for (ApProduct apProduct : appointment.getProducts()) {
                SdkProduct sdkProduct = ProductDao2.getInstance().findByUid(apProduct.getProductUid());
                if (sdkProduct == null) {
                    continue;
                }

                Product product = new Product(sdkProduct, apProduct.getQuantity());
                product.setRemarks(apProduct.getRemarks());
                product.setGroupBatchUId(apProduct.getGroupBatchUId());
                product.setManualDiacountType(apProduct.getDiscountType());
                // Attribute surcharges add up as value times quantity: with quantity 2 and
                // attributes worth 1.5 and 0.5, the total is 3 + 1 = 4.
                BigDecimal atrributeAmount = BigDecimal.ZERO;
                if (apProduct.getAttributes() != null && apProduct.getAttributes().size() > 0) {
                    ArrayList<SdkProductAttribute> sdkProductAttributes = new ArrayList<>(apProduct.getAttributes().size());
                    for (ProductAttribute attribute : apProduct.getAttributes()) {
                        atrributeAmount = atrributeAmount.add(new BigDecimal(attribute.getAttributeValue()).multiply(product.getQty()));
                        SdkProductAttribute sdkAttribute = new SdkProductAttribute();
                        sdkAttribute.setAttributeGroup(attribute.getAttributeGroup());
                        sdkAttribute.setAttributeName(attribute.getAttributeName());
                        sdkAttribute.setAttributeValue(attribute.getAttributeValue());
                        // The saved value also becomes the original value, so the rebuilt
                        // attribute starts with no difference between the two.
                        sdkAttribute.setOriginalAttributeValue(attribute.getAttributeValue());
                        sdkAttribute.setPackageUid(attribute.getPackageUid());
                        sdkAttribute.setUid(attribute.getProductAttributeUid());
                        sdkProductAttributes.add(sdkAttribute);
                    }

                    product.setTags(sdkProductAttributes);
                }

                // The line amount is the saved per-unit appointment amount, or the list sell price
                // when none was saved, times quantity plus the attribute total. With 10, quantity
                // 2 and the 4 above, it is 10 × 2 + 4 = 24.
                product.setAmount((apProduct.getAppointAmount() == null ? sdkProduct.getSellPrice() : apProduct.getAppointAmount())
                        .multiply(product.getQty())
                        .add(atrributeAmount));

                product.setImages(apProduct.getImages());

                AppointmentItem item = new AppointmentItem();
                item.setType(2);
                item.setProduct(product);
                items.add(item);
            }
        }
    }

    private void addPickupItem() {
        AppointmentItem item = new AppointmentItem();
        item.setType(1);
        item.setPickupType(appointment.getPickupType());
        item.setBeginDateTime(appointment.getBeginDateTime());
        items.add(item);
    }

    public AppointmentOrder withAddAppointment(Appointment appointment) {
        this.type = 1;
        this.appointment = appointment;
        return this;
    }

    public AppointmentOrder withUpdateAppointment(Appointment appointment) {
        this.type = 0;
        this.appointment = appointment;
        // The pickup row is added before the product rows, so it comes first in the list.
        addPickupItem();
        buildProductItems();

        return this;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Two orders are equal when their appointments have the same uid. Both must already hold
        // an appointment, or the comparison dereferences null.
        if (!(obj instanceof AppointmentOrder)) {
            return false;
        }

        AppointmentOrder ao = (AppointmentOrder) obj;
        return this.appointment.getUid() == ao.appointment.getUid();
    }

    @Override
    public List<AppointmentItem> getItems() {
        return items;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    public Appointment getAppointment() {
        return appointment;
    }

    public int getType() {
        return type;
    }
}
