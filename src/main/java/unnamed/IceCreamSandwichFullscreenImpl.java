/*
 * Extends the Honeycomb strategy with one more visibility bit used when mode is 2 or higher.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;

@TargetApi(value = 14)
class IceCreamSandwichFullscreenImpl extends HoneycombFullscreenImpl {
   IceCreamSandwichFullscreenImpl(Activity activity, int mode, int flags, FullscreenHelper.Listener listener) {
      super(activity, mode, flags, listener);
   }

   @Override
   protected final int getToggleMask() {
      // From mode 2 the callback watches bit 2 instead of bit 1, and hide sets both bits (3);
      // below mode 2 the values equal the base class.
      return this.mode >= 2?2:1;
   }

   @Override
   protected int getHideFlags() {
      return this.mode >= 2?3:1;
   }

   @Override
   protected int getShowFlags() {
      return 0;
   }
}
