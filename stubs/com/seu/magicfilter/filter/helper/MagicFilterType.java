package com.seu.magicfilter.filter.helper;

/** Stand-in for the magicfilter engine's filter list: the filters this app offers. */
public enum MagicFilterType {
    NONE, GREENVY
}
