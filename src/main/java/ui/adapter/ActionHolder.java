package ui.adapter;

import java.util.ArrayList;
import java.util.List;

/** The scan records (by their time) that the flow being built was read from. */
public class ActionHolder {
    private static final ActionHolder INSTANCE = new ActionHolder();

    private final List<Long> timeMillsList = new ArrayList<>();

    public static ActionHolder getInstance() {
        return INSTANCE;
    }

    public List<Long> getTimeMillsList() {
        return timeMillsList;
    }

    public void clear() {
        timeMillsList.clear();
    }
}
