/*
 * Shows the app's preference screen, filling this fragment from the preferences XML resource when
 * it is created.
 */
package unnamed;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.english_southafrica.speech_notes.speechtotext.R;

public class SettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
