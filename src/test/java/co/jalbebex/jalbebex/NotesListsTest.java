/*
 * Checks the two list screens. Open_Note lists the saved notes after a back row and returns the
 * tapped position as its result code; FileChooserActivity lists the export folder. write creates a
 * file through MainActivity.writeFile and sets its modification time, so order by age can be fixed
 * exactly; text reads a row's TextView by id.
 */
package co.jalbebex.jalbebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.english_southafrica.speech_notes.speechtotext.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class NotesListsTest {
    Application app = RuntimeEnvironment.getApplication();

    static File write(File file, String content, long modified) {
        file.getParentFile().mkdirs();
        MainActivity.writeFile(file, content);
        file.setLastModified(modified);
        return file;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void notesListShowsTheNewestFirstWithAdsAndReturnsTheTappedRow() {
        String[] names = {"Old", "Mid", "New", "Newest"};
        for (int i = 0; i < names.length; i++) {
            // Modification times of 1, 2, 3 and 4 billion ms make "Newest" the newest and "Old"
            // the oldest.
            write(app.getFileStreamPath(names[i] + ".txt"), names[i], (i + 1) * 1000000000L);
        }
        Open_Note notes = Robolectric.buildActivity(Open_Note.class).setup().get();
        ListView list = notes.findViewById(R.id.openlist);
        ListAdapter rows = list.getAdapter();
        // There are five rows: the back row at 0, then the four notes newest first, so Mid lands
        // at position 3.
        assertEquals(5, rows.getCount());
        View first = rows.getView(0, null, list);
        assertEquals("Back to the current note", text(first, R.id.textopen));
        // The back row shows the ad container with the sample ad, and the first note row hides it.
        ViewGroup ad = first.findViewById(R.id.native_banner_ad_container);
        assertEquals("Sample ad", text(ad, R.id.native_ad_title));
        assertEquals(View.GONE, rows.getView(1, null, list).findViewById(R.id.native_banner_ad_container).getVisibility());

        // the first row's view is recycled for the fourth
        View fourth = rows.getView(3, first, list);
        // Row 3's label is the name plus the file date as dd-MMM. The recycled view still has one
        // child in its ad container, so rebinding adds no second ad.
        assertEquals("Mid, " + new SimpleDateFormat("dd-MMM").format(2000000000L), text(fourth, R.id.textopen));
        assertEquals(1, ((ViewGroup) fourth.findViewById(R.id.native_banner_ad_container)).getChildCount());
        // Tapping a note's text returns its position, 3, as the result code and finishes the
        // screen.
        fourth.findViewById(R.id.textopen).performClick();
        assertEquals(3, shadowOf(notes).getResultCode());
        assertTrue(notes.isFinishing());

        // The back button starts MainActivity.
        notes.findViewById(R.id.ingback).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(notes).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNoNotesTheListShowsItsToastAndStaysEmpty() {
        Open_Note notes = Robolectric.buildActivity(Open_Note.class).setup().get();
        // Without note files the screen shows the no-files toast, and the adapter is empty,
        // without even the back row.
        assertEquals(app.getString(R.string.mainActivityLoadSessionToastNoFIles), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) notes.findViewById(R.id.openlist)).getAdapter().getCount());
    }

    @Test
    public void fileChooserListsFoldersBeforeFilesAndReturnsTheChoice() {
        File export = new File(Environment.getExternalStorageDirectory(), "JalbebexExport");
        write(new File(export, "b/one.txt"), "1", 0);
        write(new File(export, "b/two.txt"), "2", 0);
        new File(export, "A").mkdirs();
        write(new File(export, "z.txt"), "zzz", 0);
        write(new File(export, "B.txt"), "bbbbb", 0);

        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class).setup().get();
        ListView list = chooser.getListView();
        // Folders come before files, and each group is sorted by name ignoring case: "A" before
        // "b", and "B.txt" before "z.txt". A folder shows its entry count and a file its length,
        // so "bbbbb" reads "5 Byte"; i + 1 skips row 0.
        String[][] expected = {{"A", "0 item"}, {"b", "2 items"}, {"B.txt", "5 Byte"}, {"z.txt", "3 Byte"}};
        assertEquals(5, list.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            View row = list.getAdapter().getView(i + 1, null, list);
            assertEquals(expected[i][0], text(row, R.id.file_name));
            assertEquals(expected[i][1], text(row, R.id.file_data));
        }
        // Position 2 is the folder "b"; tapping it finishes with RESULT_OK and an intent without a
        // "path" extra.
        shadowOf(list).performItemClick(2);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertFalse(shadowOf(chooser).getResultIntent().hasExtra("path"));
    }
}
