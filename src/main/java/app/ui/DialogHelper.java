/*
 * Shows the app's dialogs in two styles. Fragment dialogs come from DialogFragmentFactory and are
 * shown through a back-stacked FragmentTransaction after any fragment under the same class-name
 * tag is removed, so a repeat call replaces the earlier one. Builder dialogs inflate one shared
 * layout with a tinted icon and a message and cannot be cancelled. Their OK button finishes the
 * activity, sets RESULT_CANCELED and finishes, or runs the caller's listener, depending on the
 * method. Plain positive and negative prompts use the standard AlertDialog layout.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrenor.core.AppStrings;
import app.session.ResourceIds;

import app.session.dialogs.DialogFragmentFactory;

public class DialogHelper {

    public static void showFragmentDialog(final Activity activity, String title, int icon, int icon_background, final String buttonText, final DialogInterface.OnClickListener listener) {

        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        final DialogFragment newFragment = DialogFragmentFactory.createCustomDialog(title, buttonText, icon, icon_background, listener);

        // The tag is the fragment's class name, so any earlier dialog of the same class is removed
        // in this transaction before the new one is added.
        Fragment previous = activity.getFragmentManager().findFragmentByTag(newFragment.getClass().getCanonicalName());
        if (previous != null) {
            transaction.remove(previous);
        }
        // Putting the transaction on the back stack lets the back key pop it, which removes the
        // dialog and restores any fragment removed above.
        transaction.addToBackStack(null);

        // show commits the transaction, so on a destroyed or finishing activity nothing is
        // committed and the dialog is dropped.
        if (!newFragment.isAdded() && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            newFragment.show(transaction, newFragment.getClass().getCanonicalName());
        }
    }

    /**
     * Meant for fatal errors: the dialog cannot be dismissed except through OK, which closes the
     * whole activity.
     */
    public static void showErrorDialog(final Activity activity, final String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setCancelable(false);

        View promptView = LayoutInflater.from(activity).inflate(com.calrenor.core.LayoutRes.dialog, null);

        ImageView icon = (ImageView) promptView.findViewById(com.calrenor.core.IdRes.icon);
        int tintColor = ContextCompat.getColor(activity, app.session.ColorRes.primary);
        // The icon keeps the layout's own background and is only tinted with the primary colour.
        AppUtils.tintBackground(icon, tintColor, activity);

        TextView messageView = (TextView) promptView.findViewById(com.calrenor.core.IdRes.message);
        messageView.setText(message);

        dialogBuilder.setView(promptView);

        dialogBuilder.setPositiveButton(activity.getString(AppStrings.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                activity.finish();
            }
        });

        dialogBuilder.create().show();
    }

    public static void showResultDialog(final Activity activity, final String message, int icon) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setCancelable(false);

        View promptView = LayoutInflater.from(activity).inflate(com.calrenor.core.LayoutRes.dialog, null);
        ImageView iconView = (ImageView) promptView.findViewById(com.calrenor.core.IdRes.icon);
        iconView.setBackgroundResource(icon);

        int color = ContextCompat.getColor(activity, app.session.ColorRes.primary);
        // Only the accent icon resource gets the accent colour; every other icon is tinted with
        // the primary colour.
        int iconColor = (icon == ResourceIds.accentIcon ? ContextCompat.getColor(activity, app.session.ColorRes.accent) : color);
        AppUtils.tintBackground(iconView, iconColor, activity);

        TextView messageView = (TextView) promptView.findViewById(com.calrenor.core.IdRes.message);
        messageView.setText(message);

        dialogBuilder.setView(promptView);

        dialogBuilder.setPositiveButton(activity.getString(AppStrings.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                new Intent();
                // The result is RESULT_CANCELED whatever the message says, so the caller must not
                // read it as success.
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            }
        });

        dialogBuilder.create().show();
    }

    /**
     * Unlike the two dialogs above, the activity is left open, and the caller's listener decides
     * what OK does.
     */
    public static void showIconDialog(final Activity activity, final String message, int icon, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setCancelable(false);

        View promptView = LayoutInflater.from(activity).inflate(com.calrenor.core.LayoutRes.dialog, null);
        ImageView iconView = (ImageView) promptView.findViewById(com.calrenor.core.IdRes.icon);
        iconView.setBackgroundResource(icon);

        int color = ContextCompat.getColor(activity, app.session.ColorRes.primary);
        int iconColor = (icon == ResourceIds.accentIcon ? ContextCompat.getColor(activity, app.session.ColorRes.accent) : color);
        AppUtils.tintBackground(iconView, iconColor, activity);

        TextView messageView = (TextView) promptView.findViewById(com.calrenor.core.IdRes.message);
        messageView.setText(message);

        dialogBuilder.setView(promptView);

        dialogBuilder.setPositiveButton(activity.getString(AppStrings.ok), onClickListener);

        dialogBuilder.create().show();
    }

    public static void showAlertDialog(final Context context, String title, String message, android.content.DialogInterface.OnClickListener yesListener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(title);
        // A null negative listener means that button only dismisses the dialog. Cancelling stays
        // enabled, so back and outside touches also close it without calling yesListener.
        dialogBuilder.setMessage(message).setPositiveButton(context.getString(AppStrings.positive), yesListener).setNegativeButton(context.getString(AppStrings.negative), null);

        dialogBuilder.create().show();
    }

    public static void showConfirmDialog(final Context context, String title, String message, android.content.DialogInterface.OnClickListener yesListener, android.content.DialogInterface.OnClickListener cancelListener, boolean cancelable) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(title);

        // cancelListener is attached only to the negative button, so a back-press cancel allowed
        // by cancelable does not call it.
        dialogBuilder.setMessage(message).setCancelable(cancelable).setPositiveButton(context.getString(AppStrings.positive), yesListener).setNegativeButton(context.getString(AppStrings.negative), cancelListener);
        dialogBuilder.create().show();
    }

    public static void showOkDialog(final Activity activity, final String message) {
        // A null activity shows nothing instead of failing.
        if (activity != null) {
            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            final DialogFragment newFragment = DialogFragmentFactory.createMessageDialog(message, activity.getString(AppStrings.ok));
            Fragment previous = activity.getFragmentManager().findFragmentByTag(newFragment.getClass().getCanonicalName());
            if (previous != null) {
                transaction.remove(previous);
            }
            transaction.addToBackStack(null);

            if (!newFragment.isAdded() && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                newFragment.show(transaction, newFragment.getClass().getCanonicalName());
            }
        }
    }

    public static void showConfirmFragment(final Activity activity, final String message, final DialogInterface.OnClickListener onClickListener) {
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        // The confirm button reuses the OK label, and onClickListener is handed to the factory to
        // run on confirmation.
        final DialogFragment newFragment = DialogFragmentFactory.createConfirmDialog(message, activity.getString(AppStrings.ok), onClickListener);
        Fragment previous = activity.getFragmentManager().findFragmentByTag(newFragment.getClass().getCanonicalName());
        if (previous != null) {
            transaction.remove(previous);
        }
        transaction.addToBackStack(null);

        if (!newFragment.isAdded() && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            newFragment.show(transaction, newFragment.getClass().getCanonicalName());
        }
    }
}
