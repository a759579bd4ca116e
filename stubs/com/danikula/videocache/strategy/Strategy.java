// Part of the small replacement for the AndroidVideoCache fork: whether a played URL is kept in the cache.
package com.danikula.videocache.strategy;

public enum Strategy {
    With,
    WithOut
}
