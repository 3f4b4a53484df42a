package com.misalin.ui.frags;

// Interfaces for itemclicks
public interface ShareFragment$OnItemSelectedListener {
}
