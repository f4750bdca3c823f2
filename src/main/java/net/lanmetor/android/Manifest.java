package net.lanmetor.android;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  public static final class permission {
    /**
     * Value is APPLICATION_ID followed by ".permission.C2D_MESSAGE".
     */
    public static final String C2D_MESSAGE="net.lanmetor.android.permission.C2D_MESSAGE";
  }
}
