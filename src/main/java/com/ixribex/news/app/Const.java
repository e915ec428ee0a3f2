package com.ixribex.news.app;

public class Const {
    // Set to true to lay every screen out right-to-left
    public static Boolean forceRTL = false;
}
