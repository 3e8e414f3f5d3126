package cn.valririo.www.mo;

import cn.valririo.www.vo.*;

import java.math.BigDecimal;
import java.util.List;

/** One material of a product's recipe as the kitchen display shows it: name, quantity, unit. */
public class MaterialRecipe {
    private String name;
    private BigDecimal quantity;
    private String unitName;

    public MaterialRecipe(String name, BigDecimal quantity, String unitName) {
        this.name = name;
        this.quantity = quantity;
        this.unitName = unitName;
    }
}
