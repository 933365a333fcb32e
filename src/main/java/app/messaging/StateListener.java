/*
 * Callback interface that receives each ActivationResult update.
 */
package app.messaging;

public interface StateListener {
    void onUpdate(ActivationResult activationResult);
}
