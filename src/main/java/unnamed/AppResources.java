package unnamed;

import com.english_southafrica.speech_notes.speechtotext.R;

public class AppResources {
    public static class Styleable {
        /** amplitude, onColor, isOn, in that order. */
        public static final int[] AudioWaveView = R.styleable.AudioWaveView;
    }
}
