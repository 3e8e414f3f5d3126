package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/** The kinds of goods a delivery platform carries. */
public class DeliverGoodsType implements Serializable {
    private List<CargoTypesBean> cargoTypes;

    public List<CargoTypesBean> getCargoTypes() {
        return cargoTypes;
    }

    /** One kind of goods: its code on the platform and its name. */
    public static class CargoTypesBean implements Serializable {
        private int type;
        private String typeName;

        public int getType() {
            return type;
        }

        public String getTypeName() {
            return typeName;
        }
    }
}
