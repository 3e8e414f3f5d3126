/*
 * An empty type with no fields or methods, so instances carry no state.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.*;

import java.math.BigDecimal;
import java.util.List;

public class SdkPrinterJob {
}
