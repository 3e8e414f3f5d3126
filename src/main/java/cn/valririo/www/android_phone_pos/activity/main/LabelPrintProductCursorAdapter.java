/*
 * Fills list rows from a product cursor. newView inflates the product-row layout without attaching
 * it, and bindView turns the cursor's current row into a product and writes three of its values
 * into the row's text views.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import app.db.ProductDao2;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;

/** The products a label-printing search found: name, barcode and stock of each. */
public class LabelPrintProductCursorAdapter extends CursorAdapter {

    public LabelPrintProductCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list adds the row itself; parent only supplies layout
        // parameters.
        return LayoutInflater.from(context).inflate(R.layout.adapter_product_row, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // CursorAdapter has already moved the cursor to this row. The attr_tv view receives the
        // barcode.
        SdkProduct product = ProductDao2.getInstance().readProduct(cursor);
        ((TextView) view.findViewById(R.id.name_tv)).setText(product.getName());
        ((TextView) view.findViewById(R.id.attr_tv)).setText(product.getBarcode());
        ((TextView) view.findViewById(R.id.qty_tv)).setText(NumberUtil2.formatNumber(product.getStock()));
    }
}
