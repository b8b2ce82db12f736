/*
 * Stand-in for Google Play Games services' SnapshotMetadata: a saved game's unique name and
 * description, parcelable so that a snapshot picker can hand it back in an Intent. No Google service
 * is reached.
 */
package com.google.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

public class SnapshotMetadata implements Parcelable {
	public static final Parcelable.Creator<SnapshotMetadata> CREATOR = new Parcelable.Creator<SnapshotMetadata>() {
		@Override
		public SnapshotMetadata createFromParcel(Parcel in) {
			return new SnapshotMetadata(in.readString(), in.readString());
		}

		@Override
		public SnapshotMetadata[] newArray(int size) {
			return new SnapshotMetadata[size];
		}
	};

	private final String uniqueName;
	private final String description;

	SnapshotMetadata(String uniqueName, String description) {
		this.uniqueName = uniqueName;
		this.description = description;
	}

	public String getUniqueName() {
		return uniqueName;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(uniqueName);
		out.writeString(description);
	}
}
