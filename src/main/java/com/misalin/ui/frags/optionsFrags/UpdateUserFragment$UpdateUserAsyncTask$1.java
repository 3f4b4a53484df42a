package com.misalin.ui.frags.optionsFrags;

import android.content.DialogInterface;

import com.misalin.MisaLinApplication;
import com.misalin.util.Utils;

class UpdateUserFragment$UpdateUserAsyncTask$1
    implements android.content.DialogInterface.OnClickListener {

@Override
public void onClick(DialogInterface dialoginterface, int i) {

	if(task.fragment.tempImageFile != null) {
		task.fragment.user.profileImageUrl = task.fragment.tempImageFile.getPath();
	} else {
		task.fragment.user.profileImageUrl = MisaLinApplication.getUser().profileImageUrl;
	}
	MisaLinApplication.setUser(task.fragment.user);
	Utils.broadcastAction("login");
	task.fragment.getActivity().finish();
}

UpdateUserFragment$UpdateUserAsyncTask$1(UpdateUserFragment$UpdateUserAsyncTask updateuserasynctask) {
	task = updateuserasynctask;
}

final UpdateUserFragment$UpdateUserAsyncTask task;
}
