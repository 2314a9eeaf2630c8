/*
 * Every branch works on the shared EditorActivity fields (busy flags, output file, emojis, trim
 * and seek state) and then returns Unit.INSTANCE. invoke() serves callbacks that take no value, and invoke(Object)
 * serves those that take one. Several branches hand new callbacks (ClickAction, another
 * EditorAction) to the activity's dialogs, so one user flow runs through several kinds. For
 * example, kind 15 asks for confirmation and passes kind 14 as the action that then resets the
 * editor.
 */
package app.sticker.ui;

import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import br.matheus.figurinhas.EditorActivity;

import java.io.File;
import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// the editor's small callbacks in one class; kind picks which one runs
public final class EditorAction extends Lambda implements Function0, Function1 {

    public final EditorActivity activity;

    /**
     * Chooses the branch in invoke() or invoke(Object). A kind without its own case in a switch falls to
     * that method's default branch.
     */
    public final int kind;

    public EditorAction(EditorActivity activity, int kind) {
        super(0);
        this.kind = kind;
        this.activity = activity;
    }

    // one-argument variant, for actions that receive a value
    public EditorAction(EditorActivity activity, int kind, boolean unary) {
        super(1);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        int i = this.kind;
        EditorActivity activity2 = this.activity;
        switch (i) {
            case 0:
                activity2.taskRunning = false;
                return Unit.INSTANCE;

            case 2:
                EditorActivity activity3 = this.activity;
                EditorStep step = EditorStep.REVIEW;
                activity3.showStep(step);
                return Unit.INSTANCE;

            case 4: {
                // offer every pack that is not full, plus a new one
                Iterable iterable = StickerPacks.sharedInstance.listPacks(activity2);
                ArrayList list = new ArrayList<>();
                for (Object item : iterable) {
                    if (!((StickerPack) item).isFull()) {
                        list.add(item);
                    }
                }
                // Labels are added in the same order as list, so option i names list.get(i).
                ArrayList labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
                for (StickerPack pack : (ArrayList<StickerPack>) list) {
                    labels.add(pack.name + "  \u00b7  " + pack.stickers.size() + "/30");
                }
                ArrayList options = new ArrayList<>(labels.size() + 1);
                options.addAll(labels);
                // The new-pack entry is appended last, so its index equals list.size(). With no
                // free pack it is the only option, at index 0.
                options.add("\uff0b novo pacote");
                // ClickAction kind 3 gets the filtered list, which it needs to map the picked
                // index back to a pack.
                ClickAction onPick = new ClickAction(list, activity2, 3);
                activity2.showOptions("salvar em qual pacote?", options, EmptySet.INSTANCE, onPick);
                return Unit.INSTANCE;
            }

            case 5:
                EditorActivity editorActivity = this.activity;
                File file = editorActivity.outputFile;
                // Without an output file the share is skipped and nothing is shown.
                if (file != null) {
                    Uri parse = Uri.parse("content://br.example.figurinhas.stickercontentprovider/share/" + file.getName());
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("image/webp");
                    intent.putExtra("android.intent.extra.STREAM", parse);
                    // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving
                    // app read the content URI.
                    intent.addFlags(1);
                    editorActivity.startActivity(Intent.createChooser(intent, "compartilhar figurinha"));
                }
                return Unit.INSTANCE;

            case 6:
                activity2.primaryAction();
                return Unit.INSTANCE;

            case 7:
                activity2.secondaryAction();
                return Unit.INSTANCE;

            case 8:
                EditorActivity editorActivity3 = this.activity;
                // Runs when a seek gesture ends. A seek requested in the meantime is applied now;
                // otherwise playback is resumed or paused.
                editorActivity3.seeking = false;
                Number or = editorActivity3.pendingSeekMs;
                if (or != null) {
                    int intValue = or.intValue();
                    // Cleared before seekPreview so the queued position is used only once.
                    editorActivity3.pendingSeekMs = null;
                    editorActivity3.seekPreview(intValue);
                } else {
                    VideoView videoView = editorActivity3.videoView;
                    if (videoView != null) {
                        // Playback stays paused when autoPlay is off, a trim preview is playing or
                        // Dimens.isBusy reports true. Otherwise a stopped video is started.
                        if (!editorActivity3.autoPlay || editorActivity3.trimPlaying || Dimens.isBusy(editorActivity3)) {
                            if (videoView.isPlaying()) {
                                videoView.pause();
                            }
                        } else if (!videoView.isPlaying()) {
                            videoView.start();
                        }
                    }
                }
                return Unit.INSTANCE;

            case 9:
                EditorActivity activity4 = this.activity;
                EditorStep step2 = EditorStep.FRAME;
                activity4.showStep(step2);
                return Unit.INSTANCE;

            case 11:
                this.activity.exporting = false;
                return Unit.INSTANCE;

            case 13:
                this.activity.finish();
                return Unit.INSTANCE;

            case 14:
                EditorActivity activity7 = this.activity;
                activity7.sourceFile = null;
                activity7.outputFile = null;
                activity7.outputKey = null;
                activity7.frameBitmap = null;
                activity7.squareCropPos = null;
                // 0.5 puts the crop back at the middle, on the same 0 to 1 scale that SeekListener
                // writes (progress / 100).
                activity7.cropProgress = 0.5f;
                activity7.emojis.clear();
                activity7.showStep(EditorStep.SOURCE);
                return Unit.INSTANCE;

            case 15:
                EditorActivity activity8 = this.activity;
                // Kind 14 is the confirm action, so the reset only happens after the user agrees.
                activity8.showInfoDialog("trocar mídia?", "o trecho e o enquadramento de agora vão embora", "trocar", false, new EditorAction(activity8, 14));
                return Unit.INSTANCE;

            // Every kind without its own case lands here. It stops the trim preview and seeks to
            // trimStart in milliseconds: for example, trimStart 1.5 gives 1500, and fractional
            // milliseconds are cut off by the int cast.
            default:
                activity2.trimPlaying = false;
                activity2.seekPreview((int) (activity2.trimStart * 1000));
                return Unit.INSTANCE;
        }
    }

    @Override
    public Object invoke(Object value) {
        EditorActivity activity2 = this.activity;
        switch (kind) {
            case 1:
                // 0 clears the square crop; any other value stores the current cropProgress as a
                // Float.
                activity2.squareCropPos = (((Number) value).intValue() == 0) ? null : Float.valueOf(activity2.cropProgress);
                activity2.showStep(EditorStep.FRAME);
                return Unit.INSTANCE;

            case 3: {
                // keeps at most three distinct emojis
                String text = (String) value;
                // Emojis already chosen count toward the limit and stay first. With [a] already
                // chosen and text giving a, b, c, d, the list ends as [a, b, c].
                for (String emoji : (ArrayList<String>) Dimens.splitEmojis(text)) {
                    ArrayList emojis = activity2.emojis;
                    if (emojis.size() < 3 && !emojis.contains(emoji)) {
                        emojis.add(emoji);
                    }
                }
                // Review is shown even when no emoji was added.
                EditorActivity.goToReview(activity2);
                return Unit.INSTANCE;
            }

            case 10:
                StickerPack pack = (StickerPack) value;
                EditorActivity.saveToPack(activity2, pack);
                return Unit.INSTANCE;

            default: {
                String message = (String) value;
                // Other kinds wrap the string in ClickAction kind 4 and hand it to runTask, so
                // the work runs as a task rather than here.
                activity2.runTask(new ClickAction((Object) activity2, (Object) message, 4));
                return Unit.INSTANCE;
            }
        }
    }
}
