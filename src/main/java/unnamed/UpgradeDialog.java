/*
 * Builds an upgrade prompt from the upgrade_dialog layout, showing a message and two radio
 * options, and reports Buy or Cancel to a SelectionListener. Callers configure it through the
 * chained setOptions and setListener, then call buildDialog and show the result. The click
 * handlers read the radio group and dialog stored by buildDialog, so they work only after it runs.
 * When an input method service is set, the dialog is attached to an anchor view's window;
 * otherwise it belongs to the activity.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.english_southafrica.speech_notes.speechtotext.R;

/**
 * This class should be used to create a dialog which prompts users for an upgrade.
 */
public class UpgradeDialog {
    View anchorView;
    /**
     * Passed unchanged to the listener to identify which prompt answered.
     */
    int position;
    InputMethodService inputService;
    Activity activity;
    RadioGroup radioGroup;
    SelectionListener listener;
    AlertDialog dialog;
    boolean enabled = true;

    String title = "Go Premium";
    String message = "";
    String[] options;
    /**
     * Last reported choice: a radio button view ID, or -1 after Cancel.
     */
    int selectedId = 0;

    /**
     * optionIndex receives a view ID from the radio group, not an index into options.
     */
    public interface SelectionListener {
        void onOptionSelected(AlertDialog dialog, int position, int optionIndex);
    }

    public UpgradeDialog(Activity activity) {
        this.activity = activity;
        inputService = null;
        enabled = true;
        message = "Empower yourself. Upgrade now so you can focus on being productive, creative.";
    }

    public UpgradeDialog(Activity activity, String text){
        this.activity = activity;
        inputService = null;
        enabled = true;
        message = text;
    }

    /**
     * Each call inflates a fresh view and replaces the stored dialog and radio group, so handlers
     * from earlier builds report through the newest dialog.
     */
    public AlertDialog buildDialog() {

        // First, reference the dialog user interface...
        View view;
                if (inputService != null) {
                    view = inputService.getLayoutInflater().inflate(R.layout.upgrade_dialog, null);
                } else {
                    view = activity.getLayoutInflater().inflate(R.layout.upgrade_dialog, null);
                }

                radioGroup = view.findViewById(R.id.radio_group);
                TextView descriptionView = view.findViewById(R.id.upgrade_message);
                descriptionView.setText(message);
                RadioButton itemButton = view.findViewById(R.id.item_radio_button);
                // options must hold at least two entries; index 0 labels the one-time item and
                // index 1 the subscription.
                itemButton.setText(options[0]);
                RadioButton subscriptionButton = view.findViewById(R.id.subscription_radio_button);
                subscriptionButton.setText(options[1]);

                Button buyButton = view.findViewById(R.id.buy_upgrade_button);
                buyButton.setOnClickListener(new BuyClickListener());

                Button cancelButton = view.findViewById(R.id.cancel_upgrade_button);
                cancelButton.setOnClickListener(new CancelClickListener());


            if(inputService != null) {
                // The builder uses the application context, so the window token set below is what
                // ties the dialog to the keyboard.
                AlertDialog.Builder builder = new AlertDialog.Builder(inputService.getApplicationContext());
                builder.setView(view);
                dialog = builder.create();
                Window window = dialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                // anchorView must already be attached to a window, or its token is null.
                params.token = anchorView.getWindowToken();
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                window.setAttributes(params);
                // Lets the dialog take text focus without disrupting the input method.
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(view);
                dialog = builder.create();
            }
        return dialog;
    }

    class BuyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // getCheckedRadioButtonId returns -1 when nothing is checked, so Buy with no selection
            // reports the same value as Cancel.
            selectedId = radioGroup.getCheckedRadioButtonId();
            // The handler does not dismiss the dialog; the listener receives it so it can do so.
            listener.onOptionSelected(dialog, position, selectedId);
        }
    }

    class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            selectedId = -1;
            listener.onOptionSelected(dialog, position, -1);
        }
    }

    /**
     * Set the action to take once the options have been displayed. This method
     * MUST be called!
     */
    public UpgradeDialog setListener(SelectionListener listener) {
        // Without a listener, either button would throw a NullPointerException on click.
        this.listener = listener;
        return this;
    }

    public UpgradeDialog setOptions(String[] options){
        this.options = options;
        return this;
    }
}
