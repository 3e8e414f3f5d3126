package labels;

import java.util.List;

import cn.valririo.www.vo.PriceLabelPrintItem;

/** A price label laid out as positioned items (not one text template), with how the printer prints them. */
public interface PriceLabelItemsProvider {
    List<PriceLabelPrintItem> getPriceLabelItems();

    boolean isCentered();

    boolean isAutoCut();

    int getFontSize();

    int getLineSpacing();

    boolean skipWhenNullOrEmpty();

    int getCopies();

    int getTopMargin();
}
