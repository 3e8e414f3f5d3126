package staff;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkGuider;

/** The clerks (sale guiders) known in this session. */
public class ClerkManager {
    private static final List<SdkGuider> clerks = new ArrayList<>();

    public static void clear() {
        clerks.clear();
    }
}
