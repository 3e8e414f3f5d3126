package network;

import java.util.ArrayList;
import java.util.List;

/** The area domain configs that requests are dispatched by, as the settings store them. */
public class DomainDispatcher {
    private static List<?> areaDomainConfigs = new ArrayList<>();

    public static void setAreaDomainConfigs(List<?> configs) {
        areaDomainConfigs = configs;
    }

    public static List<?> getAreaDomainConfigs() {
        return areaDomainConfigs;
    }
}
