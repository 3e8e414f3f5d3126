/*
 * Covers two appointment paths: building an order from an updated appointment, and the daily
 * appointment number. The first test saves one product and books it with one attribute next to a
 * product uid that was never saved, then checks the item list and the priced amount. The second
 * test seeds a stored number from an earlier day and checks that numbering restarts, advances and
 * is persisted.
 */
package appointment;

import static org.junit.Assert.assertEquals;

import app.data.SettingsLoader;
import app.db.DatabaseHelper;
import app.db.ProductDao2;
import app.settings.AppSettings;

import appointment.number.AppointmentNoManager;

import cn.valririo.www.mo.ApProduct;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.ProductAttribute;
import cn.valririo.www.mo.appointment.SaveAppointmentNoData;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppointmentOrderTest {

    @Test
    public void updatedAppointmentListsPickupThenItsProductsPricedWithAttributes() {
        // Created so that lookups during the order build find the table; IF NOT EXISTS leaves an
        // existing table alone.
        DatabaseHelper.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS productoption (productUid INTEGER, productOrder INTEGER)");
        SdkProduct cake = new SdkProduct();
        cake.setUid(5);
        cake.setName("cake");
        cake.setEnable(1);
        cake.setSellPrice(BigDecimal.TEN);
        ProductDao2.getInstance().save(cake);
        ProductAttribute candles = new ProductAttribute();
        candles.setAttributeValue("1.5");
        ApProduct booked = new ApProduct();
        booked.setProductUid(5);
        booked.setQuantity(new BigDecimal("2"));
        booked.setAttributes(Collections.singletonList(candles));
        ApProduct gone = new ApProduct();
        gone.setProductUid(6);
        gone.setQuantity(BigDecimal.ONE);
        Appointment appointment = new Appointment();
        appointment.setPickupType(1);
        appointment.setProducts(java.util.Arrays.asList(booked, gone));

        AppointmentOrder order = new AppointmentOrder().withUpdateAppointment(appointment);

        // Two items are expected, the pickup entry and the cake; product 6 was never saved and
        // adds no item.
        assertEquals(2, order.getItems().size());
        assertEquals(1, order.getItems().get(0).getType());
        // (10 sell price + 1.5 attribute value) × 2 = 23.
        assertEquals(0, new BigDecimal("23").compareTo(order.getItems().get(1).getProduct().getAmount()));
    }

    @Test
    public void appointmentNumbersRestartEachDayAndAreSaved() {
        SettingsLoader.appointmentNoEnabled = true;
        // The stored number 7 is dated 2000-01-01, an earlier day, so numbering starts again at 1.
        AppSettings.saveAppointmentNoData(new SaveAppointmentNoData("7", "2000-01-01"));

        assertEquals("1", AppointmentNoManager.INSTANCE.current().getAppointmentNo());
        // Each current() call hands out the next number, so the second call gives 2.
        assertEquals("2", AppointmentNoManager.INSTANCE.current().getAppointmentNo());
        AppointmentNoManager.INSTANCE.save();

        assertEquals("2", AppSettings.getSaveAppointmentNoData().getAppointmentNo());
        // The flag is static, so it is switched off again so that later tests are not affected.
        SettingsLoader.appointmentNoEnabled = false;
    }
}
