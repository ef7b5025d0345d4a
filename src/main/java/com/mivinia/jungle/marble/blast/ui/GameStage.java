package com.mivinia.jungle.marble.blast.ui;

import com.badlogic.gdx.scenes.scene2d.Stage;

public class GameStage extends Stage {
    /**
     * Creates a 960x640 stage that uses virtual pixels.
     */
    public GameStage() {
        this(false);
    }

    /**
     * Creates a 960x640 stage; the flag is ignored and the stage never stretches to the device resolution.
     */
    private GameStage(boolean scaleToResolution) {
        // The third argument is keepAspectRatio = false, so the 960x640 view stretches to fill the
        // window.
        super(960.0F, 640.0F, false);
    }
}
