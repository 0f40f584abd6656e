/*
 * Dialog fragment showing a titled list of items. Tapping an item sets MainActivity's session
 * label to the file name at that position, then passes the group and item positions to the hosting
 * activity, which must implement PickerDialogListener. Title, groupPosition and items must be set
 * before the dialog is created, and only items has a setter.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import co.jalbebex.jalbebex.MainActivity;

public class LanguagePickerDialog extends DialogFragment {
    String title;
    int groupPosition;
    String [] items;
    PickerDialogListener listener;
    Activity activity;

    public void setItems(String [] items){
        this.items = items;
        Log.w("msg", "  this.items -- "+ this.items);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        activity = getActivity();
        try
        {
            // The cast fails when the host does not implement the listener; the catch rethrows
            // with a message naming the activity.
            listener = (PickerDialogListener) activity;
            AlertDialog.Builder adb = new AlertDialog.Builder(activity);
            adb.setTitle(title)
                    .setItems(items, new ItemClickListener(this))
                    .setCancelable(true)
                    .setNegativeButton("Cancel", new CancelClickListener(this));
            return adb.create();
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement PickerDialogListener");
        }
    }

    class CancelClickListener implements DialogInterface.OnClickListener
    {
        final LanguagePickerDialog dialog;
        CancelClickListener(LanguagePickerDialog dialog) { this.dialog = dialog; }
        @Override
        public void onClick(DialogInterface dialogInterface, int which)
        {
            // Only closes the dialog; the listener is not told.
            dialogInterface.dismiss();
        }
    }

    class ItemClickListener implements DialogInterface.OnClickListener
    {
        final LanguagePickerDialog dialog;
        ItemClickListener(LanguagePickerDialog dialog) { this.dialog = dialog; }

        @Override
        public void onClick(DialogInterface dialogInterface, int which)
        {
            Log.w("msg", "on Click");
            // The same index reads both the items array and MainActivity.fileNames, so both must
            // be in the same order and fileNames must be at least as long.
            MainActivity.sessionLabel.setText(String.valueOf(MainActivity.fileNames.get(which)));
            dialog.listener.onItemPicked(dialog.groupPosition, which);
        }
    }


    public interface PickerDialogListener
    {
        /**
         * groupPosition is passed back exactly as it was set on the dialog.
         */
        void onItemPicked(int groupPosition, int itemPosition);
    }


}
