package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in for AndroidX's view-binding runtime, which no registry serves: the interface the
 * hand-written bindings implement.
 */
public interface ViewBinding {
    View getRoot();
}
