/*
 * Pager adapter that makes one PersonListFragment per organization, in the order given to
 * setOrgInfos, and titles each tab with that organization's name. Fragments are cached by position
 * in fragmentMap, so getItem returns the same instance for a position and setEditable can reach
 * it; setEditable does nothing for a position whose fragment has not been created yet.
 */
package com.lorvetro.evop.ui.personmanage;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.lorvetro.evop.framework.user.OrgInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonPagerAdapter extends FragmentPagerAdapter {
    private List<OrgInfo> titles = new ArrayList<>();
    /**
     * Cache keyed by page index; entries are kept across setOrgInfos calls.
     */
    private Map<Integer, PersonListFragment> fragmentMap = new HashMap<>();

    public PersonPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position).getName();
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public PersonListFragment getItem(int position) {
        PersonListFragment fragment = fragmentMap.get(position);
        if (fragment == null) {
            fragment = new PersonListFragment();
            Bundle b = new Bundle();
            // The organization goes to the fragment as a Serializable argument under the key
            // orgInfo.
            b.putSerializable("orgInfo", titles.get(position));
            fragment.setArguments(b);
            fragmentMap.put(position, fragment);
        }

        return fragment;
    }

    public List<OrgInfo> getTitles() {
        return titles;
    }

    public void setOrgInfos(List<OrgInfo> list) {
        titles.clear();
        titles.addAll(list);
        // Notifies the pager so the page count and titles are read again.
        notifyDataSetChanged();
    }

    public OrgInfo getOrgInfo(int position) {
        return titles.get(position);
    }

    public void setEditable(int position, boolean editable) {
        PersonListFragment fragment = fragmentMap.get(position);
        if (fragment != null) {
            fragment.setEditable(editable);
        }
    }


}
