package com.misalin.ui.frags.optionsFrags;

import android.app.Activity;

import com.misalin.ui.frags.AnimatedFragment;

/**
 * Base of the account screens (login, sign-up, profile): each one tells its activity what to show.
 */
public class OptionsFragment extends AnimatedFragment {
    protected OptionsListener optionsListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        optionsListener = (OptionsListener) activity;
    }

    // Contract for the activity that shows the account screens
    public interface OptionsListener {
        void setTitle(CharSequence title);

        /**
         * Shows an account screen.
         *
         * @param option         the screen (MainActivity's OPTION_ values)
         * @param addToBackStack whether back returns to the current screen
         */
        void showOption(int option, boolean addToBackStack);
    }
}
