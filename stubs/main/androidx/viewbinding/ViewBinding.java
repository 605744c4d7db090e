// Stand-in for androidx.viewbinding (not served by any registry): only what the databinding classes call.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A generated binding: it holds the views of one layout, under the root it was bound to. */
public interface ViewBinding {
    @NonNull
    View getRoot();
}
