package com.raltanix.ferrariassist;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
