// Stand-in for the support library's multidex installer. There is nothing to do: the runtime
// loads every dex file of the app itself.
package unnamed;

import android.content.Context;

public class DexInstaller {
    public static void install(Context context) {
    }
}
