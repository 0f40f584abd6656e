/*
 * Preference row that shows a CEditText preview from the preference_preview layout and applies the
 * current preferences to it on request.
 */
package co.jalbebex.jalbebex;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.english_southafrica.speech_notes.speechtotext.R;
import com.cyrerix.customprototypes.CEditText;

public class PreviewPreference extends Preference {

    CEditText previewEditor;
    Context context;

    public PreviewPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setLayoutResource(R.layout.preference_preview);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // Takes the first child of the bound row as the editor, so the layout root must be a
        // ViewGroup whose first child is a CEditText.
        previewEditor = (CEditText) ((ViewGroup) view).getChildAt(0);

        // center the preview text
        previewEditor.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    }

    /**
     * Needs onBindView to have run first, because previewEditor stays null until then.
     */
    public void refreshPreview() {
        previewEditor.applyPreferences();
    }
}
