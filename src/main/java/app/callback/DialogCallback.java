/*
 * A dialog listener that can also be asked to show a message in a given Context.
 */
package app.callback;

import android.content.Context;

public interface DialogCallback extends BaseDialogListener {

    @Override
    void onDisMiss();

    void showDialog(Context mContext, String message);
}
