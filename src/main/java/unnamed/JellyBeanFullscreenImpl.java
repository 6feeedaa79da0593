/*
 * Adds layout flags to the show and hide visibility values when mode is above 0, and leaves the
 * window flags alone in the system UI callbacks. Only mode 0 still shows or hides the action bar
 * there; every mode records shown.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;

@TargetApi(value = 16)
class JellyBeanFullscreenImpl extends IceCreamSandwichFullscreenImpl {
   JellyBeanFullscreenImpl(Activity activity, int mode, int flags, FullscreenHelper.Listener listener) {
      super(activity, mode, flags, (FullscreenHelper.Listener)null);
   }

   @Override
   protected final int getShowFlags() {
      int visibility = super.getShowFlags();
      // With mode 2, show gives 0 | 1280 | 512 = 1792 and hide gives 3 | 1284 | 512 = 1799. The
      // layout bits appear in both, so only the lowest visibility bits differ between the two
      // states.
      if(this.mode > 0) {
         // LAYOUT_STABLE | LAYOUT_FULLSCREEN
         visibility |= 1280;
         if(this.mode >= 2) {
            // LAYOUT_HIDE_NAVIGATION
            visibility |= 512;
         }
      }

      return visibility;
   }

   @Override
   protected int getHideFlags() {
      int visibility = super.getHideFlags();
      if(this.mode > 0) {
         // LAYOUT_STABLE | LAYOUT_FULLSCREEN | FULLSCREEN
         visibility |= 1284;
         if(this.mode >= 2) {
            visibility |= 512;
         }
      }

      return visibility;
   }

   @Override
   protected final void showSystemUi() {
      // Unlike the base class, this does not touch window flag 1024.
      if(this.mode == 0) {
         ActionBar actionBar = this.activity.getActionBar();
         if(actionBar != null) {
            actionBar.show();
         }
      }

      this.shown = true;
   }

   @Override
   protected final void hideSystemUi() {
      if(this.mode == 0) {
         ActionBar actionBar = this.activity.getActionBar();
         if(actionBar != null) {
            actionBar.hide();
         }
      }

      this.shown = false;
   }
}
