// Stand-in for AppBrain's AdId: the ad service can't be had here.
package com.appbrain;

public enum AdId {
    EXIT
}
