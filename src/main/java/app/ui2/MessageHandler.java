/*
 * For message codes 0 and 1, passes obj to ErrorReplier.handle and then executes "throw null",
 * which raises NullPointerException. Other codes return false.
 */
package app.ui2;

import android.os.Handler;
import android.os.Message;

import app.errors.ErrorReplier;

public final class MessageHandler implements Handler.Callback {
  @Override
  public final boolean handleMessage(Message message) {
    if (message.what == 0) {
      ErrorReplier.handle(message.obj);
      throw null;
    } 
    if (message.what == 1) {
      ErrorReplier.handle(message.obj);
      throw null;
    } 
    return false;
  }
}
