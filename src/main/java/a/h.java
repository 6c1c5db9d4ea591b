package a;

import javax.microedition.rms.RecordStore;

/**
 * Record-store list and delete calls used by Zones.clearAvatarCache.
 */
public final class h {
	public static String[] $g(int a, int b) {
		return RecordStore.listRecordStores();
	}

	public static void $d(String name, int a, int b) throws Exception {
		RecordStore.deleteRecordStore(name);
	}
}
