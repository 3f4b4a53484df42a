package com.misalin.util.retrace;

class FrameRemapper$MethodInfo {

}
