// Stand-in for the support library's activity base class.
package unnamed;

import android.app.Activity;

public class BaseActivity extends Activity {
}
