package com.app.util;

/**
 * An animated value of MiscUtils; the defaults are fixed values.
 */
public class AnimValue {
    public static final AnimValue DEFAULT_X = new Fixed(0f);
    public static final AnimValue DEFAULT_Y = new Fixed(0f);
    public static final AnimValue DEFAULT_Z = new Fixed(0f);
    public static final AnimValue DEFAULT_ROTATE = new Fixed(0f);
    public static final AnimValue DEFAULT_SCALE = new Fixed(1f);
    public static final AnimValue DEFAULT_FADE = new Fixed(1f);
    public static final AnimValue DEFAULT = new Fixed(0f);

    /**
     * A value that stays the same over the whole animation.
     */
    public static class Fixed extends AnimValue {
        final float value;

        public Fixed(float value) {
            this.value = value;
        }
    }
}
