// Stand-in for the crash reporting and analytics service: it records the kits it is given and
// sends nothing.
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KitRegistry {
    public static final List<Object> kits = new ArrayList<>();

    public static void register(Context context, Object... newKits) {
        kits.addAll(Arrays.asList(newKits));
    }
}
