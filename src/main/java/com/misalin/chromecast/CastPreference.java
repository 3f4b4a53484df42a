/*
 * Shows the Cast settings screen loaded from an XML resource and keeps two list summaries and the
 * cast manager's stop-on-disconnect flag in step with the stored preferences. onCreate reads the
 * current values once, and onSharedPreferenceChanged repeats the same updates whenever the
 * termination or volume key changes. updateTerminationPolicy sets the shared terminationEnabled
 * field, so each call to it must come before the setStopOnDisconnect call that reads the field.
 * onResume and onPause increment and decrement the manager's UI counter as a pair.
 */
package com.misalin.chromecast;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.misalin.R;

/**
 * The Cast Preference Activity Class, which shows and manages the Cast preference items
 */
public class CastPreference extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private ListPreference terminationPolicyPreference;
    private VideoCastManager castManager;
    /**
     * Written only by updateTerminationPolicy and read right after each call to it, to pass to the
     * cast manager.
     */
    boolean terminationEnabled;
    private ListPreference volumeTargetPreference;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.cast_preferences);
        // Registered before the summaries are filled, so later edits on this screen reach
        // onSharedPreferenceChanged.
        getPreferenceScreen().getSharedPreferences().
                registerOnSharedPreferenceChangeListener(this);

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);

        castManager = VideoCastManager.getInstance();
        terminationPolicyPreference = (ListPreference) getPreferenceScreen()
                .findPreference("termination_policy");

        // Must run before setStopOnDisconnect below, because it is what sets terminationEnabled.
        String policy = updateTerminationPolicy(prefs);
        terminationPolicyPreference.setSummary(policy);

        castManager.setStopOnDisconnect(terminationEnabled);
        volumeTargetPreference = (ListPreference) getPreferenceScreen()
                .findPreference("volume_target");
        // On first display a missing value falls back to the resource default; the change handler
        // falls back to an empty string instead.
        String target = prefs.getString("volume_target", getString(R.string.pref_default_volume_target));
        String targetSummary = getResources().getString(R.string.target_volume_summary, target);
        volumeTargetPreference.setSummary(targetSummary);
        ((EditTextPreference) findPreference("app_version")).setTitle(getString(R.string.app_name));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("volume_target".equals(key)) {
            String target = sharedPreferences.getString("volume_target", "");
            String targetSummary = getResources().getString(R.string.target_volume_summary, target);
            volumeTargetPreference.setSummary(targetSummary);
        } else if ("termination_policy".equals(key)) {
            // Same order as in onCreate: the field is refreshed first, then handed to the cast
            // manager.
            String policy = updateTerminationPolicy(sharedPreferences);
            terminationPolicyPreference.setSummary(policy);
            castManager.setStopOnDisconnect(terminationEnabled);
        }
    }

    // Stores whether the termination policy is set and returns its summary text
    private String updateTerminationPolicy(SharedPreferences preferences) {
        String terminationPolicy = preferences.getString("termination_policy", "0");
        String[] legalCodes = getResources().getStringArray(
                R.array.termination_policy_legal_codes);
        // Any stored value other than "0" maps to index 1; for example "2" gives index 1 and
        // enables termination. The legal-codes array therefore needs at least two entries.
        int index = "0".equals(terminationPolicy) ? 0 : 1;
        terminationEnabled = index != 0;
        return legalCodes[index];
    }

    @Override
    protected void onResume() {
        // Guards against a null manager so that the counter calls are skipped rather than failing.
        if (castManager != null) {
            castManager.incrementUiCounter();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (castManager != null) {
            castManager.decrementUiCounter();
        }
        super.onPause();
    }
}
