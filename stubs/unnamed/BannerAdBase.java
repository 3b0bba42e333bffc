package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Stand-in for the ads SDK's BaseAdView (no ad network here): a load shows a blank ad. */
public class BannerAdBase extends FrameLayout {

    public BannerAdBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdsRequest request) {
        addView(new View(getContext()));
    }
}
