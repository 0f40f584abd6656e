/*
 * Lists the contents of an export folder on external storage and returns the path of the chosen
 * file to the caller. onCreate builds the folder path and passes it to loadDirectory, which turns
 * each child into a NoteEntry, puts folders before files and fills the list adapter.
 * onListItemClick then reads the entry back from that adapter by position and ends the activity
 * with RESULT_OK.
 */
package co.jalbebex.jalbebex;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.english_southafrica.speech_notes.speechtotext.R;

import java.io.File;
import java.sql.Date;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.FileListAdapter;
import unnamed.NoteEntry;

public class FileChooserActivity extends ListActivity {

	private File currentDir;
	private FileListAdapter adapter;

	private void onEntrySelected(NoteEntry entry) {
		Intent intent = new Intent();
		intent.putExtra("path", entry.getPath());
		this.setResult(RESULT_OK, intent);
		finish();
	}

	private void loadDirectory(File file) {
		File[] dirs = file.listFiles();
		this.setTitle("Current Dir: " + file.getName());
		List<NoteEntry> dir = new ArrayList<NoteEntry>();
		List<NoteEntry> fls = new ArrayList<NoteEntry>();
		// When listFiles returns null, the for loop throws and the empty catch leaves both lists
		// empty, so only the up entry below can appear.
		try {
			for (File ff : dirs) {
				String date_modify = DateFormat.getDateTimeInstance().format(
						new Date(ff.lastModified()));
				if (ff.isDirectory()) {

					File[] fbuf = ff.listFiles();
					int buf = 0;
					if (fbuf != null) {
						buf = fbuf.length;
					} else
						buf = 0;
					String num_item = String.valueOf(buf);
					if (buf == 0)
						num_item = num_item + " item";
					else
						num_item = num_item + " items";

					dir.add(new NoteEntry(ff.getName(), num_item, date_modify,
							ff.getAbsolutePath(), "directory_icon"));
				}else {
					fls.add(new NoteEntry(ff.getName(), ff.length() + " Byte",
							date_modify, ff.getAbsolutePath(), "file_icon"));
				}
			}
		} catch (Exception e) {

		}
		Collections.sort(dir);
		Collections.sort(fls);
		dir.addAll(fls);
		// Any folder not named sdcard gets an up entry at position 0 that points to its parent, so
		// every other entry moves down one position.
		if (!file.getName().equalsIgnoreCase("sdcard"))
			dir.add(0,
					new NoteEntry(
							" Exported To Folder /Speech Notes Export/ On SD-Card",
							"Click To Go Back. Exported Files", "", file
									.getParent(), "directory_up"));
		adapter = new FileListAdapter(this, R.layout.file_view, dir);
		this.setListAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentDir = new File(Environment.getExternalStorageDirectory()+File.separator+"JalbebexExport" + File.separator);
		loadDirectory(currentDir);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		NoteEntry entry = adapter.getEntry(position);
		// Folder and up entries end the activity with an intent that carries no path extra; only
		// file entries reach onEntrySelected and return a path.
		if (entry.getIcon().equalsIgnoreCase("directory_icon")
				|| entry.getIcon().equalsIgnoreCase("directory_up")) {

			Intent intent = new Intent();
			this.setResult(RESULT_OK, intent);
			finish();
			
		} else {
			onEntrySelected(entry);
		}
	}
}
