/*
 * A placeholder details fragment that shows the fragment_empty_details layout with the base
 * fragment's behavior.
 */
package com.melmeren.getresponse.fragments.base.details;

import com.melmeren.getresponse.R;
import com.melmeren.getresponse.fragments.base.BaseAAFragment;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_empty_details)
public class EmptyDetailsFragment extends BaseAAFragment {


}
