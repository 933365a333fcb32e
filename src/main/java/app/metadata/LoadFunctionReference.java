/*
 * Singleton two-argument callable that calls e on an s_2 with a y_2 and returns the result. It
 * also reports its name, its JVM signature string and its owner class, s_2.
 */
package app.metadata;

import K2.c_2;

import L2.h_2;
import L2.j_2;

import L3.s_2;

import Q2.e_2;

import t3.y_2;

public final class LoadFunctionReference extends h_2 implements c_2 {
    public static final LoadFunctionReference INSTANCE = new LoadFunctionReference(2);

    public LoadFunctionReference(int i) {
        super(i);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        s_2 loader = (s_2) obj;
        y_2 proto = (y_2) obj2;
        j_2.e(loader, "p0");
        j_2.e(proto, "p1");
        return loader.e(proto);
    }

    @Override
    public final e_2 j() {
        return L2.s_2.a.b(s_2.class);
    }

    @Override
    public final String getName() {
        return "loadFunction";
    }

    @Override
    public final String l() {
        return "loadFunction(Lorg/jetbrains/kotlin/metadata/ProtoBuf$Function;)Lorg/jetbrains/kotlin/descriptors/SimpleFunctionDescriptor;";
    }
}
