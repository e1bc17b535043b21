/*
 * Base fragment that captures an inflater and the display metrics on creation, and returns the
 * `view` field from onCreateView. Subclasses must assign `view` before it is returned, and
 * findViewById searches inside it.
 */
package com.torrito.wsapp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {
  
    protected View view;
    protected LayoutInflater layoutInflater;
    /**
     * Filled in onCreate from the host activity's default display.
     */
    public DisplayMetrics dm = new DisplayMetrics();
    
    public View noneDataView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        layoutInflater = LayoutInflater.from(getActivity());
        // Dereferences getActivity(), so it needs the fragment to be attached when onCreate runs.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    }


    public View findViewById(int id) {
        View v = null;
        if(view!=null){
            v = view.findViewById(id);
        }else{
            // Before `view` is assigned, lookups log a warning and return null.
            TLog.w("view为空!!!");
        }
        return v;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Returns whatever a subclass stored in `view`, or null if nothing was stored.
        return view;
    }

}
