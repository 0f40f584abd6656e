/*
 * Tests the settings screen. Each test gets a fresh SettingsActivity from the field initializer
 * and reads the default preferences it writes to. The fragment's list and its text-type dialog are
 * driven through Robolectric shadows, and the PreviewPreference editor shows the effect. The last
 * test creates RecognizerService to check that it reads what the screen stored.
 */
package co.jalbebex.jalbebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.english_southafrica.speech_notes.speechtotext.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(settings);

    String family(TextView view) {
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }

    @Test
    public void changingTheTextSizeSetsItsSummaryAndRefreshesTheExample() {
        // The screen holds six preferences; setting the size to "24" gives the summary "Large" and
        // sets the preview editor to 24 sp.
        assertEquals(6, settings.settingsFragment.getPreferenceScreen().getPreferenceCount());
        ListPreference size = (ListPreference) settings.settingsFragment.findPreference("key_text_size");
        size.setValue("24");
        assertEquals("Large", size.getSummary());
        PreviewPreference example = (PreviewPreference) settings.settingsFragment.findPreference("key_example_text");
        assertEquals(24 * settings.getResources().getDisplayMetrics().scaledDensity, example.previewEditor.getTextSize(), 0.01f);
    }

    @Test
    public void textTypeDialogShowsEachFontInItsFaceAndSavesTheTappedOne() {
        ListView list = settings.settingsFragment.getView().findViewById(android.R.id.list);
        // Position 3 of the preference list opens the text-type dialog. It starts with row 0
        // checked, and each row is drawn in the font file it names.
        shadowOf(list).performItemClick(3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView fonts = (ListView) shadowOf(dialog).getView();
        assertEquals(0, fonts.getCheckedItemPosition());
        assertTrue(family((TextView) fonts.getAdapter().getView(1, null, fonts)).endsWith("fonts/DejaVuSansMono.ttf"));

        shadowOf(fonts).performItemClick(2);
        // Idling runs the posted work, so the dialog has closed and the choice is stored, shown as
        // the summary and applied to the preview.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("DejaVuSerif", preferences.getString("key_text_type", null));
        assertEquals("DejaVuSerif", settings.settingsFragment.findPreference("key_text_type").getSummary());
        PreviewPreference example = (PreviewPreference) settings.settingsFragment.findPreference("key_example_text");
        assertTrue(family(example.previewEditor).endsWith("fonts/DejaVuSerif.ttf"));
    }

    @Test
    public void theServiceReadsWhatTheScreenWrites() {
        // The stored auto-save value equals the bool resource default, so the screen's defaults
        // are already written.
        assertEquals(settings.getResources().getBoolean(R.bool.default_pref_auto_save),
                preferences.getBoolean(settings.getString(R.string.key_auto_save), false));
        ((CheckBoxPreference) settings.settingsFragment.findPreference(settings.getString(R.string.key_should_beep))).setChecked(true);
        ((ListPreference) settings.settingsFragment.findPreference(settings.getString(R.string.key_limit_time))).setValue("30000");
        // Creating the service reads the settings into static fields: the beep setting makes
        // muteWhileListening false, and the limit string "30000" becomes the number 30000.
        Robolectric.buildService(RecognizerService.class).create();
        assertTrue(RecognizerService.autoSave);
        assertFalse(RecognizerService.muteWhileListening);
        assertEquals(30000, RecognizerService.timeLimit);
    }
}
