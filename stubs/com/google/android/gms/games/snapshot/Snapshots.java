/*
 * Stand-in for Google Play Games services' Snapshots (saved games): keeps each saved game's metadata
 * and committed bytes in memory by unique name. The select-snapshot Intent lists the stored
 * snapshots' metadata (EXTRA_SNAPSHOT_METADATA_LIST, most recently committed first) for whoever plays
 * the picker screen, who hands one back as EXTRA_SNAPSHOT_METADATA or asks for a new one with
 * EXTRA_SNAPSHOT_NEW. No Google service is reached.
 */
package com.google.android.gms.games.snapshot;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Snapshots {
	public static final String EXTRA_SNAPSHOT_METADATA = "com.google.android.gms.games.SNAPSHOT_METADATA";
	public static final String EXTRA_SNAPSHOT_NEW = "com.google.android.gms.games.SNAPSHOT_NEW";
	public static final String EXTRA_SNAPSHOT_METADATA_LIST = "com.google.android.gms.games.SNAPSHOT_METADATA_LIST";
	public static final String ACTION_SELECT_SNAPSHOT = "com.google.android.gms.games.SHOW_SELECT_SNAPSHOT";

	// Stored snapshots by unique name, in the order they were last committed
	private final Map<String, Snapshot> stored = new LinkedHashMap<String, Snapshot>();

	/**
	 * Opens the stored snapshot of that name, creating an empty one if it is missing and
	 * createIfMissing is set; the result's snapshot is null if there is none.
	 */
	public synchronized PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name,
			boolean createIfMissing) {
		Snapshot saved = stored.get(name);
		if (saved == null && createIfMissing) {
			saved = new Snapshot(new SnapshotMetadata(name, ""), new SnapshotContents(new byte[0]));
			stored.put(name, saved);
		}
		Snapshot opened = null;
		if (saved != null) {
			opened = new Snapshot(saved.getMetadata(), new SnapshotContents(saved.getSnapshotContents().readFully()));
		}
		return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(opened));
	}

	public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, SnapshotMetadata metadata) {
		return open(client, metadata.getUniqueName(), false);
	}

	/**
	 * Stores the bytes written to the snapshot's contents, with the change's description.
	 */
	public synchronized void commitAndClose(GoogleApiClient client, Snapshot snapshot,
			SnapshotMetadataChange metadataChange) {
		String name = snapshot.getMetadata().getUniqueName();
		String description = metadataChange.description != null
				? metadataChange.description : snapshot.getMetadata().getDescription();
		stored.remove(name);
		stored.put(name, new Snapshot(new SnapshotMetadata(name, description),
				new SnapshotContents(snapshot.getSnapshotContents().readFully())));
	}

	/**
	 * The picker's Intent, listing at most maxSnapshots stored snapshots' metadata.
	 */
	public synchronized Intent getSelectSnapshotIntent(GoogleApiClient client, String title,
			boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
		List<Snapshot> all = new ArrayList<Snapshot>(stored.values());
		ArrayList<SnapshotMetadata> listed = new ArrayList<SnapshotMetadata>();
		for (int i = all.size() - 1; i >= 0 && listed.size() < maxSnapshots; i--) {
			listed.add(all.get(i).getMetadata());
		}
		Intent intent = new Intent(ACTION_SELECT_SNAPSHOT);
		intent.putParcelableArrayListExtra(EXTRA_SNAPSHOT_METADATA_LIST, listed);
		return intent;
	}

	public static class OpenSnapshotResult {
		private final Snapshot snapshot;

		OpenSnapshotResult(Snapshot snapshot) {
			this.snapshot = snapshot;
		}

		public Snapshot getSnapshot() {
			return snapshot;
		}
	}
}
