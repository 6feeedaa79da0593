/*
 * Adds an immersive bit to the hide value when mode is 3, choosing between the two bits by flags
 * bit 2.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;

@TargetApi(value = 19)
final class KitKatFullscreenImpl extends JellyBeanFullscreenImpl {
   KitKatFullscreenImpl(Activity activity, int mode, int flags) {
      super(activity, 0, 3, (FullscreenHelper.Listener)null);
   }

   @Override
   protected final int getHideFlags() {
      int visibility = super.getHideFlags();
      if(this.mode == 3) {
         // IMMERSIVE_STICKY or IMMERSIVE
         if((this.flags & 2) != 0) {
            visibility |= 4096;
         } else {
            visibility |= 2048;
         }
      }

      return visibility;
   }
}
