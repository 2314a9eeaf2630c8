/*
 * A no-argument callback that either restores a trashed pack or opens the editor, chosen by kind.
 * Kind 0 moves the pack's folder from the trash directory back into the packs directory and then
 * rebuilds the home screen. Any other kind opens the editor in link mode and passes packId as its
 * value.
 */
package app.sticker.ui;

import br.matheus.figurinhas.MainActivity;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TrashRestoreTask extends Lambda implements Function0 {
    public final int kind;
    public final MainActivity activity;
    public final String packId;

    public TrashRestoreTask(MainActivity activity, String packId, int kind) {
        super(0);
        this.kind = kind;
        this.activity = activity;
        this.packId = packId;
    }

    @Override
    public final Object invoke() {
        MainActivity c = this.activity;
        String pid = this.packId;
        switch (kind) {
            case 0:
                // moves the pack from the trash folder back to the packs folder
                Intrinsics.checkNotNullParameter(c, "ctx");
                Intrinsics.checkNotNullParameter(pid, "id");
                File trashDir = new File(c.getFilesDir(), "trash");
                // Both mkdirs calls make sure the folders exist before renameTo, and the home
                // screen is rebuilt whatever renameTo returns.
                trashDir.mkdirs();
                File packsDir = new File(c.getFilesDir(), "packs");
                packsDir.mkdirs();
                new File(trashDir, pid).renameTo(new File(packsDir, pid));
                int i = MainActivity.DEFAULT_INDEX;
                c.buildHome();
                return Unit.INSTANCE;
            default:
                MainActivity.openEditor(c, "link", pid);
                return Unit.INSTANCE;
        }
    }
}
