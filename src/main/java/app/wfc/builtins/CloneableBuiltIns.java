/*
 * Supplies the generated members of a class declaration. computeFunctions builds one function
 * named clone on the owning class and returns it in a one-element list. The function has no source
 * location, and its receiver comes from the owner.
 */
package app.wfc.builtins;

import app.auth.AuthUtils;
import app.collections.EmptyItemList;
import app.descriptors.ClassDeclaration;
import app.descriptors.MemberVisibility;
import app.descriptors.NoSource;
import app.descriptors.SourceRef;
import app.descriptors.impl.FunctionDeclaration;
import app.names.Identifier;
import app.resolve.Declarations;
import app.scopes.GeneratedMemberScope;
import app.storage.Storage;

import java.util.List;

public final class CloneableBuiltIns extends GeneratedMemberScope {

    public static final Identifier CLONE_NAME = Identifier.of("clone");

    public CloneableBuiltIns(Storage storage, ClassDeclaration classDeclaration) {
        super(storage, classDeclaration);
    }

    @Override
    public final List computeFunctions() {
        SourceRef source = NoSource.INSTANCE;
        Identifier name = CLONE_NAME;
        ClassDeclaration owner = this.ownerClass;
        FunctionDeclaration function = FunctionDeclaration.create(owner, name, 1, source);
        // Passes the owner's this-receiver, three empty item lists, the root type from the owner's
        // built-ins and default visibility. Each call of computeFunctions builds a new
        // declaration.
        function.initialize(null, owner.getThisReceiver(), EmptyItemList.INSTANCE, EmptyItemList.INSTANCE, EmptyItemList.INSTANCE, Declarations.builtInsOf(owner).getRootType(), 3, MemberVisibility.DEFAULT);
        return AuthUtils.singletonListOf(function);
    }
}
