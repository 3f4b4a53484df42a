package com.misalin.util.retrace;

class FrameRemapper$1 {

}
