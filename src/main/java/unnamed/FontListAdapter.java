/*
 * Builds on the platform's single-choice rows and only changes each row's typeface.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Rows of the font list, each name shown in its own font ("Default" in the platform font).
 */
public class FontListAdapter extends ArrayAdapter<CharSequence> {
    public FontListAdapter(Context context, CharSequence[] entries) {
        super(context, android.R.layout.simple_list_item_single_choice, entries);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        String name = getItem(position).toString();
        Typeface font = Typeface.DEFAULT;
        if (!name.equals("Default")) {
            // Loads assets/fonts/NAME.ttf on every getView call, so each listed name needs a
            // matching file, and a missing asset throws.
            font = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + name + ".ttf");
        }
        row.setTypeface(font);
        return row;
    }
}
