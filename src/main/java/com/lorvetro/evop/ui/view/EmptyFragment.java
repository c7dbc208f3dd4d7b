/*
 * A fragment that shows a single text line, taken from its "message" argument.
 */
package com.lorvetro.evop.ui.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvetro.evop.ui.R;
import com.lorvetro.evop.ui.fmk.BaseFragment;

public class EmptyFragment extends BaseFragment {

    private TextView emptyTv;
    private String message;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requires arguments to be set: without them getArguments() returns null and this line
        // throws.
        message = getArguments().getString("message");
        View view = inflater.inflate(R.layout.fragment_empty, null);
        emptyTv = (TextView) view.findViewById(R.id.emptyTv);
        emptyTv.setText(message);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
