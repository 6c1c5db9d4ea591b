/*
 * Keeps the avatar and map resource catalogs (big images, image regions, avatar parts, item infos,
 * map item types and map types) in static state, and mirrors each one in its own record-store key.
 * sync runs first with the server's version numbers. It loads each catalog from storage and
 * requests it through PacketSender when it is missing or its stored version differs, with pending
 * counting the outstanding requests. The matching save* callbacks decrement pending, replace the
 * in-memory catalog, rewrite its record and end in refreshImages, which does work only once
 * pending is back at zero. Each catalog's save and load methods share one field order, so a change
 * to one must be mirrored in the other.
 */
package boph.game;

import boph.game.main.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class Zones {
	/**
	 * The version fields hold the values last read from storage or set by sync; each is written at
	 * the end of its catalog's record and compared with the server's number on the next sync.
	 */
	private static int imgDataVersion;
	private static int partsVersion;
	private static int itemInfoVersion;
	/**
	 * Region table filled by loadImgData or saveImgData; a slot stored with id -1 becomes null
	 * here.
	 */
	public static ImageData[] imageData;
	/**
	 * Indexed by position; a part's baseIndex refers to another slot of this same array.
	 */
	public static AvatarPart[] parts;
	public static Vector itemInfos = new Vector();
	/**
	 * Big-image entries; only their ids and versions are stored under avatarData, while each
	 * image's bytes live in a separate record named avatarImgBig plus its id.
	 */
	private static Vector avatarImgData = new Vector();
	/**
	 * Requests issued by sync that have not come back through a save* callback; it starts at -1,
	 * is reset to 0 by sync, and refreshImages acts only at zero.
	 */
	public static int pending = -1;
	private static Vector mapItemTypes = new Vector();
	private static int mapItemTypeVersion;
	private static int mapTypeVersion;
	public static Vector mapTypes = new Vector();
	public static Vector selectedParts;

	/**
	 * Deletes every record store whose name starts with "avatar"; any exception is printed and
	 * swallowed.
	 */
	public static void clearAvatarCache() {
		try {
			String[] temp;
			if ((temp = RecordStore.listRecordStores()) != null) {
				for (int i = 0; i < temp.length; i++) {
					// indexOf == 0 matches only a leading "avatar", so an entry such as "myavatar"
					// is left alone.
					if (temp[i].indexOf("avatar") == 0)
						RecordStore.deleteRecordStore(temp[i]);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Must run before any save* callback, because it resets pending to 0 and each request adds
	 * one. For example, with no stored image list, 3 server images and every catalog current
	 * except item info, pending ends at 4, and refreshImages waits for four callbacks.
	 */
	public static void sync(Vector imgBigData, int updateVersionImgData, int updateVersionAvatarInfo,
			int updateVersionItemInfo, int updateVersionMapItemType, int updateVersionMapType) {
		pending = 0;
		// With no stored image list, the server list is adopted as is and every image on it is
		// requested.
		if(!loadAvatarData()) {	// chua co du lieu anh trong may -> get anh tu server
			avatarImgData = imgBigData;
			for(int i = 0, imgSize = imgBigData.size(); i < imgSize; i++) {
				AvatarImage imgInfo = (AvatarImage) imgBigData.elementAt(i); // get anh tu server
				PacketSender.getInstance().requestImage(imgInfo.id); // ko lay anh trong may -> chay dong nay
				pending ++;
			}
		}
		else {	// co anh trong may
			// With a stored list, each stored entry first gets its baseId and bytes back from its
			// own record, because avatarData holds only ids and versions. An entry whose record was
			// never written keeps no bytes.
			int oldImgSize = avatarImgData.size();
			if(oldImgSize > 0) {
				for(int i = 0; i < oldImgSize; i++) {
					AvatarImage image = (AvatarImage) avatarImgData.elementAt(i); // image info for old data
					AvatarImage smallImage = loadImage(image.id); // get image for old data
					if (smallImage != null) {
						image.baseId = smallImage.baseId;
						image.data = smallImage.data;
					}
				}
			}
			// A server image is requested if its id is absent from the stored list (it is then added
			// to it), its stored entry has no bytes or its version differs: stored 2 and server 3
			// requests it, while equal versions keep the stored bytes.
			for(int j = 0, newImgSize = imgBigData.size(); j < newImgSize; j++) {
				AvatarImage newImgInfo = (AvatarImage) imgBigData.elementAt(j); // new image info
				AvatarImage oldImgInfo = findImage(newImgInfo.id); // get old image info
				if(oldImgInfo == null) { // khong tim thay anh da luu trong rms
					avatarImgData.addElement(newImgInfo);
					PacketSender.getInstance().requestImage(newImgInfo.id);
					pending ++;
				}
				else { // da co thong tin ve 1 hinh anh trong rms
					if (newImgInfo.version != oldImgInfo.version || oldImgInfo.data == null) {
						PacketSender.getInstance().requestImage(newImgInfo.id);
						pending ++;
					}
				}
			}
		}

		// The version is set to the server's value before the request, so the record that
		// saveImgData writes carries the new number.
		if(!loadImgData()) { //doc du lieu imgData
			imgDataVersion = updateVersionImgData; // update imgData
			PacketSender.getInstance().requestImageData();
			pending ++;
		}
		else {
			if (imgDataVersion != updateVersionImgData) { 
				imgDataVersion = updateVersionImgData;// update imgData
				PacketSender.getInstance().requestImageData();
				pending ++;
			}
		}

		// When the stored parts are current, base sharing is applied at once; otherwise saveParts
		// applies it when the new parts arrive.
		if(!loadParts()) {  //doc du lieu imgInfo
			partsVersion = updateVersionAvatarInfo;
			PacketSender.getInstance().requestParts(); // imgInfo
			pending ++;
		}
		else {
			if (partsVersion != updateVersionAvatarInfo) {
				partsVersion = updateVersionAvatarInfo;
				PacketSender.getInstance().requestParts(); // imgInfo
				pending ++;
			}
			else
				resolveParts(); // imgInfo
		}

		// Item info, map item types and map types follow the same load-or-request pattern, with no
		// extra step when the versions match.
		if(!loadItemInfo()) {
			itemInfoVersion = updateVersionItemInfo; // eqpInfo
			PacketSender.getInstance().requestItemInfo();
			pending ++;
		}
		else {
			if (itemInfoVersion != updateVersionItemInfo) {
				itemInfoVersion = updateVersionItemInfo;// eqpInfo
				PacketSender.getInstance().requestItemInfo();
				pending ++;
			}
		}

		if (!loadMapItemTypes()) {
			mapItemTypeVersion = updateVersionMapItemType;
			PacketSender.getInstance().requestMapItemTypes();
			pending ++;
		}
		else {
			if (mapItemTypeVersion != updateVersionMapItemType) {
				mapItemTypeVersion = updateVersionMapItemType;
				PacketSender.getInstance().requestMapItemTypes();
				pending ++;
			}
		}

		if (!loadMapTypes()) {
			mapTypeVersion = updateVersionMapType;
			PacketSender.getInstance().requestMapTypes();
			pending ++;
		}
		else {
			if (mapTypeVersion != updateVersionMapType) {
				mapTypeVersion = updateVersionMapType;
				PacketSender.getInstance().requestMapTypes();
				pending ++;
			}
		}

		// Called here as well, so that a start with every catalog cached decodes the images
		// without waiting for any callback.
		refreshImages();
	}
	
	/**
	 * Callback for one requested big image: it counts one request done and updates the in-memory
	 * entry, the image's own record and the id/version list.
	 */
	public static void saveImage(AvatarImage imgInfo) {
		pending --;
		AvatarImage newImgInfo = imgInfo;
		for(int i = 0, imgSize = avatarImgData.size(); i<imgSize; i++) {
			AvatarImage image = (AvatarImage) avatarImgData.elementAt(i);
			// Only the first entry with the same id is updated; an id not in the list is still
			// written to storage but is not added to the list.
			if(image.id == newImgInfo.id) {
				image.data = newImgInfo.data;
				image.version = newImgInfo.version;
				image.baseId = newImgInfo.baseId;
				break;
			}
		}

		//write image into rms
		AvatarImage temp = imgInfo;
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(byteStream);
		try {
			// Record layout is a two-byte baseId followed by the image bytes to the end, which
			// loadImage reads back in the same order.
			dos.writeShort(temp.baseId);
			dos.write(temp.data);
			RmsStore.save("avatarImgBig" + temp.id, byteStream.toByteArray());
			dos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Rewriting the list stores the new version, so the next sync will not request this image
		// again.
		saveAvatarData(avatarImgData);
		refreshImages();
	}

	/**
	 * Returns null when no record exists; it sets only baseId and data, not id or version, so sync
	 * copies just those two fields onto its own entries.
	 */
	private static AvatarImage loadImage(int imgId) {
		byte[] temp = RmsStore.load("avatarImgBig" + imgId);
		if (temp == null)
			return null;

		ByteArrayInputStream byteStream = new ByteArrayInputStream(temp);
		DataInputStream dis = new DataInputStream(byteStream);
		AvatarImage tempImage = new AvatarImage();
		try {
			tempImage.baseId = dis.readShort();
			// available() on a byte-array-backed stream is exactly the number of bytes left, so
			// data covers the rest of the record.
			tempImage.data = new byte[dis.available()];
			dis.read(tempImage.data);

			dis.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return tempImage;
	}

	/**
	 * Callback for the parts catalog: it replaces parts, resolves base sharing before storing,
	 * then writes the avatarPart record.
	 */
	public static void saveParts(AvatarPart[] newImgInfos) {
		pending --;
		parts = newImgInfos;
		resolveParts();

		//write imgInfo into rms
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(byteStream);
		try {
			// Each part is written as id, prices[0] as an int, then prices[1], baseIndex and order
			// as shorts; the descriptive fields and frames follow only when baseIndex is -1, since
			// other parts copy them from their base.
			dos.writeShort(newImgInfos.length);
			for(int i = 0; i<newImgInfos.length; i++) {
				dos.writeShort(newImgInfos[i].id);
				dos.writeInt(newImgInfos[i].prices[0]);
				dos.writeShort(newImgInfos[i].prices[1]);
				dos.writeShort(newImgInfos[i].baseIndex);
				dos.writeShort(newImgInfos[i].order);
				if(newImgInfos[i].baseIndex == -1) {
					dos.writeUTF(newImgInfos[i].name); // ten item
					dos.writeByte(newImgInfos[i].category);
					dos.writeByte(newImgInfos[i].type); // stype
					dos.writeByte(newImgInfos[i].layer);
					dos.writeByte(newImgInfos[i].level);
					dos.writeShort(newImgInfos[i].typeNameIndex); //stype name
					// Each of the 15 frames takes 4 bytes (an image id short plus dx and dy
					// bytes), so 60 bytes per base part.
					for(int j = 0; j < 15; j++) {
						dos.writeShort(newImgInfos[i].frameImages[j]);
						dos.writeByte(newImgInfos[i].frameDx[j]);
						dos.writeByte(newImgInfos[i].frameDy[j]);
					}
				}
			}
			dos.writeInt(partsVersion);
			RmsStore.save("avatarPart", byteStream.toByteArray());
			
			dos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		refreshImages();
	}
	
	/**
	 * Rebuilds parts from avatarPart in the order saveParts wrote them; it returns false only when
	 * no record exists, and a read error is printed but still counts as loaded.
	 */
	private static boolean loadParts() {
		byte[] temp = RmsStore.load("avatarPart");
		if (temp == null)
			return false;

		ByteArrayInputStream byteStream = new ByteArrayInputStream(temp);
		DataInputStream dis = new DataInputStream(byteStream);
		try {
			int imgInfoSize = dis.readShort();
			parts = new AvatarPart[imgInfoSize];
			
			for(int i = 0; i< imgInfoSize; i++) {
				parts[i] = new AvatarPart();
				parts[i].id = dis.readShort();
				// An id of -1 leaves a null slot, and no further fields are read for that entry.
				if (parts[i].id == -1) {
					parts[i] = null;
					continue;
				}
				parts[i].prices[0] = dis.readInt();
				parts[i].prices[1] = dis.readShort();
				parts[i].baseIndex = dis.readShort();
				parts[i].order = dis.readShort();
				if (parts[i].baseIndex == -1) {
					parts[i].name = dis.readUTF();
					parts[i].category = dis.readByte();
					parts[i].type = dis.readByte();
					parts[i].layer = dis.readByte();
					parts[i].level = dis.readByte();
					parts[i].typeNameIndex = dis.readShort(); //stype name
					
					// Fresh frame arrays are made only for base parts; other parts receive their
					// arrays from resolveParts.
					parts[i].frameImages = new short[15];
					parts[i].frameDx = new byte[15];
					parts[i].frameDy = new byte[15];
					for(int j = 0; j < 15; j++) {
						parts[i].frameImages[j] = dis.readShort();
						parts[i].frameDx[j] = dis.readByte();
						parts[i].frameDy[j] = dis.readByte();					
					}
				}
			}
			partsVersion = dis.readInt();
			dis.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return true;
	}

	// parts with a base index share the data of that base part
	private static void resolveParts() {
		for(int i = 0; i < parts.length; i++) {
			int baseIndex = parts[i].baseIndex;
			if (baseIndex != -1) {
				// A baseIndex outside the array, or one pointing at a null slot, is skipped, and
				// that part's descriptive fields stay unset.
				if (baseIndex < 0 || baseIndex >= parts.length || parts[baseIndex] == null)
					continue;
				AvatarPart clone = parts[baseIndex];
				
				parts[i].name = clone.name;
				parts[i].category = clone.category;
				parts[i].type = clone.type;
				parts[i].layer = clone.layer;
				parts[i].level = clone.level;
				parts[i].typeNameIndex = clone.typeNameIndex;
				
				// The frame arrays are shared by reference rather than copied, so a change to a
				// base part's frame is seen by every part built on it.
				parts[i].frameImages = clone.frameImages;
				parts[i].frameDx = clone.frameDx;
				parts[i].frameDy = clone.frameDy;
			}
		}
	}

	/**
	 * Callback for item infos: it adopts the new vector and writes id, name, description,
	 * prices[0], type and typeNameIndex for each item, then the version, under avatarItemInfo.
	 */
	public static void saveItemInfo(Vector imgInfos) {
		pending --;
		itemInfos = null;
		itemInfos = imgInfos;

		//write eqpInfo into rms
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(byteStream);
		try {
			int size = imgInfos.size();
			dos.writeShort(size);
			for (int i = 0; i<size; i++) {
				ItemInfo temp = (ItemInfo) imgInfos.elementAt(i);
				dos.writeShort(temp.id);
				dos.writeUTF(temp.name);
				dos.writeUTF(temp.description);
				dos.writeInt(temp.prices[0]);
				dos.writeByte(temp.type);
				dos.writeShort(temp.typeNameIndex); //Stype name
			}
			dos.writeInt(itemInfoVersion);
			RmsStore.save("avatarItemInfo", byteStream.toByteArray());
			
			dos.close();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		refreshImages();
	}

	/**
	 * Empties and refills the existing itemInfos vector in place instead of replacing it, so any
	 * other holder of that vector sees the reloaded items.
	 */
	private static boolean loadItemInfo() {
		byte[] temp = RmsStore.load("avatarItemInfo");
		if(temp == null)
			return false;
		
		ByteArrayInputStream byteStream = new ByteArrayInputStream(temp);
		DataInputStream dis = new DataInputStream(byteStream);
		try {
			if(itemInfos != null) 
				itemInfos.removeAllElements();
			int size = dis.readShort();
			for (int i = 0; i<size; i++) {
				ItemInfo temp2 = new ItemInfo();
				temp2.id = dis.readShort();
				temp2.name = dis.readUTF();
				temp2.description = dis.readUTF();
				temp2.prices[0] = dis.readInt();
				temp2.type = dis.readByte();
				temp2.typeNameIndex = dis.readShort(); //Stype name

				itemInfos.addElement(temp2);
			}
			itemInfoVersion = dis.readInt();
			dis.close();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

	/**
	 * Callback for the region table: a null slot is written as a lone -1 id, which loadImgData
	 * turns back into null.
	 */
	public static void saveImgData(ImageData[] newImgData) {
		pending --;
		imageData = newImgData;
		
		//write imgData into rms
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(byteStream);
		try {
			dos.writeShort(newImgData.length);
			for(int i = 0; i<newImgData.length; i++) {
				if (newImgData[i] == null) {
					dos.writeShort(-1);
					continue;
				}
				// Each region takes 10 bytes: id, bigImageId, x and y as shorts, then width and
				// height as single bytes.
				dos.writeShort(newImgData[i].id);
				dos.writeShort(newImgData[i].bigImageId);
				dos.writeShort(newImgData[i].x);
				dos.writeShort(newImgData[i].y);
				dos.writeByte(newImgData[i].width);
				dos.writeByte(newImgData[i].height);
			}
			dos.writeInt(imgDataVersion);
			
			RmsStore.save("avatarImgData", byteStream.toByteArray());
			dos.close();
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		refreshImages();
	}
	
	/**
	 * Mirror of saveImgData that replaces imageData; it returns false only when the record is
	 * missing.
	 */
	private static boolean loadImgData() {
		byte[] temp = RmsStore.load("avatarImgData");
		if(temp == null) 
			return false;
		
		ByteArrayInputStream byteStream = new ByteArrayInputStream(temp);
		DataInputStream dis = new DataInputStream(byteStream);
		try {
			int size = dis.readShort();
			imageData = new ImageData[size];
			for(int i = 0; i<size; i++) {
				imageData[i] = new ImageData();
				imageData[i].id = dis.readShort();
				if (imageData[i].id == -1) {
					imageData[i] = null;
					continue;
				}
				imageData[i].bigImageId = dis.readShort();
				imageData[i].x = dis.readShort();
				imageData[i].y = dis.readShort();
				imageData[i].width = dis.readByte();
				imageData[i].height = dis.readByte();
			}
			imgDataVersion = dis.readInt();
			dis.close();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

	/**
	 * Stores the big-image list as one count byte followed by a version and an id short per entry;
	 * the image bytes are kept separately by saveImage.
	 */
	private static void saveAvatarData(Vector imgBigData) {
		//write avatarImgData into rms
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(byteStream);
		try {
			int bigDataSize = imgBigData.size();
			dos.writeByte(bigDataSize);
			for(int i = 0; i < bigDataSize; i++) {
				AvatarImage image = (AvatarImage) imgBigData.elementAt(i);
				dos.writeShort(image.version);
				dos.writeShort(image.id);
			}

			RmsStore.save("avatarData", byteStream.toByteArray());
			dos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Replaces avatarImgData with entries that hold only a version and an id; sync then fills in
	 * baseId and data from each image's own record.
	 */
	private static boolean loadAvatarData() {
		byte[] ldata = RmsStore.load("avatarData");
		if (ldata == null)
			return false;

		ByteArrayInputStream byteStream = new ByteArrayInputStream(ldata);
		DataInputStream dis = new DataInputStream(byteStream);
		try {
			short bigDataSize = dis.readByte();
			avatarImgData = new Vector();
			for(short i = 0; i < bigDataSize; i++) {
				AvatarImage data = new AvatarImage();
				data.version = dis.readShort();
				data.id = dis.readShort();
					
				avatarImgData.addElement(data);
			}
			dis.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Callback for map item types: each type is written with its slot list as a count byte and x/y
	 * byte pairs, and the version comes last as a short.
	 */
	public static void saveMapItemTypes(Vector newImgInfos) {
		pending --;

		// The old vector is emptied before the new one is taken, so any other holder of the old
		// vector sees an empty list.
		mapItemTypes.removeAllElements();
		mapItemTypes = newImgInfos;
		//write mapItemType into rms
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(byteStream);
		try {
			int size = newImgInfos.size();
			dos.writeShort(size);
			for(int i = 0; i<size; i++) {
				MapItemType temp = (MapItemType) newImgInfos.elementAt(i);
				dos.writeShort(temp.id);
				dos.writeUTF(temp.name);
				dos.writeUTF(temp.description);
				dos.writeShort(temp.imageId);
				dos.writeShort(temp.iconId);
				dos.writeByte(temp.width);
				dos.writeByte(temp.height);
				dos.writeInt(temp.price);
				dos.writeByte(temp.currency);
				int size2= temp.slots.size();
				dos.writeByte(size2);
				for(byte j = 0; j < size2; j++) {
					Point imgSlot = (Point) temp.slots.elementAt(j);
					dos.writeByte(imgSlot.x);
					dos.writeByte(imgSlot.y);
				}
			}
			dos.writeShort(mapItemTypeVersion);
			
			RmsStore.save("avatarMapItemType", byteStream.toByteArray());
			dos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		refreshImages();
	}

	/**
	 * Reads the fields in the order saveMapItemTypes wrote them and adds each type to
	 * mapItemTypes; it returns false only when no record exists.
	 */
	private static boolean loadMapItemTypes() {
		byte[] ldata = RmsStore.load("avatarMapItemType");
		if (ldata == null)
			return false;

		ByteArrayInputStream byteStream = new ByteArrayInputStream(ldata);
		DataInputStream dis = new DataInputStream(byteStream);
		try {
			short size1 = dis.readShort();
			for(int i = 0; i<size1; i++) {
				MapItemType type = new MapItemType();
				type.id = dis.readShort();
				type.name = dis.readUTF();
				type.description = dis.readUTF();
				type.imageId = dis.readShort();
				type.iconId = dis.readShort();
				type.width = dis.readByte();
				type.height = dis.readByte();
				type.price = dis.readInt();
				type.currency = dis.readByte();
				byte size2 = dis.readByte();
				type.slots = new Vector();
				for(byte j = 0; j < size2; j++) {
					Point slot = new Point();
					slot.x = dis.readByte();
					slot.y = dis.readByte();
					
					type.slots.addElement(slot);
				}
				mapItemTypes.addElement(type);
			}
			mapItemTypeVersion = dis.readShort();
			
			dis.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Callback for map types: each is stored as id and imageId shorts, then type, width and height
	 * bytes, followed by the version as a short.
	 */
	public static void saveMapTypes(Vector newMapTypes) {
		pending --;
		
		mapTypes.removeAllElements();
		mapTypes = newMapTypes;
		//write mapTypes into rms
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(byteStream);
		try {
			int size1 = newMapTypes.size();
			dos.writeShort(size1);
			for (int i = 0; i<size1; i++) {
				MapType imgBig = (MapType) newMapTypes.elementAt(i);
				dos.writeShort(imgBig.id);
				dos.writeShort(imgBig.imageId);
				dos.writeByte(imgBig.type);
				dos.writeByte(imgBig.width);
				dos.writeByte(imgBig.height);
			}
			dos.writeShort(mapTypeVersion);
			
			RmsStore.save("avatarMapType", byteStream.toByteArray());
			dos.close();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		refreshImages();
	}
	
	/**
	 * Acts only when no request is outstanding, so within a sync only the last callback (or sync
	 * itself) decodes the images and triggers Images.reload.
	 */
	private static void refreshImages() {
		if(pending != 0) {
			return;
		}
		for(int i = 0, imgSize = avatarImgData.size(); i<imgSize; i++) {
			AvatarImage image = (AvatarImage) avatarImgData.elementAt(i);
			if (image.baseId != -1) {
				// the stored bytes are laid over the data of the base image
				AvatarImage data = findImage(image.baseId);
				
				// The overlay is applied only when the base exists, both byte arrays are present
				// and the overlay is no longer than the base. For example, a 40-byte overlay on a
				// 100-byte base replaces bytes 0 to 39 and keeps bytes 40 to 99.
				if (data != null && data.data != null && image.data != null
						&& image.data.length <= data.data.length) {
					byte[] sourceImgData = new byte[data.data.length];
					// The copy is laid over a copy of the base's bytes, so the base keeps its own.
					System.arraycopy(data.data, 0, sourceImgData, 0, sourceImgData.length);
					System.arraycopy(image.data, 0, sourceImgData, 0, image.data.length);
					image.data = sourceImgData;
				}
			}
			// Decodes the full byte array as an encoded image file; this runs for every entry,
			// whether or not it has a base.
			image.image = Image.createImage(image.data, 0, image.data.length);
		}
		
		Images.getInstance().reload();
	}

	/**
	 * Reads the fields in the order saveMapTypes wrote them and adds each type to mapTypes; it
	 * returns false only when no record exists.
	 */
	private static boolean loadMapTypes() {
		byte[] ldata = RmsStore.load("avatarMapType");
		if (ldata == null)
			return false;

		ByteArrayInputStream byteStream = new ByteArrayInputStream(ldata);
		DataInputStream dis = new DataInputStream(byteStream);
		try {
			int size1 = dis.readShort();
			for (int i = 0; i<size1; i++) {
				MapType data = new MapType();
				data.id = dis.readShort();
				data.imageId = dis.readShort();
				data.type = dis.readByte();
				data.width = dis.readByte();
				data.height = dis.readByte();
				
				mapTypes.addElement(data);
			}
			mapTypeVersion = dis.readShort();
			dis.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Writes GameMidlet's three parallel server arrays as a count byte and then the name, host and
	 * port of each server; serverIps and serverPorts are read at every index of serverNames.
	 */
	public static void saveServers() {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(byteStream);
		try {
			dos.writeByte(GameMidlet.serverNames.length);
			for (int i = 0; i < GameMidlet.serverNames.length; i++) {
				dos.writeUTF(GameMidlet.serverNames[i]);
				dos.writeUTF(GameMidlet.serverIps[i]);
				dos.writeInt(GameMidlet.serverPorts[i]);
			}
			RmsStore.save("avatarSV", byteStream.toByteArray());
			dos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Replaces all three arrays only when a record exists; with no record, GameMidlet keeps its
	 * current values.
	 */
	public static void loadServers() {
		byte[] ldata = RmsStore.load("avatarSV");
		if (ldata == null)
			return;

		ByteArrayInputStream byteStream = new ByteArrayInputStream(ldata);
		DataInputStream dis = new DataInputStream(byteStream);
		try {
			int size1 = dis.readByte();
			GameMidlet.serverNames = new String[size1];
			GameMidlet.serverIps = new String[size1];
			GameMidlet.serverPorts = new int[size1];
			for (int i = 0; i<size1; i++) {
				GameMidlet.serverNames[i] = dis.readUTF();
				GameMidlet.serverIps[i] = dis.readUTF();
				GameMidlet.serverPorts[i] = dis.readInt();
			}
			
			dis.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/*-- FIND IMAGE --*/
	public static AvatarImage findImage(int id) {
		// Linear search by id that returns the first matching entry, or null.
		for(int i = 0, size = avatarImgData.size(); i<size; i++) {
			if(((AvatarImage) avatarImgData.elementAt(i)).id == id) {
				return ((AvatarImage) avatarImgData.elementAt(i));
			}
		}
		return null;
	}
	
	/**
	 * Linear search of the map item types by id, returning null when none matches.
	 */
	public static MapItemType findMapItemType(int id) {
		int size3 = mapItemTypes.size();
		for(int i = 0; i<size3; i++) {
			if(((MapItemType) mapItemTypes.elementAt(i)).id == id)
				return (MapItemType) mapItemTypes.elementAt(i);
		}
		return null;
	}
	
	/**
	 * Compares a fixed marker string with the one stored under avatarVSRMS. When they differ, or
	 * nothing is stored, it clears the avatar records and stores the marker, so the wipe happens
	 * once per change of the marker.
	 */
	public static void checkVersion() {
		byte[] data = RmsStore.load("avatarVSRMS");
		String rmsName = "1.3.8";
		String savedVer = "";
		if (data != null) {
			ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(byteStream);
			try {
				savedVer = dis.readUTF();
				dis.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		if (!rmsName.equals(savedVer)) {
			MathUtil.log("del RMS");
			clearAvatarCache();

			MathUtil.log("save RMS");
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(byteStream);
			try {
				dos.writeUTF(rmsName);
				RmsStore.save("avatarVSRMS", byteStream.toByteArray());
				dos.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public static void setSelectedParts(Vector imgList) {
		selectedParts = imgList;
	}
	
	/**
	 * Collects, in array order, every part whose baseIndex equals the argument; the result is an
	 * empty vector when none match.
	 */
	public static Vector getPartsByGroup(int imgGroup) {
		Vector list = new Vector();
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].baseIndex == imgGroup) {
				list.addElement(parts[i]);
			}
		}
		return list;
	}
	
	public static boolean isValidGroup(int imgGroup) {
		return imgGroup == 0x0A || imgGroup == 0x14 || imgGroup == 0x1E || imgGroup == 0x28
				|| imgGroup == 0x32;
	}
	
	// looks for the part of type 50; the part argument is not used
	public static AvatarPart findMainPart(Vector list, int part) {
		// Each list element is a PartItem whose partIndex indexes parts; the first match in list
		// order wins.
		for (int i = 0; i < list.size(); i++)
			if (parts[((PartItem) list.elementAt(i)).partIndex].type == 50) {
				return parts[((PartItem) list.elementAt(i)).partIndex];
			}
		return null;

	}
	
	/**
	 * Matches on partIndex rather than on the part's id field, returning the first such PartItem
	 * or null.
	 */
	public static PartItem findItemById(Vector list, int id) {
		for (int i = 0, size = list.size(); i < size; i++)
			if (((PartItem) list.elementAt(i)).partIndex == id) {
				return (PartItem) list.elementAt(i);
			}
		return null;

	}

	/**
	 * Returns the first PartItem whose part has the given type; findMainPart runs the same search
	 * fixed to type 50 but returns the AvatarPart.
	 */
	public static PartItem findItemByType(int part, Vector list) {
		for (int i = 0, size = list.size(); i < size; i++) {
			if (parts[((PartItem) list.elementAt(i)).partIndex].type == part) {
				return (PartItem) list.elementAt(i);
			}
		}
		return null;
	}

	/**
	 * The spawners of packet -41, in tiles; each gets its map from the gates reply that follows it
	 * (GamePacketHandler -85) and loadMap places those of the map it loads.
	 */
	public static Vector spawners = new Vector();
	/** The gates of the map entered (reply -85), or null before any. */
	public static Vector gates;

	public static void setSpawners(Vector list) {
		for (int i = 0; i < list.size(); i++) {
			Spawner spawner = (Spawner) list.elementAt(i);
			// the spawner's type is the map item type it shows and whose slots it covers
			spawner.templateId = spawner.kind = spawner.type;
		}
		spawners = list;
	}

	/** Packet -14: the unit target (-1 the player) ends on the tile the path leads to from (x, y). */
	public static void moveCell(MapCell cell) {
		Character unit = GameMidlet.player;
		for (int i = 0; i < TileMap.units.size(); i++) {
			if (((Character) TileMap.units.elementAt(i)).id == cell.target) {
				unit = (Character) TileMap.units.elementAt(i);
			}
		}
		int x = cell.x;
		int y = cell.y;
		for (int i = 0; i < cell.path.length; i++) {
			x += cell.path[i] == 4 ? -1 : cell.path[i] == 6 ? 1 : 0;
			y += cell.path[i] == 2 ? -1 : cell.path[i] == 8 ? 1 : 0;
		}
		unit.x = x * TileMap.tileSize + TileMap.tileSize / 2;
		unit.y = y * TileMap.tileSize + TileMap.tileSize / 2;
	}

	/**
	 * Packet -11: a zone of the loaded map, columns x rows tiles from (startX, startY), is fenced
	 * off (flag 48) except the listed cells, which stay open to walk (flag 39).
	 */
	public static void loadCells(Vector cells, short zoneId, short columns, short rows, short startX, short startY) {
		if (zoneId != TileMap.currentMapId + 1) {
			return;
		}
		for (int row = startY; row < startY + rows; row++) {
			for (int col = startX; col < startX + columns; col++) {
				TileMap.setFlag(col, row, (byte) 48);
			}
		}
		for (int i = 0; i < cells.size(); i++) {
			MapCell cell = (MapCell) cells.elementAt(i);
			TileMap.setFlag(cell.x, cell.y, (byte) 39);
		}
	}

	/** The basket entry at that place of the list, or null past its end. */
	public static BasketEntry findEntry(Vector list, int index) {
		return index < list.size() ? (BasketEntry) list.elementAt(index) : null;
	}
}
