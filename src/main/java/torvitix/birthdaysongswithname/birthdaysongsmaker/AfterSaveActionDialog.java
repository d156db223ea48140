/*
 * Shows a titled dialog with three buttons and reports which one the user pressed back to the
 * caller through an Android Message. The constructor loads the layout and attaches one listener
 * per button. Each listener passes its button's resource id to closeAndSendResult, which stores it
 * in the Message's arg1, delivers the Message to its target Handler and closes the dialog. The
 * caller supplies the Message and reads arg1 to learn the choice.
 */
package torvitix.birthdaysongswithname.birthdaysongsmaker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.Button;

public class AfterSaveActionDialog extends Dialog {
    private class AfterSaveMakeDefaultListener implements View.OnClickListener, DialogInterface.OnClickListener {
        private AfterSaveMakeDefaultListener() {
        }

        public void onClick(View v) {
            AfterSaveActionDialog.this.closeAndSendResult(R.id.button_make_default);
        }

        /**
         * The DialogInterface form ignores dialog and which, so it reports the same id as the View
         * click.
         */
        public void onClick(DialogInterface dialog, int which) {
            AfterSaveActionDialog.this.closeAndSendResult(R.id.button_make_default);
        }
    }

    private class AfterSaveChooseContactListener implements View.OnClickListener, DialogInterface.OnClickListener {
        private AfterSaveChooseContactListener() {
        }

        public void onClick(View v) {
            AfterSaveActionDialog.this.closeAndSendResult(R.id.button_choose_contact);
        }

        public void onClick(DialogInterface dialog, int which) {
            AfterSaveActionDialog.this.closeAndSendResult(R.id.button_choose_contact);
        }
    }

    private class AfterSaveDoNothingListener implements View.OnClickListener, DialogInterface.OnClickListener {
        private AfterSaveDoNothingListener() {
        }

        public void onClick(View v) {
            AfterSaveActionDialog.this.closeAndSendResult(R.id.button_do_nothing);
        }

        public void onClick(DialogInterface dialog, int which) {
            AfterSaveActionDialog.this.closeAndSendResult(R.id.button_do_nothing);
        }
    }

    /**
     * Sets arg1 before sendToTarget because the receiving Handler reads the choice from it; the
     * value is one of the three button ids.
     */
    private void closeAndSendResult(int actionSelected) {
        mResponse.arg1 = actionSelected;
        mResponse.sendToTarget();
        dismiss();
    }
    private Message mResponse;

    public AfterSaveActionDialog(Context context, Message response) {
        super(context);

        setContentView(R.layout.after_save_action);
        setTitle(R.string.alert_title_success);
        
        Button button = (Button) findViewById(R.id.button_make_default);
        button.setOnClickListener(new AfterSaveMakeDefaultListener());
        
        button = (Button) findViewById(R.id.button_choose_contact);
        button.setOnClickListener(new AfterSaveChooseContactListener());
        
        button = (Button) findViewById(R.id.button_do_nothing);
        button.setOnClickListener(new AfterSaveDoNothingListener());
        // Assigned after the listeners are attached; they read it only when a button is clicked,
        // which happens after construction has finished.
        mResponse = response;
    }
}
