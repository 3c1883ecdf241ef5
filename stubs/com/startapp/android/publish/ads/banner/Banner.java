// Stand-in for the StartApp ad SDK, which no registry serves: a plain placeholder with the word
// "Ad" that fetches nothing. A tap on it reaches the listener's onClick, as on a real banner.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class Banner extends TextView {
    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    /**
     * Only onClick fires here; a real banner also reports onReceiveAd or onFailedToReceiveAd after
     * loading.
     */
    public void setBannerListener(final BannerListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
            }
        });
    }

    public void hideBanner() {
        setVisibility(GONE);
    }
}
