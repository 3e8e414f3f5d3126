/*
 * Chooses how a sale's label is printed and hands the work to the chosen job. prepare reads the
 * label printing template from SettingsLoader and sets template, printType and the label size.
 * toPrintStrings then builds a fresh delegate on each call, so prepare must run first or the
 * no-template path is taken. Without a template the delegate is a CustomerCache; with one it is a
 * ReceiptLabelJobTemplate given the copy count. Either is fed web order items or ticket products,
 * depending on the constructor used.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.LabelSizeUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import app.data.SettingsLoader;
import app.printer.Printer;

import java.util.List;

/**
 * 选择销售单价签打印方式
 */

public class TicketPrintSelector extends LabelPrintJob {

    private Ticket ticket;
    private long sellerUid;
    private List<Product> products;
    private List<Item> webItems;
    private boolean fromWebOrder;
    private ProductOrderAndItems webOrder;
    /**
     * Passed to the template delegate's setJobKind; it stays 0 unless setCopies is called.
     */
    private int copies = 0;
    /**
     * Set by prepare; null or empty selects the CustomerCache delegate.
     */
    String template = null;

    public TicketPrintSelector(Ticket ticket, List<Product> products, long sellerUid) {
        this.ticket = ticket;
        this.products = products;
        this.fromWebOrder = false;
        this.sellerUid = sellerUid;
    }

    public TicketPrintSelector(Ticket ticket, List<Item> webItems, ProductOrderAndItems webOrder, long sellerUid) {
        this.ticket = ticket;
        this.webItems = webItems;
        this.fromWebOrder = true;
        this.webOrder = webOrder;
        this.sellerUid = sellerUid;
    }

    private BaseReceipt createDelegate() {
        LabelPrintJob delegate;

        if (TextUtils.isEmpty(template)) {
            // The web order datetime is formatted without milliseconds, and null datetime or
            // daySeq become empty strings; webOrder must be non-null on this path.
            if (fromWebOrder) {
                String datetime = "";
                if (webOrder.getDatetime() != null) {
                    datetime = DateUtil2.formatWithoutMillis(webOrder.getDatetime());
                }

                String daySeq = "";
                if (webOrder.getDaySeq() != null) {
                    daySeq = webOrder.getDaySeq();
                }

                delegate = new CustomerCache(ticket, webItems, datetime, daySeq);
            } else {
                delegate = new CustomerCache(ticket, products);
            }
        } else {
            if (fromWebOrder) {
                delegate = new ReceiptLabelJobTemplate(ticket, webItems, webOrder, sellerUid);
            } else {
                delegate = new ReceiptLabelJobTemplate(ticket, products, sellerUid);
            }

            ((ReceiptLabelJobTemplate) delegate).setJobKind(copies);
        }

        // A new delegate is made on every call and is traced and prepared before it prints.
        delegate.setHaveToTrace(true);
        delegate.prepare();
        return delegate;
    }

    @Override
    public void prepare() {
        SdkLabelPrintingTemplate labelPrintingTemplate = SettingsLoader.labelPrintingTemplate;
        if (labelPrintingTemplate != null) {
            int specType = labelPrintingTemplate.getSpecType();

            // Spec type 10000 reads the template JSON and sets printType to 1 only when that JSON
            // is non-empty; other types read the plain template. Both results are normalized.
            if (specType == 10000) {
                template = SettingsLoader.labelPrintingTemplate.getTemplateJson();

                if (!StringUtil.isNullOrEmpty(template)) {
                    this.printType = 1;
                }
            } else {
                template = SettingsLoader.labelPrintingTemplate.getTemplate();
            }

            template = TextUtil.normalizeTemplate(template);
        }

        // With no template the label defaults to 40 by 30; otherwise LabelSizeUtil derives the
        // width and height from the same settings template.
        if (TextUtils.isEmpty(template)) {
            labelWidth = 40;
            labelHeight = 30;
        } else {
            int[] wh = LabelSizeUtil.getLabelSize(SettingsLoader.labelPrintingTemplate);
            labelWidth = wh[0];
            labelHeight = wh[1];
        }
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        return createDelegate().toPrintStrings(printer);
    }

    /**
     * 设置打印份数
     */
    public void setCopies(int copies) {
        this.copies = copies;
    }
}
