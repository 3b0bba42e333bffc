package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertController;

/**
 * Stand-in for AppCompat's AlertDialog (and {@link a}, its Builder), on the framework's
 * AlertDialog.
 */
public class l extends AlertDialog {

    public final AlertController e = new AlertController();

    public l(Context context, int theme) {
        super(context, theme);
    }

    /** The dialog theme: the one given, or the framework's alert theme for 0. */
    public static int c(Context context, int theme) {
        return theme != 0 ? theme : android.R.style.Theme_Material_Light_Dialog_Alert;
    }

    public static class a {
        public final AlertController.b a;

        public a(Context context) {
            a = new AlertController.b(context);
        }

        public a c(CharSequence text, DialogInterface.OnClickListener listener) {
            a.g = text;
            a.h = listener;
            return this;
        }

        public a b(CharSequence text, DialogInterface.OnClickListener listener) {
            a.i = text;
            a.j = listener;
            return this;
        }

        public l d() {
            l dialog = new l(a.a, l.c(a.a, 0));
            dialog.setTitle(a.d);
            dialog.setMessage(a.f);
            if (a.o != null) {
                dialog.setView(a.o);
            }
            if (a.g != null) {
                dialog.setButton(BUTTON_POSITIVE, a.g, a.h);
            }
            if (a.i != null) {
                dialog.setButton(BUTTON_NEGATIVE, a.i, a.j);
            }
            dialog.setCancelable(a.k);
            dialog.show();
            dialog.e.o = dialog.getButton(BUTTON_POSITIVE);
            return dialog;
        }
    }
}
