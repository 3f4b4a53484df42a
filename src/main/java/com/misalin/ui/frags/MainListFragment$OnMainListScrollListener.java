package com.misalin.ui.frags;

//contract for child classes to listen for the onscroll event
public interface MainListFragment$OnMainListScrollListener {
}
