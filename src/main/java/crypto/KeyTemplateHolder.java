/*
 * Holds one KeyTemplate, fixed at construction in a final field.
 */
package crypto;

import support.KeyTemplate;

public final class KeyTemplateHolder {
    public final KeyTemplate template;

    public KeyTemplateHolder(KeyTemplate template) {
        this.template = template;
    }
}
