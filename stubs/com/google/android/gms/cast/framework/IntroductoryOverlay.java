// Stands in for the Google Cast SDK interface com.google.android.gms.cast.framework.IntroductoryOverlay: the
// overlay that points at the cast button. Nothing is drawn here (no rendering), so show and remove do nothing.
package com.google.android.gms.cast.framework;

import android.app.Activity;
import android.view.MenuItem;

public interface IntroductoryOverlay {
    void show();

    void remove();

    final class Builder {
        public final Activity activity;
        public final MenuItem menuItem;
        public String titleText;
        public int overlayColor;
        public boolean singleTime;

        public Builder(Activity activity, MenuItem menuItem) {
            this.activity = activity;
            this.menuItem = menuItem;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setOverlayColor(int color) {
            this.overlayColor = color;
            return this;
        }

        /**
         * Kept but read nowhere in this stub; in the real SDK it limits the overlay to one
         * showing.
         */
        public Builder setSingleTime() {
            this.singleTime = true;
            return this;
        }

        public IntroductoryOverlay build() {
            return new IntroductoryOverlay() {
                @Override
                public void show() {
                }

                @Override
                public void remove() {
                }
            };
        }
    }
}
