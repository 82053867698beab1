/*
 * Lists four display orientations plus UNDEFINED, each giving its rotation in degrees, and parses
 * orientations from strings, ordinals and degree values. Input that isn't recognized becomes
 * UNDEFINED, with a warning logged. The declaration order matters, because
 * CameraMediaSource.getOrientation reports ordinals and fromInt maps them back.
 */
package jibe.sdk.client.video;

import android.text.TextUtils;
import android.util.Log;

public enum VideoOrientation {
    PORTRAIT {
        @Override
        public final int getRotationDegrees() {
            return 0;
        }
    },
    LANDSCAPE {
        @Override
        public final int getRotationDegrees() {
            return 90;
        }
    },
    UPSIDEDOWN {
        @Override
        public final int getRotationDegrees() {
            return 180;
        }
    },
    SEASCAPE {
        @Override
        public final int getRotationDegrees() {
            return 270;
        }
    },
    UNDEFINED {
        @Override
        public final int getRotationDegrees() {
            // Reports the same 0 degrees as PORTRAIT, so the rotation alone doesn't tell the two
            // apart.
            return 0;
        }
    };

    private static final String TAG = VideoOrientation.class.getCanonicalName();

    public static VideoOrientation fromString (String orientation) {
        if (TextUtils.isEmpty(orientation)) {
            Log.w(TAG, "No orientation - setting as undefined");
            return VideoOrientation.UNDEFINED;
        } else {
            try {
                // Trims and upper-cases the input, so " landscape " parses to LANDSCAPE. Because
                // toString prints lowercase names, its output parses back to the same constant.
                return VideoOrientation.valueOf(VideoOrientation.class, orientation.trim().toUpperCase());
            } catch (IllegalArgumentException ex) {
                Log.w(TAG, "Unrecognized orientation " + orientation + " - setting as undefined");
                return VideoOrientation.UNDEFINED;
            }
        }
    }

    public static VideoOrientation fromInt(int orientation) {
        // Valid ordinals run from 0 to 4, so 4 maps to UNDEFINED itself, while -1 or 5 fall back
        // to it with a warning.
        if (orientation >= 0 && orientation <= (VideoOrientation.values().length - 1)) {
            return VideoOrientation.values()[orientation];
        } else {
            Log.w(TAG, "Unexpected orientation integer(" + orientation + ") - setting as undefined");
            return VideoOrientation.UNDEFINED;
        }
    }

    public static VideoOrientation fromDegrees(int degrees) {
        // Only exact quarter-turn values match; 360 and -90 aren't normalized and give UNDEFINED.
        switch (degrees) {
            case 0:
                return PORTRAIT;
            case 90:
                return LANDSCAPE;
            case 180:
                return UPSIDEDOWN;
            case 270:
                return SEASCAPE;
            default:
                return UNDEFINED;
        }
    }

    /**
     * @return the default string representation, but lowercase
     */
    @Override
    public String toString() {
        // LANDSCAPE prints as "landscape".
        return super.toString().toLowerCase();
    }

    public abstract int getRotationDegrees();
}
