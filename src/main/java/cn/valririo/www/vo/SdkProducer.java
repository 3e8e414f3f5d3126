/*
 * Holds a producer's name, read-only here and null until written directly.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;

public class SdkProducer {
    private String name;

    public String getName() {
        return name;
    }
}
