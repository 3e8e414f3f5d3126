/*
 * Supplies default layout settings for label-style print jobs: fixed font size, line spacing,
 * copies and density, no suffix and no auto cut. Margins, line width and centering are read from
 * the global label settings. Subclasses override what differs.
 */
package cn.valririo.www.hardware.printer.oject;

import androidx.annotation.Nullable;

import app.data.AppState;

public abstract class PrintJobBase extends BaseReceipt {

    @Nullable
    public String getSuffix() {
        return null;
    }

    public boolean isAutoCut() {
        return false;
    }

    public int getFontSize() {
        return 4;
    }

    public int getLineSpacing() {
        return 4;
    }

    public int getTopMargin() {
        return AppState.labelTopMargin;
    }

    public int getLineWidth() {
        return AppState.labelLineWidth;
    }

    public int getCopies() {
        return 1;
    }

    public int getBottomMargin() {
        return AppState.labelBottomMargin;
    }

    public int getDensity() {
        return 1;
    }

    public boolean isCentered() {
        return AppState.labelCentered;
    }
}
