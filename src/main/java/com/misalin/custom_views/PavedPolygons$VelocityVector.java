package com.misalin.custom_views;

class PavedPolygons$VelocityVector {

}
