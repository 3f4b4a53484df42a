/*
 * When run, makes the fragment held by the given receiver swap its control view.
 */
package com.misalin.ui.frags;

class ReceiverRunnable implements Runnable{

	final CustomMediaControllerFragment.FragBroadcastReceiver receiver;

	ReceiverRunnable(CustomMediaControllerFragment.FragBroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		receiver.fragment.swapControlView();
	}
}
