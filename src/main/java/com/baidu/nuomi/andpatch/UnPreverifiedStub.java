package com.baidu.nuomi.andpatch;

/**
 * The class that patched constructors reference (guarded by {@link ConstructorInjectFlag#FLAG}) so
 * that their classes are not pre-verified against one dex: the stub's real copy ships in the
 * internal "unpreverified.patch" that {@link AndPatch} loads. init() only has to exist.
 */
public class UnPreverifiedStub implements NoProguard {

    public static void init() {
    }
}
