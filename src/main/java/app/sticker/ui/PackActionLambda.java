/*
 * Implements the pack screen's menu and dialog actions: variant chooses the action and the
 * constructor chooses the arity. invoke() handles actions with no input: adding the pack, opening
 * the edit dialog, moving the pack to trash and returning a result, and showing the options menu.
 * invoke(Object) receives the index picked in a menu: variant 4 handles share or delete, and the
 * default branch handles the icon source. The menus call back into this class, and every branch
 * needs the activity's pack to be set first.
 */
package app.sticker.ui;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import br.matheus.figurinhas.PackActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class PackActionLambda extends Lambda implements Function0, Function1 {
    public final int variant;
    public final PackActivity activity;

    /**
     * Constructor for actions that take no input and are run through invoke().
     */
    public PackActionLambda(PackActivity activity, int variant) {
        super(0);
        this.variant = variant;
        this.activity = activity;
    }

    /**
     * Constructor for menu callbacks that receive the chosen index through invoke(Object); the
     * boolean is not stored.
     */
    public PackActionLambda(PackActivity activity, int variant, boolean withInput) {
        super(1);
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        PackActivity target = this.activity;
        switch (this.variant) {
            // Variants 0 and 1 run the same add-pack action.
            case 0:
                PackActivity.addPackToWhatsApp(target);
                return Unit.INSTANCE;
            case 1:
                PackActivity.addPackToWhatsApp(target);
                return Unit.INSTANCE;
            case 2:
                PackActivity packActivity = this.activity;
                StickerPack p3 = packActivity.pack;
                if (p3 == null) {
                    // Reading pack before it is set throws here instead of going on with null;
                    // every later read of pack repeats this check.
                    Intrinsics.throwUninitializedPropertyAccessException("pack");
                    throw null;
                }
                // Both holders are shared by the dialog builder and PackEditDismissListener, which
                // reads the edited fields from them when the dialog closes.
                Ref.ObjectRef name = new Ref.ObjectRef();
                Ref.ObjectRef pub = new Ref.ObjectRef();
                packActivity.buildDialog("editar pacote", true, new PackDialogAction(name, p3, pub, packActivity, 3)).setOnDismissListener(new PackEditDismissListener(name, pub, p3, packActivity));
                return Unit.INSTANCE;
            case 3:
                PackActivity packActivity2 = this.activity;
                StickerPack stickerPack = packActivity2.pack;
                if (stickerPack == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("pack");
                    throw null;
                }
                String id = stickerPack.id;
                Intrinsics.checkNotNullParameter(id, "id");
                // Any earlier trash entry with the same id is deleted first, because renameTo onto
                // an existing directory can fail and leave the pack where it is.
                File file = new File(packActivity2.getFilesDir(), "trash");
                file.mkdirs();
                FilesKt.deleteRecursively(new File(file, id));
                File file1 = new File(packActivity2.getFilesDir(), "packs");
                file1.mkdirs();
                File file2 = new File(file1, id);
                File file3 = new File(packActivity2.getFilesDir(), "trash");
                file3.mkdirs();
                // Deleting moves the pack folder from packs into trash instead of erasing its
                // files.
                file2.renameTo(new File(file3, id));
                Intent intent = new Intent();
                StickerPack stickerPack2 = packActivity2.pack;
                if (stickerPack2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("pack");
                    throw null;
                }
                Intent intent2 = intent.putExtra("deleted", stickerPack2.id);
                StickerPack stickerPack3 = packActivity2.pack;
                if (stickerPack3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("pack");
                    throw null;
                }
                // Result code -1 is RESULT_OK: the caller gets the deleted pack's id and name as
                // extras, and then this screen closes.
                packActivity2.setResult(-1, intent2.putExtra("name", stickerPack3.name));
                packActivity2.finish();
                return Unit.INSTANCE;
            default:
                int i3 = PackActivity.DEFAULT_INDEX;
                target.getClass();
                // Offers share (index 0) and delete (index 1); the singleton set carries index 1,
                // and the chosen index comes back to variant 4 of invoke(Object).
                target.showDangerDialog("opções do pacote", CollectionsKt.listOf("compartilhar pacote", "apagar pacote"), Collections.singleton(1), new PackActionLambda(target, 4, false));
                return Unit.INSTANCE;
        }
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 4:
                int it = ((Number) obj).intValue();
                PackActivity target = this.activity;
                // Index 0 shares the pack; any other index asks to confirm the delete.
                if (it == 0) {
                    StickerPack stickerPack = target.pack;
                    if (stickerPack == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pack");
                        throw null;
                    }
                    List<StickerEmoji> list = stickerPack.stickers;
                    if (list.isEmpty()) {
                        target.showToast("pacote vazio");
                    } else {
                        ArrayList<Uri> uris = new ArrayList<Uri>(CollectionsKt.collectionSizeOrDefault(list, 10));
                        Iterator<StickerEmoji> it2 = list.iterator();
                        while (it2.hasNext()) {
                            // Each sticker becomes a content URI built from the pack id and the
                            // sticker id, in list order.
                            uris.add(Uri.parse("content://br.example.figurinhas.stickercontentprovider/stickers_asset/" + stickerPack.id + "/" + it2.next().id));
                        }
                        ArrayList listOf = new ArrayList(uris);
                        Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
                        intent.setType("image/webp");
                        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", listOf);
                        // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app
                        // read those content URIs.
                        intent.addFlags(1);
                        // The ClipData repeats the URIs so the read grant covers all of them. It
                        // starts from the first URI, which the isEmpty check above guarantees
                        // exists.
                        ClipData listData = ClipData.newRawUri(stickerPack.name, (Uri) listOf.get(0));
                        // every uri after the first one goes into the clip data as an extra item
                        int size = listOf.size() - 1;
                        Iterable remaining;
                        // Worked case: three stickers give size 2, so the loop copies indices 1
                        // and 2; one sticker gives size 0 and no extra items.
                        if (size <= 0) {
                            remaining = EmptyList.INSTANCE;
                        } else if (size == 1) {
                            remaining = Dimens.listOf(CollectionsKt.last(listOf));
                        } else {
                            ArrayList rest = new ArrayList(size);
                            int size2 = listOf.size();
                            for (int i3 = 1; i3 < size2; i3++) {
                                rest.add(listOf.get(i3));
                            }
                            remaining = rest;
                        }
                        Iterator it3 = remaining.iterator();
                        while (it3.hasNext()) {
                            listData.addItem(new ClipData.Item((Uri) it3.next()));
                        }
                        intent.setClipData(listData);
                        target.startActivity(Intent.createChooser(intent, "compartilhar pacote"));
                    }
                } else {
                    StickerPack stickerPack2 = target.pack;
                    if (stickerPack2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pack");
                        throw null;
                    }
                    // Confirming runs the zero-argument variant 3 above, which moves the pack to
                    // trash and finishes the activity.
                    target.showInfoDialog("apagar “" + stickerPack2.name + "”?", "as figurinhas somem do app", "apagar", true, new PackActionLambda(target, 3));
                }
                return Unit.INSTANCE;
            default:
                // The default branch answers the icon menu from PackClickListener: 0 picks from
                // the gallery, 1 picks a sticker from the pack, 2 chooses the default, and other
                // indices do nothing.
                int it4 = ((Number) obj).intValue();
                PackActivity target2 = this.activity;
                if (it4 != 0) {
                    if (it4 != 1) {
                        if (it4 == 2) {
                            StickerPacks stickerPacks = StickerPacks.sharedInstance;
                            StickerPack stickerPack3 = target2.pack;
                            if (stickerPack3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("pack");
                                throw null;
                            }
                            // Choosing the default clears published before saving, then rebuilds
                            // the view to show the change.
                            stickerPack3.published = false;
                            stickerPacks.savePack(target2, stickerPack3, true);
                            target2.buildPackView();
                        }
                    } else {
                        StickerPack stickerPack4 = target2.pack;
                        if (stickerPack4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("pack");
                            throw null;
                        }
                        if (stickerPack4.stickers.isEmpty()) {
                            target2.showToast("pacote vazio");
                        } else {
                            // An empty pack only shows a toast, so the sticker chooser never opens
                            // with nothing to pick.
                            target2.buildDialog("escolhe a figurinha", true, new ClickAction(target2, stickerPack4, 13));
                        }
                    }
                } else {
                    int i4 = PackActivity.DEFAULT_INDEX;
                    target2.getClass();
                    Intent intent;
                    // API 33 and above use the system photo picker action; older versions use a
                    // generic content request for images.
                    if (Build.VERSION.SDK_INT >= 33) {
                        Intent intent2 = new Intent("android.provider.action.PICK_IMAGES");
                        intent2.setType("image/*");
                        intent = intent2;
                    } else {
                        intent = new Intent("android.intent.action.GET_CONTENT");
                        intent.setType("image/*");
                    }
                    try {
                        // Both paths use request code 20, so the activity's result handling sees
                        // the same code either way. If no app handles the first intent, the
                        // generic request is tried, and a failure there propagates.
                        target2.startActivityForResult(intent, 20);
                    } catch (ActivityNotFoundException unused) {
                        Intent intent3 = new Intent("android.intent.action.GET_CONTENT");
                        intent3.setType("image/*");
                        target2.startActivityForResult(intent3, 20);
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
