package com.melmeren.getresponse;

import androidx.databinding.BindingBuildInfo;

/**
 * Carries the data binding build info.
 */
@BindingBuildInfo
public class DataBindingInfo {
}
