package com.rentarix.tdapp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
