/*
 * For message code 0, passes obj to ErrorReplier.handle, then enters the owner's lock and throws
 * NullPointerException through "throw null", which releases the lock as the exception unwinds.
 * Other codes return false.
 */
package app.ui2;

import app.errors.ErrorReplier;
import app.lock.LockHolder;

import android.os.Handler;
import android.os.Message;

public final class ResultMessageHandler implements Handler.Callback {
  public final LockHolder owner;
  
  public ResultMessageHandler(LockHolder owner) {
    this.owner = owner;
  }
  
  @Override
  public final boolean handleMessage(Message message) {
    if (message.what != 0)
      return false; 
    LockHolder lockHolder = this.owner;
    ErrorReplier.handle(message.obj);
    synchronized (lockHolder.lock) {
      throw null;
    } 
  }
}
