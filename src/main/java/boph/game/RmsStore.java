package boph.game;

import javax.microedition.rms.RecordStore;

/**
 * Each key is a record store of its own holding one record, so the stores can be listed and
 * deleted by name.
 */
public final class RmsStore {
	public static void save(String key, byte[] data) throws Exception {
		RecordStore store = RecordStore.openRecordStore(key, true);
		try {
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
		} finally {
			store.closeRecordStore();
		}
	}

	/** The stored bytes, or null when the key is absent. */
	public static byte[] load(String key) {
		try {
			RecordStore store = RecordStore.openRecordStore(key, false);
			try {
				return store.getRecord(1);
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
