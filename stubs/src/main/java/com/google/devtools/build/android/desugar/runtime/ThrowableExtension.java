package com.google.devtools.build.android.desugar.runtime;

/** Replacement for the desugar runtime (not served): prints a throwable's stack trace. */
public final class ThrowableExtension {
    public static void printStackTrace(Throwable throwable) { throwable.printStackTrace(); }
}
