/*
 * Hosts the settings fragment as the whole screen and, while the activity is in front, keeps the
 * text type and text size summaries and the example preview in step with the stored values. The
 * change listener is registered on the default shared preferences in onResume and removed in
 * onPause, and onPause also records in the private "user-preferences" store that the main activity
 * was not the last one shown.
 */
package co.jalbebex.jalbebex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.english_southafrica.speech_notes.speechtotext.R;

import unnamed.SettingsFragment;

public class SettingsActivity extends Activity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    SettingsFragment settingsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept in a field because onSharedPreferenceChanged looks preferences up through this
        // fragment.
        settingsFragment = new SettingsFragment();

        // Display the fragment as the main content.
        getFragmentManager().beginTransaction()
            .replace(android.R.id.content, settingsFragment)
            .commit();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                             WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public void onPause() {
        super.onPause();

        // un register the OnPreferenceChangeListener
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPref.unregisterOnSharedPreferenceChangeListener(this);

        // this activity is no longer active - update the user preferences
        this.getApplicationContext().getSharedPreferences(
                "user-preferences", MODE_PRIVATE)
            .edit()
            .putBoolean("was-last-activity-main", false)
            .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // listen for changes to the default shared preferences
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPref.registerOnSharedPreferenceChangeListener(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only these two keys trigger an update, and both are cast to ListPreference, so each must
        // be declared as a list preference in the fragment.
        if (key.equals(getResources().getString(R.string.key_text_type))
                || key.equals(getResources().getString(R.string.key_text_size))) {

            ListPreference updatedPref = (ListPreference) settingsFragment.findPreference(key);
            // The summary shows the chosen entry's display label, not the stored value.
            updatedPref.setSummary(updatedPref.getEntry());

            PreviewPreference examplePreference =
                    (PreviewPreference) settingsFragment.findPreference("key_example_text");
            // Redraws the example text so the new type or size shows at once.
            examplePreference.refreshPreview();
        }
    }
}
