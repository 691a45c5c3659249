/*
 * Base activity that sets its layout from getContentViewId when that id is non-zero and then calls
 * the onInit hook, so subclasses override these. getRootFragment returns a placeholder
 * BaseFragment unless overridden.
 */
package com.framework.baseview;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity
  {
  Fragment blank_fragment = new BaseFragment();
  
  protected void onInit()
    {
    
    }
  
  protected Fragment getRootFragment()
    {
    return blank_fragment;
    }
  
  protected int getContentViewId()
    {
    return 0;
    }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
    {
    super.onCreate(savedInstanceState);
    if (this.getContentViewId() != 0)
      setContentView(this.getContentViewId());
    this.onInit();
    }
  
  }
