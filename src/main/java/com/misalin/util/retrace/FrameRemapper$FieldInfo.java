package com.misalin.util.retrace;

class FrameRemapper$FieldInfo {

}
