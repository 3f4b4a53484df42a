/*
 * Callbacks for an options control: selecting a query, per-position check changes, renaming, and
 * the clear, reset, cancel, start, stop and save actions.
 */
package com.misalin.interfaces;

public interface OptionsListener {
	public void onSelect(String query);

	public void onOptionChanged(int position, boolean isChecked);

	public void onClear();

	public void onRename(String title);

	public void onReset();

	public void onCancel();

	public void onStart();

	public void onStop();

	public void onSave();
}
