/*
 * Label print job for a package product. Size, gap, margin and the reverse flag all come from the
 * PackageLabelMode, and the print count comes from the product. toPrintStrings returns null, so no
 * text lines are produced.
 */
package cn.valririo.www.hardware.printer.oject;

import androidx.annotation.NonNull;

import app.printer.Printer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.PackageLabelMode;
import label.LabelInfo;

import java.util.List;

/**
 * 套餐标签对象
 */
public class PackageLabel extends LabelPrintJob implements LabelInfo {

    private Product product;
    private PackageLabelMode labelMode;

    public PackageLabel(Product product, PackageLabelMode labelMode) {
        this.product = product;
        this.labelMode = labelMode;
    }

    @Override
    public boolean isCounting2() {
        // False when there is no product; otherwise the product's counting flag.
        return product != null && product.getSdkProduct().isCounting();
    }

    @NonNull
    @Override
    public PackageLabelMode getLabelMode() {
        return labelMode;
    }

    @Override
    public int getGap() {
        return labelMode.getGap();
    }

    @Override
    public int getHeight() {
        return labelMode.getHeight();
    }

    @Override
    public int getMargin() {
        return labelMode.getMargin();
    }

    @Override
    public int getWidth() {
        return labelMode.getWidth();
    }

    @Override
    public int getPrintCnt() {
        // Unlike isCounting2, this needs a non-null product.
        return product.getPrintCnt();
    }

    @Override
    public boolean isReverse() {
        return labelMode.getReverse();
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        return null;
    }

    @Override
    public boolean skipWhenNullOrEmpty() {
        return false;
    }
}
