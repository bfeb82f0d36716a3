/*
 * Caches the host as a TransactionHistoryActivity in onCreate for subclasses. getmActivity()
 * returns null before that, and the cast fails if another activity hosts the fragment.
 */
package com.raltetra.qa.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.raltetra.qa.activities.TransactionHistoryActivity;

public class BaseFragmentForTransactionHistory extends Fragment
{
  private TransactionHistoryActivity mActivity;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    mActivity = (TransactionHistoryActivity) getActivity();
  }

  public TransactionHistoryActivity getmActivity()
  {
    return mActivity;
  }

  public void setmActivity(TransactionHistoryActivity mActivity)
  {
    this.mActivity = mActivity;
  }

  public boolean onBackPressed()
  {
    return false;
  }
}
