package com.allanor.igp.camera.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.allanor.igp.camera.AbstractCameraActivity;
import com.allanor.igp.camera.StringIds;

/**
 * Shows the fatal error dialogs: OK closes the activity. Only the first error is shown.
 */
public class DialogHelper {
    private final AbstractCameraActivity activity;
    /**
     * Read and written only inside the UI-thread runnable. It stays true for the helper's life, so
     * later errors are dropped even after the first dialog closes.
     */
    private boolean shown = false;

    public DialogHelper(AbstractCameraActivity activity) {
        this.activity = activity;
    }

    public void showError(String title, String message) {
        showErrorWithEmail(title, message, null);
    }

    /**
     * With an email address the dialog also offers to send the message there.
     */
    public void showErrorWithEmail(final String title, final String message, final String email) {
        // Posted to the UI thread, so errors can be reported from any thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Over a closing activity nothing is shown, and shown stays false.
                if (shown || activity.isFinishing()) {
                    return;
                }
                shown = true;
                // Not cancelable, so back cannot dismiss it; every button closes the activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                        .setCancelable(false).setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                activity.finish();
                            }
                        });
                if (email != null) {
                    builder.setNeutralButton(StringIds.email, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The mail gets title as subject and message as body; the activity
                            // closes after the mail app is started.
                            Intent send = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
                            send.putExtra(Intent.EXTRA_SUBJECT, title);
                            send.putExtra(Intent.EXTRA_TEXT, message);
                            activity.startActivity(send);
                            activity.finish();
                        }
                    });
                }
                builder.create().show();
            }
        });
    }
}
