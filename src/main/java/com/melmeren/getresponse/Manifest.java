package com.melmeren.getresponse;

public final class Manifest {
  public static final class permission {
    /**
     * Custom permission name, scoped under the com.melmeren.getresponse package prefix.
     */
    public static final String C2D_MESSAGE = "com.melmeren.getresponse.permission.C2D_MESSAGE";
  }
}
