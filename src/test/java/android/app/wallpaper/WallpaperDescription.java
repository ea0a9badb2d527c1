package android.app.wallpaper;

/** Robolectric's wallpaper shadow names this API-36 class; this empty one lets it load on SDK 35. */
public class WallpaperDescription {
}
