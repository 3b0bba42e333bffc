package unnamed;

import android.app.Activity;

/**
 * Stand-in for the app store's billing service (no store here): every purchase answers unpaid.
 * Only a test's own call to {@link #answerPaidForTest} makes it answer paid.
 */
public class Billing {

    private static boolean paid;

    public interface Listener {
        void onPurchaseResult(boolean paid);
    }

    public static void answerPaidForTest(boolean answerPaid) {
        paid = answerPaid;
    }

    public static void buy(Activity activity, String product, Listener listener) {
        listener.onPurchaseResult(paid);
    }
}
