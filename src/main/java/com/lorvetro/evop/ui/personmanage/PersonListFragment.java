/*
 * Fragment that shows the staff tree of one organisation, passed as the orgInfo argument, inside a
 * pull-to-refresh PersonListView. Refreshes call refreshData, which fetches the detail list for
 * that org id and hands the org and the returned items to the view. A request held in cancelable
 * is cancelled when the loading dialog is dismissed or the fragment is destroyed, and destruction
 * also cancels the requests kept by PersonListNodeViewBinder. Edit mode can be set before or after
 * the view exists.
 */
package com.lorvetro.evop.ui.personmanage;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.user.IGetEnterpriseDetailListResponse;
import com.lorvetro.evop.framework.user.IUserManager;
import com.lorvetro.evop.framework.user.OrgInfo;
import com.lorvetro.evop.ui.fmk.BaseFragment;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.T;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.io.Serializable;
import java.util.List;

import me.texy.treeview.TreeView;

public class PersonListFragment extends BaseFragment implements DialogInterface.OnDismissListener {
    
    private PersonListView personListView;
    private OrgInfo orgInfo;
    private List<Serializable> serializables;
    
    private IUserManager userManager = BisManagerHandle.getInstance().getUserManager();
    private LoadingDialog loadingDialog;
    private ICancelable cancelable;
    private RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            refreshData();
        }
    };
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments must carry orgInfo, since refreshData reads its id.
        orgInfo = (OrgInfo) getArguments().getSerializable("orgInfo");
        
        View view = inflater.inflate(R.layout.fragment_person_list, null);
        personListView = (PersonListView) view.findViewById(R.id.personListView);
        personListView.setOnRefreshListener(refreshListenerAdapter);
    
    
        // The fragment is the dialog's dismiss listener, which is how onDismiss can cancel the
        // fetch.
        loadingDialog = new LoadingDialog(getContext(), this);
    
        // Starts a refresh when the view is created; refreshes reach refreshData through
        // refreshListenerAdapter.
        personListView.startRefresh();
        // Applies an editable value that setEditable stored before the view existed.
        personListView.setEditable(editable);
    
        return view;
    }
    
    public void refreshData() {
        // Only one request is tracked; starting another one overwrites cancelable.
        cancelable = userManager.getEnterpriseDetailList(orgInfo.getId(), new ICallback<IGetEnterpriseDetailListResponse>() {
            @Override
            public void onStart() {
            
            }
        
            @Override
            public void onFailure(Exception e) {
                personListView.finishRefreshing();
                cancelable = null;
                // onStart shows nothing, so the dialog is dismissed only if something else has it
                // showing.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                T.showShort(getContext(), com.lorvetro.evop.ui.R.string.net_error);
            }
        
            @Override
            public void onSuccess(IGetEnterpriseDetailListResponse httpResponse) {
                personListView.finishRefreshing();
                // On any state other than 1 the view keeps its old data and the server's message
                // is shown.
                if (1 == httpResponse.getState()) {
                    serializables = httpResponse.getSerializables();
                    personListView.setData(orgInfo, serializables);
                } else {
                    T.showShort(getContext(), httpResponse.getMsg());
                }
                // Cleared before the dismiss so onDismiss does not cancel a request that has
                // already answered.
                cancelable = null;
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialog == loadingDialog) {
            if (cancelable != null) {
                cancelable.cancel();
            }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        if (cancelable != null) {
            cancelable.cancel();
        }
        
        // Cancels each request PersonListNodeViewBinder keeps in its static map, walking it by
        // index up to the size read once here.
        int size = PersonListNodeViewBinder.cancelableSimpleArrayMap.size();
        for (int i = 0; i < size; i++) {
            ICancelable cancelable = PersonListNodeViewBinder.cancelableSimpleArrayMap.valueAt(i);
            if (cancelable != null) {
                cancelable.cancel();
            }
        }
    }
    
    
    public List<Serializable> getSerializables() {
        return serializables;
    }
    
    public TreeView getTreeView() {
        return personListView.getTreeView();
    }
    
    /**
     * Defaults to false; setEditable forwards a change at once when the view already exists.
     */
    private boolean editable;
    public void setEditable(boolean editable) {
        this.editable = editable;
        if (personListView != null) {
            personListView.setEditable(editable);
        }
    }
}
