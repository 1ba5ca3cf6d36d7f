/*
 * Thin wrapper around AlertDialog.Builder for a dialog with a single positive button; call
 * setConfirmButton before show.
 */
package com.solrelor.msdk.framework.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ConfirmDialog {
    private Context _context;
    private AlertDialog.Builder _builder;

    public ConfirmDialog(Context context) {
        this._context = context;
        this._builder = new AlertDialog.Builder(context);
    }


    /**
     * Calling this again replaces the earlier positive button label and listener.
     */
    public void setConfirmButton(String name, DialogInterface.OnClickListener l) {
        this._builder.setPositiveButton(name, l);
    }

    /**
     * Builds a new dialog from the builder and displays it on each call.
     */
    public void show() {
        this._builder.show();
    }

}
