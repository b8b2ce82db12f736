/*
 * Stand-in for Google Play Games services' SnapshotContents: the bytes of an opened saved game,
 * stored only when the snapshot is committed. No Google service is reached.
 */
package com.google.android.gms.games.snapshot;

public class SnapshotContents {
	private byte[] bytes;

	SnapshotContents(byte[] bytes) {
		this.bytes = bytes.clone();
	}

	public byte[] readFully() {
		return bytes.clone();
	}

	public void writeBytes(byte[] content) {
		bytes = content.clone();
	}
}
