package com.zalvavex.ghostdetector.ghostfinder.Utils_machlu;

/**
 * Named only as the type of the screens' unused nativeAdLoad fields.
 */
public class AdUtils {
}
