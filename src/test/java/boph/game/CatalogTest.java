/*
 * Tests the avatar catalogs against a logged-in session, in name order, with each test relying on
 * what earlier ones left in the record stores and in CatalogService. The helper sync() rebuilds
 * the image version list the log-in reply carries, clears the request log, calls Zones.sync and
 * waits until Zones.pending falls to 0. Each test then checks which request types went out, what
 * RmsStore holds and what Zones serves from memory. Later tests edit stored records or server
 * versions to force one refresh, a fetch or a wipe.
 */
package boph.game;

import static org.junit.Assert.*;

import boph.game.main.GameMidlet;
import standin.CatalogService;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The six catalogs synced at log-in, stored, reused, refreshed, wiped and looked up. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CatalogTest {
    /**
     * Eight record stores, two of them holding big images 0 and 1; tests a and f check each one is
     * written or wiped.
     */
    static final String[] STORES = { "avatarImgBig0", "avatarImgBig1", "avatarData", "avatarImgData", "avatarPart",
            "avatarItemInfo", "avatarMapItemType", "avatarMapType" };

    @BeforeClass
    public static void login() throws Exception {
        Harness.login("bao");
        // Waiting here means the first test sees the stores as the first log-in left them.
        Harness.waitFor("the catalogs", () -> Zones.pending == 0);
    }

    /** What the log-in reply hands to Zones.sync. */
    static void sync() {
        Vector images = new Vector();
        for (int[] i : CatalogService.images) {
            // Each entry of CatalogService.images is an id and a version pair.
            AvatarImage image = new AvatarImage();
            image.id = i[0];
            image.version = i[1];
            images.addElement(image);
        }
        int[] v = CatalogService.versions;
        // Cleared first so a test sees only the requests its own sync caused.
        CatalogService.requests.clear();
        Zones.sync(images, v[0], v[1], v[2], v[3], v[4]);
        // Zones.pending counts outstanding catalog replies, so at 0 every request sync sent has
        // been answered.
        Harness.waitFor("the catalogs", () -> Zones.pending == 0);
    }

    @Test
    public void a_firstLogInStoresAllSix() {
        Integer[] asked = CatalogService.requests.toArray(new Integer[0]);
        // Sorting makes the check independent of reply order; 81 appears twice in the expected
        // list.
        Arrays.sort(asked);
        assertArrayEquals(new Integer[] { -40, -37, -16, -15, 81, 81, 82 }, asked);
        for (String store : STORES) {
            assertNotNull(store, RmsStore.load(store));
        }
        // Images.reload cut the avatar from region 0 (24 x 48) of big image 0
        assertEquals(48, GameMidlet.player.sprite.frameHeight);
        assertEquals(24, GameMidlet.player.sprite.image.getWidth());
    }

    @Test
    public void b_sameVersionsRequestNothingAndReadBack() {
        // With the in-memory copies dropped and no requests sent, anything present after sync must
        // have been read back from the stores.
        Zones.parts = null;
        Zones.imageData = null;
        Zones.itemInfos.removeAllElements();
        GameMidlet.player.sprite = null;
        sync();
        assertTrue(CatalogService.requests.isEmpty());
        assertEquals(4, Zones.parts.length);
        assertEquals(32, Zones.imageData[3].x);
        assertEquals(CatalogService.items.length, Zones.itemInfos.size());
        assertNotNull(GameMidlet.player.sprite);
    }

    @Test
    public void c_aChangedVersionRefreshesThatOne() {
        // Bumping only versions[2] makes the item-info catalog the one that is stale, and the new
        // price shows it was reloaded.
        CatalogService.versions[2]++;
        CatalogService.items[0][1] = 250;
        sync();
        assertEquals(Arrays.asList(-37), CatalogService.requests);
        assertEquals(250, ((ItemInfo) Zones.itemInfos.elementAt(0)).prices[0]);
        byte[] stored = RmsStore.load("avatarItemInfo");
        // The version is kept as the last byte of the stored record.
        assertEquals(CatalogService.versions[2], stored[stored.length - 1]);
    }

    @Test
    public void d_imagesTheStoreLacksAreFetchedOnce() throws Exception {
        // the list names image 1, whose record was never written
        RecordStore.deleteRecordStore("avatarImgBig1");
        sync();
        assertEquals(Arrays.asList(81), CatalogService.requests);
        assertEquals(64, Zones.findImage(1).image.getWidth());
        // the list lacks image 1, which the server lists
        RmsStore.save("avatarData", new byte[] { 1, 0, 1, 0, 0 });
        sync();
        assertEquals(Arrays.asList(81), CatalogService.requests);
        assertEquals(64, Zones.findImage(1).image.getWidth());
        // A third sync asks for nothing, which shows the fetched image was stored.
        sync();
        assertTrue(CatalogService.requests.isEmpty());
    }

    @Test
    public void e_anOverlayLeavesItsBaseAsItWas() throws Exception {
        byte[] record = RmsStore.load("avatarImgBig0");
        // image 0 (167 bytes) is stored as laid over image 1 (175 bytes)
        record[0] = 0;
        record[1] = 1;
        RmsStore.save("avatarImgBig0", record);
        // Each image keeps its own width afterwards: 48 for image 0, 64 for image 1.
        sync();
        assertEquals(48, Zones.findImage(0).image.getWidth());
        assertEquals(64, Zones.findImage(1).image.getWidth());
    }

    @Test
    public void f_aNewVersionMarkerWipesOnce() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeUTF("1.3.7");
        RmsStore.save("avatarVSRMS", bytes.toByteArray());
        // A marker unlike the current version makes checkVersion wipe every catalog store.
        Zones.checkVersion();
        for (String store : STORES) {
            assertNull(store, RmsStore.load(store));
        }
        RmsStore.save("avatarPart", new byte[1]);
        // The marker now matches, so a newly written store survives the second call.
        Zones.checkVersion();
        assertNotNull(RmsStore.load("avatarPart"));
    }

    @Test
    public void g_lookUps() {
        assertEquals(64, Zones.findImage(1).image.getWidth());
        // An id not in the list gives null.
        assertNull(Zones.findImage(9));
        MapItemType bench = Zones.findMapItemType(2);
        assertEquals("Ghế đá", bench.name);
        assertEquals(1, ((Point) bench.slots.elementAt(1)).x);
        assertEquals(1, Zones.getPartsByGroup(2).size());
        // Group 50 is the highest one accepted.
        assertTrue(Zones.isValidGroup(50));
        assertFalse(Zones.isValidGroup(51));
        Vector worn = Zones.selectedParts;
        assertSame(Zones.parts[0], Zones.findMainPart(worn, 0));
        assertSame(worn.elementAt(1), Zones.findItemById(worn, 2));
        assertSame(worn.elementAt(1), Zones.findItemByType(10, worn));
        assertNull(Zones.findItemByType(30, worn));
        // After an empty selection no main part is found.
        Zones.setSelectedParts(new Vector());
        assertNull(Zones.findMainPart(Zones.selectedParts, 0));
    }

    @Test
    public void h_moreMapItemTypesThanAByteCountsAreStored() throws Exception {
        // A map item type frame: a short count, then per type a short id, two UTF strings and a
        // fixed 14-byte tail.
        standin.Frame f = new standin.Frame(-40);
        f.out.writeShort(130);
        for (int i = 0; i < 130; i++) {
            f.out.writeShort(i);
            f.out.writeUTF("");
            f.out.writeUTF("");
            f.out.write(new byte[] { 0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 1, 0, 0 });
        }
        standin.Client.find(GameMidlet.player.id).send(f);
        Harness.waitFor("130 map item types", () -> Zones.findMapItemType(129) != null);
        // The count is kept in one byte, so 130 is stored as (byte) 130, which is -126.
        assertEquals((byte) 130, RmsStore.load("avatarMapItemType")[1]); // the stored count
    }
}
