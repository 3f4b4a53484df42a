/*
 * Keeps account fields as public strings, passed between components as a Parcelable and turned
 * into JSON for account requests. writeToParcel and the private Parcel constructor handle the same
 * ten fields in the same order. That order matters because a Parcel gives strings back by
 * position, not by name.
 */
package com.misalin.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.misalin.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/** A MisaLin account: the signed-in user, or one being signed up or updated. */
public class User implements Parcelable {
	public String login;
	public String email;
	public String password;
	public String firstName;
	public String lastName;
	public String displayName;
	public String phone;
	public String profileImage;
	public String token;
	/** How the user signed in: misalin, facebook or twitter. */
	public String provider;

	public User() {
	}

	/**
	 * Reads in exactly writeToParcel's order, so a new field must go at the same position in both
	 * methods.
	 */
	private User(Parcel in) {
		login = in.readString();
		email = in.readString();
		password = in.readString();
		firstName = in.readString();
		lastName = in.readString();
		displayName = in.readString();
		phone = in.readString();
		profileImage = in.readString();
		token = in.readString();
		provider = in.readString();
	}

	/** The account as NewUserPost sends it. */
	public final JSONObject toJson() {
		// Leaves out login, token and provider. A null field produces no key, because put with a
		// null value removes the mapping.
		JSONObject json = new JSONObject();
		try {
			json.put("email", email);
			json.put("password", password);
			json.put("firstName", firstName);
			json.put("lastName", lastName);
			json.put("displayName", displayName);
			json.put("phone", phone);
			json.put("profileImage", profileImage);
		} catch (JSONException e) {
			// The object is still returned, holding whatever fields were put before the failure.
			Log.logCaller();
		}
		return json;
	}

	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
		public User createFromParcel(Parcel in) {
			return new User(in);
		}

		public User[] newArray(int size) {
			return new User[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(login);
		dest.writeString(email);
		dest.writeString(password);
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(displayName);
		dest.writeString(phone);
		dest.writeString(profileImage);
		dest.writeString(token);
		dest.writeString(provider);
	}
}
