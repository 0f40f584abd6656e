package co.jalbebex.jalbebex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.english_southafrica.speech_notes.speechtotext.R;

import unnamed.FontListAdapter;

/**
 * Font preference class is used as a preference type for fonts.
 *
 */
public class FontPreference extends ListPreference implements AdapterView.OnItemClickListener {

    private int selectedIndex;

    public FontPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public FontPreference(final Context context) {
        super(context);
    }

    @Override
    protected View onCreateDialogView() {
        ListView fontChooserListView = (ListView) View.inflate(getContext(), R.layout.preference_font, null);

        FontListAdapter fontListAdapt = new FontListAdapter(getContext(), getEntries());
        fontChooserListView.setAdapter(fontListAdapt);

        // set the selection state of the list
        fontChooserListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // findIndexOfValue returns -1 when the current value is not among the entries, and then no
        // row is checked.
        fontChooserListView.setItemChecked(findIndexOfValue(getValue()), true);

        // register callback listener
        fontChooserListView.setOnItemClickListener(this);

        return fontChooserListView;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // selectedIndex is set in onPrepareDialogBuilder or onItemClick, and it can be -1 when the
        // stored value has no matching entry.
        if (positiveResult && (selectedIndex >= 0) && (getEntryValues() != null)) {
            String value = getEntryValues()[selectedIndex].toString();
            // The value is stored only if the change listener accepts it.
            if (callChangeListener(value)) {
                setValue(value);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // update member selectedIndex and dismiss dialog
        selectedIndex = position;
        // Tapping a row counts as pressing the positive button, so onDialogClosed receives true
        // and saves the choice without a separate OK button.
        onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
        getDialog().dismiss();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // if entries or entryValues not set, delegate handling to super
        // class
        if ((getEntries() == null) || (getEntryValues() == null)) {
            super.onPrepareDialogBuilder(builder);
        } else {
            // find index of value
            selectedIndex = findIndexOfValue(getValue());

            // we are providing our own list, remove both title and
            // positive-button
            builder.setTitle(null);
            builder.setPositiveButton(null, null);
        }
    }
}
