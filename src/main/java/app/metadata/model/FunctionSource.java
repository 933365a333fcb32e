/*
 * Marker subtype of SourceElement that adds no members.
 */
package app.metadata.model;

public interface FunctionSource extends SourceElement {
}
