// Stand-in for the support library's dialog fragment base class.
package unnamed;

import android.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
}
