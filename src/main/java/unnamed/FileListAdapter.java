/*
 * Fills each row's name, data and date text views from a NoteEntry, inflating the given layout for
 * rows that are not recycled.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.english_southafrica.speech_notes.speechtotext.R;

import java.util.List;

public class FileListAdapter extends ArrayAdapter<NoteEntry> {
    /**
     * The row layout to inflate; it must contain the file_name, file_data and file_date views.
     */
    private final int layout;

    public FileListAdapter(Context context, int layout, List<NoteEntry> entries) {
        super(context, layout, entries);
        this.layout = layout;
    }

    public NoteEntry getEntry(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when given; attachToRoot is false because the list adds the row
        // itself.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        NoteEntry entry = getItem(position);
        ((TextView) row.findViewById(R.id.file_name)).setText(entry.getName());
        ((TextView) row.findViewById(R.id.file_data)).setText(entry.getData());
        ((TextView) row.findViewById(R.id.file_date)).setText(entry.getDate());
        return row;
    }
}
