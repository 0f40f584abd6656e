// Stand-in for the support library's application base class.
package unnamed;

import android.app.Application;

public class BaseApplication extends Application {
}
