package com.seu.magicfilter.utils;

import android.content.Context;

/** Stand-in for the magicfilter engine's shared parameters: the context the engine was built with. */
public class MagicParams {
    public static Context context;
}
