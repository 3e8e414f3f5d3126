package staff;

import java.util.ArrayList;
import java.util.List;

/** The clerks (guiders) picked for the current sale, by uid. */
public class ClerkManager {
    public static final List<Long> selectedClerkUids = new ArrayList<>();

    public static void clear() {
        selectedClerkUids.clear();
    }
}
