/*
 * Exposes stored sticker packs read-only through five URI patterns under one authority, the same
 * one PackActivity sends with its WhatsApp intent. query answers with pack rows from packCursor or
 * with per-sticker rows, while openFile and openAssetFile serve pack images and shared cache files
 * through resolveFile. Every file path is built from URI segments that have passed safe(), and a
 * missing file yields null. insert throws, while delete and update change nothing.
 */
package br.matheus.figurinhas;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.sticker.ui.Dimens;
import app.sticker.ui.StickerEmoji;
import app.sticker.ui.StickerPack;
import app.sticker.ui.StickerPacks;

import kotlin.collections.EmptyList;

public final class StickerContentProvider extends ContentProvider {
    /**
     * Built once in the constructor. Codes 1 to 5 are the only values the methods branch on, and
     * -1 (NO_MATCH) leads to null everywhere.
     */
    private final UriMatcher matcher;

    public StickerContentProvider() {
        UriMatcher uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI("br.example.figurinhas.stickercontentprovider", "metadata", 1);
        uriMatcher.addURI("br.example.figurinhas.stickercontentprovider", "metadata/*", 2);
        uriMatcher.addURI("br.example.figurinhas.stickercontentprovider", "stickers/*", 3);
        uriMatcher.addURI("br.example.figurinhas.stickercontentprovider", "stickers_asset/*/*", 4);
        uriMatcher.addURI("br.example.figurinhas.stickercontentprovider", "share/*", 5);
        this.matcher = uriMatcher;
    }

    /**
     * Adds one row per pack, in the declared column order. The icon is always tray.png and the
     * link and contact columns are empty strings. image_data_version is the pack version as text,
     * and the last two flags are fixed at 0 and 1 for every pack. An empty list gives a cursor
     * with columns but no rows.
     */
    private final Cursor packCursor(List<StickerPack> list) {
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"sticker_pack_identifier", "sticker_pack_name",
                "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
                "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
                "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers",
                "animated_sticker_pack"});
        Iterator<StickerPack> iterator = list.iterator();
        while (iterator.hasNext()) {
            Object[] row = new Object[13];
            StickerPack stickerPack = iterator.next();
            row[0] = stickerPack.id;
            row[1] = stickerPack.name;
            row[2] = stickerPack.publisher;
            row[3] = "tray.png";
            row[4] = "";
            row[5] = "";
            row[6] = "";
            row[7] = "";
            row[8] = "";
            row[9] = "";
            row[10] = String.valueOf(stickerPack.version);
            row[11] = 0;
            row[12] = 1;
            matrixCursor.addRow(row);
        }
        return matrixCursor;
    }

    /**
     * Only codes 4 and 5 map to files: stickers_asset/p/f becomes file f of pack p, and share/n
     * becomes cacheDir/share/n. For example, stickers_asset/abc/tray.png resolves through
     * StickerPacks.packFile(context, "abc", "tray.png"). An unsafe segment, any other code or a
     * file that doesn't exist returns null.
     */
    private final File resolveFile(Uri uri) {
        List pathSegments = uri.getPathSegments();
        int iMatch = this.matcher.match(uri);
        File file = null;
        File candidate;
        if (iMatch != 4) {
            if (iMatch == 5) {
                Object segment = pathSegments.get(1);
                Intrinsics.checkNotNullExpressionValue(segment, "get(...)");
                // Segment 0 is the literal "share", so index 1 holds the file name.
                if (safe((String) segment)) {
                    Context context = getContext();
                    Intrinsics.checkNotNull(context);
                    File cacheDir = context.getCacheDir();
                    String sharePath = "share/" + pathSegments.get(1);
                    candidate = new File(cacheDir, sharePath);
                } else {
                    candidate = null;
                }
            } else {
                candidate = null;
            }
        } else {
            Object packSegment = pathSegments.get(1);
            Intrinsics.checkNotNullExpressionValue(packSegment, "get(...)");
            // Both the pack segment and the file segment must pass safe() before either one goes
            // into a path.
            if (safe((String) packSegment)) {
                Object fileSegment = pathSegments.get(2);
                Intrinsics.checkNotNullExpressionValue(fileSegment, "get(...)");
                if (safe((String) fileSegment)) {
                    Context context = getContext();
                    Intrinsics.checkNotNull(context);
                    Object packId = pathSegments.get(1);
                    Intrinsics.checkNotNullExpressionValue(packId, "get(...)");
                    String packIdString = (String) packId;
                    Object fileName = pathSegments.get(2);
                    Intrinsics.checkNotNullExpressionValue(fileName, "get(...)");
                    candidate = StickerPacks.packFile(context, packIdString, (String) fileName);
                } else {
                    candidate = null;
                }
            } else {
                candidate = null;
            }
        }
        return candidate != null && candidate.exists() ? candidate : file;
    }

    // a path segment is safe when it has no slash and no parent reference
    private final boolean safe(String s) {
        Intrinsics.checkNotNullParameter(s, "<this>");
        return s.indexOf('/') < 0 && !s.contains("..");
    }

    /**
     * Always reports zero rows deleted.
     */
    @Override // android.content.ContentProvider
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    /**
     * Sticker assets are typed by extension: names ending in .png are image/png, and every other
     * name is image/webp, as are all share files. The cursor types mark the metadata list (1) and
     * sticker lists (3) as dir and a single pack (2) as item; unmatched Uris get null.
     */
    @Override // android.content.ContentProvider
    public final String getType(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        int iMatch = this.matcher.match(uri);
        if (iMatch == 4) {
            String lastPathSegment = uri.getLastPathSegment();
            Intrinsics.checkNotNull(lastPathSegment);
            return lastPathSegment.endsWith(".png") ? "image/png" : "image/webp";
        }
        if (iMatch == 5) {
            return "image/webp";
        }
        if (iMatch != 1) {
            if (iMatch != 2) {
                if (iMatch != 3) {
                    return null;
                }
                return "vnd.android.cursor.dir/vnd." + this.authority + ".stickers";
            }
            return "vnd.android.cursor.item/vnd." + this.authority + ".metadata";
        }
        return "vnd.android.cursor.dir/vnd." + this.authority + ".metadata";
    }

    /**
     * Writes are refused with an exception, whereas delete and update just return 0.
     */
    @Override // android.content.ContentProvider
    public final Uri insert(Uri uri, ContentValues values) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        throw new UnsupportedOperationException();
    }

    /**
     * Nothing is prepared here; each query loads packs through StickerPacks.sharedInstance.
     */
    @Override // android.content.ContentProvider
    public final boolean onCreate() {
        return true;
    }

    /**
     * Whatever mode is requested, the file opens read-only (268435456 is MODE_READ_ONLY), and the
     * descriptor covers the whole file from offset 0.
     */
    @Override // android.content.ContentProvider
    public final AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(mode, "mode");
        File fileResolveFile = resolveFile(uri);
        if (fileResolveFile == null) {
            return null;
        }
        return new AssetFileDescriptor(ParcelFileDescriptor.open(fileResolveFile, 268435456), 0L, fileResolveFile.length());
    }

    /**
     * Resolves the Uri and opens read-only exactly as openAssetFile does, but without the length
     * wrapper. ParcelFileDescriptor.open throws FileNotFoundException if the file disappears after
     * the exists() check.
     */
    @Override // android.content.ContentProvider
    public final ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(mode, "mode");
        File fileResolveFile = resolveFile(uri);
        if (fileResolveFile != null) {
            return ParcelFileDescriptor.open(fileResolveFile, 268435456);
        }
        return null;
    }

    /**
     * Code 1 lists only packs that have the minimum sticker count. Code 2, a lookup of one pack by
     * id, applies no such filter.
     */
    @Override // android.content.ContentProvider
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Context context = getContext();
        Intrinsics.checkNotNull(context);
        int iMatch = this.matcher.match(uri);
        StickerPacks stickerPacks = StickerPacks.sharedInstance;
        if (iMatch == 1) {
            Iterable packs = stickerPacks.listPacks(context);
            ArrayList arrayList2 = new ArrayList();
            for (Object obj : packs) {
                if (((StickerPack) obj).hasMinimumStickers()) {
                    arrayList2.add(obj);
                }
            }
            return packCursor(arrayList2);
        }
        if (iMatch != 2) {
            if (iMatch != 3) {
                return null;
            }
            // Each sticker becomes one row: its id as the file name, its emojis joined by
            // Dimens.joinEmojis, and the fixed text "figurinha". An unknown pack id gives an empty
            // cursor, not null.
            MatrixCursor matrixCursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji", "sticker_accessibility_text"});
            String lastPathSegment = uri.getLastPathSegment();
            Intrinsics.checkNotNull(lastPathSegment);
            StickerPack stickerPackLoadPack = stickerPacks.loadPack(context, lastPathSegment);
            if (stickerPackLoadPack != null) {
                Iterable stickers = stickerPackLoadPack.stickers;
                if (stickers != null) {
                    for (Object obj : stickers) {
                        StickerEmoji stickerEmoji = (StickerEmoji) obj;
                        matrixCursor.addRow(new String[]{stickerEmoji.id, Dimens.joinEmojis(stickerEmoji.emojis), "figurinha"});
                    }
                }
            }
            return matrixCursor;
        }
        // Code 2 returns a one-pack cursor, or an empty one when the id is unknown.
        String lastPathSegment2 = uri.getLastPathSegment();
        Intrinsics.checkNotNull(lastPathSegment2);
        StickerPack stickerPackLoadPack2 = stickerPacks.loadPack(context, lastPathSegment2);
        return packCursor(stickerPackLoadPack2 != null ? Dimens.listOf(stickerPackLoadPack2) : EmptyList.INSTANCE);
    }

    /**
     * Always reports zero rows updated.
     */
    @Override // android.content.ContentProvider
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    /**
     * Must equal the authority in the UriMatcher entries and the one PackActivity sends, because
     * getType builds its MIME types from it. Instance initializers run before the constructor
     * body, so it is set before any method reads it.
     */
    private final String authority = "br.example.figurinhas.stickercontentprovider";
}
