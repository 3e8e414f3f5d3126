package unit;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProductUnit;
import kotlin.Pair;

/**
 * The units a product line can be counted in, and the one to preselect: the line's own unit when
 * it has one, else the product's base unit (the first unit when none is marked base).
 */
public class UnitResolver {

    public static Pair<List<SdkProductUnit>, SdkProductUnit> resolveUnits(Product product) {
        return resolveUnits(product, false);
    }

    /** baseFirst: a new line (no unit chosen yet) always starts in the base unit. */
    public static Pair<List<SdkProductUnit>, SdkProductUnit> resolveUnits(Product product, boolean baseFirst) {
        List<SdkProductUnit> units = new ArrayList<>();
        if (product.getSdkProduct().getSdkProductUnits() != null) {
            units.addAll(product.getSdkProduct().getSdkProductUnits());
        }
        SdkProductUnit selected = null;
        if (!baseFirst) {
            for (SdkProductUnit unit : units) {
                if (unit.getSyncProductUnit() != null && Long.valueOf(unit.getSyncProductUnit().getUid()).equals(product.getProductUnitUid())) {
                    selected = unit;
                    break;
                }
            }
        }
        if (selected == null) {
            for (SdkProductUnit unit : units) {
                if (unit.isBase()) {
                    selected = unit;
                    break;
                }
            }
        }
        if (selected == null && !units.isEmpty()) {
            selected = units.get(0);
        }
        return new Pair<>(units, selected);
    }

    public static Pair<List<SdkProductUnit>, SdkProductUnit> getProductUnits(Product product, boolean baseFirst) {
        return resolveUnits(product, baseFirst);
    }
}
