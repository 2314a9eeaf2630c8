/*
 * Shows the editor an error that mentions video or gif when isVideo is set, and an image
 * otherwise.
 */
package app.sticker.ui;

import br.matheus.figurinhas.EditorActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// tells the user the picked media could not be read
public final class ErrorMessage extends Lambda implements Function0 {
    public final EditorActivity activity;
    /**
     * Only picks the wording; both cases go through showError.
     */
    public final boolean isVideo;

    public ErrorMessage(EditorActivity activity, boolean isVideo) {
        super(0);
        this.activity = activity;
        this.isVideo = isVideo;
    }

    @Override
    public final Object invoke() {
        String message;
        if (isVideo) {
            message = "não consegui ler os quadros desse vídeo/gif. tenta outro?";
        } else {
            message = "não consegui abrir essa imagem. tenta outra?";
        }
        activity.showError(message);
        return Unit.INSTANCE;
    }
}
