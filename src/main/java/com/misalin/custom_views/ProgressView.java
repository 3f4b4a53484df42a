package com.misalin.custom_views;

import android.view.View;

public class ProgressView extends View {
}
