package com.misalin.ui.frags;

//contract for activity to set which drawer slot to be selected
public interface MainListFragment$SetDrawerSlotListener {
    /**
     * Called to set which drawer slot should be selected in its activity.
     *
     * @param slot int drawer position
     */
    public void setDrawerSlot(int slot);
}
