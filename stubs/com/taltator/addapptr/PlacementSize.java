// Stand-in for AddApptr's AATKit ad SDK: the placement sizes the app creates.
package com.taltator.addapptr;

public enum PlacementSize {
    Banner320x53,
    Fullscreen
}
