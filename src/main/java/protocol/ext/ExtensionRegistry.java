/*
 * Creates twelve extension descriptors once in the static initializer, and registerAll hands them
 * all to an ExtensionLookup. Each descriptor ties an extendee's default instance to a value type
 * and a number. One carries an Integer with default 0, one carries SeventhExtensionValue, and the
 * others carry MessageExtensionValue. The class holds only static state, and its constructor does
 * nothing.
 */
package protocol.ext;

import messages.EighthExtendee;
import messages.EleventhExtendee;
import messages.FirstExtendee;
import messages.IntExtendee;
import messages.MessageExtensionValue;
import messages.NinthExtendee;
import messages.SecondExtendee;
import messages.SeventhExtensionValue;
import messages.SharedExtendee;
import messages.TenthExtendee;
import messages.ThirdExtendee;

import proto.ExtensionField;
import proto.ExtensionLookup;
import proto.FieldKind;
import proto.MessageSupport;

/** @noinspection WeakerAccess*/
public abstract class ExtensionRegistry {
    /**
     * The only integer-typed extension. It is created with 0 as the default and null as the next
     * argument.
     */
    public static final ExtensionField intExtension;
    public static final ExtensionField firstMessageExtension;
    public static final ExtensionField secondMessageExtension;
    public static final ExtensionField thirdMessageExtension;
    public static final ExtensionField fourthMessageExtension;
    public static final ExtensionField fifthMessageExtension;
    public static final ExtensionField sixthMessageExtension;
    public static final ExtensionField seventhMessageExtension;
    public static final ExtensionField eighthMessageExtension;
    public static final ExtensionField ninthMessageExtension;
    public static final ExtensionField tenthMessageExtension;
    public static final ExtensionField eleventhMessageExtension;

    public ExtensionRegistry() {
    }

    static {
        // Runs when the class initializes, so every field is set before registerAll or any other
        // code can read it.
        intExtension = MessageSupport.newExtensionWithDefault(IntExtendee.DEFAULT_INSTANCE, 0,
                null, 151, FieldKind.INT32, Integer.class);

        firstMessageExtension = MessageSupport.newExtension(FirstExtendee.DEFAULT_INSTANCE,
                MessageExtensionValue.DEFAULT_INSTANCE, 150,
                FieldKind.MESSAGE, MessageExtensionValue.class);

        secondMessageExtension = MessageSupport.newExtension(SecondExtendee.DEFAULT_INSTANCE,
                MessageExtensionValue.DEFAULT_INSTANCE, 150,
                FieldKind.MESSAGE, MessageExtensionValue.class);

        thirdMessageExtension = MessageSupport.newExtension(ThirdExtendee.DEFAULT_INSTANCE,
                MessageExtensionValue.DEFAULT_INSTANCE, 150,
                FieldKind.MESSAGE, MessageExtensionValue.class);

        // SharedExtendee receives four extensions, with the numbers 150, 152, 153 and 151, all
        // distinct. Every other extendee carries a single extension: 151 for IntExtendee and 150
        // for the rest.
        fourthMessageExtension = MessageSupport.newExtension(SharedExtendee.DEFAULT_INSTANCE,
                MessageExtensionValue.DEFAULT_INSTANCE, 150,
                FieldKind.MESSAGE, MessageExtensionValue.class);

        fifthMessageExtension = MessageSupport.newExtension(SharedExtendee.DEFAULT_INSTANCE,
                MessageExtensionValue.DEFAULT_INSTANCE, 152,
                FieldKind.MESSAGE, MessageExtensionValue.class);

        sixthMessageExtension = MessageSupport.newExtension(SharedExtendee.DEFAULT_INSTANCE,
                MessageExtensionValue.DEFAULT_INSTANCE, 153,
                FieldKind.MESSAGE, MessageExtensionValue.class);

        // Unlike the other message extensions, this one uses newExtensionWithDefault and passes
        // SeventhExtensionValue's default instance twice.
        seventhMessageExtension = MessageSupport.newExtensionWithDefault(SharedExtendee.DEFAULT_INSTANCE,
                SeventhExtensionValue.DEFAULT_INSTANCE, SeventhExtensionValue.DEFAULT_INSTANCE,
                151,
                FieldKind.MESSAGE, SeventhExtensionValue.class);

        eighthMessageExtension = MessageSupport.newExtension(EighthExtendee.DEFAULT_INSTANCE,
                MessageExtensionValue.DEFAULT_INSTANCE, 150,
                FieldKind.MESSAGE, MessageExtensionValue.class);

        ninthMessageExtension = MessageSupport.newExtension(NinthExtendee.DEFAULT_INSTANCE,
                MessageExtensionValue.DEFAULT_INSTANCE, 150,
                FieldKind.MESSAGE, MessageExtensionValue.class);

        tenthMessageExtension = MessageSupport.newExtension(TenthExtendee.DEFAULT_INSTANCE,
                MessageExtensionValue.DEFAULT_INSTANCE, 150,
                FieldKind.MESSAGE, MessageExtensionValue.class);

        eleventhMessageExtension = MessageSupport.newExtension(EleventhExtendee.DEFAULT_INSTANCE,
                MessageExtensionValue.DEFAULT_INSTANCE, 150,
                FieldKind.MESSAGE, MessageExtensionValue.class);

    }

    /**
     * Adds all twelve descriptors in declaration order. Adding an extension means declaring its
     * field, creating it in the static block and adding it here, otherwise lookups will not see
     * it.
     */
    public static void registerAll(ExtensionLookup registry) {
        registry.add(intExtension);
        registry.add(firstMessageExtension);
        registry.add(secondMessageExtension);
        registry.add(thirdMessageExtension);
        registry.add(fourthMessageExtension);
        registry.add(fifthMessageExtension);
        registry.add(sixthMessageExtension);
        registry.add(seventhMessageExtension);
        registry.add(eighthMessageExtension);
        registry.add(ninthMessageExtension);
        registry.add(tenthMessageExtension);
        registry.add(eleventhMessageExtension);
    }
}
