/*
 * Provides a shared built-ins instance backed by locking storage, with a declaration filter that
 * admits every declaration.
 */
package app.wfc.builtins;

import app.core.BuiltInsBase;
import app.filters.DeclarationFilter;
import app.filters.DeclarationFilters;
import app.storage.LockingStorage;

public final class FallbackBuiltIns extends BuiltInsBase {

    public static final FallbackBuiltIns INSTANCE = new FallbackBuiltIns(new LockingStorage("FallbackBuiltIns"));

    public FallbackBuiltIns(LockingStorage storage) {
        super(storage);
    }

    @Override
    public final DeclarationFilter getDeclarationFilter() {
        return DeclarationFilters.ALL;
    }

    static {
        // Static initializers run in source order, so INSTANCE is already assigned when module
        // setup runs here.
        INSTANCE.setUpModule(true);
    }
}
