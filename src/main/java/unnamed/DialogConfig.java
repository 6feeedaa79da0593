/*
 * Holds the content of a simple dialog: an optional icon, title and description, one button with
 * its listener, and a list of clickable text items. DialogFactory's presets fill it through
 * DialogBuilder, which resolves string and drawable resources with a weakly held Context. build()
 * clears that Context, so every resource-based setter has to run before build(). SoundClickSpan is
 * the click type for items: it plays a click sound and leaves the text undecorated.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.CallSuper;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class DialogConfig {
    @Nullable
    public Drawable icon;
    @Nullable
    public String title;
    @Nullable
    public String description;
    @Nullable
    public String buttonText;
    @Nullable
    public View.OnClickListener clickListener;

    /**
     * Each entry pairs the shown text with the span that handles its click; DialogBuilder.addItem
     * appends entries in call order.
     */
    public final List<Pair<CharSequence, SoundClickSpan>> items = new ArrayList<>();

    public boolean hasIcon() {
        return icon != null;
    }

    /**
     * The text checks use TextUtils.isEmpty, so both null and "" count as absent and the matching
     * part can be hidden.
     */
    public boolean hasTitle() {
        return !TextUtils.isEmpty(title);
    }

    public boolean hasDescription() {
        return !TextUtils.isEmpty(description);
    }

    public boolean hasButtonText() {
        return !TextUtils.isEmpty(buttonText);
    }

    public boolean hasItems() {
        return items.size() > 0;
    }

    public static final class DialogFactory {
        public static DialogConfig createSimpleDialog(@NonNull Context ctx) {
            return new DialogBuilder(ctx)
                    .setTitle(R.string.coming_soon)
                    .setIcon(R.drawable.icon_xd)
                    .build();
        }

        public static DialogConfig createIconDialog(@NonNull Context ctx) {
            return new DialogBuilder(ctx)
                    .setIcon(R.drawable.icon_xd)
                    .build();
        }

        /**
         * Fixed title, icon, description and OK button come from resources, and the given items
         * are then added in order; a null list gives a dialog with no items.
         */
        public static DialogConfig createErrorDialog(@NonNull Context ctx, View.OnClickListener listener,
                                                    List<Pair<String, SoundClickSpan>> items) {
            DialogBuilder builder = new DialogBuilder(ctx)
                    .setTitle(R.string.open_source_licenses)
                    .setIcon(R.drawable.img_category_48dp)
                    .setDescription(R.string.open_source_licenses_desc)
                    .setButton(R.string.ok, listener);

            if (items != null) {
                for (Pair<String, SoundClickSpan> item : items) {
                    builder.addItem(item.first, item.second);
                }
            }

            return builder.build();
        }

        /**
         * Built the same way as createErrorDialog, with different resources.
         */
        public static DialogConfig createOfflineDialog(@NonNull Context ctx, View.OnClickListener listener,
                                                      List<Pair<String, SoundClickSpan>> items) {
            DialogBuilder builder = new DialogBuilder(ctx)
                    .setTitle(R.string.choice_member)
                    .setIcon(R.drawable.profile_choice_48dp)
                    .setDescription(R.string.choice_member_description)
                    .setButton(R.string.ok, listener);

            if (items != null) {
                for (Pair<String, SoundClickSpan> item : items) {
                    builder.addItem(item.first, item.second);
                }
            }

            return builder.build();
        }

        public static final class DialogBuilder {
            /**
             * Held weakly so the builder does not keep a Context alive; the int-resource setters
             * read it, which is why they must come before build().
             */
            private final WeakReference<Context> contextRef;
            public final DialogConfig config;

            public DialogBuilder(Context ctx) {
                this.contextRef = new WeakReference<>(ctx);
                this.config = new DialogConfig();
            }

            public DialogBuilder setTitle(@StringRes int titleRes) {
                config.title = contextRef.get().getString(titleRes);
                return this;
            }

            /**
             * Stores the text as given and needs no Context, so this overload still works after
             * build().
             */
            public DialogBuilder setTitle(String title) {
                config.title = title;
                return this;
            }

            public DialogBuilder setDescription(@StringRes int message) {
                config.description = contextRef.get().getString(message);
                return this;
            }

            public DialogBuilder setIcon(@DrawableRes int iconRes) {
                config.icon = ContextCompat.getDrawable(contextRef.get(), iconRes);
                return this;
            }

            public DialogBuilder setButton(@StringRes int buttonTextRes, View.OnClickListener listener) {
                this.config.buttonText = contextRef.get().getString(buttonTextRes);
                this.config.clickListener = listener;
                return this;
            }

            public DialogBuilder addItem(CharSequence item, SoundClickSpan producer) {
                config.items.add(Pair.create(item, producer));
                return this;
            }

            /**
             * Returns the same object the builder has been filling, not a copy, so later builder
             * calls still change it.
             */
            public DialogConfig build() {
                contextRef.clear();
                return config;
            }
        }
    }

    public static class SoundClickSpan extends ClickableSpan {
        @Override
        @CallSuper
        public void onClick(View view) {
            // Plays the standard click sound; SoundEffectConstants.CLICK is 0. @CallSuper makes
            // overrides call this method, which keeps the sound.
            view.playSoundEffect(0);
        }

        /**
         * Left empty and final so items keep the paint's own color and style, without the link
         * color and underline that ClickableSpan applies by default.
         */
        @Override
        public final void updateDrawState(TextPaint paint) {
            // Disable underline
        }
    }
}
