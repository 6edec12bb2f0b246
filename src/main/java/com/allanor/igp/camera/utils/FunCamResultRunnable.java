/*
 * Runs on the upload dialog's handler when the fun cam upload ends: shows the message, marks that
 * upload done, then checks the close button.
 */
package com.allanor.igp.camera.utils;

class FunCamResultRunnable implements Runnable {
    final FacebookUploadDialog dialog;
    final String message;

    FunCamResultRunnable(FacebookUploadDialog dialog, String message) {
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void run() {
        dialog.uploadFunCamProgress.showMessage(message);
        dialog.funCamUploadDone = true;
        dialog.showCloseButtonIfDone();
    }
}
