/*
 * Reads packs the way WhatsApp does: StickerContentProvider is registered under its authority and
 * queried through the application's ContentResolver, on packs made and filled with the app's own
 * StickerPacks (savePack, addSticker). Covers the pack list and its minimum-count filter, one
 * pack, a pack's stickers, the files served for stickers, tray and shared stickers with the
 * refusal of unsafe segments, the MIME types and the refused or ignored writes.
 */
package br.matheus.figurinhas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;

import app.sticker.ui.StickerEmoji;
import app.sticker.ui.StickerPack;
import app.sticker.ui.StickerPacks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Registers StickerContentProvider under its authority in setUp and queries it through the
 * ContentResolver, as WhatsApp would, on packs filled with the real store's savePack and
 * addSticker. Every sticker uses the same red lossless WebP, so file reads compare against those
 * bytes. Cursor helpers read column 0 and close the cursor. Packs listed on metadata need at least
 * three stickers, while metadata/<id>, stickers/<id> and the file paths serve any pack that
 * exists.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProviderTest {
    /**
     * Used both to register the provider and to build each URI; the expected MIME types embed it
     * too.
     */
    static final String AUTH = "br.example.figurinhas.stickercontentprovider";
    static final StickerPacks PACKS = StickerPacks.sharedInstance;

    StickerContentProvider provider;
    Context ctx;
    ContentResolver resolver;
    byte[] webp;

    @Before
    public void setUp() {
        provider = Robolectric.setupContentProvider(StickerContentProvider.class, AUTH);
        ctx = RuntimeEnvironment.getApplication();
        resolver = ctx.getContentResolver();
        // A 512x512 solid red image stored losslessly; every sticker gets these same bytes.
        Bitmap bmp = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, os);
        webp = os.toByteArray();
    }

    /** a pack as CreatePackAction makes it, then n stickers as the editor adds them */
    StickerPack pack(String id, int n, String emojis) {
        // The caller keeps p, which addSticker updates, so tests can read sticker ids in order
        // from p.stickers.
        StickerPack p = new StickerPack(id, "nome " + id, "ana", 0, null, false, 120);
        PACKS.savePack(ctx, p, false);
        for (int i = 0; i < n; i++) {
            SystemClock.sleep(2); // sticker file names come from the clock
            PACKS.addSticker(ctx, p, webp, emojis);
        }
        return p;
    }

    static Uri uri(String path) {
        return Uri.parse("content://" + AUTH + "/" + path);
    }

    static byte[] read(InputStream in) throws Exception {
        try (InputStream s = in) {
            return s.readAllBytes();
        }
    }

    /**
     * Collects column 0, the pack or sticker identifier, from every row and closes the cursor.
     */
    List<String> ids(Cursor c) {
        List<String> out = new ArrayList<>();
        while (c.moveToNext()) out.add(c.getString(0));
        c.close();
        return out;
    }

    @Test
    public void listsPacksWithTheirThirteenColumns() {
        pack("pack1", 3, "😂");
        pack("pack2", 2, "😂");
        Cursor c = resolver.query(uri("metadata"), null, null, null, null);
        assertArrayEquals(new String[]{"sticker_pack_identifier", "sticker_pack_name",
                "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
                "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
                "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers",
                "animated_sticker_pack"}, c.getColumnNames());
        // Only pack1 is listed because pack2 has two stickers, below the minimum of three.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("pack1", c.getString(0));
        assertEquals("nome pack1", c.getString(1));
        assertEquals("ana", c.getString(2));
        assertEquals("tray.png", c.getString(3));
        // Column 9, the licence agreement website, is an empty string, not null.
        assertEquals("", c.getString(9));
        assertEquals("4", c.getString(10)); // 1 at creation, one bump a sticker
        assertEquals(0, c.getInt(11));
        assertEquals(1, c.getInt(12));
        c.close();
    }

    @Test
    public void listingNeedsThreeStickersButOnePackIsFoundWithFewer() {
        StickerPack p = pack("pack1", 2, "😂");
        // With two stickers the pack is missing from the list but still found by its id; the third
        // sticker makes it listed.
        assertEquals(List.of(), ids(resolver.query(uri("metadata"), null, null, null, null)));
        // metadata/<id> applies no minimum
        assertEquals(List.of("pack1"), ids(resolver.query(uri("metadata/pack1"), null, null, null, null)));
        SystemClock.sleep(2);
        PACKS.addSticker(ctx, p, webp, "😂");
        assertEquals(List.of("pack1"), ids(resolver.query(uri("metadata"), null, null, null, null)));
    }

    @Test
    public void onePackGivesItsRowOrAnEmptyCursor() {
        pack("pack1", 3, "😂");
        pack("pack2", 3, "😂");
        Cursor c = resolver.query(uri("metadata/pack2"), null, null, null, null);
        // Even an unknown id gives an empty cursor with the same 13 columns rather than null.
        assertEquals(13, c.getColumnCount());
        assertEquals(List.of("pack2"), ids(c));
        Cursor none = resolver.query(uri("metadata/pack9"), null, null, null, null);
        assertEquals(13, none.getColumnCount());
        assertEquals(0, none.getCount());
    }

    @Test
    public void stickersGiveFileNameCommaEmojisAndText() {
        StickerPack p = pack("pack1", 2, "😂 🔥");
        SystemClock.sleep(2);
        PACKS.addSticker(ctx, p, webp, " "); // a blank choice gets the default emoji
        Cursor c = resolver.query(uri("stickers/pack1"), null, null, null, null);
        assertArrayEquals(new String[]{"sticker_file_name", "sticker_emoji", "sticker_accessibility_text"},
                c.getColumnNames());
        assertEquals(3, c.getCount());
        for (int i = 0; i < 3; i++) {
            c.moveToPosition(i);
            StickerEmoji s = (StickerEmoji) p.stickers.get(i);
            assertEquals(s.id, c.getString(0));
            // Emojis typed with a space come out comma-separated, "😂,🔥"; the blank choice gives
            // "😂"; every sticker has the accessibility text "figurinha".
            assertEquals(i < 2 ? "😂,🔥" : "😂", c.getString(1));
            assertEquals("figurinha", c.getString(2));
        }
        c.close();
        // A pack that does not exist gives an empty cursor, not null.
        assertEquals(0, resolver.query(uri("stickers/pack9"), null, null, null, null).getCount());
    }

    @Test
    public void filesGiveTheBytesOfStickerTrayAndShare() throws Exception {
        StickerPack p = pack("pack1", 3, "😂");
        String name = ((StickerEmoji) p.stickers.get(1)).id;
        AssetFileDescriptor afd = resolver.openAssetFileDescriptor(uri("stickers_asset/pack1/" + name), "r");
        // The descriptor's length equals the file size, so WhatsApp can read exactly the WebP
        // bytes.
        assertEquals(webp.length, afd.getLength());
        assertArrayEquals(webp, read(afd.createInputStream()));

        File tray = StickerPacks.packFile(ctx, "pack1", "tray.png");
        // openFile is only reached directly: the resolver goes through openAssetFile
        ParcelFileDescriptor pfd = provider.openFile(uri("stickers_asset/pack1/tray.png"), "r");
        assertArrayEquals(Files.readAllBytes(tray.toPath()),
                read(new ParcelFileDescriptor.AutoCloseInputStream(pfd)));

        // Shared files are served from the share folder inside the cache dir.
        File share = new File(ctx.getCacheDir(), "share/figurinha.webp");
        share.getParentFile().mkdirs();
        Files.write(share.toPath(), webp);
        assertArrayEquals(webp, read(resolver.openInputStream(uri("share/figurinha.webp"))));
    }

    @Test
    public void unsafeSegmentsAndMissingFilesGiveNothing() throws Exception {
        pack("pack1", 3, "😂");
        pack("pack2", 3, "😂");
        new File(ctx.getCacheDir(), "share").mkdirs();
        Files.write(new File(ctx.getCacheDir(), "secret.webp").toPath(), webp);
        // each of these names an existing file once its decoded segment is put in a path
        for (String path : new String[]{"share/..%2Fsecret.webp", "stickers_asset/pack2/..%2Fpack1%2Ftray.png",
                "stickers_asset/..%2Fpacks%2Fpack1/tray.png", "stickers_asset/pack1/missing.webp",
                "share/missing.webp", "stickers_asset/pack9/tray.png"}) {
            assertNull(path, resolver.openAssetFileDescriptor(uri(path), "r"));
            assertNull(path, provider.openFile(uri(path), "r"));
        }
    }

    @Test
    public void typesFollowEachPattern() {
        String auth = "vnd." + AUTH;
        // Lists get a cursor dir type and single packs an item type, both ending in the table
        // name; files get image/png or image/webp by extension; anything else gives null.
        assertEquals("vnd.android.cursor.dir/" + auth + ".metadata", resolver.getType(uri("metadata")));
        assertEquals("vnd.android.cursor.item/" + auth + ".metadata", resolver.getType(uri("metadata/pack1")));
        assertEquals("vnd.android.cursor.dir/" + auth + ".stickers", resolver.getType(uri("stickers/pack1")));
        assertEquals("image/png", resolver.getType(uri("stickers_asset/pack1/tray.png")));
        assertEquals("image/webp", resolver.getType(uri("stickers_asset/pack1/s_1.webp")));
        assertEquals("image/webp", resolver.getType(uri("share/x.webp")));
        assertNull(resolver.getType(uri("other")));
    }

    @Test
    public void insertRefusesAndDeleteUpdateChangeNothing() {
        pack("pack1", 3, "😂");
        try {
            // Insert throws UnsupportedOperationException, while update and delete return 0 and
            // leave the stored pack as it was.
            resolver.insert(uri("metadata"), new ContentValues());
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        ContentValues v = new ContentValues();
        v.put("sticker_pack_name", "outro");
        assertEquals(0, resolver.update(uri("metadata/pack1"), v, null, null));
        assertEquals(0, resolver.delete(uri("metadata/pack1"), null, null));
        Cursor c = resolver.query(uri("metadata"), null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("nome pack1", c.getString(1));
        assertEquals(1, c.getCount());
        assertTrue(StickerPacks.packFile(ctx, "pack1", "meta.json").exists());
    }
}
