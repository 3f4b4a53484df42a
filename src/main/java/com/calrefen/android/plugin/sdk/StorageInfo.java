package com.calrefen.android.plugin.sdk;

/**
 * The storage the plugin may use for its cache, as the SDK reports it.
 */
final class StorageInfo
{
	float maxPersistentStorageMB;
}
