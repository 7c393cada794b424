package org.caltavio.mounter.pro;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
