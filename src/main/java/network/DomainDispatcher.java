package network;

import java.util.ArrayList;
import java.util.List;

/** The area domain configurations requests are dispatched by. */
public class DomainDispatcher {
    private static final List<Object> areaDomainConfigs = new ArrayList<>();

    public static void setAreaDomainConfigs(List<?> configs) {
        areaDomainConfigs.clear();
        areaDomainConfigs.addAll(configs);
    }
}
