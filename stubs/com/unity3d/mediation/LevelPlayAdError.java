/* Stand-in for the Unity LevelPlay mediation SDK's load error (see LevelPlayAdInfo). */
package com.unity3d.mediation;

public class LevelPlayAdError {
    private final String message;

    public LevelPlayAdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "LevelPlayAdError{" + message + "}";
    }
}
