package com.melmeren.getresponse;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melmeren.getresponse360";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleGr360";
  public static final int VERSION_CODE = 76;
  public static final String VERSION_NAME = "2.10.0";
  public static final String DEBUG_PASSWORDS = null;
  public static final String DEBUG_DOMAINS = null;
  public static final String DEBUG_SERVERS = null;
  public static final String DEBUG_USERS = null;
  public static final String GCM_API_KEY = null;
  public static final boolean GR_360 = true;
  public static final String REST_API_URL = "https://api.getresponse.com/v3/";
  public static final boolean AMAZON = false;
  public static final String FLAVOR_vendor = "google";
  public static final boolean PUSH = true;
  public static final String FLAVOR_version = "gr360";
}
