/*
 * Builds and owns the viewer's overlay: a layer inflated from a layout with settings and back
 * buttons, an alignment marker and, on demand, a TransitionView. State set from other threads
 * lives in volatile fields, while view changes are posted to the UI thread through
 * ThreadUtils.runOnUiThread, here and in the Runnable update classes that read these fields.
 * Button clicks read the current action at click time.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.vr.cardboard.ThreadUtils;

public final class ViewerUi {
    public RelativeLayout layer;

    public ViewerUi(Context context) {
        this.context = context;
        // Inflated without a parent, so it appears only once a caller adds layer to a view
        // hierarchy.
        this.layer = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.ui_layer, null, false);
        // Default action launches settings; a caller may replace it, and a null value makes clicks
        // do nothing.
        this.settingsAction = new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                SettingsLauncher.launch(ViewerUi.this.context);
            }
        };
        this.settingsButton = (ImageButton) this.layer.findViewById(R.id.ui_settings_button);
        // Field initializers run before the constructor body, so settings and alignment start
        // visible and back starts hidden.
        this.settingsButton.setVisibility(toVisibility(this.settingsVisible));
        this.settingsButton.setContentDescription("Settings");
        this.settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // Copied to a local so a concurrent change cannot null it between the check and
                // the run.
                Runnable settingsAction = ViewerUi.this.settingsAction;
                if (settingsAction != null) {
                    settingsAction.run();
                }
            }
        });
        this.backButton = (ImageButton) this.layer.findViewById(R.id.ui_back_button);
        this.backButton.setVisibility(toVisibility(this.backAction != null));
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                Runnable backAction = ViewerUi.this.backAction;
                if (backAction != null) {
                    backAction.run();
                }
            }
        });
        this.alignmentMarker = (RelativeLayout) this.layer.findViewById(R.id.ui_alignment_marker);
        this.alignmentMarker.setVisibility(toVisibility(this.alignmentVisible));
    }

    @TargetApi(23)
    public final void setAlignmentMarkerScale(final float scale) {
        // getRule is used below, and the platform offers it only from API 23.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ViewerUi.this.alignmentMarker.getLayoutParams();
                // The dimension is truncated to int before scaling and again after; e.g. a 48 px
                // height at scale 1.5 gives 72.
                int dimension = (int) (((int) ViewerUi.this.context.getResources().getDimension(R.dimen.alignment_marker_height)) * scale);
                if (layoutParams.getRule(15) == -1) {
                    layoutParams.width = dimension;
                } else {
                    layoutParams.height = dimension;
                }
                ViewerUi.this.alignmentMarker.setLayoutParams(layoutParams);
            }
        });
    }

    public final void setUiVisible(final boolean visible) {
        // Stored before posting, so a view created later, here or by TransitionCallbackUpdate,
        // uses the newest requested visibility.
        this.transitionVisible = visible;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                TransitionView transitionView = ViewerUi.this.transitionView;
                if (transitionView == null) {
                    if (!visible) {
                        return;
                    }
                    transitionView = new TransitionView(ViewerUi.this.context);
                    transitionView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
                    transitionView.setVisibility(toVisibility(ViewerUi.this.transitionVisible));
                    if (ViewerUi.this.pendingText != null) {
                        transitionView.setViewerName(ViewerUi.this.pendingText);
                    }
                    if (ViewerUi.this.transitionCallback != null) {
                        transitionView.hideCallback = ViewerUi.this.transitionCallback;
                    }
                    transitionView.setBackAction(ViewerUi.this.backAction);
                    ViewerUi.this.layer.addView(transitionView);
                    ViewerUi.this.transitionView = transitionView;
                }
                // This call's own flag is applied last, so posted calls take effect in posting
                // order.
                transitionView.setVisibility(toVisibility(visible));
            }
        });
    }

    /**
     * Created lazily on the UI thread and read by the update Runnables; null until the UI is first
     * shown or a transition callback is set.
     */
    TransitionView transitionView;
    public volatile String pendingText;
    public volatile boolean uiVisible = true;
    ImageButton settingsButton;
    public volatile boolean settingsVisible = true;
    public volatile Runnable settingsAction;
    RelativeLayout alignmentMarker;
    private volatile boolean alignmentVisible = true;
    ImageButton backButton;
    public volatile Runnable backAction = null;
    public volatile Runnable transitionCallback = null;
    /**
     * Last visibility requested through setUiVisible, used when a transition view is created.
     */
    volatile boolean transitionVisible = false;
    final Context context;

    /**
     * Maps true to View.VISIBLE (0) and false to View.GONE (8).
     */
    static int toVisibility(boolean z) {
        return z ? 0 : 8;
    }
}
