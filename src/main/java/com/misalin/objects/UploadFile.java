/*
 * Carries a pending post's file, metadata and type, and after upload() holds the S3 key and the
 * URL of the stored object. Setters fill it in first; upload() then reads the file field, so
 * setFile must come before it. getProgress reflects only what a caller passes to setProgress.
 */
package com.misalin.objects;

import android.net.Uri;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.misalin.Config;

import java.io.File;
import java.util.UUID;

public class UploadFile {
	public enum Type { PHOTO, VIDEO, NONE }

	private int maxWidth = 3383;
	private int maxHeight = 2833;
	private String description;
	private File file;
	private String fileName;
	private Type type;
	private String remoteUrl;
	private Upload transfer;
	private String uploadId;
	/**
	 * Starts at 0; only setProgress changes it.
	 */
	private int progress = 0;
	private String title;
	private long fileSize;
	private String mimeType;
	private Uri fileUri;
	
	public final String getUploadId() {
		return uploadId;
	}

	public final void setUploadId(String uploadId) {
		this.uploadId = uploadId;
	}

	User user;	

	public final void setUser(User user) {
		this.user = user;		
	}

	/**
	 * Without a setType call the type stays NONE, which getTypeName reports as "text".
	 */
	public UploadFile() {
		type = Type.NONE;
	}

	public final void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public final Upload getTransfer() {
		return transfer;
	}

	public final String getRemoteUrl() {
		return remoteUrl;
	}

	public final void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final void setFile(File file) {
		this.file = file;
	}

	public final void setType(Type type) {
		this.type = type;
	}

	public final String getFileName() {
		return fileName;
	}

	public final String getDescription() {
		return description;
	}

	public final File getFile() {
		return file;
	}

	public final Type getType() {
		return type;
	}

	public final int getProgress() {
		return progress;
	}

	public final void setProgress(int progress) {
		this.progress = progress;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final long getFileSize() {
		return fileSize;
	}

	public final void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public final String getMimeType() {
		return mimeType;
	}

	public final void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public final Uri getFileUri() {
		return fileUri;
	}

	public final void setFileUri(Uri fileUri) {
		this.fileUri = fileUri;
	}

	public final String getTypeName() {
		// NONE, and any type not matched below, falls back to "text"; PHOTO and VIDEO give "photo"
		// and "video".
		String name = "text";
		switch (type) {
		case PHOTO:
			name = "photo";
			break;
		case VIDEO:
			name = "video";
			break;
		}
		return name;
	}

	// Puts the file in the S3 bucket (Config.URLs.S3_ENDPOINT, a setting); the object's URL becomes the remote URL
	public final void upload(ProgressListener listener) {
		AmazonS3Client s3 = new AmazonS3Client(new AnonymousAWSCredentials());
		s3.setEndpoint(Config.URLs.S3_ENDPOINT);
		// Path-style access puts the bucket in the path, which matches the endpoint/bucket/key
		// form of the remoteUrl built below.
		s3.setS3ClientOptions(new S3ClientOptions().withPathStyleAccess(true));
		// The random UUID prefix keeps two uploads of the same file from sharing a key; for a.jpg
		// the key is a UUID, a hyphen, then a.jpg.
		uploadId = UUID.randomUUID() + "-" + file.getName();
		PutObjectRequest request = new PutObjectRequest(Config.URLs.S3_BUCKET, uploadId, file);
		// The listener receives the SDK's byte-transfer progress events for this request.
		request.setGeneralProgressListener(listener);
		// putObject blocks until the object is stored and throws on failure; in that case
		// remoteUrl is left unchanged while uploadId has already been replaced.
		s3.putObject(request);
		remoteUrl = Config.URLs.S3_ENDPOINT + "/" + Config.URLs.S3_BUCKET + "/" + uploadId;
	}
}
