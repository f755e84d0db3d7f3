// Stand-in for ScalableType of the ScalableVideoView library (com.yqritc:android-scalablevideoview,
// not served): the two ways to fit the video that the app uses, in the order of the
// scaleStyle_scalableType attribute (fitCenter 0, none 1).
package com.yqritc.scalablevideoview;

public enum ScalableType {
    FIT_CENTER, NONE
}
