/*
 * Holds a printer image's name and path, both read-only here and null until written directly.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;

public class SdkPrinterImage {
    private String imageName;

    public String getImageName() {
        return imageName;
    }
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }
}
