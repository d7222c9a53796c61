/*
 * A dialog fragment whose alert shows the text given to setMessage, with an OK button that only
 * closes it.
 */
package com.dralavia.plumbernew.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import plumber.pipework.water.R;

/**
 * Tells the player what was paid, with a button to close.
 */
public class RewardDialog extends DialogFragment {
    private String message;

    /**
     * Must be called before the dialog is created, because onCreateDialog reads the field at that
     * point.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setMessage(message)
                .setPositiveButton(R.string.ok, null).create();
    }
}
