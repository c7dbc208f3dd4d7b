/*
 * Gives the tree view library a PersonListNodeViewBinder for every node, ignoring the level, so
 * all rows bind alike.
 */
package com.lorvetro.evop.ui.personmanage;

import android.view.View;

import me.texy.treeview.base.BaseNodeViewBinder;
import me.texy.treeview.base.BaseNodeViewFactory;

public class MyNodeViewFactory extends BaseNodeViewFactory {
    @Override
    public BaseNodeViewBinder getNodeViewBinder(View view, int level) {
        return new PersonListNodeViewBinder(view);
    }
}
