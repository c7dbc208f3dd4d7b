/*
 * Base for card-style custom views that fill themselves from a layout resource supplied by a
 * subclass. Every constructor inflates that layout straight into the card, so getLayoutId runs
 * during the superclass constructor, before subclass fields are initialized. It must therefore
 * return a value that does not depend on those fields.
 */
package com.lorvetro.evop.ui.fmk;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;

public abstract class BaseCustomView extends CardView {

    public BaseCustomView(@NonNull Context context) {
        super(context);
        inflate();
    }

    public BaseCustomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate();
    }

    public BaseCustomView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate();
    }

    protected abstract int getLayoutId();

    private void inflate(){
        if (getContext() != null){
            LayoutInflater.from(getContext()).inflate(getLayoutId(),this);
        }
    }
}
