/*
 * Runs one purchase flow: the buy button asks Billing for the "remove_ads" product, and the
 * listener's answer sets both the stored flag and the status text. The flag is written with apply,
 * so later reads in this process see it at once while the disk write follows in the background.
 */
package app.dorsato.stabilize_video;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.BaseActivity;
import unnamed.Billing;

/**
 * Offers removing the ads. A paid purchase stores "r.id.ads_purchase", the flag every screen
 * reads before loading a banner or showing an interstitial.
 */
public class PremiumActivity extends BaseActivity {

    /**
     * Set only inside the purchase listener, so it holds premium_done or premium_unpaid only after
     * Billing has answered; AdsTest reads it right after the click.
     */
    public TextView statusText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        statusText = findViewById(R.id.premium_text);
        findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Billing.buy(PremiumActivity.this, "remove_ads", new Billing.Listener() {
                    @Override
                    public void onPurchaseResult(boolean paid) {
                        // An unpaid answer leaves any flag stored earlier as it is; nothing here
                        // ever clears it.
                        if (paid) {
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                                    .edit().putBoolean("r.id.ads_purchase", true).apply();
                        }
                        statusText.setText(paid ? R.string.premium_done : R.string.premium_unpaid);
                        // Reads back the text just set, so the toast always matches the status
                        // line.
                        Toast.makeText(getApplication(), statusText.getText(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
}
