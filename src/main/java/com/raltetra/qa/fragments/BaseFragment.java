/*
 * Caches the host activity as a ButtonPayActivity in onCreate for subclasses to use.
 * getmActivity() returns null before that, and the cast fails under any other host.
 */
package com.raltetra.qa.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.raltetra.qa.activities.ButtonPayActivity;

public class BaseFragment extends Fragment
{
  private ButtonPayActivity mActivity;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    mActivity = (ButtonPayActivity) getActivity();
  }

  public ButtonPayActivity getmActivity()
  {
    return mActivity;
  }

  public void setmActivity(ButtonPayActivity mActivity)
  {
    this.mActivity = mActivity;
  }

  public boolean onBackPressed()
  {
    return false;
  }
}
