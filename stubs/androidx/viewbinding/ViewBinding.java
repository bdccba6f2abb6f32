/*
 * Stand-in for androidx.databinding:viewbinding, which no registry here serves; Balloon's
 * generated bindings call these members.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
