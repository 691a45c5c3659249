// Stand-in for Play Core's internal provider interface. The real one is an obfuscated internal with no public
// name (and Play Core 1.9.0, which is on the build through Apptentive, names it otherwise), so this keeps
// the name and member that the code calls.
package com.google.android.play.core.internal;

public interface f0_2 {
    Object zza();
}
