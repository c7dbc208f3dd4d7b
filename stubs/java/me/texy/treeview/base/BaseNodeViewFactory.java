/* Stand-in for the TreeView library's BaseNodeViewFactory (not served by any registry): makes the
 * binder for a row view at a tree level. */
package me.texy.treeview.base;

import android.view.View;

public abstract class BaseNodeViewFactory {
    public abstract BaseNodeViewBinder getNodeViewBinder(View view, int level);
}
