/*
 * Base for a mutable context wrapper that starts with no base context and must report a component
 * name.
 */
package unnamed;

import android.content.ComponentName;
import android.content.MutableContextWrapper;

public abstract class ComponentContextWrapper extends MutableContextWrapper {
    public abstract ComponentName getComponentName();

    protected ComponentContextWrapper() {
        super(null);
    }
}
