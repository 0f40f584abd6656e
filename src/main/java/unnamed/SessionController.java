package unnamed;

import android.content.Context;
import android.media.ToneGenerator;

import co.jalbebex.jalbebex.RecognizerService;

/**
 * Follows the listening session of RecognizerService and sounds a short beep on its tone
 * generator as listening starts and stops, when beeping is on.
 */
public class SessionController {
    private boolean started;

    public SessionController(Context context) {
    }

    public void start() {
        started = true;
        beep();
    }

    public void stop() {
        // Beeps on stop only after a start, so a repeated stop stays silent.
        if (started) {
            started = false;
            beep();
        }
    }

    private void beep() {
        // No sound while muted or before the tone generator exists. Each beep lasts 150 ms.
        if (!RecognizerService.muteWhileListening && RecognizerService.toneGenerator != null) {
            RecognizerService.toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
    }
}
