/*
 * Fullscreen strategy driven by system UI visibility flags on the window's decor view. show and
 * hide only set the value from getShowFlags or getHideFlags. The system then reports the new
 * visibility through onSystemUiVisibilityChange, which tests getToggleMask and calls hideSystemUi
 * or showSystemUi to update the action bar, window flag 1024 and shown. Subclasses change behavior
 * by overriding the three flag getters and the two system UI methods.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.view.View;

@TargetApi(value = 11)
class HoneycombFullscreenImpl extends FullscreenHelper.FullscreenImpl
      implements View.OnSystemUiVisibilityChangeListener {
   final View decorView;

   HoneycombFullscreenImpl(Activity activity, int mode, int flags, FullscreenHelper.Listener listener) {
      super(activity, mode, flags, listener);
      this.decorView = this.activity.getWindow().getDecorView();
      // Registering in the constructor means every later visibility change reaches this instance,
      // including changes the system makes itself.
      this.decorView.setOnSystemUiVisibilityChangeListener(this);
   }

   @Override
   public final void show() {
      this.decorView.setSystemUiVisibility(this.getShowFlags());
   }

   @Override
   final void hide() {
      this.decorView.setSystemUiVisibility(this.getHideFlags());
   }

   @Override
   public final void onSystemUiVisibilityChange(int visibility) {
      // With the base values, hide sets 1 and the mask is 1, so after hide the callback sees bit 1
      // and hides the action bar. show sets 0, and the callback shows the action bar again.
      if((visibility & this.getToggleMask()) != 0) {
         this.hideSystemUi();
      } else {
         this.showSystemUi();
      }

   }

   protected void showSystemUi() {
      ActionBar actionBar = this.activity.getActionBar();
      if(actionBar != null) {
         actionBar.show();
      }

      this.activity.getWindow().clearFlags(1024);
      this.shown = true;
   }

   protected void hideSystemUi() {
      ActionBar actionBar = this.activity.getActionBar();
      if(actionBar != null) {
         actionBar.hide();
      }

      this.activity.getWindow().addFlags(1024);
      this.shown = false;
   }

   protected int getShowFlags() {
      return 0;
   }

   protected int getHideFlags() {
      return 1;
   }

   protected int getToggleMask() {
      return 1;
   }
}
