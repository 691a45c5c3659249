/*
 * Base fragment that subclasses customize by overriding hooks. onCreateView inflates the layout id
 * from getContentViewId, or falls back to a centered placeholder TextView when that id is not
 * positive. onActivityCreated then passes the created view and the host activity to postInit. The
 * remaining helpers work on the view hierarchy or the fragment tree, so they only take effect once
 * onCreateView has returned a view.
 */
package com.framework.baseview;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

public class BaseFragment extends Fragment
  {
  private static final String TAG = "ShellFragment";
  
  @Override
  public void onResume()
    {
    super.onResume();
    }
  
  @Override
  public void onPause()
    {
    super.onPause();
    }
  
  @Override
  public void onDestroy()
    {
    super.onDestroy();
    }
  
  @Override
  public void onDestroyView()
    {
    super.onDestroyView();
    }
  
  protected int getContentViewId()
    {
    return 0;
    }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    View view = null;
    // Only positive ids are inflated, so the default of 0 skips inflation. Passing false leaves
    // the view unattached, because the fragment manager adds the returned view to container
    // itself.
    if (getContentViewId() > 0)
      {
      view = inflater.inflate(getContentViewId(), container, false);
      }
    
    // Reached both when the id is 0 or negative and when inflation yields nothing, so the fragment
    // always returns a visible view.
    if (view == null)
      {
      TextView tv = new TextView(getActivity());
      tv.setGravity(Gravity.CENTER);
      tv.setText("-blank fragment-");
      view = tv;
      }
    
    return view;
    }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
    {
    super.onActivityCreated(savedInstanceState);
    View view = getView();
    FragmentActivity host = getActivity();
    // postInit runs only when both the host and the view exist, so overrides can rely on non-null
    // arguments.
    if (host != null && view != null)
      {
      postInit(savedInstanceState, host, view);
      }
    }
  
  protected void postInit(Bundle savedInstanceState, FragmentActivity host, View view)
    {
    }
  
  public void addFragment(FragmentTransaction t, int layoutId, Fragment fragment, String tag)
    {
    // The tag is looked up in the child fragment manager, so t should come from
    // getChildFragmentManager(). If a fragment with that tag already exists, it is shown again and
    // the fragment argument is ignored, which avoids adding a duplicate under the same tag.
    Fragment old = getChildFragmentManager().findFragmentByTag(tag);
    if (old != null)
      {
      t.show(old);
      }
    else
      {
      t.add(layoutId, fragment, tag);
      }
    }
  
  protected void setVisibility(int rid, int visblt)
    {
    // Both this method and the two below quietly do nothing before the view exists or when rid is
    // not in it.
    if (getView() == null)
      {
      return;
      }
    View v = getView().findViewById(rid);
    if (v != null)
      {
      v.setVisibility(visblt);
      }
    }
  
  protected void showView(int rid)
    {
    View v = getView();
    if (v == null)
      {
      return;
      }
    v = v.findViewById(rid);
    if (v == null)
      {
      return;
      }
    v.setVisibility(View.VISIBLE);
    }
  
  protected void hideView(int rid)
    {
    View v = getView();
    if (v == null)
      {
      return;
      }
    v = v.findViewById(rid);
    if (v != null)
      {
      v.setVisibility(View.GONE);
      }
    }
  
  /**
   * Checks the host activity first and then each ancestor fragment from nearest to outermost,
   * returning the first one that is an instance of cls. Returns null when the fragment is detached
   * or nothing matches. For example, an activity implementing cls wins over a parent fragment that
   * also implements it.
   */
  protected <T> T findFirstResponderFor(Class<T> cls)
    {
    FragmentActivity host = getActivity();
    if (host == null)
      {
      return null;
      }
    if (cls.isInstance(host))
      {
      return cls.cast(host);
      }
    Fragment fr = getParentFragment();
    while (fr != null)
      {
      if (cls.isInstance(fr))
        {
        return cls.cast(fr);
        }
      fr = fr.getParentFragment();
      }
    return null;
    }
  
  }
